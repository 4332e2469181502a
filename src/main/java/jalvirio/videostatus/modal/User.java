/*
 * Plain bean for one user: profile, upload permissions and limits, points and referral data,
 * messaging token and status. Each field has one getter and one setter. Boolean getters use the
 * is-prefix, so every bean property keeps its field's name, which is how the names line up with
 * the AppConstant.User strings.
 */
package jalvirio.videostatus.modal;

/**
 * A user document of the "users" collection (document id: the email); the property names are
 * the AppConstant.User field names.
 */
public class User {

    private String email;
    private String name;
    private String profilePic;
    /**
     * amountPaid is a double, while the point counts are whole numbers.
     */
    private double amountPaid;
    private boolean autoApproveVideo;
    private boolean canUploadVideo;
    private long createdOn;
    private String level;
    /**
     * pointsRedeem is an int, so it holds at most 2147483647, unlike the long counts beside it.
     */
    private int pointsRedeem;
    private String referralCode;
    private long referralPoints;
    private String referredBy;
    private String countryCode;
    private boolean status;
    private String fcmToken;
    private boolean videoUploadNotification;
    private long videoUploadLimit;
    private long contestPoints;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public double getAmountPaid() {
        return amountPaid;
    }

    public void setAmountPaid(double amountPaid) {
        this.amountPaid = amountPaid;
    }

    /**
     * isAutoApproveVideo gives the property autoApproveVideo, equal to
     * AppConstant.User.AUTO_APPROVE_VIDEO.
     */
    public boolean isAutoApproveVideo() {
        return autoApproveVideo;
    }

    public void setAutoApproveVideo(boolean autoApproveVideo) {
        this.autoApproveVideo = autoApproveVideo;
    }

    /**
     * isCanUploadVideo gives the property canUploadVideo, equal to
     * AppConstant.User.CAN_UPLOAD_VIDEO, not isCanUploadVideo.
     */
    public boolean isCanUploadVideo() {
        return canUploadVideo;
    }

    public void setCanUploadVideo(boolean canUploadVideo) {
        this.canUploadVideo = canUploadVideo;
    }

    public long getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(long createdOn) {
        this.createdOn = createdOn;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public int getPointsRedeem() {
        return pointsRedeem;
    }

    public void setPointsRedeem(int pointsRedeem) {
        this.pointsRedeem = pointsRedeem;
    }

    public String getReferralCode() {
        return referralCode;
    }

    public void setReferralCode(String referralCode) {
        this.referralCode = referralCode;
    }

    public long getReferralPoints() {
        return referralPoints;
    }

    public void setReferralPoints(long referralPoints) {
        this.referralPoints = referralPoints;
    }

    public String getReferredBy() {
        return referredBy;
    }

    public void setReferredBy(String referredBy) {
        this.referredBy = referredBy;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * isStatus gives the property status, equal to AppConstant.User.STATUS.
     */
    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    /**
     * fcmToken is the field that MyFirebaseInstanceIDService.updateToken writes under
     * AppConstant.User.FCM_TOKEN.
     */
    public String getFcmToken() {
        return fcmToken;
    }

    public void setFcmToken(String fcmToken) {
        this.fcmToken = fcmToken;
    }

    /**
     * isVideoUploadNotification gives the property videoUploadNotification, equal to
     * AppConstant.User.VIDEO_UPLOAD_NOTIFICATION.
     */
    public boolean isVideoUploadNotification() {
        return videoUploadNotification;
    }

    public void setVideoUploadNotification(boolean videoUploadNotification) {
        this.videoUploadNotification = videoUploadNotification;
    }

    public long getVideoUploadLimit() {
        return videoUploadLimit;
    }

    public void setVideoUploadLimit(long videoUploadLimit) {
        this.videoUploadLimit = videoUploadLimit;
    }

    public long getContestPoints() {
        return contestPoints;
    }

    /**
     * contestPoints is a long like referralPoints.
     */
    public void setContestPoints(long contestPoints) {
        this.contestPoints = contestPoints;
    }
}
