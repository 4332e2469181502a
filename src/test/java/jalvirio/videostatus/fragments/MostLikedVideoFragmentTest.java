/*
 * Hosts MostLikedVideoFragment alone in a plain AppCompatActivity and checks its list against
 * seeded like counts. host writes five active videos and one inactive one, sets a page of one and
 * a total of three in the static AppConstant limits, and adds the fragment. Both tests scroll the
 * list to its end so every page is asked for, and restoreLimits sets the two limits back to 10 and
 * 50 after each test.
 */
package jalvirio.videostatus.fragments;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import jalvirio.videostatus.AppTest;
import jalvirio.videostatus.R;
import jalvirio.videostatus.utils.AppConstant;

import static org.junit.Assert.assertEquals;

public class MostLikedVideoFragmentTest extends AppTest {

    @After
    public void restoreLimits() {
        AppConstant.MOST_LIKED_VIDEO_PER_PAGE_LIMIT = 10;
        AppConstant.MOST_LIKED_VIDEO_TOTAL_LIMIT = 50;
    }

    /** Five active videos liked 1 to 9 times, a page of one, three at most; the fragment hosted. */
    private static AppCompatActivity host(MostLikedVideoFragment fragment) {
        // Seeded out of order so that sorting shows: by likeCount descending, the first three are
        // 9, 7 and 5.
        int[] likes = {5, 9, 1, 7, 3};
        for (int like : likes) {
            put("videos", "v" + like, "title", "v" + like, "status", true, "likeCount", like);
        }
        // Inactive with 100 likes, so it would top the list if status were not checked.
        put("videos", "off", "title", "off", "status", false, "likeCount", 100);
        AppConstant.MOST_LIKED_VIDEO_PER_PAGE_LIMIT = 1;
        AppConstant.MOST_LIKED_VIDEO_TOTAL_LIMIT = 3;

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        return host;
    }

    @Test
    public void videosByLikesPagedUpToTheTotalLimit() {
        AppCompatActivity host = host(new MostLikedVideoFragment());
        RecyclerView videos = host.findViewById(R.id.rv_most_liked_video);
        scrollToEnd(host, videos);

        // Most liked first, a page at a time, until three are listed.
        assertEquals("v9 v7 v5", titles(videos));
    }

    @Test
    public void aViewMadeAgainListsFromTheFirstPageAndFollowsLikes() {
        MostLikedVideoFragment fragment = new MostLikedVideoFragment();
        AppCompatActivity host = host(fragment);
        scrollToEnd(host, (RecyclerView) host.findViewById(R.id.rv_most_liked_video));

        // Rebuilding the view after every page has loaded must list from the first page again,
        // giving the same three titles rather than more.
        remakeViews(host, fragment);
        RecyclerView videos = host.findViewById(R.id.rv_most_liked_video);
        scrollToEnd(host, videos);
        assertEquals("v9 v7 v5", titles(videos));

        // Row 1 is v7; its like moves the label to 8 likes, read after a layout rebinds the row.
        videos.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivLike).performClick();
        layout(host);
        TextView likes = videos.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvLikeCount);
        assertEquals("8 likes", likes.getText().toString());
    }
}
