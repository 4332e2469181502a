/*
 * Plain holder for one contest: a title, a cover image address, three time points and a completed
 * flag, each with a getter and setter.
 */
package jalvirio.videostatus.modal;

/**
 * A contest; the times are in milliseconds and are compared with ContestFragment.serverTime.
 */
public class ContestModal {

    private String title;
    private String coverUrl;
    /**
     * startTime, uploadEndTime and endTime are three separate values, and nothing here checks that
     * they are in order.
     */
    private long startTime;
    private long uploadEndTime;
    private long endTime;
    /**
     * completed is stored on its own and is not derived from endTime, so the two can disagree.
     */
    private boolean completed;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getUploadEndTime() {
        return uploadEndTime;
    }

    public void setUploadEndTime(long uploadEndTime) {
        this.uploadEndTime = uploadEndTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }
}
