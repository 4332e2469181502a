/*
 * Checks the trending page's video rows and the toolbar menu of MainActivity. The first test seeds
 * videos for each row: trending by date, near-by by country, partner rows by uploadedBy, and one
 * row with no videos. It sets page and total limits both in AppConstant and in the fetched config,
 * sets the SIM country, and scrolls the trending and second partner lists to their end so all
 * their pages are asked for. The second test picks each menu item and reads the intent it starts,
 * then makes the package manager resolve only a browser to check the fallbacks. restoreLimits
 * resets the three static limits after each test.
 */
package jalvirio.videostatus.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import jalvirio.videostatus.AppTest;
import jalvirio.videostatus.MainActivity;
import jalvirio.videostatus.R;
import jalvirio.videostatus.SettingActivity;
import jalvirio.videostatus.utils.AppConstant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class TradingFragmentTest extends AppTest {

    /**
     * Milliseconds in a day, used to date videos relative to now.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    @After
    public void restoreLimits() {
        AppConstant.TRADING_VIDEO_PER_PAGE_LIMIT = 10;
        AppConstant.TRADING_VIDEO_TOTAL_LIMIT = 50;
        AppConstant.PARTENER_VIDEO_PER_PAGE_LIMIT = 10;
    }

    @Test
    public void rowsFillAndPageUntilEmptyOrTheTotalLimit() throws Exception {
        long now = System.currentTimeMillis();
        for (int i = 1; i <= 5; i++) {
            // t1 to t5 are 9 down to 5 days old; oldest first lists t1 t2 t3, and then the total
            // of 3 stops the paging.
            put("videos", "t" + i, "title", "t" + i, "status", true, "uploadedOn", now - (10 - i) * DAY, "viewCount", 1);
        }
        // 21 days old, outside the window trending keeps, so it is never listed even apart from
        // the total limit.
        put("videos", "old", "title", "old", "status", true, "uploadedOn", now - 21 * DAY, "viewCount", 1);
        // Inactive but inside the window, so only the status check keeps it out.
        put("videos", "off", "title", "off", "status", false, "uploadedOn", now - 10 * DAY, "viewCount", 1);
        // uploadedOn of 2 and 3 milliseconds keeps both out of trending's window; the near-by row
        // picks by country, and only n1 matches the SIM country set below.
        put("videos", "n1", "title", "n1", "status", true, "uploadedOn", 2, "country", "US");
        put("videos", "n2", "title", "n2", "status", true, "uploadedOn", 3, "country", "IN");
        put("videos", "m1", "title", "m1", "status", true, "uploadedOn", 2, "uploadedBy", AppConstant.VIDEO_BY_MBPATEL, "videoUrl", "v");
        // A videoUrl of one space, not an empty one, is enough to leave m2 out of its row.
        put("videos", "m2", "title", "m2", "status", true, "uploadedOn", 1, "uploadedBy", AppConstant.VIDEO_BY_MBPATEL, "videoUrl", " ");
        for (int i = 1; i <= 3; i++) {
            // uploadedOn 9, 8 and 7, so newest first reads b1 b2 b3.
            put("videos", "b" + i, "title", "b" + i, "status", true, "uploadedOn", 10 - i, "uploadedBy", AppConstant.VIDEO_BY_BBKVIDEO);
        }
        // The first pages are asked with these settings, the later ones with the fetched ones.
        AppConstant.TRADING_VIDEO_PER_PAGE_LIMIT = 1;
        AppConstant.TRADING_VIDEO_TOTAL_LIMIT = 3;
        AppConstant.PARTENER_VIDEO_PER_PAGE_LIMIT = 1;
        fetchedConfig("{\"TRADING_VIDEO_PER_PAGE_LIMIT\": 1, \"TRADING_VIDEO_TOTAL_LIMIT\": 3, \"PARTENER_VIDEO_PER_PAGE_LIMIT\": 1}");
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // The lower-case us must match the upper-case US stored on n1, so the country match has to
        // hold across case.
        shadowOf(telephony).setSimCountryIso("us");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        layout(main);
        RecyclerView trending = main.findViewById(R.id.rv_trading_video);
        RecyclerView partner = main.findViewById(R.id.rv_video_by_bbkvideo);
        // Scrolling each paged list to its end asks for every page; the other rows are read as
        // they first loaded.
        scrollToEnd(main, trending);
        scrollToEnd(main, partner);

        // Oldest first, in the last 20 days; pages of one stop once 3 are listed.
        assertEquals("t1 t2 t3", titles(trending));
        assertEquals("n1", titles((RecyclerView) main.findViewById(R.id.rv_near_by_video)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.titleNearByVideo).getVisibility());
        // A video without a link is left out.
        assertEquals("m1", titles((RecyclerView) main.findViewById(R.id.rv_video_by_mb_patel)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.titlePartnerVideo1).getVisibility());
        // Newest first, a page at a time, until a page comes back empty.
        assertEquals("b1 b2 b3", titles(partner));
        assertEquals(View.VISIBLE, main.findViewById(R.id.titlePartnerVideo2).getVisibility());
        // This uploader has no videos, so the list is empty and its title is hidden.
        assertEquals("", titles((RecyclerView) main.findViewById(R.id.rv_video_by_desiyaar)));
        assertEquals(View.GONE, main.findViewById(R.id.titlePartnerVideo3).getVisibility());
    }

    private static Intent pick(MainActivity main, int item) {
        // Performs the menu item directly and returns the next started activity, or null when
        // nothing was started.
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        menu.performIdentifierAction(item, 0);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void menuItemsStartTheirIntents() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // The store page address, embedded in the share text and used as the rate-us fallback.
        String store = "https://play.google.com/store/apps/details?id=jalvirio.videostatus";

        // The share item starts a chooser, and the ACTION_SEND inside it carries the subject and
        // text.
        Intent share = pick(main, R.id.action_shareapp).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Video Status", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Watch and share short video statuses. " + store + "\n\n", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(SettingActivity.class.getName(), pick(main, R.id.action_setting).getComponent().getClassName());
        assertEquals("market://details?id=jalvirio.videostatus", pick(main, R.id.action_rateus).getDataString());
        assertEquals("market://search?q=pub:Jalvirio", pick(main, R.id.action_moreapps).getDataString());
        assertEquals("https://videostatus.example/privacy", pick(main, R.id.action_privacy).getDataString());

        // A device with a browser and no store: rate us opens the store's web page, more apps nothing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(store)), browser);
        assertEquals(store, pick(main, R.id.action_rateus).getDataString());
        // The market search has no handler and no web fallback here, so nothing is started.
        assertNull(pick(main, R.id.action_moreapps));
    }
}
