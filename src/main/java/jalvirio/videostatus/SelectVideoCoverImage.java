/*
 * Lets the user pick a cover frame for a video and then records the video in Firestore. onCreate
 * opens one MediaMetadataRetriever on the video and keeps it until onDestroy releases it. Every
 * seek bar move runs showFrame, which stores the frame in the shared cover field; uploadVideo
 * later compresses exactly that bitmap. While the Firestore write is pending the upload button
 * stays disabled: success closes the screen, and failure turns the button back on for a retry.
 */
package jalvirio.videostatus;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;

import jalvirio.videostatus.fragments.ProfileFragment;
import jalvirio.videostatus.modal.VideoFeed;
import jalvirio.videostatus.utils.AppConstant;
import jalvirio.videostatus.utils.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The user picks a frame of the "video_data" video as its cover. Upload saves the cover as a JPEG
 * file (coverUrl) and adds the video, with its uploader, time, status and counts at 0, to the
 * Firestore "videos" collection, then closes.
 */
public class SelectVideoCoverImage extends AppCompatActivity {
    ImageView ivCover;
    SeekBar sbFrame;
    Button btnUpload;
    VideoFeed videoFeed;
    /**
     * Opened once in onCreate and reused for every frame, so frames are not reopened per seek;
     * released only in onDestroy.
     */
    MediaMetadataRetriever retriever;
    /**
     * The frame last shown, which is also the one uploadVideo saves; it is null when no frame
     * could be taken at the chosen time.
     */
    Bitmap cover;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_video_cover_image);
        // The extra must hold a VideoFeed, since its videoUrl is read a few lines below.
        videoFeed = getIntent().getParcelableExtra("video_data");
        ivCover = findViewById(R.id.ivCover);
        sbFrame = findViewById(R.id.sbFrame);
        btnUpload = findViewById(R.id.btnUpload);

        // videoUrl is a file path (from the trimmer) or a Uri string (from ProfileFragment).
        retriever = new MediaMetadataRetriever();
        retriever.setDataSource(this, Uri.parse(videoFeed.getVideoUrl()));
        // Duration metadata comes back as a string of milliseconds, or null; with null the bar's
        // max is 0, so only the frame at time 0 is offered.
        String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        // The bar runs over the duration in milliseconds.
        sbFrame.setMax(duration == null ? 0 : Integer.parseInt(duration));
        // Loads the first frame at once, so cover is already set and Upload works even if the bar
        // is never touched.
        showFrame(0);
        sbFrame.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is in milliseconds, e.g. 2500 becomes showFrame(2500).
                showFrame(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        btnUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadVideo();
            }
        });
    }

    /**
     * The cover is null, and the image empty, when no frame can be taken at that time.
     */
    private void showFrame(int ms) {
        // getFrameAtTime takes microseconds, so 2500 ms becomes 2,500,000; the long multiply keeps
        // times past 2,147,483 ms (about 35 minutes) from overflowing int. CLOSEST_SYNC returns
        // the nearest sync frame, which can lie a little off the bar's time.
        cover = retriever.getFrameAtTime(ms * 1000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        ivCover.setImageBitmap(cover);
    }

    private void uploadVideo() {
        if (cover == null) {
            Toast.makeText(getApplicationContext(), R.string.no_cover_frame, Toast.LENGTH_SHORT).show();
            return;
        }
        // The timestamp in the name gives each upload its own file in app-private storage. Its
        // local path, not a remote URL, is what gets stored as coverUrl.
        File coverFile = new File(getFilesDir(), "cover_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream output = new FileOutputStream(coverFile);
            cover.compress(Bitmap.CompressFormat.JPEG, 90, output);
            // Closing flushes the JPEG; the record is only built after the file is fully written.
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), R.string.upload_failed, Toast.LENGTH_SHORT).show();
            // A failed write ends here, so no Firestore document refers to a missing cover.
            return;
        }
        Map<String, Object> video = new HashMap<>();
        video.put(AppConstant.VideoFeed.TITLE, videoFeed.getTitle());
        video.put(AppConstant.VideoFeed.DESCRIPTION, videoFeed.getDescription());
        video.put(AppConstant.VideoFeed.VIDEO_URL, videoFeed.getVideoUrl());
        video.put(AppConstant.VideoFeed.COVER_URL, coverFile.getPath());
        video.put("categoryId", videoFeed.getCategoryId());
        video.put(AppConstant.VideoFeed.CATEGORY_NAME, videoFeed.getCategoryName());
        video.put(AppConstant.VideoFeed.SUB_CATEGORY, videoFeed.getSubCategoryId());
        video.put(AppConstant.VideoFeed.SUB_CATEGORY_NAME, videoFeed.getSubCategoryName());
        // ProfileFragment.userData is static and must already be loaded; if it is null this throws
        // before anything is sent.
        video.put(AppConstant.VideoFeed.UPLOADED_BY, ProfileFragment.userData.getEmail());
        video.put(AppConstant.VideoFeed.UPLOADED_ON, Utility.getUTCTime());
        // Videos of users whose uploads are approved at once are listed at once (status true).
        video.put("status", ProfileFragment.userData.isAutoApproveVideo());
        // Counts are stored as longs so every new record starts at the integer 0.
        video.put(AppConstant.VideoFeed.LIKE_COUNT, 0L);
        video.put(AppConstant.VideoFeed.VIEW_COUNT, 0L);
        video.put(AppConstant.VideoFeed.DOWNLOAD_COUNT, 0L);

        // Blocks a second tap from adding a duplicate document while the write is pending.
        btnUpload.setEnabled(false);
        // add creates a new document with a generated id on every call.
        FirebaseFirestore.getInstance().collection("videos").add(video)
                .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                    @Override
                    public void onSuccess(DocumentReference documentReference) {
                        finish();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // A retry calls uploadVideo again, which writes a new cover file under a
                        // new name.
                        btnUpload.setEnabled(true);
                        Toast.makeText(getApplicationContext(), R.string.upload_failed, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The catch is required because release declares IOException.
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
