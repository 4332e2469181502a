/*
 * Opens the main screen, switches to tab 2, taps a category cell and checks the intent that tap
 * started before building the swipe-quotes screen from it. The pager's pages are then read by
 * scroll position to check the count and order of the statuses. The second test checks the empty
 * message for a category that has none.
 */
package jalvirio.videostatus;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Tab 2's grid of names, and the statuses of the bundled file that a tap opens. */
public class StatusQuotesTest extends AppTest {

    /** Taps the name at the position in tab 2's grid, and opens the screen the tap started. */
    private static SwipeQuoteActivity tapCategory(int position, String name) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        tapTab(main, 2);
        RecyclerView grid = main.findViewById(R.id.rvCategoryList);
        View cell = grid.findViewHolderForAdapterPosition(position).itemView;
        assertEquals(name, ((TextView) cell.findViewById(R.id.tvCategoryName)).getText().toString());

        cell.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // The intent must target SwipeQuoteActivity and carry a cate_id one higher than the grid
        // position: position 0 sends 1 and position 3 sends 4.
        assertEquals(SwipeQuoteActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(position + 1, next.getIntExtra("cate_id", 0));
        SwipeQuoteActivity quotes = Robolectric.buildActivity(SwipeQuoteActivity.class, next).setup().get();
        idle();
        return quotes;
    }

    /**
     * ViewPager keeps neighbouring pages as children too, so the page on screen is the child whose
     * left edge matches the pager's horizontal scroll; the method fails when no child matches.
     */
    private static String page(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.getLeft() == pager.getScrollX()) {
                return ((TextView) child).getText().toString();
            }
        }
        throw new AssertionError("no page in view");
    }

    @Test
    public void firstNameOpensItsSampleStatusesOneAPageInOrder() {
        SwipeQuoteActivity quotes = tapCategory(0, "AAKHEIN");
        ViewPager pager = quotes.findViewById(R.id.vpQuotes);
        layout(quotes);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Your eyes told me the good news before you said a word.", page(pager));
        // Jumping without smooth scrolling moves scrollX at once, and the second layout places
        // page 1's child at that offset.
        pager.setCurrentItem(1, false);
        layout(quotes);
        assertEquals("I closed my eyes and the song kept playing.", page(pager));
        assertEquals(View.GONE, quotes.findViewById(R.id.tvNoQuotes).getVisibility());
    }

    @Test
    public void categoryWithoutStatusesSaysSo() {
        // Grid position 3 has no statuses in the bundled file, so the pager is empty and
        // tvNoQuotes is shown.
        SwipeQuoteActivity quotes = tapCategory(3, "APRIL FOOL");
        assertEquals(0, ((ViewPager) quotes.findViewById(R.id.vpQuotes)).getAdapter().getCount());
        assertEquals(View.VISIBLE, quotes.findViewById(R.id.tvNoQuotes).getVisibility());
    }
}
