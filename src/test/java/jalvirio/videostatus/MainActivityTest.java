/*
 * Checks the launch path from SplashActivity into MainActivity, whose bottom bar and pager each
 * hold five pages, and how Remote Config fills AppConstant's settings when MainActivity starts.
 * The config test points fetches at a temporary JSON file, then clears that file and starts
 * MainActivity again so that later tests see the defaults.
 */
package jalvirio.videostatus;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;

import org.junit.Test;
import org.robolectric.Robolectric;

import jalvirio.videostatus.fragments.DownloadedVideoFragment;
import jalvirio.videostatus.fragments.TradingFragment;
import jalvirio.videostatus.utils.AppConstant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {

    @Test
    public void splashOpensMainScreenWithFiveTabsOverThePager() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Splash starts MainActivity and finishes itself; the intent it started is then used to
        // build the main screen.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        assertEquals("Video Status", toolbar.getTitle().toString());
        AHBottomNavigation tabs = main.findViewById(R.id.bottom_navigation);
        assertEquals(5, tabs.getItemsCount());
        assertEquals("Downloaded", tabs.getItem(3).getTitle(main));
        ViewPager pager = main.findViewById(R.id.viewpager);
        assertEquals(0, pager.getCurrentItem());
        FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
        assertEquals(5, pages.getCount());
        assertTrue(pages.getItem(0) instanceof TradingFragment);

        // Tapping the bar moves the pager to the same position, here the Downloaded page.
        tapTab(main, 3);
        assertEquals(3, pager.getCurrentItem());
        assertSame(DownloadedVideoFragment.class, pages.getItem(3).getClass());
    }

    @Test
    public void remoteSettingsStartAtTheXmlDefaultsThenTakeFetchedValues() throws Exception {
        fetchedConfig("{\"FAQS_URL\": \"https://help.test/faq\", \"RELATED_VIDEO_LIMIT\": 4}");
        // MORE_APP_NAME is blanked so the assertion below proves the activity set it from the XML
        // defaults.
        AppConstant.MORE_APP_NAME = "";
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            idle();
            assertEquals("https://help.test/faq", AppConstant.FAQS_URL);
            assertEquals(4, AppConstant.RELATED_VIDEO_LIMIT);
            // Keys the server does not send take the XML defaults.
            assertEquals("Jalvirio", AppConstant.MORE_APP_NAME);
            assertEquals(1000, AppConstant.MINIMUM_POINTS_REQUIRED_FOR_REDEEM);
        } finally {
            System.clearProperty("remoteconfig.data");
            // A second start without fetched data puts AppConstant back to the XML defaults, for
            // example FAQS_URL to the default checked below.
            Robolectric.buildActivity(MainActivity.class).setup();
            idle();
        }
        assertEquals("https://videostatus.example/faqs", AppConstant.FAQS_URL);
    }
}
