/*
 * Handles the clicks shared by the video feed screens: liking or unliking, playing and sharing a
 * video, with an optional interstitial ad shown before playback. Like and unlike run a Firestore
 * transaction that moves the video's likeCount by one, update the local like record through
 * VideoFeedLikeModel, and broadcast the updated feed inside the app. A cover click stores the feed
 * in selected_videofeed, then either shows a loaded interstitial or opens the player at once;
 * closing the ad also opens the player, so the ad path applies only if loadFullAd ran before the
 * click. openVideoPlayer also adds one to the Firestore viewCount for approved videos.
 */
package jalvirio.videostatus.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Transaction;

import jalvirio.videostatus.MainActivity;
import jalvirio.videostatus.VideoPlayerActivity;
import jalvirio.videostatus.adapter.VideoFeedListner;
import jalvirio.videostatus.helper.VideoDBHelper;
import jalvirio.videostatus.modal.VideoFeed;
import jalvirio.videostatus.modal.VideoFeedLikeModel;
import jalvirio.videostatus.utils.AppConstant;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Implements VideoFeedListner so feed list adapters can pass like, cover and share clicks to
 * whichever fragment extends this class.
 */
public class VideoFeedBaseFragment extends Fragment implements VideoFeedListner {

    public static final String TAG = "VideoFeedBaseFragment";

    /**
     * Created lazily by each click handler on first use, so none of them depends on another having
     * run first.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Written by onCoverClick and read by openVideoPlayer, which may run later from onAdClosed; it
     * must be non-null before the player opens.
     */
    private VideoFeed selected_videofeed;

    /**
     * Stays null until loadFullAd runs with SHOW_FULL_AD on; while null, onCoverClick skips the ad
     * and opens the player directly.
     */
    private PublisherInterstitialAd mInterstitialAd;
    public static String lastClick = "";

