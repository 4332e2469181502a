/*
 * Shows a horizontal strip of active categories read from the Firestore category collection. Below
 * it is a single-column list of the selected category's active videos, newest first, loaded in
 * pages. When the category list arrives, its first entry is selected and its first page fetched.
 * Each later page request starts after the stored cursor, until a page comes back empty. A
 * category tap loads that category at once, or, when an interstitial ad is ready, shows the ad and
 * loads the category when it closes. A local broadcast keeps like counts in the list up to date,
 * and every fifth video is given a native ad.
 */
package jalvirio.videostatus.fragments;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import jalvirio.videostatus.MainActivity;
import jalvirio.videostatus.R;
import jalvirio.videostatus.adapter.OnLoadMoreListener;
import jalvirio.videostatus.adapter.VideoCategoryAdapter;
import jalvirio.videostatus.adapter.VideoFeedAdapter;
import jalvirio.videostatus.customview.GridSpacingItemDecoration;
import jalvirio.videostatus.modal.Category;
import jalvirio.videostatus.modal.VideoFeed;
import jalvirio.videostatus.utils.AppConstant;
import jalvirio.videostatus.utils.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * Gets taps from the category strip through categoryButtonClick, which the category adapter is
 * given as its listener.
 */
public class CategoryFragment extends VideoFeedBaseFragment implements VideoCategoryAdapter.CategoryClickListner {


    public static final String TAG = CategoryFragment.class.getSimpleName();
    private static final String ARG_COLOR = "color";
    private static final String CATEGORY_CLICK = "categoryClick";
    private static final String VIDEO_CLICK = "videoClick";
    RecyclerView rvVideoCategory;
    Context mContext;
    ArrayList<Category> categoryArrayList;
    VideoCategoryAdapter videoCategoryAdapter;
    LinearLayoutManager horizontalLayoutManager;
    /**
     * One-based position, within the selected category, of the next video to be added; it decides
     * which videos get a native ad.
     */
    int itemCounter = 1;
    private VideoFeedAdapter adapter;
    private RecyclerView recyclerView;
    private List<VideoFeed> videoList;
    private LottieAnimationView ltFeedLoader;
    private int color;
    /**
     * Last document of the most recent page, used as the cursor for the next one; null means the
     * next query starts from the first page.
     */
    private QueryDocumentSnapshot lastdocument;
    /**
     * Category the user tapped. It becomes the shown category only in loadSelectedCategoryVideo,
     * which may run later, after an interstitial closes.
     */
    private Category lastSelectededCategory = null;
    /**
     * Set when a page returns no documents, and reset whenever the list starts over.
     */
    private boolean isAllVideoLoaded = false;
    /**
     * Id of the category whose videos fill the list. It is empty until the category list arrives,
     * and getCategoryWiseVideo does nothing while it is empty.
     */
    private String currentlySelectedCategory = "";
    private PublisherInterstitialAd mInterstitialAd;
    private ProgressDialog mProgressDialog;
    /**
     * Copies the like count from a broadcast VideoFeed into the list entry with the same id and
     * redraws only that row. Only the first match is updated, and a video not in the list changes
     * nothing.
     */
    private final BroadcastReceiver mBroadcastUpdateFeed = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.jalvirio.videostatus")) {
                VideoFeed videoFeed = intent.getParcelableExtra("video_data");
                if (videoList == null || videoFeed == null) {
                    return;
                }
                for (int i = 0; i < videoList.size(); i++) {
                    if (videoFeed.getId().equals(videoList.get(i).getId())) {
                        videoList.get(i).setLikeCount(videoFeed.getLikeCount());
                        if (adapter != null) {
                            adapter.notifyItemChanged(i);
                        }
                        break;
                    }
                }
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Removes the local-broadcast registration made in onCreateView.
        if (mBroadcastUpdateFeed != null && mContext != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mBroadcastUpdateFeed);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Any exception thrown while unregistering is swallowed, so destruction still completes.
        try {
            if (mBroadcastUpdateFeed != null && mContext != null) {
                mContext.getApplicationContext().unregisterReceiver(this.mBroadcastUpdateFeed);
            }
        } catch (Exception e) {
            // silent
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, color keeps its default of 0.
        if (getArguments() != null) {
            color = getArguments().getInt(ARG_COLOR);
        }
    }

