package jalvirio.videostatus.adapter;

import jalvirio.videostatus.modal.VideoFeed;

/**
 * Taps on a video row, handed to the screen that shows the list.
 */
public interface VideoFeedListner {
    /**
     * isLike is true when the tap liked the video and false when it took the like back.
     */
    void onLikeDisLikeClick(VideoFeed videoFeed, boolean isLike);

    void onCoverClick(VideoFeed videoFeed);

    void onVideoShareClick(VideoFeed videoFeed);
}
