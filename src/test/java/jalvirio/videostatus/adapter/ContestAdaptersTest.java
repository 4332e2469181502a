/*
 * Renders the two contest adapters in a plain activity's RecyclerView and checks their rows and
 * clicks. Time is pinned by setting the default zone to Asia/Kolkata and the static
 * ContestFragment.serverTime to NOW; both are put back after each test. Contests are built with
 * start, upload-end and end times in whole hours from NOW. A shared Listener records each callback
 * as a short string in clicks, so the order of taps can be asserted.
 */
package jalvirio.videostatus.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TimeZone;

import jalvirio.videostatus.AppTest;
import jalvirio.videostatus.R;
import jalvirio.videostatus.fragments.ContestFragment;
import jalvirio.videostatus.modal.ContestModal;
import jalvirio.videostatus.modal.VideoFeed;

import static org.junit.Assert.assertEquals;

public class ContestAdaptersTest extends AppTest {

    /**
     * One hour in milliseconds, the unit of contest's offsets.
     */
    private static final long HOUR = 3600000L;
    /** 2020-01-01 10:00 UTC, 15:30 in India. */
    private static final long NOW = 1577872800000L;

    /**
     * JUnit makes a new instance for each test, so these capture the default zone and serverTime
     * before setServerTimeInIndia changes them, and restore puts them back.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private final long serverTime = ContestFragment.serverTime;
    private final List<String> clicks = new ArrayList<>();
    private Activity screen;

    /** Writes down every click the adapters pass on. */
    private class Listener implements ContestListAdapter.ContestClickListner,
            ContestTopVideosAdapter.OnContestVideoClickListener {
        @Override
        public void onContestClick(ContestModal contest) {
            clicks.add("open " + contest.getTitle());
        }

        @Override
        public void onShareClick(ContestModal contest) {
            clicks.add("share " + contest.getTitle());
        }

        @Override
        public void onCoverClick(VideoFeed videoFeed) {
            clicks.add("play " + videoFeed.getId());
        }

        @Override
        public void onUserClick(VideoFeed videoFeed) {
            clicks.add("user " + videoFeed.getUploadedBy());
        }

        @Override
        public void onMoreVideosClick(ContestModal contest) {
            clicks.add("more " + contest.getTitle());
        }
    }

    @Before
    public void setServerTimeInIndia() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        // The stage labels below are asserted relative to this serverTime rather than the real
        // clock.
        ContestFragment.serverTime = NOW;
        screen = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void restore() {
        TimeZone.setDefault(zone);
        ContestFragment.serverTime = serverTime;
    }

    /**
     * start, uploadEnd and end are hour offsets from NOW. For example, contest(t, -1, 2, 3)
     * started an hour ago, takes uploads for two more hours and ends in three.
     */
    private static ContestModal contest(String title, long start, long uploadEnd, long end) {
        ContestModal contest = new ContestModal();
        contest.setTitle(title);
        contest.setCoverUrl("cover.jpg");
        contest.setStartTime(NOW + start * HOUR);
        contest.setUploadEndTime(NOW + uploadEnd * HOUR);
        contest.setEndTime(NOW + end * HOUR);
        return contest;
    }

    /** The adapter's list on a plain screen, laid out tall enough for every row. */
    private RecyclerView show(RecyclerView.Adapter adapter) {
        RecyclerView list = new RecyclerView(screen);
        list.setLayoutManager(new LinearLayoutManager(screen));
        list.setAdapter(adapter);
        screen.setContentView(list);
        // An exact 4000-pixel height lays out every row, so findViewHolderForAdapterPosition finds
        // a holder for each position.
        list.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 360, 4000);
        return list;
    }

    private static View view(RecyclerView list, int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) view(list, position, id)).getText().toString();
    }

    @Test
    public void contestCardsAreLabelledByStageInLocalTimeAndPassClicksOn() {
        // This contest's times all lie in the future, so only its completed flag can make it read
        // Completed.
        ContestModal completed = contest("Marked completed", 1, 2, 3);
        completed.setCompleted(true);
        List<ContestModal> contests = Arrays.asList(contest("Soon", 1, 2, 3), contest("Open", -1, 2, 3),
                contest("Judging", -2, -1, 3), contest("Over", -3, -2, -1), completed);

        RecyclerView list = show(new ContestListAdapter(contests, screen, new Listener()));

        // NOW is 15:30 in Kolkata. Soon starts 1 hour later, so 16:30; Open must be joined before
        // its upload end at +2, so 17:30; Judging shows its result at its end of +3, so 18:30.
        assertEquals("Start On :2020-01-01 16:30", text(list, 0, R.id.tvStartTime));
        assertEquals("Join Before : 2020-01-01 17:30", text(list, 1, R.id.tvStartTime));
        assertEquals("Result On : 2020-01-01 18:30", text(list, 2, R.id.tvStartTime));
        // Positions 3 and 4, one past its end time and one flagged completed, both read Completed
        // and hide the share icon.
        for (int position = 3; position < 5; position++) {
            assertEquals("Completed", text(list, position, R.id.tvStartTime));
            assertEquals(View.GONE, view(list, position, R.id.ivShareContest).getVisibility());
        }
        assertEquals(View.VISIBLE, view(list, 2, R.id.ivShareContest).getVisibility());

        // A cover tap opens its row's contest and a share tap shares it, each passing that row's
        // ContestModal.
        view(list, 1, R.id.imgContestCover).performClick();
        view(list, 2, R.id.ivShareContest).performClick();
        assertEquals(Arrays.asList("open Open", "share Judging"), clicks);
    }

    @Test
    public void eachContestRowListsItsTopVideosAndPassesClicksOn() {
        // Each row is a one-entry map from a contest to its videos, whose ids join title and
        // uploader, such as Song-ravi.
        ArrayList<LinkedHashMap<ContestModal, ArrayList<VideoFeed>>> rows = new ArrayList<>();
        for (String title : new String[]{"Dance", "Song"}) {
            ArrayList<VideoFeed> videos = new ArrayList<>();
            for (String uploader : new String[]{"asha", "ravi"}) {
                VideoFeed video = new VideoFeed();
                video.setId(title + "-" + uploader);
                video.setUploadedBy(uploader);
                video.setCoverUrl("cover.jpg");
                videos.add(video);
            }
            LinkedHashMap<ContestModal, ArrayList<VideoFeed>> row = new LinkedHashMap<>();
            row.put(contest(title, -1, 1, 2), videos);
            rows.add(row);
        }

        RecyclerView list = show(new AllContestVideoAdapter(rows, new Listener()));

        assertEquals("Song", text(list, 1, R.id.title));
        // Each contest row holds its own nested list of top videos, here Song's two.
        RecyclerView top = (RecyclerView) view(list, 1, R.id.rv_contest_top_videos);
        assertEquals(2, top.getAdapter().getItemCount());
        assertEquals("ravi", text(top, 1, R.id.tvUploadedBy));
        view(top, 1, R.id.ivVideoCover).performClick();
        view(top, 0, R.id.tvUploadedBy).performClick();
        view(list, 1, R.id.tvContestMoreVideo).performClick();
        // The cover tap is recorded by video id, the uploader tap by uploadedBy, and More by the
        // row's contest title.
        assertEquals(Arrays.asList("play Song-ravi", "user asha", "more Song"), clicks);
    }
}