    FirebaseFirestore db;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Firestore completion listeners run on the main thread after this method returns. So db
        // and the feed adapter, assigned further down, exist before populateCategoryList's
        // callback calls getCategoryWiseVideo.
        View rootView = inflater.inflate(R.layout.activity_video_category, container, false);
        if (mContext != null) {
            // onAttach has already run by now, so mContext is normally set. The receiver is
            // removed again in onDestroyView, so each new view registers it again.
            LocalBroadcastManager.getInstance(mContext).registerReceiver(mBroadcastUpdateFeed, new IntentFilter("com.jalvirio.videostatus"));
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setMessage("Please wait...");
        }
        recyclerView = rootView.findViewById(R.id.rv_categorywise_video);
        // Each new view lists from the first page.
        videoList = new ArrayList<>();
        lastdocument = null;
        itemCounter = 1;
        isAllVideoLoaded = false;
        rvVideoCategory = rootView.findViewById(R.id.rvVideoCategory);
        categoryArrayList = new ArrayList<>();
        rvVideoCategory.setHasFixedSize(true);
        // The category adapter shares categoryArrayList, so populateCategoryList only adds to that
        // list and notifies.
        videoCategoryAdapter = new VideoCategoryAdapter(categoryArrayList, mContext, this);
        horizontalLayoutManager
                = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        rvVideoCategory.setLayoutManager(horizontalLayoutManager);
        rvVideoCategory.setAdapter(videoCategoryAdapter);

        getLikedVideo();

