package jalvirio.videostatus.modal;

import android.content.Context;

import jalvirio.videostatus.helper.VideoDBHelper;

import java.io.IOException;

/**
 * A row of the local video_feed_like table: the id of a video this device liked.
 */
public class VideoFeedLikeModel {

    private int id;
    private String video_feed_id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getVideo_feed_id() {
        return video_feed_id;
    }

    public void setVideo_feed_id(String video_feed_id) {
        this.video_feed_id = video_feed_id;
    }

    /**
     * Stores a like row for the video id in the local database.
     */
    public static void addVideoFeedLike(Context context, String id) {
        VideoFeedLikeModel like = new VideoFeedLikeModel();
        like.setVideo_feed_id(id);
        VideoDBHelper videoDBHelper = new VideoDBHelper(context, 1);
        try {
            videoDBHelper.create();
            videoDBHelper.addVideoFeedLike(like);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            videoDBHelper.close();
        }
    }

    /**
     * Removes every like row for the video id from the local database.
     */
    public static void deleteVideoFeedLike(Context context, String id) {
        VideoFeedLikeModel like = new VideoFeedLikeModel();
        like.setVideo_feed_id(id);
        VideoDBHelper videoDBHelper = new VideoDBHelper(context, 1);
        try {
            videoDBHelper.create();
            videoDBHelper.deleteVideoFeedLike(like);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            videoDBHelper.close();
        }
    }
}
