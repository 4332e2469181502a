/*
 * Plays a video passed as a VideoFeed extra and downloads it. The player's Download button copies
 * the file, reports the outcome with a toast, and stores a row that is read back through
 * VideoDBHelper. The main screen's downloaded list shows that row after a pause and resume. The
 * tests cover a successful copy, playback from an existing copy, and a failed copy.
 */
package jalvirio.videostatus;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import jalvirio.videostatus.helper.VideoDBHelper;
import jalvirio.videostatus.modal.VideoFeed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideoPlayerActivityTest extends AppTest {

    private static VideoPlayerActivity play(String videoUrl, String downloadLocation) {
        VideoFeed feed = new VideoFeed();
        feed.setId("v1");
        feed.setTitle("My clip");
        feed.setVideoUrl(videoUrl);
        feed.setDownloadLocation(downloadLocation);
        // Each feed has id v1 and title My clip; a non-null downloadLocation makes the player use
        // that path.
        return Robolectric.buildActivity(VideoPlayerActivity.class, new Intent().putExtra("video_data", feed)).setup().get();
    }

    /** Taps Download and runs the looper until the copy thread has reported back. */
    private static String download(VideoPlayerActivity player) {
        player.findViewById(R.id.btnDownload).performClick();
        // Stops at the first toast or after 100 idles, and returns that toast's text, or null if
        // none appeared.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private static ArrayList<VideoFeed> storedDownloads(VideoPlayerActivity player) {
        // Reads the stored downloads back with a new helper on the player's context.
        VideoDBHelper db = new VideoDBHelper(player, 1);
        return db.getAllVideoFeeds(new ArrayList<VideoFeed>());
    }

    @Test
    public void playedVideoDownloadsAndListsUnderDownloaded() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        RecyclerView downloaded = main.get().findViewById(R.id.rv_downloaded_video);
        // The downloaded list starts empty, and the same RecyclerView is checked again after the
        // download.
        assertEquals(0, downloaded.getAdapter().getItemCount());

        File source = File.createTempFile("clip", ".mp4");
        byte[] video = {9, 8, 7, 6};
        Files.write(source.toPath(), video);
        VideoPlayerActivity player = play(source.getPath(), null);
        assertEquals("My clip", player.getTitle().toString());
        ShadowVideoView view = shadowOf((VideoView) player.findViewById(R.id.videoView));
        assertEquals(source.getPath(), view.getVideoPath());
        // START means playback was requested as soon as the screen opened.
        assertEquals(ShadowVideoView.START, view.getCurrentVideoState());

        assertEquals(player.getString(R.string.video_downloaded), download(player));
        String copy = storedDownloads(player).get(0).getDownloadLocation();
        // The copy lands in the app's private files directory and holds the same four bytes as the
        // source.
        assertTrue(copy.startsWith(player.getFilesDir().getPath()));
        assertArrayEquals(video, Files.readAllBytes(new File(copy).toPath()));

        // After main is paused, resumed and idled, the list it was already showing holds the new
        // row.
        main.pause().resume();
        idle();
        assertEquals(1, downloaded.getAdapter().getItemCount());
    }

    @Test
    public void downloadedVideoPlaysFromItsCopy() {
        VideoPlayerActivity player = play("https://videos.test/v1.mp4", "/data/copy.mp4");
        // With a download location set, the player plays the copy rather than the remote URL.
        assertEquals("/data/copy.mp4", shadowOf((VideoView) player.findViewById(R.id.videoView)).getVideoPath());
    }

    @Test
    public void failedCopyStoresNothingAndOffersDownloadAgain() {
        VideoPlayerActivity player = play("/sdcard/missing.mp4", null);
        assertEquals(player.getString(R.string.download_failed), download(player));
        // After a failed copy, the button is enabled again and no row is stored.
        assertTrue(player.findViewById(R.id.btnDownload).isEnabled());
        assertEquals(0, storedDownloads(player).size());
    }
}