        db = FirebaseFirestore.getInstance();
        ltFeedLoader = rootView.findViewById(R.id.ivFeedLoader);
        loadFullAd1();
        loadFullAd();
        populateCategoryList();
        // single-column grid
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 1);

        recyclerView.setLayoutManager(gridLayoutManager); // set GridLayoutManager to RecyclerView

        recyclerView.addItemDecoration(new GridSpacingItemDecoration(1, Utility.dpToPx(mContext, 10), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The feed adapter holds the same videoList object that paging appends to. That is why
        // loadSelectedCategoryVideo clears the list in place rather than replacing it.
        adapter = new VideoFeedAdapter(recyclerView, mContext, videoList, MainActivity.likeIds, true, true, false, this);
        recyclerView.setAdapter(adapter);
        // Called by the feed adapter to ask for the next page; once a category is finished, no
        // more requests are made for it.
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (!isAllVideoLoaded)
                    getCategoryWiseVideo(currentlySelectedCategory);
            }
        });

        return rootView;
    }

    /**
     * Fetches one page of the given category and appends it to videoList. The parameter shadows
     * the field of the same name, and the callback compares the two, so a page that arrives after
     * the user has switched category is discarded. Nothing is fetched until the category list has
     * entries.
     */
    private void getCategoryWiseVideo(String currentlySelectedCategory) {
        if (currentlySelectedCategory == null || currentlySelectedCategory.equals("")) return;
        ltFeedLoader.setVisibility(View.VISIBLE);
        ltFeedLoader.playAnimation();
        if (categoryArrayList != null && categoryArrayList.size() > 0) {
            Query pageQuery;
            // The first page has no cursor. Later pages use the same filters and order but start
            // after lastdocument, the last document of the previous page, so pages never overlap.
            if (lastdocument == null) {
                pageQuery = db.collection("videos")
                        .whereEqualTo("categoryId", currentlySelectedCategory)
                        .whereEqualTo("status", true)
                        .orderBy("uploadedOn", Query.Direction.DESCENDING)
                        .limit(AppConstant.CATEGORY_VIDEO_PER_PAGE_LIMIT);
            } else {
                pageQuery = db.collection("videos")
                        .whereEqualTo("categoryId", currentlySelectedCategory)
                        .whereEqualTo("status", true)
                        .orderBy("uploadedOn", Query.Direction.DESCENDING)
                        .limit(AppConstant.CATEGORY_VIDEO_PER_PAGE_LIMIT)
                        .startAfter(lastdocument);
            }
            pageQuery.get()
                    .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<QuerySnapshot> task) {
                            // A page of a category that is no longer selected is dropped.
                            if (!currentlySelectedCategory.equals(CategoryFragment.this.currentlySelectedCategory)) return;
                            ltFeedLoader.cancelAnimation();
                            ltFeedLoader.setVisibility(View.GONE);
                            if (task.isSuccessful()) {
                                // previousSize lets the check after the loop tell whether this
                                // page added anything.
                                int previousSize = videoList.size();
                                for (QueryDocumentSnapshot document : task.getResult()) {
                                    VideoFeed videoFeed = document.toObject(VideoFeed.class);
                                    // itemCounter starts at 1 and counts across pages, so every
                                    // fifth video of the category (the 5th, 10th, 15th...) carries
                                    // a native ad. It is reset by a category click or a new view,
                                    // never by a page load.
                                    if(itemCounter%5==0) {
                                        videoFeed.setNativeAd(loadNativeAd());
                                    }
                                    itemCounter++;
                                    videoFeed.setId(document.getId());
                                    videoList.add(videoFeed);
                                    // After the loop, lastdocument holds the last document of this
                                    // page, the cursor for the next request; an empty page leaves
                                    // it unchanged.
                                    lastdocument = document;
                                }
                                // A page that adds nothing marks the category as finished, and
                                // onLoadMore stops asking. A failed query leaves the flag
                                // unchanged, and the next scroll asks again.
                                if (previousSize == videoList.size()) {
                                    isAllVideoLoaded = true;
                                }
                                adapter.notifyDataSetChanged();
                                // setLoaded is called on success and on failure alike, so the
                                // adapter can ask for more again.
                                adapter.setLoaded();
                            } else {
                                Log.w(TAG, "Error getting documents.", task.getException());
                                adapter.setLoaded();
                            }
                        }
                    });
        }
    }

    /**
     * Creates the interstitial, attaches its listener and requests the first ad; it does nothing
     * when the fragment is detached. The listener requests a new ad after each close, so one can
     * be ready for the next tap.
     */
    private void loadFullAd1() {
        if (mContext == null) return;
        mInterstitialAd = new PublisherInterstitialAd(mContext);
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
                loadInterstitial();
                // A close that follows a category tap completes that tap by loading the chosen
                // category, which categoryButtonClick held back while the ad was on screen.
                if (lastClick.equalsIgnoreCase(CATEGORY_CLICK)) {
                    loadSelectedCategoryVideo();
                }
            }

        });
        loadInterstitial();
    }

    /**
     * Requests a fresh ad for the existing interstitial; showInterstitial shows it only after
     * isLoaded reports true.
     */
    public void loadInterstitial() {
        if (mInterstitialAd != null) {
            // Loading Ad.
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
                    .build();
            mInterstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Shows the interstitial only when an ad has finished loading; otherwise the call does
     * nothing.
     */
    public void showInterstitial() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * Loads the active categories ordered by their sequence number and appends them to the shared
     * list. It then selects the first one, which also starts that category's first page of videos.
     * On failure only a warning is logged, so no category is selected and no videos load.
     */
    private void populateCategoryList() {
        FirebaseFirestore.getInstance()
                .collection("category")
                .whereEqualTo("status", true)
                .orderBy(AppConstant.VideoFeed.SEQ_NO, Query.Direction.ASCENDING)
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {

                        if (task.isSuccessful()) {

                            for (QueryDocumentSnapshot document : task.getResult()) {
                                Category category = document.toObject(Category.class);
                                category.setCateId(document.getId());
                                categoryArrayList.add(category);
                            }
                            videoCategoryAdapter.notifyDataSetChanged();
                            if (categoryArrayList != null && categoryArrayList.size() > 0) {
                                // The field is set before the fetch, so the callback's stale-page
                                // check accepts this page.
                                currentlySelectedCategory = categoryArrayList.get(0).getCateId();
                                getCategoryWiseVideo(categoryArrayList.get(0).getCateId());
                            }
                        } else {
                            Log.w(TAG, "Error getting documents.", task.getException());
                        }
                    }
                });
    }

    /**
     * Records the tapped category and restarts ad numbering. With a loaded interstitial, the
     * switch of videos waits for onAdClosed; otherwise it happens at once.
     */
    @Override
    public void categoryButtonClick(Category category) {
        lastSelectededCategory = category;
        itemCounter = 1;
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            lastClick = CATEGORY_CLICK;
            showInterstitial();
        } else {
            loadSelectedCategoryVideo();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mContext is kept from attach to detach; the ad helpers return early while it is null.
        mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }

    /**
     * Creates a native ad and starts loading it, returning it at once so the video holds it while
     * loading continues. It returns null when the fragment is detached, and that video then has no
     * ad.
     */
    private NativeAd loadNativeAd() {
        if (mContext == null) return null;
        String placementId = "YOUR_PLACEMENT_ID";

        NativeAd nativeAd = new NativeAd(mContext, placementId);
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                // Ad error callback
                Log.e(TAG, "Native ad failed to load: " + error.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ad loaded callback
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d(TAG, "Native ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d(TAG, "Native ad impression logged!");
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
                Log.e(TAG, "Native ad finished downloading all assets.");
            }
        });

        // Request an ad
        nativeAd.loadAd();
        return nativeAd;
    }

    /**
     * Switches the list to lastSelectededCategory, and tapping the category already shown does
     * nothing. The list is emptied, the cursor and end flag are reset and the field is set before
     * the first page is requested. Any response still pending for the old category is then dropped
     * by the check in getCategoryWiseVideo.
     */
    private void loadSelectedCategoryVideo() {
        if (lastSelectededCategory == null) return;
        if (currentlySelectedCategory.equals(lastSelectededCategory.getCateId())) return;
        if (videoList != null)
            videoList.clear();
        else
            videoList = new ArrayList<>();
        adapter.notifyDataSetChanged();
        lastdocument = null;
        isAllVideoLoaded = false;
        currentlySelectedCategory = lastSelectededCategory.getCateId();
        // Clears the views shown and pooled for the old category before rows for the new one are
        // bound.
        recyclerView.removeAllViews();
        recyclerView.getRecycledViewPool().clear();
        getCategoryWiseVideo(lastSelectededCategory.getCateId());
    }
}
