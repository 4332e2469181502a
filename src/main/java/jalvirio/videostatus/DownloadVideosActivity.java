/*
 * Lists the videos stored in the local database in a single-column list and opens a tapped video
 * in the player, showing an interstitial ad first when one has loaded. onCreate fills
 * MainActivity's static liked-ID list from the database if it is empty, builds the adapter over
 * albumList and that shared list, loads the banner and interstitial ads, then reads the stored
 * feeds and sets the empty-state view. A tap stores the chosen feed, and the player opens either
 * at once or from the ad's close callback. For feeds whose status is set and that are not
 * rejected, it also increments a remote Firestore view count. Sharing builds a link carrying the
 * video ID and passes text to the system chooser.
 */
package jalvirio.videostatus;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Transaction;

import jalvirio.videostatus.adapter.VideoFeedAdapter;
import jalvirio.videostatus.adapter.VideoFeedListner;
import jalvirio.videostatus.customview.GridSpacingItemDecoration;
import jalvirio.videostatus.helper.VideoDBHelper;
import jalvirio.videostatus.modal.VideoFeed;
import jalvirio.videostatus.modal.VideoFeedLikeModel;
import jalvirio.videostatus.utils.AppConstant;
import jalvirio.videostatus.utils.Utility;

import java.io.IOException;
import java.util.ArrayList;

public class DownloadVideosActivity extends AppCompatActivity implements VideoFeedListner {

