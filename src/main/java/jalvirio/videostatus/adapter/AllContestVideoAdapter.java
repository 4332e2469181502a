/*
 * Shows one row per contest, each holding a horizontal list of that contest's videos built by
 * ContestTopVideosAdapter. Each list element is a map whose first entry gives the contest and its
 * videos. When a row is recycled, the first visible index of its inner list is saved by adapter
 * position in listPosition, and binding that position again scrolls the inner list back there. The
 * same click listener goes to every inner adapter and also receives this row's more-videos tap.
 */
package jalvirio.videostatus.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jalvirio.videostatus.R;
import jalvirio.videostatus.modal.ContestModal;
import jalvirio.videostatus.modal.VideoFeed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class AllContestVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Maps outer adapter position to the first visible inner item index; positions never saved
     * read as 0.
     */
    private SparseIntArray listPosition = new SparseIntArray();
    /**
     * Each map is read only through its first entry; further entries are not shown.
     */
    private ArrayList<LinkedHashMap<ContestModal, ArrayList<VideoFeed>>> mList;

    private ContestTopVideosAdapter.OnContestVideoClickListener mItemClickListener;

    public AllContestVideoAdapter(ArrayList<LinkedHashMap<ContestModal, ArrayList<VideoFeed>>> mVideoList, ContestTopVideosAdapter.OnContestVideoClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
        mList = mVideoList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Kept from the parent so onBindViewHolder can build layout managers and inner adapters.
        mContext = viewGroup.getContext();
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_all_contest_list_item, viewGroup, false);
        return new CellViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        CellViewHolder mainHolder = (CellViewHolder) holder;

        // The map must hold at least one entry, since next() on an empty map's iterator throws
        // NoSuchElementException.
        Map.Entry<ContestModal, ArrayList<VideoFeed>> mapData = mList.get(position).entrySet().iterator().next();
        final ContestModal contest = mapData.getKey();
        final ArrayList<VideoFeed> videoList = mapData.getValue();

        mainHolder.mRecyclerViewContestTopVideos.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mainHolder.mRecyclerViewContestTopVideos.setLayoutManager(layoutManager);
        // A new layout manager and inner adapter are made on every bind, so the saved scroll index
        // is the only inner state that carries over between binds.
        ContestTopVideosAdapter adapter = new ContestTopVideosAdapter(mContext, videoList, mItemClickListener);
        mainHolder.mRecyclerViewContestTopVideos.setAdapter(adapter);
        mainHolder.title.setText(contest.getTitle());

        // Restore the horizontal scroll position saved when the row was recycled
        int scrollTo = listPosition.get(position, 0);
        // findFirstVisibleItemPosition gives -1 when nothing is visible; a saved -1 is skipped
        // here instead of scrolled to.
        if (scrollTo >= 0)
            mainHolder.mRecyclerViewContestTopVideos.scrollToPosition(scrollTo);

        //More Videos Click
        mainHolder.tvContestMoreVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemClickListener.onMoreVideosClick(contest);
            }
        });

    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        final CellViewHolder mainHolder = (CellViewHolder) holder;
        int position = holder.getAdapterPosition();
        int scrollPosition = ((LinearLayoutManager) mainHolder.mRecyclerViewContestTopVideos.getLayoutManager()).findFirstVisibleItemPosition();
        // Saved under the holder's adapter position so the next bind of that position restores it.
        listPosition.put(position, scrollPosition);

        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        if (mList == null)
            return 0;
        else
            return mList.size();
    }

    private class CellViewHolder extends RecyclerView.ViewHolder {
        private TextView title, tvContestMoreVideo;
        private RecyclerView mRecyclerViewContestTopVideos;

        public CellViewHolder(View itemView) {
            super(itemView);


            mRecyclerViewContestTopVideos = itemView.findViewById(R.id.rv_contest_top_videos);
            title = itemView.findViewById(R.id.title);
            tvContestMoreVideo = itemView.findViewById(R.id.tvContestMoreVideo);
        }
    }

}
