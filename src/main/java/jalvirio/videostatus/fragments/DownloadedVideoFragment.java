/*
 * Shows the videos from the local database as a one-column list, with a placeholder view when
 * there are none. onCreateView builds the list, decoration and adapter around albumList. onResume
 * then refills that same list from VideoDBHelper and tells the adapter to redraw, so albumList
 * must be filled in place rather than replaced.
 */
package jalvirio.videostatus.fragments;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import jalvirio.videostatus.MainActivity;
import jalvirio.videostatus.R;
import jalvirio.videostatus.adapter.VideoFeedAdapter;
import jalvirio.videostatus.customview.GridSpacingItemDecoration;
import jalvirio.videostatus.helper.VideoDBHelper;
import jalvirio.videostatus.modal.VideoFeed;
import jalvirio.videostatus.utils.Utility;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The Downloaded tab: the videos stored in the local database, newest first. The list is read
 * again on every onResume, so a video downloaded in the player shows on return.
 */
public class DownloadedVideoFragment extends VideoFeedBaseFragment {

    private LinearLayout llNoVideo;
    private VideoFeedAdapter adapter;
    private ArrayList<VideoFeed> albumList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_download_videos, container, false);
        RecyclerView recyclerView = rootView.findViewById(R.id.rv_downloaded_video);
        llNoVideo = rootView.findViewById(R.id.llNoVideo);
        // Created before the adapter is built, so the adapter gets a non-null list; it stays empty
        // until onResume, which runs after onCreateView.
        albumList = new ArrayList<>();
        getLikedVideo();
        // A grid of one span lays rows out as a single column, matching the one-span decoration
        // below.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        // 10dp is converted to pixels, and edges are included, so the first row also gets a top
        // margin.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(1, Utility.dpToPx(getActivity(), 10), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new VideoFeedAdapter(recyclerView, getActivity(), albumList, MainActivity.likeIds, false, false, false, this);
        recyclerView.setAdapter(adapter);
        loadFullAd();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        getDownloadedVideo();
    }

    private void getDownloadedVideo() {
        VideoDBHelper videoDBHelper = new VideoDBHelper(getActivity(), 1);
        try {
            // If create fails, the method returns before the list, placeholder or adapter are
            // touched, and the screen keeps what it showed before.
            videoDBHelper.create();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // If open fails, the list keeps its earlier rows, but the placeholder and adapter are
        // still refreshed from it.
        if (videoDBHelper.open()) {
            // Cleared before refilling so rows read on an earlier resume do not stay next to the
            // new ones.
            albumList.clear();
            videoDBHelper.getAllVideoFeeds(albumList);
            videoDBHelper.close();
        }
        // The placeholder shows only when the read left the list empty; otherwise it is removed
        // from layout.
        llNoVideo.setVisibility(albumList.size() == 0 ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }
}
