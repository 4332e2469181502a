package jalvirio.videostatus.modal;

/**
 * A row of the local report_video_feed table: the id of a video this device reported.
 */
public class VideoReportedModel {

    private int id;
    private String videoFeedId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getVideoFeedId() {
        return videoFeedId;
    }

    public void setVideoFeedId(String videoFeedId) {
        this.videoFeedId = videoFeedId;
    }
}
