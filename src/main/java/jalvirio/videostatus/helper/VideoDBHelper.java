/*
 * Manages a prebuilt SQLite file shipped in the app's assets: create() copies it into the app's
 * databases directory when no openable copy exists, and open() opens that copy read-write into the
 * db field. Every query and write method opens its own connection on DB_PATH + DB_NAME and closes
 * it when done, so each one depends only on create() having placed the file, not on open(). Three
 * tables are used: downloaded video feeds, liked video ids and reported video ids. onCreate and
 * onUpgrade are empty, so the whole schema comes from the bundled file.
 */
package jalvirio.videostatus.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import jalvirio.videostatus.modal.VideoFeed;
import jalvirio.videostatus.modal.VideoFeedLikeModel;
import jalvirio.videostatus.modal.VideoReportedModel;
import jalvirio.videostatus.utils.AppConstant;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class VideoDBHelper extends SQLiteOpenHelper {

    int cateType = 1;
    /**
     * The same name is used for the asset file and for the copy on disk.
     */
    private static String DB_NAME = "videostatus.sqlite";
    private static String TABLE_VIDEO_FEED = "videofeed";
    private static String TABLE_VIDEO_FEED_LIKE = "video_feed_like";
    private static String TABLE_VIDEO_FEED_REPORTED = "report_video_feed";
    private SQLiteDatabase db;
    /**
     * Static and reassigned by every constructor, so all instances use the path set by the most
     * recent one.
     */
    private static String DB_PATH = "";
    private final Context context;

    /**
     * Version 1 is passed to SQLiteOpenHelper; cateType is only stored.
     */
    public VideoDBHelper(Context context, int cateType) {
        super(context, DB_NAME, null, 1);

        this.cateType = cateType;

        // From API 17 the path comes from the application's dataDir; older versions build it from
        // the package name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DB_PATH = context.getApplicationInfo().dataDir + "/databases/";
        } else {
            DB_PATH = "/data/data/" + context.getPackageName() + "/databases/";
        }
        this.context = context;
    }

    /**
     * Copies the asset only when checkDataBase cannot open an existing file; an existing copy is
     * never replaced, even if the asset changes.
     */
    public void create() throws IOException {

        boolean dbExist = checkDataBase();

        if (dbExist) {
            //do nothing - database already exist
        } else {

            // Opening through the helper first creates the databases directory and an empty file,
            // which the copy below then overwrites; without it the FileOutputStream could fail for
            // a missing directory.
            getReadableDatabase();
            try {
                copyDataBase();
            } catch (IOException e) {
                // A failed copy is rethrown as an Error, which a caller catching IOException does
                // not catch.
                throw new Error("Error copying database");
            }
        }
    }

    /**
     * Treats a file that opens read-only as present; an SQLiteException, for a missing or
     * unopenable file, means absent.
     */
    private boolean checkDataBase() {
        SQLiteDatabase checkDB = null;
        try {
            String myPath = DB_PATH + DB_NAME;
            checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        if (checkDB != null) {
            checkDB.close();
        }
        return checkDB != null;
    }

    /**
     * Streams the asset in 1024-byte chunks: a 2500-byte file is written as 1024, 1024 and 452
     * bytes, and the loop stops when read returns -1 at the end.
     */
    private void copyDataBase() throws IOException {

        InputStream myinput = context.getAssets().open(DB_NAME);
        String outfilename = DB_PATH + DB_NAME;
        OutputStream myoutput = new FileOutputStream(outfilename);

        byte[] buffer = new byte[1024];
        int length;
        while ((length = myinput.read(buffer)) > 0) {
            myoutput.write(buffer, 0, length);
        }

        myoutput.flush();
        myoutput.close();
        myinput.close();
    }

    /**
     * Keeps the connection in db for close(); on failure db is reset to null so close() skips it.
     */
    public boolean open() {
        try {
            String myPath = DB_PATH + DB_NAME;
            db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
            return true;
        } catch (SQLException sqle) {
            db = null;
            return false;
        }
    }

    /**
     * Closes the connection from open() first, then lets SQLiteOpenHelper close its own, such as
     * the one opened by getReadableDatabase in create().
     */
    @Override
    public synchronized void close() {

        if (db != null)
            db.close();

        super.close();

    }

    /**
     * Always returns a VideoFeed; with no matching row it is a fresh object with default fields.
     * If several rows share the id, each overwrites the last, and with auto_id descending the
     * oldest row wins: rows 5 then 3 leave row 3's values.
     */
    public VideoFeed getVideoDetailsById(String id){

        VideoFeed map_data = new VideoFeed();
        try {
            String query = "SELECT * FROM "+TABLE_VIDEO_FEED+" where id=? ORDER BY auto_id desc";
            SQLiteDatabase db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME,
                    null, SQLiteDatabase.OPEN_READWRITE);


            Cursor cursor = db.rawQuery(query, new String[]{id});
            while (cursor.moveToNext()) {

                Log.d("cursor", "" + cursor.getCount());
                map_data.setSeqNo(cursor.getLong(cursor.getColumnIndex("seqNo")));
                // Status is set to true for every row read, whatever the stored columns hold.
                map_data.setStatus(true);
                map_data.setSubCategoryId(cursor.getString(cursor.getColumnIndex("subCategoryId")));
                map_data.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                map_data.setType(cursor.getString(cursor.getColumnIndex("type")));
                map_data.setUploadedBy(cursor.getString(cursor.getColumnIndex("uploadedBy")));
                map_data.setUploadedOn(cursor.getLong(cursor.getColumnIndex("uploadedOn")));
                map_data.setVideoUrl(cursor.getString(cursor.getColumnIndex("videoUrl")));
                map_data.setCoverUrl(cursor.getString(cursor.getColumnIndex("coverUrl")));
                map_data.setId(cursor.getString(cursor.getColumnIndex("id")));
                map_data.setCategoryId(cursor.getString(cursor.getColumnIndex("categoryId")));
                map_data.setCategoryName(cursor.getString(cursor.getColumnIndex("categoryName")));
                map_data.setSubCategoryName(cursor.getString(cursor.getColumnIndex("subCategoryName")));
                // Integer flag columns count as true for any value above zero.
                map_data.setPopular(cursor.getInt(cursor.getColumnIndex("isPopular")) > 0);
                map_data.setTrading(cursor.getInt(cursor.getColumnIndex("isTrading")) > 0);
                map_data.setLikeCount(cursor.getLong(cursor.getColumnIndex("likeCount")));
                map_data.setViewCount(cursor.getLong(cursor.getColumnIndex("viewCount")));
                map_data.setTotalPlayTime(cursor.getLong(cursor.getColumnIndex("totalPlayTime")));
                map_data.setDownloadCount(cursor.getLong(cursor.getColumnIndex("downloadCount")));
                map_data.setDownloadLocation(cursor.getString(cursor.getColumnIndex(AppConstant.VideoFeed.DOWNLOAD_LOCATION)));
                map_data.setDescription(cursor.getString(cursor.getColumnIndex("description")));
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return map_data;
    }
    /**
     * Appends to the caller's list, newest first by auto_id, and returns the same list; on an
     * error, rows added before it stay in the list.
     */
    public ArrayList<VideoFeed> getAllVideoFeeds(ArrayList<VideoFeed> video_datasets){
        try {
            String query = "SELECT * FROM "+TABLE_VIDEO_FEED+" ORDER BY auto_id desc";
            SQLiteDatabase db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME,
                    null, SQLiteDatabase.OPEN_READWRITE);


            Cursor cursor = db.rawQuery(query, null);
            while (cursor.moveToNext()) {

                Log.d("cursor", "" + cursor.getCount());
                VideoFeed map_data = new VideoFeed();
                map_data.setSeqNo(cursor.getLong(cursor.getColumnIndex("seqNo")));
                map_data.setStatus(true);
                map_data.setSubCategoryId(cursor.getString(cursor.getColumnIndex("subCategoryId")));
                map_data.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                map_data.setType(cursor.getString(cursor.getColumnIndex("type")));
                map_data.setUploadedBy(cursor.getString(cursor.getColumnIndex("uploadedBy")));
                map_data.setUploadedOn(cursor.getLong(cursor.getColumnIndex("uploadedOn")));
                map_data.setVideoUrl(cursor.getString(cursor.getColumnIndex("videoUrl")));
                map_data.setCoverUrl(cursor.getString(cursor.getColumnIndex("coverUrl")));
                map_data.setId(cursor.getString(cursor.getColumnIndex("id")));
                map_data.setCategoryId(cursor.getString(cursor.getColumnIndex("categoryId")));
                map_data.setCategoryName(cursor.getString(cursor.getColumnIndex("categoryName")));
                map_data.setSubCategoryName(cursor.getString(cursor.getColumnIndex("subCategoryName")));
                map_data.setPopular(cursor.getInt(cursor.getColumnIndex("isPopular")) > 0);
                map_data.setTrading(cursor.getInt(cursor.getColumnIndex("isTrading")) > 0);
                map_data.setLikeCount(cursor.getLong(cursor.getColumnIndex("likeCount")));
                map_data.setViewCount(cursor.getLong(cursor.getColumnIndex("viewCount")));
                map_data.setTotalPlayTime(cursor.getLong(cursor.getColumnIndex("totalPlayTime")));
                map_data.setDownloadCount(cursor.getLong(cursor.getColumnIndex("downloadCount")));
                map_data.setDownloadLocation(cursor.getString(cursor.getColumnIndex(AppConstant.VideoFeed.DOWNLOAD_LOCATION)));
                map_data.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                video_datasets.add(map_data);
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return video_datasets;
    }

    /**
     * Returns the new row id, or -1 when the insert fails, which the log below reports as False.
     */
    public long addDownloadedVideoFeed(VideoFeed videoFeed) {
        long code;
        SQLiteDatabase db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME,
                null, SQLiteDatabase.OPEN_READWRITE);
        ContentValues values = new ContentValues();
        values.put(AppConstant.VideoFeed.SEQ_NO, videoFeed.getSeqNo());
        values.put(AppConstant.VideoFeed.SUB_CATEGORY, videoFeed.getSubCategoryId());
        values.put(AppConstant.VideoFeed.TITLE, videoFeed.getTitle());
        values.put(AppConstant.VideoFeed.TYPE, videoFeed.getType());
        values.put(AppConstant.VideoFeed.UPLOADED_BY, videoFeed.getUploadedBy());
        values.put(AppConstant.VideoFeed.UPLOADED_ON, videoFeed.getUploadedOn());
        values.put(AppConstant.VideoFeed.VIDEO_URL, videoFeed.getVideoUrl());
        values.put(AppConstant.VideoFeed.COVER_URL, videoFeed.getCoverUrl());
        values.put(AppConstant.VideoFeed.ID, videoFeed.getId());
        values.put("categoryId", videoFeed.getCategoryId());
        values.put(AppConstant.VideoFeed.CATEGORY_NAME, videoFeed.getCategoryName());
        values.put(AppConstant.VideoFeed.SUB_CATEGORY_NAME, videoFeed.getSubCategoryName());
        // Both flags are stored as 1 whatever the feed's own values are.
        values.put(AppConstant.VideoFeed.IS_POPULAR, 1);
        values.put(AppConstant.VideoFeed.IS_TREADING, 1);
        values.put(AppConstant.VideoFeed.LIKE_COUNT, videoFeed.getLikeCount());
        values.put(AppConstant.VideoFeed.VIEW_COUNT, videoFeed.getViewCount());
        values.put(AppConstant.VideoFeed.TOTAL_PLAY_TIME, videoFeed.getTotalPlayTime());
        values.put(AppConstant.VideoFeed.DOWNLOAD_COUNT, videoFeed.getDownloadCount());
        values.put(AppConstant.VideoFeed.DESCRIPTION, videoFeed.getDescription());
        values.put(AppConstant.VideoFeed.DOWNLOAD_LOCATION, videoFeed.getDownloadLocation());

        // Inserting Row
        // 2nd argument is String containing nullColumnHack
        code = db.insert(TABLE_VIDEO_FEED, null, values);
        db.close();
        if (code > 0) {
            Log.d("Insert Status:", "True");
        } else {
            Log.d("Insert Status:", "False");
        }
        return code;
    }

    /**
     * Updates only likeCount and viewCount on rows matching the feed id and returns the number of
     * rows changed, 0 when the video is not stored.
     */
    public int updateVideoFeedDetails(VideoFeed videoFeed){

        ContentValues values = new ContentValues();
        values.put(AppConstant.VideoFeed.LIKE_COUNT, videoFeed.getLikeCount());
        values.put(AppConstant.VideoFeed.VIEW_COUNT, videoFeed.getViewCount());
        SQLiteDatabase db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME,
                null, SQLiteDatabase.OPEN_READWRITE);
        int rows = db.update(TABLE_VIDEO_FEED, values, AppConstant.VideoFeed.ID + "=?", new String[]{videoFeed.getId()});
        db.close();
        return rows;
    }

    /**
     * No existence check is made, so whether a second like for the same id adds a row depends on
     * the table definition in the bundled file.
     */
    public long addVideoFeedLike(VideoFeedLikeModel videoFeedLike) {
        long code;
        SQLiteDatabase db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME,
                null, SQLiteDatabase.OPEN_READWRITE);
        ContentValues values = new ContentValues();
        values.put(AppConstant.VideoFeedLike.VIDEO_FEED_ID, videoFeedLike.getVideo_feed_id());
        code = db.insert(TABLE_VIDEO_FEED_LIKE, null, values);
        db.close();
        if (code > 0) {
            Log.d("Insert Like Status:", "True");
        } else {
            Log.d("Insert Like Status:", "False");
        }
        return code;
    }

    /**
     * The reported table's column name comes from the VideoFeedLike.VIDEO_FEED_ID constant;
     * returns the row id or -1.
     */
    public long addReportedVideo(VideoReportedModel videoFeedLike) {
        long code;
        SQLiteDatabase db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME,
                null, SQLiteDatabase.OPEN_READWRITE);
        ContentValues values = new ContentValues();
        values.put(AppConstant.VideoFeedLike.VIDEO_FEED_ID, videoFeedLike.getVideoFeedId());
        code = db.insert(TABLE_VIDEO_FEED_REPORTED, null, values);
        db.close();
        if (code > 0) {
            Log.d("Insert Report Status:", "True");
        } else {
            Log.d("Insert Report Status:", "False");
        }
        return code;
    }

    /**
     * Deletes every row with the given feed id and returns how many were removed.
     */
    public int deleteVideoFeedLike(VideoFeedLikeModel videoFeedLike) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME,
                null, SQLiteDatabase.OPEN_READWRITE);

        int c = db.delete(TABLE_VIDEO_FEED_LIKE,
                AppConstant.VideoFeedLike.VIDEO_FEED_ID + "= ?",
                new String[]{videoFeedLike.getVideo_feed_id()});
        db.close();
        return c;
    }

    /**
     * Returns an empty list when the table is empty or any error occurs.
     */
    public ArrayList<VideoFeedLikeModel> getAllVideoFeedLikes() {
        ArrayList<VideoFeedLikeModel> feed_datasets = new ArrayList<VideoFeedLikeModel>();

        try {
            String query = "SELECT * FROM " + TABLE_VIDEO_FEED_LIKE;
            SQLiteDatabase db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME,
                    null, SQLiteDatabase.OPEN_READWRITE);


            Cursor cursor = db.rawQuery(query, null);
            while (cursor.moveToNext()) {
                VideoFeedLikeModel map_data = new VideoFeedLikeModel();
                map_data.setId(cursor.getInt(cursor.getColumnIndex("id")));
                map_data.setVideo_feed_id(cursor.getString(cursor.getColumnIndex(AppConstant.VideoFeedLike.VIDEO_FEED_ID)));
                feed_datasets.add(map_data);
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return feed_datasets;
    }

    public ArrayList<VideoReportedModel> getAllReportedVideos() {
        ArrayList<VideoReportedModel> feed_datasets = new ArrayList<VideoReportedModel>();

        try {
            String query = "SELECT * FROM " + TABLE_VIDEO_FEED_REPORTED;
            SQLiteDatabase db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME,
                    null, SQLiteDatabase.OPEN_READWRITE);


            Cursor cursor = db.rawQuery(query, null);
            // When the cursor is null, no rows are read and an empty list is returned.
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    VideoReportedModel map_data = new VideoReportedModel();
                    map_data.setId(cursor.getInt(cursor.getColumnIndex(AppConstant.VideoFeedReported.ID)));
                    map_data.setVideoFeedId(cursor.getString(cursor.getColumnIndex(AppConstant.VideoFeedReported.VIDEO_FEED_ID)));
                    feed_datasets.add(map_data);
                }
                cursor.close();
            }
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return feed_datasets;
    }

    /**
     * True when at least one row matches the id; any exception makes the result false.
     */
    public boolean isVideoReported(String videoId){
        boolean isReported = false;
        try {
            String query = "SELECT * FROM " + TABLE_VIDEO_FEED_REPORTED + " where " + AppConstant.VideoFeedReported.VIDEO_FEED_ID
                    + "=?";
            SQLiteDatabase db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME,
                    null, SQLiteDatabase.OPEN_READWRITE);


            Cursor cursor = db.rawQuery(query, new String[]{videoId});
            if (cursor != null && cursor.moveToNext()) {
                isReported = true;
            }
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        } catch (Exception e) {
            isReported = false;
            e.printStackTrace();
        }
        return isReported;
    }

    /**
     * SQLiteOpenHelper calls this when it creates a new file, as during create(); it is left empty
     * because the tables arrive with the copied asset.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    /**
     * The constructor always passes version 1, so the helper never calls this with a newer
     * version.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
