/*
 * Drives MainActivity with the intents that reach it from outside: a video id extra, a tapped
 * share or referral link, and a shared or viewed video file. Helpers start the activity from an
 * intent, take the next activity it started, and turn a link into the browsable VIEW intent the
 * package manager routes to MainActivity. Tests check which video the player receives, when
 * Firestore's view count rises, when the inviter is saved to the default preferences, and when the
 * upload form opens.
 */
package jalvirio.videostatus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import jalvirio.videostatus.modal.VideoFeed;
import jalvirio.videostatus.utils.AppConstant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityLinksTest extends AppTest {

    private MainActivity start(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Idling lets the Firestore lookups begun during setup finish before the test reads what
        // was started.
        idle();
        return main;
    }

    /** The next screen MainActivity started, or null. */
    private static Intent started(MainActivity main) {
        // Each call takes the intent off the shadow's queue, so a second call gives the next one,
        // or null when none is left.
        return shadowOf(main).getNextStartedActivity();
    }

    /** What a tap on the link starts: the browsable VIEW, sent where the package manager resolves it. */
    private static Intent tapped(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolving the VIEW as the system would checks that the manifest routes this link to
        // MainActivity; the assertion fails otherwise.
        ActivityInfo app = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(view, PackageManager.MATCH_DEFAULT_ONLY).activityInfo;
        assertEquals(MainActivity.class.getName(), app.name);
        // Naming the class explicitly hands the activity the same intent the resolver chose.
        return view.setClassName(app.packageName, app.name);
    }

    /** The link at the end of the text that the last tap shared through the chooser. */
    private static String sharedLink(MainActivity main) {
        String text = sharedText(main);
        return text.substring(text.lastIndexOf(' ') + 1).trim();
    }

    private static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void videoIdExtraOpensThatVideoAndCountsAView() {
        // viewCount starts at 41, so opening the video is seen to make it 42.
        put("videos", "v1", "title", "Rain song", "status", true, "viewCount", 41L);

        Intent player = started(start(new Intent().putExtra(AppConstant.VideoFeed.ID, "v1")));

        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        VideoFeed feed = player.getParcelableExtra("video_data");
        assertEquals("v1", feed.getId());
        assertEquals("Rain song", feed.getTitle());
        assertEquals(42L, (long) get("videos", "v1").getLong("viewCount"));
    }

    @Test
    public void onlyAStatusVideoNotRejectedCountsAView() {
        // draft has status false; rejected has status true but isRejected true. Both still open in
        // the player, yet both keep viewCount 5.
        put("videos", "draft", "status", false, "viewCount", 5L);
        put("videos", "rejected", "status", true, "isRejected", true, "viewCount", 5L);

        for (String id : new String[]{"draft", "rejected"}) {
            Intent player = started(start(new Intent().putExtra(AppConstant.VideoFeed.ID, id)));
            assertEquals(id, ((VideoFeed) player.getParcelableExtra("video_data")).getId());
            assertEquals(5L, (long) get("videos", id).getLong("viewCount"));
        }
    }

    @Test
    public void aVideoIdSentToTheRunningScreenOpensThatVideo() {
        put("videos", "v2", "title", "Night song", "status", true, "viewCount", 0L);
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        idle();

        // newIntent delivers the extra to the already created activity, as a launch into a running
        // screen would.
        app.newIntent(new Intent().putExtra(AppConstant.VideoFeed.ID, "v2"));
        idle();

        assertEquals("v2", ((VideoFeed) started(app.get()).getParcelableExtra("video_data")).getId());
    }

    @Test
    public void anUnknownIdOpensNothing() {
        // No document has the id gone, so no screen is started.
        assertNull(started(start(new Intent().putExtra(AppConstant.VideoFeed.ID, "gone"))));
    }

    @Test
    public void aVideosShareLinkOpensThatVideo() {
        // The video is stored with a current uploadedOn before the main screen loads; the row at
        // position 0 of the trending list is then the one shared.
        put("videos", "v7", "title", "Sunrise", "status", true, "uploadedOn", System.currentTimeMillis(), "viewCount", 0L);
        MainActivity main = start(new Intent());
        layout(main);
        RecyclerView trending = main.findViewById(R.id.rv_trading_video);
        trending.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvShare).performClick();

        // The shared link is tapped into a fresh MainActivity, which opens v7 and raises its count
        // from 0 to 1.
        Intent player = started(start(tapped(sharedLink(main))));

        assertEquals("v7", ((VideoFeed) player.getParcelableExtra("video_data")).getId());
        assertEquals(1L, (long) get("videos", "v7").getLong("viewCount"));
    }

    @Test
    public void aProfilesReferralLinkStoresTheInviterWhileSignedOut() throws Exception {
        signIn("ravi@example.com");
        MainActivity main = start(new Intent());
        tapTab(main, 4);
        // The referral share button sits on the profile tab, position 4, which is why that tab is
        // tapped first.
        main.findViewById(R.id.btnShareRefferalOtherNetowrk).performClick();
        idle();
        String link = sharedLink(main);
        // Signing out before the tap matters: the next test shows that a signed-in user's tap
        // stores no inviter.
        FirebaseAuth.getInstance().signOut();

        start(tapped(link));

        assertEquals("ravi@example.com", preferences().getString(AppConstant.User.REFERRED_BY, null));
    }

    @Test
    public void inviterIsNotStoredForASignedInUserNorWhenFalse() throws Exception {
        // The inner link is encoded as the link parameter of an outer one, the same shape the
        // share flows produce; invitedby=false is not stored.
        start(tapped("https://links.example/?link=" + Uri.encode("https://videostatus.example/?invitedby=false")));
        assertFalse(preferences().contains(AppConstant.User.REFERRED_BY));

        signIn("asha@example.com");
        start(tapped("https://links.example/?link=" + Uri.encode("https://videostatus.example/?invitedby=ravi@example.com")));
        assertFalse(preferences().contains(AppConstant.User.REFERRED_BY));
    }

    @Test
    public void sharedVideoFileOpensTheUploadFormOnceSignedIn() throws Exception {
        signIn("asha@example.com");
        String path = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4").getPath();
        // No file is created at path; only its file Uri is handed over as EXTRA_STREAM.
        Intent send = new Intent(Intent.ACTION_SEND).setType("video/mp4")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));

        MainActivity main = start(send);
        Intent upload = started(main);

        // MainActivity moves to tab 4 and keeps the path in OPEN_ACTION_URI until the upload form
        // reads it; the form shows the path and leaves OPEN_ACTION_URI empty again.
        assertEquals(4, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(path, MainActivity.OPEN_ACTION_URI);
        assertEquals(VideoUploadActivity.class.getName(), upload.getComponent().getClassName());
        VideoUploadActivity form = Robolectric.buildActivity(VideoUploadActivity.class, upload).setup().get();
        assertEquals(path, ((EditText) form.findViewById(R.id.edtFilePath)).getText().toString());
        assertEquals("", MainActivity.OPEN_ACTION_URI);
    }

    @Test
    public void videoUriWithNoPathStaysOnTheFirstTab() {
        // A content Uri from a provider that gives no path leaves OPEN_ACTION_URI empty, so the
        // pager stays on tab 0.
        Intent view = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.parse("content://media.example/video/3"), "video/*");

        MainActivity main = start(view);

        assertEquals("", MainActivity.OPEN_ACTION_URI);
        assertEquals(0, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
    }
}
