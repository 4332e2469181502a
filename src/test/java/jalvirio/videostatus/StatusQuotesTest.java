package jalvirio.videostatus;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import jalvirio.videostatus.helper.VideoDBHelper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class StatusQuotesTest extends AppTest {

    /** Places the bundled file as the app does, then adds statuses of the given categories. */
    private static void addQuotes(Object... cateIdAndQuote) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        VideoDBHelper helper = new VideoDBHelper(app, 1);
        helper.create();
        helper.close();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getApplicationInfo().dataDir
                + "/databases/videostatus.sqlite", null, SQLiteDatabase.OPEN_READWRITE);
        for (int i = 0; i < cateIdAndQuote.length; i += 2) {
            db.execSQL("INSERT INTO quotes (cate_id, quote) VALUES (?, ?)", new Object[]{cateIdAndQuote[i], cateIdAndQuote[i + 1]});
        }
        db.close();
    }

    @Test
    public void tappedNameOpensThatCategorysStatusesOneAPage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        tapTab(main, 2);
        RecyclerView grid = main.findViewById(R.id.rvCategoryList);
        View second = grid.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("AANSU", ((TextView) second.findViewById(R.id.tvCategoryName)).getText().toString());

        second.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SwipeQuoteActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("cate_id", 0));

        addQuotes(2, "second first", 1, "first only", 2, "second next");
        SwipeQuoteActivity quotes = Robolectric.buildActivity(SwipeQuoteActivity.class, next).setup().get();
        idle();
        ViewPager pager = quotes.findViewById(R.id.vpQuotes);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("second first", ((TextView) pager.getChildAt(0)).getText().toString());
        assertEquals(View.GONE, quotes.findViewById(R.id.tvNoQuotes).getVisibility());
    }

    @Test
    public void categoryWithoutStatusesSaysSo() throws Exception {
        addQuotes(1, "first only");
        Intent intent = new Intent().putExtra("cate_id", 3);
        SwipeQuoteActivity quotes = Robolectric.buildActivity(SwipeQuoteActivity.class, intent).setup().get();
        assertEquals(0, ((ViewPager) quotes.findViewById(R.id.vpQuotes)).getAdapter().getCount());
        assertEquals(View.VISIBLE, quotes.findViewById(R.id.tvNoQuotes).getVisibility());
    }
}
