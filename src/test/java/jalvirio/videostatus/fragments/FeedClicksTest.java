/*
 * Checks the like, cover and share controls on the rows of the trending and category lists. start
 * seeds one category and two videos, then builds MainActivity and lays it out. Sunset is one day
 * old with four views and ten likes; Rain is two days old, rejected, with no views or likes. cell
 * finds a view inside a row by list id, adapter position and view id, and likedInTable and likes
 * read back the device's like table and a row's like label. Each test taps a control, lays out or
 * idles so the change reaches the views, then checks the stored counts, both lists and any started
 * intent.
 */
package jalvirio.videostatus.fragments;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import jalvirio.videostatus.AppTest;
import jalvirio.videostatus.MainActivity;
import jalvirio.videostatus.R;
import jalvirio.videostatus.VideoPlayerActivity;
import jalvirio.videostatus.helper.VideoDBHelper;
import jalvirio.videostatus.modal.VideoFeed;
import jalvirio.videostatus.modal.VideoFeedLikeModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Like, cover and share taps on the rows of the trending and category tabs. */
public class FeedClicksTest extends AppTest {

    /**
     * Milliseconds in a day, used to date the seeded videos relative to now.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /** Trending lists Rain then Sunset (oldest first), the category Sunset then Rain. */
    private static MainActivity start() {
        // Dates are taken from the clock, so the videos stay one and two days old whenever the
        // test runs.
        long now = System.currentTimeMillis();
        put("category", "c1", "cateName", "All", "seqNo", 1, "status", true);
        put("videos", "v1", "title", "Sunset", "status", true, "categoryId", "c1", "uploadedOn", now - DAY,
                "viewCount", 4, "likeCount", 10);
        // isRejected is the flag that coverTapOpensThePlayerAndCountsAView relies on to play this
        // video without counting a view.
        put("videos", "v2", "title", "Rain", "status", true, "isRejected", true, "categoryId", "c1",
                "uploadedOn", now - 2 * DAY, "viewCount", 0, "likeCount", 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        layout(main);
        return main;
    }

    private static View cell(MainActivity main, int list, int position, int view) {
        RecyclerView rows = main.findViewById(list);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so callers
        // lay the activity out first or this line throws a NullPointerException.
        return rows.findViewHolderForAdapterPosition(position).itemView.findViewById(view);
    }

    private static String likedInTable() {
        // Joins the video ids of the stored likes with spaces, in the order the helper returns
        // them: one like gives "v2" and two give "v2 v1".
        String ids = "";
        for (VideoFeedLikeModel like : new VideoDBHelper(RuntimeEnvironment.getApplication(), 1).getAllVideoFeedLikes()) {
            ids += like.getVideo_feed_id() + " ";
        }
        return ids.trim();
    }

    private static String likes(MainActivity main, int list, int position) {
        return ((TextView) cell(main, list, position, R.id.tvLikeCount)).getText().toString();
    }

    @Test
    public void likeAndUnlikeMoveTheCountTheLocalTableAndTheLists() {
        // Stored before the activity starts, so v2 is already liked on this device and its like
        // icon is drawn selected.
        VideoFeedLikeModel.addVideoFeedLike(RuntimeEnvironment.getApplication(), "v2");
        MainActivity main = start();
        // Liked earlier on this device.
        assertTrue(cell(main, R.id.rv_trading_video, 0, R.id.ivLike).isSelected());

        // Sunset is row 0 of the category list and row 1 of trending; liking it in one list must
        // also change the other. The stored count goes from 10 to 11, and v1 joins the table after
        // v2.
        cell(main, R.id.rv_categorywise_video, 0, R.id.ivLike).performClick();
        // Laying out again rebinds the rows, so the new count and selection can be read from the
        // views.
        layout(main);
        assertEquals(11L, (long) get("videos", "v1").getLong("likeCount"));
        assertEquals("v2 v1", likedInTable());
        assertTrue(cell(main, R.id.rv_categorywise_video, 0, R.id.ivLike).isSelected());
        assertEquals("11 likes", likes(main, R.id.rv_categorywise_video, 0));
        assertEquals("11 likes", likes(main, R.id.rv_trading_video, 1));

        // Unliking from the trending side reverses it all: the stored count drops back to 10, v1
        // leaves both the table and MainActivity.likeIds, and both labels read 10 likes.
        cell(main, R.id.rv_trading_video, 1, R.id.ivLike).performClick();
        layout(main);
        assertEquals(10L, (long) get("videos", "v1").getLong("likeCount"));
        assertEquals("v2", likedInTable());
        assertFalse(MainActivity.likeIds.contains("v1"));
        assertFalse(cell(main, R.id.rv_trading_video, 1, R.id.ivLike).isSelected());
        assertEquals("10 likes", likes(main, R.id.rv_trading_video, 1));
        assertEquals("10 likes", likes(main, R.id.rv_categorywise_video, 0));
    }

    @Test
    public void pagesMadeAgainListFromTheStartAndFollowLikes() {
        MainActivity main = start();
        List<Fragment> pages = new ArrayList<>();
        // Keeps only the trending and category pages, so remakeViews rebuilds just the two feeds'
        // views.
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page instanceof TradingFragment || page instanceof CategoryFragment) {
                pages.add(page);
            }
        }
        // Once rebuilt, the trending list must start again from its first row instead of adding to
        // the rows it had, and a like in the category list must still reach it.
        remakeViews(main, pages.toArray(new Fragment[0]));
        layout(main);
        assertEquals("Rain Sunset", titles((RecyclerView) main.findViewById(R.id.rv_trading_video)));

        cell(main, R.id.rv_categorywise_video, 0, R.id.ivLike).performClick();
        layout(main);
        assertEquals("11 likes", likes(main, R.id.rv_categorywise_video, 0));
        assertEquals("11 likes", likes(main, R.id.rv_trading_video, 1));
    }

    @Test
    public void coverTapOpensThePlayerAndCountsAView() {
        MainActivity main = start();
        // Row 1 of trending is Sunset; idle lets the view-count update finish before the stored
        // count, 4 becoming 5, is read.
        cell(main, R.id.rv_trading_video, 1, R.id.ivVideoCover).performClick();
        idle();
        Intent player = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("v1", ((VideoFeed) player.getParcelableExtra("video_data")).getId());
        assertEquals(5L, (long) get("videos", "v1").getLong("viewCount"));

        // A rejected video plays, uncounted.
        cell(main, R.id.rv_trading_video, 0, R.id.ivVideoCover).performClick();
        idle();
        // getNextStartedActivity returns the next intent not yet taken, which is Rain's player
        // because Sunset's was taken above.
        assertEquals("v2", ((VideoFeed) shadowOf(main).getNextStartedActivity().getParcelableExtra("video_data")).getId());
        assertEquals(0L, (long) get("videos", "v2").getLong("viewCount"));
    }

    @Test
    public void shareTapSharesTitleAndLink() {
        MainActivity main = start();
        cell(main, R.id.rv_trading_video, 1, R.id.tvShare).performClick();
        // The share tap wraps an ACTION_SEND in a chooser, and the inner intent is read from
        // EXTRA_INTENT.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Sunset\n"));
        // The link is the text after the last space; its link parameter is itself a URL whose id
        // names the video, and apn carries the app's package.
        Uri link = Uri.parse(text.substring(text.lastIndexOf(' ') + 1));
        assertEquals("v1", Uri.parse(link.getQueryParameter("link")).getQueryParameter("id"));
        assertEquals("jalvirio.videostatus", link.getQueryParameter("apn"));
    }
}
