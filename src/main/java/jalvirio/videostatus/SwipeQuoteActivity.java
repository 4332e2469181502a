/*
 * Shows the quotes of one category as swipeable pages. onCreate fills the shared quotes list
 * through getQuotes before setting the adapter, and QuotePagerAdapter reads that same list for its
 * page count and text. getQuotes first has VideoDBHelper place the bundled database in the
 * databases folder, then reads it through its own read-only connection and closes everything
 * before returning. An empty result leaves the pager with no pages and shows tvNoQuotes instead.
 */
package jalvirio.videostatus;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jalvirio.videostatus.helper.VideoDBHelper;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The statuses of category "cate_id" (1-based), one a page, read from the quotes table of the
 * bundled videostatus.sqlite.
 */
public class SwipeQuoteActivity extends AppCompatActivity {
    ViewPager vpQuotes;
    TextView tvNoQuotes;
    /**
     * Filled once in onCreate; the adapter reads it directly, so it must not change without
     * notifying the adapter.
     */
    ArrayList<String> quotes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swipe_quote);
        vpQuotes = findViewById(R.id.vpQuotes);
        tvNoQuotes = findViewById(R.id.tvNoQuotes);
        // Falls back to category 1 when the extra is missing.
        quotes = getQuotes(getIntent().getIntExtra("cate_id", 1));
        vpQuotes.setAdapter(new QuotePagerAdapter());
        // The pager then has zero pages and only the message is visible.
        if (quotes.size() == 0) {
            tvNoQuotes.setVisibility(View.VISIBLE);
        }
    }

    /**
     * VideoDBHelper.create places the bundled file in the databases folder, where it is read.
     */
    private ArrayList<String> getQuotes(int cateId) {
        ArrayList<String> list = new ArrayList<>();
        VideoDBHelper helper = new VideoDBHelper(getApplicationContext(), cateId);
        try {
            helper.create();
        } catch (IOException e) {
            // A failed copy is only logged; the open below then needs a database file already
            // present at that path.
            e.printStackTrace();
        }
        // The helper's own connection is closed before the file is opened again read-only.
        helper.close();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(getApplicationInfo().dataDir + "/databases/videostatus.sqlite",
                null, SQLiteDatabase.OPEN_READONLY);
        // cate_id is passed as a bound argument; ORDER BY id puts the quote with the lowest id on
        // page 0.
        Cursor cursor = db.rawQuery("SELECT quote FROM quotes WHERE cate_id=? ORDER BY id", new String[]{String.valueOf(cateId)});
        while (cursor.moveToNext()) {
            list.add(cursor.getString(0));
        }
        // All rows are copied into list, so the cursor and database can be closed before
        // returning.
        cursor.close();
        db.close();
        return list;
    }

    private class QuotePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return quotes.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself as the key, so an identity check is
            // enough.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Inflated without attaching so the page is added exactly once, by addView below.
            TextView page = (TextView) LayoutInflater.from(container.getContext()).inflate(R.layout.row_quote_page, container, false);
            page.setText(quotes.get(position));
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
