/*
 * Exercises the locally stored downloads, likes and reports kept by VideoDBHelper, and the screens
 * that list them. Helpers open the store, save a download as the player would, and reach the rows
 * of a page's downloaded list. Tests follow the Downloaded tab and the profile's downloads button,
 * then check ordering, lookup and count updates in the store, that every store call closes what it
 * opens, and that a VideoFeed comes back whole from a Parcel. Each test starts from AppTest's
 * reset state.
 */
package jalvirio.videostatus;

import android.net.Uri;
import android.os.Parcel;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.facebook.ads.NativeAd;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCloseGuard;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

import jalvirio.videostatus.helper.VideoDBHelper;
import jalvirio.videostatus.modal.VideoFeed;
import jalvirio.videostatus.modal.VideoFeedLikeModel;
import jalvirio.videostatus.modal.VideoReportedModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DownloadsTest extends AppTest {

    /** The local store, its file in place, as the screens open it. */
    private static VideoDBHelper store() throws IOException {
        // Each call makes a new helper over the application context, and the tests rely on all of
        // them, and the screens, seeing the same stored rows.
        VideoDBHelper db = new VideoDBHelper(RuntimeEnvironment.getApplication(), 1);
        db.create();
        return db;
    }

    /** Stores a video as the player does once it has downloaded it. */
    private static VideoFeed download(String id, String title) throws IOException {
        VideoFeed feed = new VideoFeed();
        feed.setId(id);
        feed.setTitle(title);
        feed.setCategoryName("Love");
        feed.setSubCategoryName("Sub");
        // Only the path string is recorded and no file is written; the profile test checks that
        // this exact string reaches the player.
        feed.setDownloadLocation("/files/" + id + ".mp4");
        store().addDownloadedVideoFeed(feed);
        return feed;
    }

    /** The view of a tab's page, as MainActivity's pager holds it. */
    private static View page(MainActivity main, int tab) {
        ViewPager pager = main.findViewById(R.id.viewpager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
    }

    private static View row(View screen, int position) {
        RecyclerView list = screen.findViewById(R.id.rv_downloaded_video);
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so callers
        // run layout before asking for a row.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.tvTitle)).getText().toString();
    }

    @Test
    public void downloadedTabListsTheStoredVideosAgainOnReturn() throws Exception {
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        layout(app.get());
        ((AHBottomNavigation) app.get().findViewById(R.id.bottom_navigation)).getViewAtPosition(3).performClick();
        idle();
        View page = page(app.get(), 3);
        // With nothing stored yet, the page shows its empty view.
        assertEquals(View.VISIBLE, page.findViewById(R.id.llNoVideo).getVisibility());

        // The download is stored after the page was first shown, so it can only appear if the page
        // reloads; pausing and resuming the activity drives that reload.
        download("d1", "Old song");
        app.pause().resume();
        layout(app.get());

        assertEquals(View.GONE, page.findViewById(R.id.llNoVideo).getVisibility());
        assertEquals("Old song", title(row(page, 0)));
    }

    @Test
    public void profileDownloadedButtonListsPlaysAndSharesTheDownloads() throws Exception {
        // The Firestore document starts at viewCount 3, so the play below is seen to raise it to
        // 4.
        put("videos", "d1", "viewCount", 3L);
        download("d1", "Old song");
        signIn("asha@example.com");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();

        page(main, 4).findViewById(R.id.btnDownloadedVideo).performClick();
        // The click only records the started intent; building DownloadVideosActivity from that
        // intent follows it to the next screen.
        DownloadVideosActivity screen = Robolectric.buildActivity(DownloadVideosActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        layout(screen);
        View row = row(screen.getWindow().getDecorView(), 0);
        assertEquals(View.GONE, screen.findViewById(R.id.llNoVideo).getVisibility());
        assertEquals("Old song", title(row));

        // Tapping the cover starts the player with the stored row as its video_data extra,
        // carrying the recorded download path.
        row.findViewById(R.id.ivVideoCover).performClick();
        idle();
        VideoFeed played = shadowOf(screen).getNextStartedActivity().getParcelableExtra("video_data");
        assertEquals("/files/d1.mp4", played.getDownloadLocation());
        assertEquals(4L, (long) get("videos", "d1").getLong("viewCount"));

        row.findViewById(R.id.tvShare).performClick();
        String text = sharedText(screen);
        assertTrue(text.contains("Old song"));
        // The shared text ends in a link after its last space; that link's link query parameter is
        // itself a URL whose id parameter names the video, here d1.
        Uri link = Uri.parse(Uri.parse(text.substring(text.lastIndexOf(' ') + 1)).getQueryParameter("link"));
        assertEquals("d1", link.getQueryParameter("id"));
    }

    @Test
    public void downloadsScreenWithNothingStoredShowsTheEmptyView() {
        DownloadVideosActivity screen = Robolectric.buildActivity(DownloadVideosActivity.class).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llNoVideo).getVisibility());
    }

    @Test
    public void downloadsAreListedNewestFirstFoundByIdAndTheirCountsUpdated() throws Exception {
        download("a", "First");
        VideoFeed second = download("b", "Second");
        VideoDBHelper db = store();

        // Rows come back newest first: b, saved after a, heads the list.
        ArrayList<VideoFeed> all = db.getAllVideoFeeds(new ArrayList<VideoFeed>());
        assertEquals(2, all.size());
        assertEquals("Second", all.get(0).getTitle());
        assertEquals("First", all.get(1).getTitle());

        second.setLikeCount(9);
        second.setViewCount(90);
        // updateVideoFeedDetails returns how many rows changed: 1 for the stored id b, and 0 below
        // for the unknown id c.
        assertEquals(1, db.updateVideoFeedDetails(second));
        VideoFeed found = db.getVideoDetailsById("b");
        assertEquals("Second", found.getTitle());
        assertEquals("/files/b.mp4", found.getDownloadLocation());
        assertEquals("Love", found.getCategoryName());
        assertEquals("Sub", found.getSubCategoryName());
        assertEquals(9, found.getLikeCount());
        assertEquals(90, found.getViewCount());

        // An unknown id gives back an empty VideoFeed rather than null, so only its id is null.
        assertNull(db.getVideoDetailsById("c").getId());
        VideoFeed absent = new VideoFeed();
        absent.setId("c");
        assertEquals(0, db.updateVideoFeedDetails(absent));
    }

    @Test
    public void deletingALikeRemovesEveryRowOfThatVideoOnly() throws Exception {
        // The same video id may be stored twice, so these three calls leave three rows.
        VideoFeedLikeModel.addVideoFeedLike(RuntimeEnvironment.getApplication(), "x");
        VideoFeedLikeModel.addVideoFeedLike(RuntimeEnvironment.getApplication(), "x");
        VideoFeedLikeModel.addVideoFeedLike(RuntimeEnvironment.getApplication(), "y");
        assertEquals(3, store().getAllVideoFeedLikes().size());

        // Deleting by id removes both x rows and leaves the y row untouched.
        VideoFeedLikeModel.deleteVideoFeedLike(RuntimeEnvironment.getApplication(), "x");

        ArrayList<VideoFeedLikeModel> likes = store().getAllVideoFeedLikes();
        assertEquals(1, likes.size());
        assertEquals("y", likes.get(0).getVideo_feed_id());
    }

    @Test
    public void aReportedVideoIsListedAndCheckedByItsId() throws Exception {
        VideoReportedModel report = new VideoReportedModel();
        report.setVideoFeedId("r");
        VideoDBHelper db = store();
        db.addReportedVideo(report);

        assertEquals("r", db.getAllReportedVideos().get(0).getVideoFeedId());
        assertTrue(db.isVideoReported("r"));
        assertFalse(db.isVideoReported("s"));
    }

    @Test
    public void eachCallToTheStoreClosesWhatItOpens() throws Exception {
        VideoDBHelper db = store();
        VideoFeed feed = download("a", "First");
        VideoFeedLikeModel like = new VideoFeedLikeModel();
        like.setVideo_feed_id("a");
        VideoReportedModel report = new VideoReportedModel();
        report.setVideoFeedId("a");
        // The CloseGuard error count before the calls is the baseline; a cursor or database left
        // open and reported by CloseGuard would raise it.
        int open = ShadowCloseGuard.getErrors().size();

        // feed was already saved by download, so it is stored again here; only the opening and
        // closing of resources is checked.
        db.addDownloadedVideoFeed(feed);
        db.getAllVideoFeeds(new ArrayList<VideoFeed>());
        db.getVideoDetailsById("a");
        db.updateVideoFeedDetails(feed);
        db.addVideoFeedLike(like);
        db.getAllVideoFeedLikes();
        db.deleteVideoFeedLike(like);
        db.addReportedVideo(report);
        db.getAllReportedVideos();
        db.isVideoReported("a");

        assertEquals(open, ShadowCloseGuard.getErrors().size());
    }

    @Test
    public void videoFeedSurvivesAParcel() throws Exception {
        VideoFeed feed = new VideoFeed();
        int i = 0;
        for (Field field : parcelled()) {
            i++;
            Class<?> type = field.getType();
            // Each field gets a value that tells it apart: a String its own name, a long its
            // position i, any other field the boolean i % 2 == 1 (true for odd i). For example, a
            // long third field gets 3L. The fields are taken to be String, long or boolean; any
            // other type would make field.set throw.
            field.set(feed, type == String.class ? field.getName() : type == long.class ? (Object) (long) i : i % 2 == 1);
        }
        Parcel parcel = Parcel.obtain();
        feed.writeToParcel(parcel, 0);
        // Rewinding to 0 lets createFromParcel read from the start of what writeToParcel wrote.
        parcel.setDataPosition(0);

        VideoFeed copy = VideoFeed.CREATOR.createFromParcel(parcel);

        for (Field field : parcelled()) {
            // The field name labels the failure, so a field lost by the Parcel is named directly.
            assertEquals(field.getName(), field.get(feed), field.get(copy));
        }
    }

    /** The fields of VideoFeed, save the ad that stays with its row. */
    private static ArrayList<Field> parcelled() {
        ArrayList<Field> fields = new ArrayList<>();
        for (Field field : VideoFeed.class.getDeclaredFields()) {
            // Static fields such as CREATOR are skipped, and so is the NativeAd field, which is
            // not expected to survive the Parcel.
            if (!Modifier.isStatic(field.getModifiers()) && field.getType() != NativeAd.class) {
                // setAccessible lets the test read and write private fields.
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }
}
