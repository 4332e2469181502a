/*
 * Shows status category names in a grid from a string array. getItemCount is the array length, and
 * each bound cell shows the name at its position. A tap reports that 0-based position, not the
 * name, through onItemSelectedListner, so the listener must map the position back to the same
 * array order.
 */
package jalvirio.videostatus.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jalvirio.videostatus.R;

/**
 * Grid cells with the status category names; a tap reports the cell's position.
 */
public class StatusCategoryAdapter extends RecyclerView.Adapter<StatusCategoryAdapter.StatusCategoryViewHolder> {
    /**
     * The caller's array, not a copy; its order fixes the positions reported on a tap.
     */
    private String[] categories;

    Context mContext;
    onItemSelectedListner itemSelectedListner;

    public StatusCategoryAdapter(Context mContext, String[] categories, onItemSelectedListner itemSelectedListner) {
        this.mContext = mContext;
        this.categories = categories;
        this.itemSelectedListner = itemSelectedListner;
    }

    @Override
    public StatusCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_status_category, parent, false);

        return new StatusCategoryViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(StatusCategoryViewHolder holder, final int position) {
        holder.tvCategoryName.setText(categories[position]);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the 0-based position captured when the cell was bound.
                itemSelectedListner.onItemSelect(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories.length;
    }

    public class StatusCategoryViewHolder extends RecyclerView.ViewHolder {
        TextView tvCategoryName;

        public StatusCategoryViewHolder(View itemView) {
            super(itemView);

            tvCategoryName = itemView.findViewById(R.id.tvCategoryName);
        }
    }

    /**
     * Implemented by the screen that opens the chosen category.
     */
    public interface onItemSelectedListner {
        public void onItemSelect(int position);
    }
}
