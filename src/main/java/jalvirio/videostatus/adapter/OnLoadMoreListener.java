/*
 * Callback with a single method that asks for more items to be loaded.
 */
package jalvirio.videostatus.adapter;

public interface OnLoadMoreListener {
    void onLoadMore();
}