    private static final String ARG_COLOR = "color";
    LinearLayout llNoVideo;
    private RecyclerView recyclerView;
    private VideoFeedAdapter adapter;
    private String searchTerm = "";
    private int color;
    private ArrayList<VideoFeed> albumList;
    /**
     * Set by onCoverClick and read by openVideoPlayer, including when that runs later from the
     * interstitial's onAdClosed, so it must be set before the ad is shown.
     */
    private VideoFeed selected_videofeed;
    private PublisherInterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_videos);

        recyclerView = findViewById(R.id.rv_downloaded_video);
        albumList = new ArrayList<>();
        llNoVideo = findViewById(R.id.llNoVideo);
        // Runs before the adapter is built so that the adapter receives the already populated
        // shared like list.
        getLikedVideo();
        setTitle("Downloaded Videos");
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(1, Utility.dpToPx(getApplicationContext(), 10), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // MainActivity.likeIds is a static list that other screens also use, and passing this
        // registers the activity as the VideoFeedListner for item clicks.
        adapter = new VideoFeedAdapter(recyclerView, getApplicationContext(), albumList, MainActivity.likeIds, false, false, false, this);

        recyclerView.setAdapter(adapter);
        loadBannerAd();
        loadFullAd();
        // This must come after the adapter is created, because getDownloadedVideo calls
        // notifyDataSetChanged on it.
        getDownloadedVideo();
        // getDownloadedVideo only hides the empty view, so it is shown here when nothing was
        // loaded.
        if (albumList != null && albumList.size() == 0) {
            llNoVideo.setVisibility(View.VISIBLE);
        }
    }

    public void loadFullAd() {
        mInterstitialAd = new PublisherInterstitialAd(getApplicationContext());
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                Log.d("LoadingAd", "Success");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                Log.d("LoadingAd", "Failed");
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when the ad is displayed.
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }

            @Override
            public void onAdClosed() {
                // Open the selected video once the interstitial ad is closed.
                openVideoPlayer();
            }
        });
        // The ad is requested right away so it can be ready by the first tap, and in this class
        // loadInterstitial is called only from here.
        loadInterstitial();
    }

    private void loadInterstitial() {

        if (mInterstitialAd != null) {
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
                    .build();
            mInterstitialAd.loadAd(adRequest);
        }
    }

    private void showInterstitial() {
        // Show the ad if it's ready.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    public void getLikedVideo() {
        // The database read is skipped when the shared list already holds IDs, so IDs are not
        // added twice. An empty like table leaves the list empty, and the read repeats on the next
        // call.
        if (MainActivity.likeIds != null && MainActivity.likeIds.size() > 0) {
            return;
        }
        VideoDBHelper db = new VideoDBHelper(getApplicationContext(), 1);
        try {
            db.create();
            if (db.open()) {
                ArrayList<VideoFeedLikeModel> likedVideo = db.getAllVideoFeedLikes();
                if (MainActivity.likeIds == null) {
                    MainActivity.likeIds = new ArrayList<>();
                }
                // Only the feed IDs are copied, and each is appended after any IDs already in the
                // shared list.
                for (int i = 0; i < likedVideo.size(); i++) {
                    MainActivity.likeIds.add(likedVideo.get(i).getVideo_feed_id());
                }
                // Because this sits inside the open branch, the helper is closed only after a
                // successful open.
                if (db != null)
                    db.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void loadBannerAd() {
        AdView adView = findViewById(R.id.admob_banner);
        // Request for Ads
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        // Load ads into Banner Ads
        adView.loadAd(adRequest);
    }

    private void getDownloadedVideo() {
        ArrayList<VideoFeed> allVideos = new ArrayList<>();
        VideoDBHelper db = new VideoDBHelper(getApplicationContext(), 1);
        try {
            db.create();
        } catch (IOException e) {
            // Unlike getLikedVideo, a create failure here throws an Error, and it propagates out
            // of onCreate.
            throw new Error("Unable to create database");
        }
        if (db.open()) {
            // The list is cleared before the helper fills it, and the helper's return value then
            // replaces the albumList reference.
            albumList.clear();
            albumList = db.getAllVideoFeeds(albumList);
            if (albumList != null && albumList.size() > 0) {
                llNoVideo.setVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged();
        }
        if (db != null) {
            db.close();
        }
    }

    @Override
    public void onLikeDisLikeClick(VideoFeed status, boolean isLiked) {

    }

    @Override
    public void onCoverClick(VideoFeed status) {
        selected_videofeed = status;
        // When no ad is ready, the player opens directly. Otherwise it opens from onAdClosed after
        // the user dismisses the ad.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            showInterstitial();
        } else {
            openVideoPlayer();
        }
    }

    private void openVideoPlayer() {
        Intent intent = new Intent(getApplicationContext(), VideoPlayerActivity.class);
        intent.putExtra("video_data", selected_videofeed);
        intent.setAction("com.google.android.exoplayer.videostatus.action.VIEW");
        startActivity(intent);
        // The remote count is updated only for feeds with status set and isRejected false. Other
        // feeds still open, but no Firestore write happens.
        if (selected_videofeed.isStatus() && !selected_videofeed.isRejected) {
            final FirebaseFirestore db = FirebaseFirestore.getInstance();

            // The Firestore document key is the feed's own ID.
            final DocumentReference videoRef = db.collection("videos").document(selected_videofeed.getId());

            // Increment the view count of the video
            db.runTransaction(new Transaction.Function<Void>() {
                @Override
                public Void apply(Transaction transaction) throws FirebaseFirestoreException {
                    // Reading inside the transaction makes the increment atomic, and Firestore
                    // reruns the function if the document changes concurrently. For example, a
                    // stored 41 becomes 42 even when two devices open the video at once.
                    long viewCount = transaction.get(videoRef).getLong("viewCount");
                    transaction.update(videoRef, "viewCount", viewCount + 1);

                    // Success
                    return null;
                }
            }).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    // The result is only logged, and the player has already been started whatever
                    // the outcome.
                    Log.d("Download", "Transaction success!");

                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Log.w("Download", "Transaction failure.", e);

                }
            });
        }
    }

    @Override
    public void onVideoShareClick(VideoFeed item) {

        // The video ID is carried as a query parameter named by AppConstant.VideoFeed.ID. For an
        // ID of abc, the link ends with that key followed by =abc.
        String shortLink = "https://share.example/sZZL?" + AppConstant.VideoFeed.ID + "=" + item.getId();
        // The short link is wrapped as the link parameter, together with this app's package name
        // as apn.
        Uri link = new Uri.Builder()
                .scheme("https")
                .authority("share.example")
                .path("/")
                .appendQueryParameter("link", shortLink)
                .appendQueryParameter("apn", getPackageName())
                .build();
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, "Video Status");
            // The shared text is a fixed prefix, then the video title, then the built link.
            String shareText = "Watch and download Video Status : " + item.getTitle() + " " + link.toString();
            intent.putExtra(Intent.EXTRA_TEXT, shareText);
            // The chooser lets the user pick the sharing app, and any exception while starting it
            // is caught and ignored.
            startActivity(Intent.createChooser(intent, "Choose one"));
        } catch (Exception ex) {

        }
    }
}
