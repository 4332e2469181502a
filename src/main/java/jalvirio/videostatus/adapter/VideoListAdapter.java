/*
 * Reuses VideoFeedAdapter with a different row layout. The constructor passes every argument
 * straight to the base adapter along with three fixed display flags, and onCreateViewHolder
 * inflates row_video_list instead of the base row.
 */
package jalvirio.videostatus.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jalvirio.videostatus.R;
import jalvirio.videostatus.modal.VideoFeed;

import java.util.ArrayList;
import java.util.List;

/**
 * VideoFeedAdapter with a narrower row for horizontal lists; like toggle and like count shown,
 * view count hidden.
 */
public class VideoListAdapter extends VideoFeedAdapter {

    public VideoListAdapter(RecyclerView recyclerView, Context mContext, List<VideoFeed> videoList, ArrayList<String> likeIds, VideoFeedListner videoFeedListner) {
        super(recyclerView, mContext, videoList, likeIds, true, true, false, videoFeedListner);
    }

    @Override
    public VideoFeedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; passing parent
        // still lets the layout's own size parameters apply.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_video_list, parent, false);

        // The holder is a plain VideoFeedViewHolder, so only the layout differs from the base
        // adapter.
        return new VideoFeedViewHolder(itemView);
    }
}
