/*
 * Holds one video's metadata and carries it between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order, because
 * a parcel stores values without names. CREATOR is the hook Android calls to rebuild the object on
 * the receiving side. Every field except nativeAd has a getter and setter, or is public in the
 * case of isRejected.
 */
package jalvirio.videostatus.modal;

import android.os.Parcel;
import android.os.Parcelable;

import com.facebook.ads.NativeAd;

/**
 * One video, as stored in the Firestore "videos" collection and in the local videofeed table.
 * The native ad is shown with the row only and is not parcelled.
 */
public class VideoFeed implements Parcelable {

    private String id;
    private long seqNo;
    private boolean status;
    private String subCategoryId;
    private String subCategoryName;
    private String title;
    private String type;
    private String uploadedBy;
    private long uploadedOn;
    private String videoUrl;
    private String coverUrl;
    private String categoryId;
    private String categoryName;
    private boolean popular;
    private boolean trading;
    private long likeCount;
    private long viewCount;
    private long totalPlayTime;
    private long downloadCount;
    private String downloadLocation;
    private String description;
    private String country;
    /**
     * isRejected is a public field with no accessors, so it is read and written directly; it is
     * still parcelled, as the last value.
     */
    public boolean isRejected;
    /**
     * A copy rebuilt from a parcel has nativeAd null, so it shows no ad until setNativeAd is
     * called again.
     */
    private NativeAd nativeAd;

    /**
     * The empty constructor lets code build an instance field by field through the setters.
     */
    public VideoFeed() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. Adding, removing or reordering a field in
     * only one of the two methods shifts every later read onto the wrong value.
     */
    protected VideoFeed(Parcel in) {
        id = in.readString();
        seqNo = in.readLong();
        // Booleans travel as a byte written as 1 or 0; reading treats any non-zero byte as true.
        status = in.readByte() != 0;
        subCategoryId = in.readString();
        subCategoryName = in.readString();
        title = in.readString();
        type = in.readString();
        uploadedBy = in.readString();
        uploadedOn = in.readLong();
        videoUrl = in.readString();
        coverUrl = in.readString();
        categoryId = in.readString();
        categoryName = in.readString();
        popular = in.readByte() != 0;
        trading = in.readByte() != 0;
        likeCount = in.readLong();
        viewCount = in.readLong();
        totalPlayTime = in.readLong();
        downloadCount = in.readLong();
        downloadLocation = in.readString();
        description = in.readString();
        country = in.readString();
        isRejected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings may be null; Parcel.writeString records null and readString gives it back, so a
        // missing title or URL survives the trip.
        dest.writeString(id);
        dest.writeLong(seqNo);
        dest.writeByte((byte) (status ? 1 : 0));
        dest.writeString(subCategoryId);
        dest.writeString(subCategoryName);
        dest.writeString(title);
        dest.writeString(type);
        dest.writeString(uploadedBy);
        dest.writeLong(uploadedOn);
        dest.writeString(videoUrl);
        dest.writeString(coverUrl);
        dest.writeString(categoryId);
        dest.writeString(categoryName);
        dest.writeByte((byte) (popular ? 1 : 0));
        dest.writeByte((byte) (trading ? 1 : 0));
        dest.writeLong(likeCount);
        dest.writeLong(viewCount);
        dest.writeLong(totalPlayTime);
        dest.writeLong(downloadCount);
        dest.writeString(downloadLocation);
        dest.writeString(description);
        dest.writeString(country);
        // Written last to match the constructor's final read.
        dest.writeByte((byte) (isRejected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // 0 because no field is a file descriptor.
        return 0;
    }

    /**
     * Android's Parcelable contract needs a public static final field named exactly CREATOR to
     * rebuild VideoFeed objects, for example from an Intent extra.
     */
    public static final Creator<VideoFeed> CREATOR = new Creator<VideoFeed>() {
        @Override
        public VideoFeed createFromParcel(Parcel in) {
            return new VideoFeed(in);
        }

        @Override
        public VideoFeed[] newArray(int size) {
            // Returns an array of nulls of the given size, used when a parcel holds an array of
            // VideoFeed.
            return new VideoFeed[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getSeqNo() {
        return seqNo;
    }

    public void setSeqNo(long seqNo) {
        this.seqNo = seqNo;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getSubCategoryId() {
        return subCategoryId;
    }

    public void setSubCategoryId(String subCategoryId) {
        this.subCategoryId = subCategoryId;
    }

    public String getSubCategoryName() {
        return subCategoryName;
    }

    public void setSubCategoryName(String subCategoryName) {
        this.subCategoryName = subCategoryName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUploadedBy() {
        return uploadedBy;
    }

    public void setUploadedBy(String uploadedBy) {
        this.uploadedBy = uploadedBy;
    }

    public long getUploadedOn() {
        return uploadedOn;
    }

    public void setUploadedOn(long uploadedOn) {
        this.uploadedOn = uploadedOn;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public boolean isPopular() {
        return popular;
    }

    public void setPopular(boolean popular) {
        this.popular = popular;
    }

    /**
     * Boolean getters use the is-prefix, so popular, trading and status are their bean property
     * names.
     */
    public boolean isTrading() {
        return trading;
    }

    public void setTrading(boolean trading) {
        this.trading = trading;
    }

    public long getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(long likeCount) {
        this.likeCount = likeCount;
    }

    public long getViewCount() {
        return viewCount;
    }

    public void setViewCount(long viewCount) {
        this.viewCount = viewCount;
    }

    public long getTotalPlayTime() {
        return totalPlayTime;
    }

    public void setTotalPlayTime(long totalPlayTime) {
        this.totalPlayTime = totalPlayTime;
    }

    public long getDownloadCount() {
        return downloadCount;
    }

    public void setDownloadCount(long downloadCount) {
        this.downloadCount = downloadCount;
    }

    public String getDownloadLocation() {
        return downloadLocation;
    }

    public void setDownloadLocation(String downloadLocation) {
        this.downloadLocation = downloadLocation;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }
}
