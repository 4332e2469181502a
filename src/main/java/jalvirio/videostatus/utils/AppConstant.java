/*
 * Holds string names for Firestore collections, document fields and local database columns, plus
 * settings. The settings are public static fields that are not final, so any class can overwrite
 * them at run time and every later reader sees the new value. The nested classes hold only final
 * name constants.
 */
package jalvirio.videostatus.utils;

/**
 * Names of the Firestore fields and local columns, and the settings that MainActivity copies
 * from Remote Config. The settings start at the values of res/xml/remote_config_defaults.xml.
 */
public class AppConstant {

    /**
     * The defaults below are in effect until some code assigns a new value.
     */
    public static long MINIMUM_POINTS_REQUIRED_FOR_REDEEM = 1000;
    public static String VIDEO_BY_BBKVIDEO = "bbkvideo@partner.example";
    public static String VIDEO_BY_DESIYAR = "desiyaar@partner.example";
    public static String VIDEO_BY_MBPATEL = "mbpatel@partner.example";
    public static String NOTIFICATION_HANDLER = "";
    public static String FAQS_URL = "https://videostatus.example/faqs";
    public static String PRIVACY_URL = "https://videostatus.example/privacy";
    public static String MORE_APP_NAME = "Jalvirio";
    public static String APP_SHARE_CONTENT = "Watch and share short video statuses. ";
    public static String APP_SHARE_SUBJECT = "Video Status";
    public static long REFFER_AND_EARN_POINT = 50;
    public static int VIDEO_UPLOAD_SIZE_LIMIT = 30;
    public static long RELATED_VIDEO_LIMIT = 10;
    public static long MOST_LIKED_VIDEO_TOTAL_LIMIT = 50;
    public static long MOST_LIKED_VIDEO_PER_PAGE_LIMIT = 10;
    public static long TRADING_VIDEO_TOTAL_LIMIT = 50;
    public static long CATEGORY_VIDEO_PER_PAGE_LIMIT = 10;
    public static long PARTENER_VIDEO_PER_PAGE_LIMIT = 10;
    public static long TRADING_VIDEO_PER_PAGE_LIMIT = 10;
    public static long TRADING_VIDEO_VIEW_REQUIRED = 0;
    public static long TRADING_VIDEO_LIKE_REQUIRED = 0;
    /**
     * Both flags are false until changed at run time.
     */
    public static boolean TRIM_IMAGE_SIZE = false;
    public static boolean SHOW_FULL_AD = false;

    /**
     * Fields of a "videos" document, which are also the columns of the local videofeed table.
     */
    public static class VideoFeed {
        /**
         * The nested class shares its simple name with the model class VideoFeed, so code using
         * both must qualify one of them.
         */
        public static final String ID = "id";
        public static final String SEQ_NO = "seqNo";
        /**
         * The constant is named SUB_CATEGORY, but its text is subCategoryId, the same as the
         * model's property name.
         */
        public static final String SUB_CATEGORY = "subCategoryId";
        public static final String SUB_CATEGORY_NAME = "subCategoryName";
        public static final String TITLE = "title";
        public static final String TYPE = "type";
        public static final String UPLOADED_BY = "uploadedBy";
        public static final String UPLOADED_ON = "uploadedOn";
        public static final String VIDEO_URL = "videoUrl";
        public static final String COVER_URL = "coverUrl";
        public static final String CATEGORY_NAME = "categoryName";
        public static final String IS_POPULAR = "isPopular";
        public static final String IS_TREADING = "isTrading";
        public static final String LIKE_COUNT = "likeCount";
        public static final String VIEW_COUNT = "viewCount";
        public static final String TOTAL_PLAY_TIME = "totalPlayTime";
        public static final String DOWNLOAD_COUNT = "downloadCount";
        public static final String DOWNLOAD_LOCATION = "downloadLocation";
        public static final String DESCRIPTION = "description";
        public static final String COUNTRY = "country";
    }

    /**
     * Columns of the local video_feed_like table.
     */
    public static class VideoFeedLike {
        public static final String VIDEO_FEED_ID = "video_feed_id";
    }

    /**
     * Columns of the local report_video_feed table; VIDEO_FEED_ID names the same column as
     * VideoFeedLike.VIDEO_FEED_ID.
     */
    public static class VideoFeedReported {
        /**
         * id names the local row key, which VideoReportedModel holds as an int.
         */
        public static final String ID = "id";
        public static final String VIDEO_FEED_ID = "video_feed_id";
    }

    /**
     * The "users" collection and its fields.
     */
    public static class User {
        /**
         * USERS is the collection name and the rest are field names inside each user document;
         * MyFirebaseInstanceIDService.updateToken combines USERS with FCM_TOKEN.
         */
        public static final String USERS = "users";
        /**
         * EMAIL is a field name, while the document id is the email value itself.
         */
        public static final String EMAIL = "email";
        public static final String NAME = "name";
        public static final String PROFILE_PIC = "profilePic";
        public static final String AMOUNT_PAID = "amountPaid";
        public static final String AUTO_APPROVE_VIDEO = "autoApproveVideo";
        public static final String CAN_UPLOAD_VIDEO = "canUploadVideo";
        public static final String CREATED_ON = "createdOn";
        public static final String LEVEL = "level";
        public static final String POINTS_REDEEM = "pointsRedeem";
        public static final String REFERRAL_CODE = "referralCode";
        public static final String REFERRAL_POINTS = "referralPoints";
        public static final String REFERRED_BY = "referredBy";
        public static final String COUNTRY_CODE = "countryCode";
        public static final String STATUS = "status";
        public static final String FCM_TOKEN = "fcmToken";
        public static final String VIDEO_UPLOAD_NOTIFICATION = "videoUploadNotification";
        public static final String VIDEO_UPLOAD_LIMIT = "videoUploadLimit";
    }

    /**
     * The "redeem points" collection and its fields; POINTS and ALREADY_REDEEMED are also the
     * extras RedeemPointsActivity reads.
     */
    public static class RedeemPoints {
        /**
         * The collection name contains a space, so it must be written exactly as given here.
         */
        public static final String REDEEM_POINTS = "redeem points";
        public static final String POINTS = "points";
        public static final String ALREADY_REDEEMED = "alreadyRedeemed";
        public static final String USER_EMAIL = "userEmail";
        public static final String REQUESTED_DATE = "requestedDate";
        public static final String PAYMENT_METHOD = "paymentMethod";
        /**
         * PAYMENT_METHOD_PAYPAL and PAYMENT_METHOD_PAYTM are the two values defined here for the
         * paymentMethod field.
         */
        public static final String PAYMENT_METHOD_PAYPAL = "PayPal";
        public static final String PAYMENT_METHOD_PAYTM = "Paytm";
        public static final String PAYMENT_ID = "paymentId";
        public static final String AMOUNT = "amount";
        /**
         * The constant is named IS_PAID, but its text is paid, the bean property name that
         * RedeemPoints.isPaid gives.
         */
        public static final String IS_PAID = "paid";
    }
}
