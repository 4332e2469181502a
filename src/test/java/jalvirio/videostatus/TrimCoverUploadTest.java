/*
 * Follows a picked video through the trimmer, the cover picker and the upload to the videos
 * collection. Robolectric's media shadows register the picked file's duration, samples and frames.
 * The first test trims the video, picks a frame with the seek bar and checks the stored document.
 * The second checks that a video with no readable frame is refused and nothing is uploaded. Both
 * tests read the collection through uploadsOfMaker.
 */
package jalvirio.videostatus;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaFormat;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import jalvirio.videostatus.fragments.ProfileFragment;
import jalvirio.videostatus.modal.User;
import jalvirio.videostatus.modal.VideoFeed;

import static android.media.MediaMetadataRetriever.METADATA_KEY_DURATION;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaMetadataRetriever.addFrame;
import static org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata;

public class TrimCoverUploadTest extends AppTest {

    /**
     * Auto-approval is on, so the uploaded document is expected with status true; the email is the
     * uploader that uploadsOfMaker filters on.
     */
    @Before
    public void signIn() {
        User user = new User();
        user.setEmail("maker@mail.test");
        user.setAutoApproveVideo(true);
        ProfileFragment.userData = user;
    }

    /** The "videos" documents as the profile asks for them. */
    private static List<QueryDocumentSnapshot> uploadsOfMaker() {
        // Filters by uploadedBy and orders by uploadedOn, newest first, as the profile does.
        Task<QuerySnapshot> task = FirebaseFirestore.getInstance().collection("videos")
                .whereEqualTo("uploadedBy", "maker@mail.test").orderBy("uploadedOn", Query.Direction.DESCENDING).get();
        idle();
        List<QueryDocumentSnapshot> documents = new ArrayList<>();
        for (QueryDocumentSnapshot document : task.getResult()) {
            documents.add(document);
        }
        return documents;
    }

    @Test
    public void keptPartAndChosenCoverEndAsTheMakersVideo() throws Exception {
        String picked = "/sdcard/picked.mp4";
        byte[] samples = {1, 2, 3, 4, 5};
        // A duration of 4000 ms for the picked path is the value the end seek bar is asserted to
        // start at.
        addMetadata(picked, METADATA_KEY_DURATION, "4000");
        // Registers one AVC video track of five samples, so the trimmer's extractor has data to
        // copy.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(picked), MediaFormat.createVideoFormat("video/avc", 320, 240), samples);
        VideoFeed feed = new VideoFeed();
        feed.setTitle("My clip");
        feed.setVideoUrl(picked);
        VideoTrimmerActivity trimmer = Robolectric.buildActivity(VideoTrimmerActivity.class,
                new Intent().putExtra("video_data", feed)).setup().get();
        assertEquals(4000, ((SeekBar) trimmer.findViewById(R.id.sbEnd)).getProgress());

        trimmer.findViewById(R.id.btnTrim).performClick();
        Intent next = null;
        // Trimming does not start the next activity at once, so the looper is idled up to 100
        // times until one appears; next stays null if none does.
        for (int i = 0; i < 100 && next == null; i++) {
            idle();
            next = shadowOf(trimmer).getNextStartedActivity();
        }
        assertEquals(SelectVideoCoverImage.class.getName(), next.getComponent().getClassName());
        String kept = ((VideoFeed) next.getParcelableExtra("video_data")).getVideoUrl();
        // With the end bar left at the full 4000, the kept file holds exactly the five samples.
        assertArrayEquals(samples, Files.readAllBytes(new File(kept).toPath()));

        // The kept file gets its own metadata: a length of 3000 ms, an 8-pixel frame at 0 and a
        // 16-pixel frame at 2000000 microseconds.
        addMetadata(kept, METADATA_KEY_DURATION, "3000");
        addFrame(kept, 0, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        addFrame(kept, 2000000, Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));
        SelectVideoCoverImage cover = Robolectric.buildActivity(SelectVideoCoverImage.class, next).setup().get();
        ((SeekBar) cover.findViewById(R.id.sbFrame)).setProgress(2000);
        ImageView shown = cover.findViewById(R.id.ivCover);
        // Progress 2000 is in milliseconds; a width of 16 shows that it selected the frame at
        // 2000000 microseconds rather than the one at 0.
        assertEquals(16, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());

        cover.findViewById(R.id.btnUpload).performClick();
        idle();
        assertTrue(cover.isFinishing());
        List<QueryDocumentSnapshot> uploads = uploadsOfMaker();
        assertEquals(1, uploads.size());
        VideoFeed uploaded = uploads.get(0).toObject(VideoFeed.class);
        assertEquals("My clip", uploaded.getTitle());
        assertEquals(kept, uploaded.getVideoUrl());
        // The cover is written to a local file whose path is stored as coverUrl, and that file
        // must not be empty.
        assertTrue(new File(uploaded.getCoverUrl()).length() > 0);
        assertTrue(uploaded.isStatus());
        // Each of the three counters is stored as a number equal to 0.
        for (String count : new String[]{"likeCount", "viewCount", "downloadCount"}) {
            assertEquals(0L, (long) uploads.get(0).getLong(count));
        }
    }

    @Test
    public void noFrameForTheCoverUploadsNothing() {
        VideoFeed feed = new VideoFeed();
        // No metadata or frames are registered for this path, so no cover frame can be taken from
        // it.
        feed.setVideoUrl("/sdcard/unreadable.mp4");
        SelectVideoCoverImage cover = Robolectric.buildActivity(SelectVideoCoverImage.class,
                new Intent().putExtra("video_data", feed)).setup().get();
        cover.findViewById(R.id.btnUpload).performClick();
        idle();
        // Upload is refused with the no_cover_frame toast, the screen stays open, and no document
        // is written.
        assertEquals(cover.getString(R.string.no_cover_frame), ShadowToast.getTextOfLatestToast());
        assertFalse(cover.isFinishing());
        assertEquals(0, uploadsOfMaker().size());
    }
}
