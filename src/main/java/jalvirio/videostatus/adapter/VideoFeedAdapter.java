package jalvirio.videostatus.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import jalvirio.videostatus.R;
import jalvirio.videostatus.modal.VideoFeed;

import java.util.ArrayList;
import java.util.List;

/**
 * Video rows: cover, title, like toggle, counts and share. Asks for the next page through
 * OnLoadMoreListener when the list is scrolled near its end.
 */
public class VideoFeedAdapter extends RecyclerView.Adapter<VideoFeedAdapter.VideoFeedViewHolder> {
    /**
     * onLoadMore fires once the last visible row is this close to the end of the list.
     */
    private static final int VISIBLE_THRESHOLD = 3;

    private List<VideoFeed> videoList;
    private ArrayList<String> likeIds;
    Context mContext;
    VideoFeedListner videoFeedListner;
    RequestOptions requestOptions;
    private boolean showLike;
    private boolean showLikeCount;
    private boolean showViewCount;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean isLoading;

    /**
     * @param showLike      shows the like toggle (off for downloaded copies, whose screens ignore
     *                      likes)
     * @param showLikeCount shows the like count (off for downloaded copies, whose stored count is
     *                      from the time of download)
     * @param showViewCount shows the view count (on for the signed-in user's own uploads)
     */
    public VideoFeedAdapter(RecyclerView recyclerView, Context mContext, List<VideoFeed> videoList, ArrayList<String> likeIds,
                            boolean showLike, boolean showLikeCount, boolean showViewCount, VideoFeedListner videoFeedListner) {
        this.videoList = videoList;
        this.mContext = mContext;
        this.likeIds = likeIds;
        this.showLike = showLike;
        this.showLikeCount = showLikeCount;
        this.showViewCount = showViewCount;
        this.videoFeedListner = videoFeedListner;
        requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.default_image);
        requestOptions.error(R.drawable.error_cover_page);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // GridLayoutManager is a LinearLayoutManager too.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int totalItemCount = layoutManager.getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // Fires once; setLoaded lets it fire again.
                if (!isLoading && onLoadMoreListener != null && totalItemCount <= lastVisibleItem + VISIBLE_THRESHOLD) {
                    isLoading = true;
                    onLoadMoreListener.onLoadMore();
                }
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setLoaded() {
        isLoading = false;
    }

    @Override
    public VideoFeedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_video_feed, parent, false);

        return new VideoFeedViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final VideoFeedViewHolder holder, int position) {
        final VideoFeed feed = videoList.get(position);

        Glide.with(mContext).load(feed.getCoverUrl()).apply(requestOptions).into(holder.ivVideoCover);
        holder.tvTitle.setText(feed.getTitle());
        holder.tvLikeCount.setText(mContext.getString(R.string.row_like_count, feed.getLikeCount()));
        holder.tvViewCount.setText(mContext.getString(R.string.row_view_count, feed.getViewCount()));
        holder.ivLike.setVisibility(showLike ? View.VISIBLE : View.GONE);
        holder.tvLikeCount.setVisibility(showLikeCount ? View.VISIBLE : View.GONE);
        holder.tvViewCount.setVisibility(showViewCount ? View.VISIBLE : View.GONE);
        // A video is shown as liked while its id is in likeIds.
        holder.ivLike.setSelected(likeIds.contains(feed.getId()));

        //Like Click
        holder.ivLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isLike = !likeIds.contains(feed.getId());
                if (isLike) {
                    likeIds.add(feed.getId());
                } else {
                    likeIds.remove(feed.getId());
                }
                holder.ivLike.setSelected(isLike);
                videoFeedListner.onLikeDisLikeClick(feed, isLike);
            }
        });

        //Cover Click
        holder.ivVideoCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoFeedListner.onCoverClick(feed);
            }
        });

        //Share Click
        holder.tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoFeedListner.onVideoShareClick(feed);
            }
        });
    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }

    public class VideoFeedViewHolder extends RecyclerView.ViewHolder {
        ImageView ivVideoCover, ivLike;
        TextView tvTitle, tvLikeCount, tvViewCount, tvShare;

        public VideoFeedViewHolder(View itemView) {
            super(itemView);

            ivVideoCover = itemView.findViewById(R.id.ivVideoCover);
            ivLike = itemView.findViewById(R.id.ivLike);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvLikeCount = itemView.findViewById(R.id.tvLikeCount);
            tvViewCount = itemView.findViewById(R.id.tvViewCount);
            tvShare = itemView.findViewById(R.id.tvShare);
        }
    }
}
