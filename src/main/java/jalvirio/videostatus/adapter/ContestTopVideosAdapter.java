/*
 * Fills a horizontal row of contest videos, each showing its uploader and a cover image loaded
 * with Glide. Taps on the cover and on the uploader name go to an OnContestVideoClickListener,
 * given in the constructor or replaced later through SetOnItemClickListener; with none set, taps
 * do nothing. The same listener interface also carries the more-videos tap that
 * AllContestVideoAdapter raises for a whole contest row.
 */
package jalvirio.videostatus.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import jalvirio.videostatus.R;
import jalvirio.videostatus.modal.ContestModal;
import jalvirio.videostatus.modal.VideoFeed;

import java.util.ArrayList;

public class ContestTopVideosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private ArrayList<VideoFeed> mVideoList;


    private OnContestVideoClickListener mItemClickListener;

    public ContestTopVideosAdapter(Context mContext, ArrayList<VideoFeed> mVideoList, OnContestVideoClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
        this.mVideoList = mVideoList;
        this.mContext = mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_content_videos, viewGroup, false);
        return new CellViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        CellViewHolder mainHolder = (CellViewHolder) holder;

        // Concatenating with an empty string turns a null uploader into the text null instead of
        // failing.
        mainHolder.tvUploadedBy.setText("" + mVideoList.get(position).getUploadedBy());
        // The cover URL is trimmed, so it must not be null.
        Glide.with(mContext).load(mVideoList.get(position).getCoverUrl().trim()).into(mainHolder.ivVideoCover);


        //Card Click
        mainHolder.ivVideoCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set later through
                // SetOnItemClickListener still receives the tap.
                if (mItemClickListener != null)
                    mItemClickListener.onCoverClick(mVideoList.get(position));
            }
        });

        //Uploader Click
        mainHolder.tvUploadedBy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null)
                    mItemClickListener.onUserClick(mVideoList.get(position));
            }
        });
    }


    @Override
    public int getItemCount() {
        // A null list shows no items.
        if (mVideoList == null)
            return 0;
        else
            return mVideoList.size();
    }

    private class CellViewHolder extends RecyclerView.ViewHolder {
        private TextView tvUploadedBy;
        private ImageView ivVideoCover;

        public CellViewHolder(View itemView) {
            super(itemView);

            tvUploadedBy = itemView.findViewById(R.id.tvUploadedBy);
            ivVideoCover = itemView.findViewById(R.id.ivVideoCover);
        }
    }

    /**
     * Callbacks for cover and uploader taps on single videos, and for the more-videos tap on a
     * contest row.
     */
    public interface OnContestVideoClickListener {
        public void onCoverClick(VideoFeed videoFeed);

        public void onUserClick(VideoFeed videoFeed);

        public void onMoreVideosClick(ContestModal contestModal);
    }


    /**
     * Replaces the constructor's listener; rows already bound use the new one on their next tap.
     */
    public void SetOnItemClickListener(final OnContestVideoClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }
}
