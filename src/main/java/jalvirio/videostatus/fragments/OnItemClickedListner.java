/*
 * Callback reporting a chosen category's name and numeric id.
 */
package jalvirio.videostatus.fragments;

public interface  OnItemClickedListner {

    void onItemClick(String cate_name,int cate_id);
}
