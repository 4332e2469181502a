/*
 * Shows one button per video category from a caller-owned list. getItemCount is the list size, and
 * each button is labelled with the category name. A tap looks up the Category at the bound
 * position and passes the whole object to CategoryClickListner, so the listener gets its id and
 * name without another lookup.
 */
package jalvirio.videostatus.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import jalvirio.videostatus.R;
import jalvirio.videostatus.modal.Category;

import java.util.ArrayList;

/**
 * One button per video category; a tap hands the category to the listener.
 */
public class VideoCategoryAdapter extends RecyclerView.Adapter<VideoCategoryAdapter.CategoryViewHolder> {
    /**
     * The caller's list, not a copy; changes need a notify call on the adapter.
     */
    private ArrayList<Category> categoryList;

    Context mContext;
    CategoryClickListner categoryClickListner;

    public VideoCategoryAdapter(ArrayList<Category> categoryList, Context mContext, CategoryClickListner categoryClickListner) {
        this.categoryList = categoryList;
        this.mContext = mContext;
        this.categoryClickListner = categoryClickListner;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_video_category, parent, false);

        return new CategoryViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, final int position) {
        // The category name is the only field shown.
        holder.btnCategory.setText(categoryList.get(position).getCateName());
        holder.btnCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Category is read from the list at tap time, at the position captured when
                // the row was bound.
                categoryClickListner.categoryButtonClick(categoryList.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return categoryList.size();
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        Button btnCategory;

        public CategoryViewHolder(View itemView) {
            super(itemView);

            btnCategory = itemView.findViewById(R.id.btnCategory);
        }
    }

    /**
     * Implemented by the screen that reacts to a chosen category.
     */
    public interface CategoryClickListner {
        public void categoryButtonClick(Category category);
    }
}
