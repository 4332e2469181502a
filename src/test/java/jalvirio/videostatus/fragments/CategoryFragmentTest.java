/*
 * Drives the main screen's category tab. start seeds three categories and five videos through put,
 * sets a page limit of one both in AppConstant and in the fetched config, then builds MainActivity
 * and lays it out. Each test reads the category buttons, taps them, scrolls the video list to its
 * end so every page is asked for, and compares the titles shown. The limit is a static field, so
 * restoreLimit sets it back to 10 after each test.
 */
package jalvirio.videostatus.fragments;

import android.support.v7.widget.RecyclerView;
import android.widget.Button;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import jalvirio.videostatus.AppTest;
import jalvirio.videostatus.MainActivity;
import jalvirio.videostatus.R;
import jalvirio.videostatus.utils.AppConstant;

import static org.junit.Assert.assertEquals;

public class CategoryFragmentTest extends AppTest {

    @After
    public void restoreLimit() {
        // AppConstant fields are static and outlive a test, so without this reset a later test in
        // the same run would page one video at a time.
        AppConstant.CATEGORY_VIDEO_PER_PAGE_LIMIT = 10;
    }

    /** Fun (three active videos) before Sad (one), a video a page; the main screen laid out. */
    private static MainActivity start() throws Exception {
        put("category", "sad", "cateName", "Sad", "seqNo", 2, "status", true);
        put("category", "fun", "cateName", "Fun", "seqNo", 1, "status", true);
        // Inactive and with the lowest seqNo, so a listing that ignored status would show it
        // first; the two-button assertion depends on it being left out.
        put("category", "old", "cateName", "Old", "seqNo", 0, "status", false);
        for (int i = 1; i <= 3; i++) {
            // uploadedOn is 10 - i, so f1 (9) is the newest and f3 (7) the oldest, which gives the
            // newest-first order f1 f2 f3.
            put("videos", "f" + i, "title", "f" + i, "categoryId", "fun", "status", true, "uploadedOn", 10 - i);
        }
        // Inactive and newer than every other video (20), so it would head Fun's list if status
        // were not checked.
        put("videos", "f0", "title", "f0", "categoryId", "fun", "status", false, "uploadedOn", 20);
        put("videos", "s1", "title", "s1", "categoryId", "sad", "status", true, "uploadedOn", 1);
        // The limit is set both in AppConstant and in the fetched config, so pages asked before
        // and after the config arrives both hold one video.
        AppConstant.CATEGORY_VIDEO_PER_PAGE_LIMIT = 1;
        fetchedConfig("{\"CATEGORY_VIDEO_PER_PAGE_LIMIT\": 1}");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        layout(main);
        return main;
    }

    @Test
    public void categoriesListedAndATapSwitchesTheVideos() throws Exception {
        MainActivity main = start();
        RecyclerView categories = main.findViewById(R.id.rvVideoCategory);
        RecyclerView videos = main.findViewById(R.id.rv_categorywise_video);
        // Scrolling to the end drives the paging; with a limit of one, each of the three Fun
        // videos comes on its own page.
        scrollToEnd(main, videos);

        assertEquals(2, categories.getChildCount());
        assertEquals("Fun", ((Button) categories.getChildAt(0)).getText().toString());
        assertEquals("Sad", ((Button) categories.getChildAt(1)).getText().toString());
        // The first category's active videos, newest first, a page at a time until one is empty.
        assertEquals("f1 f2 f3", titles(videos));

        // Sad is the second child because Fun's seqNo 1 sorts before Sad's 2.
        categories.getChildAt(1).performClick();
        scrollToEnd(main, videos);
        assertEquals("s1", titles(videos));

        // Back again: paging starts over for the category.
        categories.getChildAt(0).performClick();
        scrollToEnd(main, videos);
        assertEquals("f1 f2 f3", titles(videos));
    }

    @Test
    public void aTapWhileTheLastCategorysPageIsComingShowsOnlyTheNewOne() throws Exception {
        MainActivity main = start();
        RecyclerView categories = main.findViewById(R.id.rvVideoCategory);
        RecyclerView videos = main.findViewById(R.id.rv_categorywise_video);

        // Sad, then Fun again, before Sad's first page has come.
        categories.getChildAt(1).performClick();
        // Nothing runs between the two taps, so Sad's first request is still pending when Fun is
        // chosen again.
        categories.getChildAt(0).performClick();
        scrollToEnd(main, videos);

        // The list equals the plain Fun listing, so Sad's late page, s1, must not be added to it.
        assertEquals("f1 f2 f3", titles(videos));
    }
}