    @Override
    public void onLikeDisLikeClick(final VideoFeed videofeed, final boolean isLike) {
        FirebaseFirestore db = FirebaseFirestore.getInstance();

        final DocumentReference videoRef = db.collection("videos").document(videofeed.getId());

        // Reads the stored document and writes likeCount back plus or minus one: a stored 10
        // becomes 11 on like and 9 on unlike. Firestore may run this function more than once if
        // the document changes at the same time, and every side effect inside it repeats on each
        // attempt.
        db.runTransaction(new Transaction.Function<Void>() {
            @Override
            public Void apply(Transaction transaction) throws FirebaseFirestoreException {
                DocumentSnapshot snapshot = transaction.get(videoRef);
                // With no snapshot, nothing is written and no broadcast is sent.
                if (snapshot == null) {
                } else {
                    // The id comes from the clicked feed rather than from the document fields, so
                    // receivers of the broadcast can match it to their items.
                    VideoFeed feedHolder = snapshot.toObject(VideoFeed.class);
                    feedHolder.setId(videofeed.getId());
                    // getLong returns a boxed Long that is unboxed here, so the document needs a
                    // likeCount field; without one an exception is thrown and the task ends in the
                    // failure listener.
                    long likeCount = snapshot.getLong("likeCount");

                    if (isLike) {
                        VideoFeedLikeModel.addVideoFeedLike(getActivity(), videofeed.getId());
                        feedHolder.setLikeCount(likeCount + 1L);
                        transaction.update(videoRef, "likeCount", (likeCount + 1L));
                    } else {
                        VideoFeedLikeModel.deleteVideoFeedLike(getActivity(), videofeed.getId());
                        feedHolder.setLikeCount(likeCount - 1L);
                        transaction.update(videoRef, "likeCount", (likeCount - 1L));
                    }

                    // Sent from inside the transaction function, so receivers registered for this
                    // action get the new count before the write is committed.
                    Intent intent = new Intent("com.jalvirio.videostatus");
                    intent.putExtra("video_data", feedHolder);
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                }

                return null;
            }
        })
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Log.d(TAG, "Transaction success!");

                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.w(TAG, "Transaction failure.", e);

                    }
                });

        // Only likes are logged to analytics; unlikes record no event.
        if (isLike) {
            if (mFirebaseAnalytics == null) {
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
            }
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Like");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Like");
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Click");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        }
    }

    /**
     * Loads the liked video ids from the local database into the shared MainActivity.likeIds list
     * that other screens read.
     */
    public void getLikedVideo() {
        // Returns early once the list has entries; a null or empty list triggers a reload.
        if (MainActivity.likeIds != null && MainActivity.likeIds.size() > 0) {
            return;
        }
        VideoDBHelper videoDBHelper = new VideoDBHelper(getActivity(), 1);
        try {
            // create copies the bundled database on first run, so it must come before open.
            videoDBHelper.create();
            if (videoDBHelper.open()) {
                ArrayList<VideoFeedLikeModel> likeModels = videoDBHelper.getAllVideoFeedLikes();
                if (MainActivity.likeIds == null) {
                    MainActivity.likeIds = new ArrayList<>();
                }

                for (int i = 0; i < likeModels.size(); i++) {
                    MainActivity.likeIds.add(likeModels.get(i).getVideo_feed_id());
                }

                // Closing happens only when open succeeded; if open returns false, nothing here
                // closes the helper.
                if (videoDBHelper != null) {
                    videoDBHelper.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the interstitial and starts loading it, so a later cover click can find it ready.
     */
    public void loadFullAd() {

        if (AppConstant.SHOW_FULL_AD) {

            mInterstitialAd = new PublisherInterstitialAd(getActivity());
            mInterstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
            // Only onAdClosed does real work: it opens the player, so playback follows the ad once
            // the user dismisses it.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    Log.d("LoadingAd", "Success");
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    Log.d("LoadingAd", "Failed");
                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdLeftApplication() {

                }

                @Override
                public void onAdClosed() {

                    openVideoPlayer();
                }
            });

            // The load starts right away; a click that comes before loading ends falls back to
            // opening the player directly.
            loadInterstitial();
        }
    }

    /**
     * Does nothing when loadFullAd has not created the ad.
     */
    private void loadInterstitial() {
        if (mInterstitialAd != null) {
            PublisherAdRequest publisherAdRequest = new PublisherAdRequest.Builder().build();
            mInterstitialAd.loadAd(publisherAdRequest);
        }
    }

    /**
     * Shows the ad only when it has finished loading.
     */
    private void showInterstitial() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    @Override
    public void onCoverClick(VideoFeed feed) {
        selected_videofeed = feed;

        if (mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        }
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Play");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Play");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Click");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        // The ad is shown only when loaded; otherwise the player opens now, so playback is never
        // blocked on a pending ad.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            showInterstitial();
        } else {
            openVideoPlayer();
        }
    }

    @Override
    public void onVideoShareClick(VideoFeed feed) {
        // The deep link carries the video id as a query parameter under the
        // AppConstant.VideoFeed.ID key.
        String deepLink = "https://links.example/share?" + AppConstant.VideoFeed.ID + "=" + feed.getId();

        if (mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        }
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "ShareVideo");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "ShareVideo");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Click");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        // appendQueryParameter encodes the whole deep link into the link parameter, and the apn
        // parameter carries this app's package name.
        Uri dynamicLinkUri = new Uri.Builder()
                .scheme("https")
                .authority("links.example")
                .path("/")
                .appendQueryParameter("link", deepLink)
                .appendQueryParameter(
                        "apn", getContext().getPackageName())
                .build();

        // Any exception while building or launching the chooser is caught and ignored, so the
        // share simply does not appear.
        try {
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            String shareBody = dynamicLinkUri.toString();
            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Video Status");
            // The share text is the video title, a newline, then the prompt and the link.
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, feed.getTitle() + "\nWatch and download Video Status " + shareBody);
            startActivity(Intent.createChooser(sharingIntent, "Choose one"));
        } catch (Exception e) {
        }
    }


    /**
     * Starts VideoPlayerActivity with the selected feed as the "video_data" extra, then counts a
     * view when the video qualifies.
     */
    private void openVideoPlayer(){
        Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
        intent.putExtra("video_data", selected_videofeed);
        intent.setAction("com.google.android.exoplayer.videostatus.action.VIEW");
        startActivity(intent);

        // Views are counted only for feeds whose status is true and that are not rejected; other
        // feeds open the player without any Firestore write.
        if (selected_videofeed.isStatus() && !selected_videofeed.isRejected) {
            FirebaseFirestore db = FirebaseFirestore.getInstance();

            final DocumentReference videoRef = db.collection("videos").document(selected_videofeed.getId());

            db.runTransaction(new Transaction.Function<Void>() {
                @Override
                public Void apply(Transaction transaction) throws FirebaseFirestoreException {
                    // Like the like count, viewCount must exist on the document; a stored 41
                    // becomes 42.
                    DocumentSnapshot snapshot = transaction.get(videoRef);
                    long viewCount = snapshot.getLong("viewCount");
                    transaction.update(videoRef, "viewCount", (viewCount + 1L));

                    return null;
                }
            })
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            Log.d(TAG, "Transaction success!");

                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Log.w(TAG, "Transaction failure.", e);

                        }
                    });
        }
    }
}
