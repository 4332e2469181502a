package jalvirio.videostatus.fragments;

import android.support.v4.app.Fragment;

public class ContestFragment extends Fragment {

    /**
     * The server's time in milliseconds, against which ContestListAdapter labels each contest.
     */
    public static long serverTime;
}
