/*
 * Tests the video upload form. Categories are seeded and loaded into the spinner. The Browse
 * button asks for both storage permissions before it opens the system video picker. Upload checks
 * the category, the title and the file, in that order, before passing a VideoFeed to the trimmer.
 * A picked content Uri with no media-store row is refused in the same way as a missing file.
 */
package jalvirio.videostatus;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import jalvirio.videostatus.modal.VideoFeed;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideoUploadActivityTest extends AppTest {

    private VideoUploadActivity openForm() {
        // Seeds three categories: two active ones with seqNo 2 and 1, and one inactive. The ids
        // love, sad and old are what a feed's categoryId carries.
        put("category", "love", "cateName", "Love", "seqNo", 2L, "status", true);
        put("category", "sad", "cateName", "Sad", "seqNo", 1L, "status", true);
        put("category", "old", "cateName", "Old", "seqNo", 0L, "status", false);
        VideoUploadActivity form = Robolectric.buildActivity(VideoUploadActivity.class).setup().get();
        idle();
        return form;
    }

    @Test
    public void pickedFileAndFilledFormGoToTheTrimmer() {
        VideoUploadActivity form = openForm();
        Spinner spinner = form.findViewById(R.id.listCategory);
        // Sad and Love appear in seqNo order, at positions 1 and 2.
        assertEquals(3, spinner.getCount());
        assertEquals("Sad", spinner.getItemAtPosition(1).toString());
        assertEquals("Love", spinner.getItemAtPosition(2).toString());

        // Granting both permissions first makes Browse open the picker directly, with no
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        form.findViewById(R.id.btnBrowse).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        assertEquals("video/*", picker.intent.getType());
        // A file Uri gives its path straight away, and that path fills the path field.
        shadowOf(form).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("/sdcard/clip.mp4"))));
        EditText path = form.findViewById(R.id.edtFilePath);
        assertEquals("/sdcard/clip.mp4", path.getText().toString());

        // Position 2 is Love; idle lets the spinner's pending selection handling run before Upload
        // is tapped.
        spinner.setSelection(2);
        idle();
        ((EditText) form.findViewById(R.id.edtTitle)).setText("My clip");
        form.findViewById(R.id.btnUpload).performClick();
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(VideoTrimmerActivity.class.getName(), next.getComponent().getClassName());
        // The feed carries the category's document id and name, the title and the picked path; the
        // form finishes after handing it on.
        VideoFeed feed = next.getParcelableExtra("video_data");
        assertEquals("My clip", feed.getTitle());
        assertEquals("love", feed.getCategoryId());
        assertEquals("Love", feed.getCategoryName());
        assertEquals("/sdcard/clip.mp4", feed.getVideoUrl());
        assertTrue(form.isFinishing());
    }

    @Test
    public void aPickedVideoTheMediaStoreHasNoRowForIsRefused() {
        VideoUploadActivity form = openForm();
        // A content Uri goes through the content resolver; the cursor registered for it has a DATA
        // column but no rows.
        Uri picked = Uri.parse("content://media/external/video/media/7");
        RoboCursor noRows = new RoboCursor();
        noRows.setColumnNames(Arrays.asList(MediaStore.MediaColumns.DATA));
        noRows.setResults(new Object[0][]);
        shadowOf(form.getContentResolver()).setCursor(picked, noRows);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        form.findViewById(R.id.btnBrowse).performClick();
        // getNextStartedActivity also returns an activity started for a result, here the picker.
        Intent picker = shadowOf(form).getNextStartedActivity();
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));

        ((Spinner) form.findViewById(R.id.listCategory)).setSelection(1);
        idle();
        ((EditText) form.findViewById(R.id.edtTitle)).setText("My clip");
        form.findViewById(R.id.btnUpload).performClick();

        // The file field gets the same Select File error as when nothing was picked, and no
        // trimmer is started.
        assertEquals("Select File", ((EditText) form.findViewById(R.id.edtFilePath)).getError().toString());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void eachMissingFieldIsRefusedInTurn() {
        VideoUploadActivity form = openForm();
        // With nothing selected, Upload first refuses the category with a toast. The title and the
        // file are checked only once the earlier fields pass, and each failure is shown as an
        // error on its own field.
        form.findViewById(R.id.btnUpload).performClick();
        assertEquals("Please select category", ShadowToast.getTextOfLatestToast());

        ((Spinner) form.findViewById(R.id.listCategory)).setSelection(1);
        idle();
        form.findViewById(R.id.btnUpload).performClick();
        EditText title = form.findViewById(R.id.edtTitle);
        assertEquals("Enter Title", title.getError().toString());

        title.setText("My clip");
        form.findViewById(R.id.btnUpload).performClick();
        assertEquals("Select File", ((EditText) form.findViewById(R.id.edtFilePath)).getError().toString());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void browseAsksForStorageAndOpensThePickerOnlyWhenBothAreGranted() {
        VideoUploadActivity form = openForm();
        form.findViewById(R.id.btnBrowse).performClick();
        // Without granted permissions, Browse requests write and read external storage together.
        ShadowActivity.PermissionsRequest request = shadowOf(form).getLastRequestedPermission();
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE}, request.requestedPermissions);
        shadowOf(form).getNextStartedActivityForResult(); // the host's permission dialog

        int granted = PackageManager.PERMISSION_GRANTED;
        // Read granted but write denied is enough to refuse: the denial toast appears and no
        // picker starts.
        form.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{granted, PackageManager.PERMISSION_DENIED});
        assertEquals(form.getString(R.string.storage_permission_denied), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivityForResult());

        // Only when both permissions are granted does the picker start.
        form.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{granted, granted});
        ShadowActivity.IntentForResult picker = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());

        // A picker closed without a choice leaves the path empty.
        shadowOf(form).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        // A cancelled pick with no data shows this toast.
        assertEquals("Please select file!!!", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) form.findViewById(R.id.edtFilePath)).getText().toString());
    }
}
