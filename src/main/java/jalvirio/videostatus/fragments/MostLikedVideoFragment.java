/*
 * Shows a paged, single-column list of active videos from the Firestore "videos" collection,
 * ordered by like count from highest down, with banner, interstitial and native ads mixed in. Each
 * new view resets the paging state and requests the first page. mostLikedVideo then fetches one
 * page after the last document seen and appends it to the list the adapter shares. The adapter's
 * load-more callback asks for further pages until a page adds nothing or the total limit is
 * reached. A local broadcast receiver, registered per view, updates like counts in the list when
 * an updated video is broadcast.
 */
package jalvirio.videostatus.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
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
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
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
import jalvirio.videostatus.adapter.VideoFeedAdapter;
import jalvirio.videostatus.customview.GridSpacingItemDecoration;
import jalvirio.videostatus.modal.VideoFeed;
import jalvirio.videostatus.utils.AppConstant;
import jalvirio.videostatus.utils.Utility;

import java.util.ArrayList;
import java.util.List;

public class MostLikedVideoFragment extends VideoFeedBaseFragment {

    public static final String TAG = MostLikedVideoFragment.class.getSimpleName();
    private static final String ARG_COLOR = "color";
    private int color;
    /**
     * Rows shown by the adapter. The receiver checks it for null before use, since it is only
     * created in onCreateView.
     */
    private List<VideoFeed> albumList;
    private RecyclerView recyclerView;
    private VideoFeedAdapter adapter;
    FirebaseFirestore db;
    private LottieAnimationView ltFeedLoader;
    /**
     * Paging cursor holding the last document of the most recent page. Null means the next query
     * starts from the top of the ordering.
     */
    private QueryDocumentSnapshot lastdocument;
    Context mContext;
    /**
     * Running 1-based position of fetched videos across all pages, used to pick ad rows. It keeps
     * counting between pages: if it is 4 when a page arrives, that page's second item is number 5
     * and gets a native ad.
     */
    int itemCounter = 1;
    /**
     * Matches the broadcast by action string and updates only the first row whose id equals the
     * sent video's id, copying just its like count. The row keeps its place even if the new count
     * would order it differently, and notifyItemChanged redraws only that row.
     */
    private final BroadcastReceiver mBroadcastUpdateFeed = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.jalvirio.videostatus")) {
                VideoFeed videoFeed = intent.getParcelableExtra("video_data");
                if (albumList != null && videoFeed != null) {
                    for (int i = 0; i < albumList.size(); i++) {
                        if (videoFeed.getId().equals(albumList.get(i).getId())) {
                            albumList.get(i).setLikeCount(videoFeed.getLikeCount());
                            if(adapter!=null)
                            adapter.notifyItemChanged(i);
                            break;
                        }
                    }
                }
            }
        }
    };

    /**
     * Set once a page adds no items or the list reaches the total limit. It blocks further
     * load-more requests until the next onCreateView resets it.
     */
    private boolean isAllVideoLoaded = false;
    /**
     * Filled in by putArgument from the "searchterm" bundle key.
     */
    private String searchTerm="";
    private PublisherInterstitialAd mInterstitialAd;

    /**
     * Creates the interstitial and sets a listener that requests a fresh ad each time the shown
     * one is closed, so one can be ready for the next showInterstitial call. Then it requests the
     * first ad.
     */
    private void loadFullAd1() {
        mInterstitialAd = new PublisherInterstitialAd(mContext);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                Log.d("LoadingAd","Success");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                Log.d("LoadingAd","Failed");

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
                // Code to be executed when the interstitial ad is closed.
                loadInterstitial();
            }
        });
        loadInterstitial();
    }

    /**
     * Does nothing until loadFullAd1 has created the ad object.
     */
    public void loadInterstitial() {
        if(mInterstitialAd!=null) {
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
        }
    }

    /**
     * If no ad has finished loading, the call is skipped with no retry.
     */
    public void showInterstitial() {
        // Show the ad if it's ready.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_most_liked_video, container, false);
        // onAttach runs before onCreateView, so mContext is normally set here. The receiver is
        // removed again in onDestroyView, so each new view registers it again.
        if (mContext != null)
            LocalBroadcastManager.getInstance(mContext).registerReceiver(mBroadcastUpdateFeed
                    , new IntentFilter("com.jalvirio.videostatus"));
        recyclerView = view.findViewById(R.id.rv_most_liked_video);
        // Each new view starts with an empty list, from the first page. The adapter is given this
        // list, and mostLikedVideo appends to it and then calls notifyDataSetChanged.
        albumList = new ArrayList<>();
        // Without these resets, a recreated view would continue after the old cursor and ad count,
        // skipping the first pages while its list is empty.
        lastdocument = null;
        itemCounter = 1;
        isAllVideoLoaded = false;
        getLikedVideo();
        // mostLikedVideo builds its query from db, so db must be set before the call at the end of
        // this method.
        db = FirebaseFirestore.getInstance();
        ltFeedLoader = view.findViewById(R.id.ivFeedLoader);
        GridLayoutManager mLayoutManager = new GridLayoutManager(mContext, 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(1, Utility.dpToPx(mContext, 10), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new VideoFeedAdapter(recyclerView, mContext, albumList, MainActivity.likeIds, true, true, false,this);
        recyclerView.setAdapter(adapter);
        // The adapter calls this to ask for more items. The flag check stops further queries once
        // the feed is complete.
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if(!isAllVideoLoaded)
                    mostLikedVideo();
            }
        });
        loadBannerAd(view);
        loadFullAd();
        // Requests the first page. The query is asynchronous, so the view is returned before any
        // items arrive.
        mostLikedVideo();
        return view;
    }

    /**
     * Reads the "searchterm" string; Bundle.getString gives null when the key is missing.
     */
    public void putArgument(Bundle bundle){
        searchTerm=bundle.getString("searchterm");
        Log.d("GEtData","Yes");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onDetach runs after onDestroyView, so mContext is normally still set at this point.
        if (mBroadcastUpdateFeed != null && mContext != null)
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mBroadcastUpdateFeed);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Unregisters from the application context as well. Any exception from that call is
            // caught and printed, so destruction goes on.
            if (mBroadcastUpdateFeed != null && mContext != null)
                mContext.getApplicationContext().unregisterReceiver(mBroadcastUpdateFeed);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects the view to contain the admob_banner AdView, and sends it a default request.
     */
    private void loadBannerAd(View parentView) {
        AdView mAdView = parentView.findViewById(R.id.admob_banner);
        // Request for Ads
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        // Load ads into Banner Ads
        mAdView.loadAd(adRequest);
    }

    /**
     * Shows the loader, then queries videos with status true, ordered by likeCount descending and
     * capped at the page limit. When a cursor exists, the query adds startAfter(lastdocument) so
     * it resumes after the previous page.
     */
    private void mostLikedVideo() {
        ltFeedLoader.setVisibility(View.VISIBLE);
        ltFeedLoader.playAnimation();
        try {
            Query pageQuery;
            if (lastdocument == null) {
                pageQuery=db.collection("videos")
                        .whereEqualTo("status", true)
                        .orderBy("likeCount", Query.Direction.DESCENDING)
                        .limit(AppConstant.MOST_LIKED_VIDEO_PER_PAGE_LIMIT);
            } else {
                pageQuery=db.collection("videos")
                        .whereEqualTo("status", true)
                        .orderBy("likeCount", Query.Direction.DESCENDING)
                        .limit(AppConstant.MOST_LIKED_VIDEO_PER_PAGE_LIMIT)
                        .startAfter(lastdocument);
            }
            pageQuery.get()
                    .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<QuerySnapshot> task) {
                            // The loader is hidden whether the query succeeded or failed.
                            ltFeedLoader.cancelAnimation();
                            ltFeedLoader.setVisibility(View.GONE);
                            if (task.isSuccessful()) {
                                // Size before this page, compared after the loop to tell whether
                                // the page added anything.
                                int listSize = albumList.size();
                                for (QueryDocumentSnapshot document : task.getResult()) {
                                    VideoFeed videoFeed = document.toObject(VideoFeed.class);

                                    // Every fifth item carries a native ad
                                    if (itemCounter % 5 == 0) {
                                        // loadNativeAd returns null while detached, and the item
                                        // then carries no ad.
                                        videoFeed.setNativeAd(loadNativeAd());
                                    }
                                    itemCounter++;
                                    // The Firestore document id becomes the item id, which the
                                    // broadcast receiver matches on.
                                    videoFeed.setId(document.getId());
                                    albumList.add(videoFeed);
                                    // Overwritten for each document, so it ends on the page's last
                                    // one, the cursor for the next startAfter. An empty page
                                    // leaves it unchanged.
                                    lastdocument = document;
                                }
                                // With a page limit of 10 and a total limit of 25, the third page
                                // brings the list to 30 and paging stops; all 30 stay in the list.
                                // A page returning no documents also stops paging.
                                if (listSize == albumList.size() || albumList.size() >= AppConstant.MOST_LIKED_VIDEO_TOTAL_LIMIT)
                                    isAllVideoLoaded = true;
                                adapter.notifyDataSetChanged();
                                // setLoaded is called on both branches so the adapter can ask
                                // again. After a failure, the next request retries from the same
                                // cursor.
                                adapter.setLoaded();
                            } else {
                                Log.w(TAG, "Error getting documents.", task.getException());
                                adapter.setLoaded();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the adapter, the layout manager, the ads and the receiver registration.
        mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach. loadNativeAd and onCreateView check it before use.
        mContext = null;
    }



    /**
     * Starts loading a native ad and returns it at once, before loading finishes. The listener
     * only logs events. Returns null when no context is attached.
     */
    private NativeAd loadNativeAd(){
        if(mContext==null)
            return null;
        final NativeAd ad = new NativeAd(mContext, "YOUR_FACEBOOK_PLACEMENT_ID");
        ad.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
                Log.e(TAG, "Native ad finished downloading all assets.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                Log.e(TAG, "Native ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                Log.d(TAG, "Native ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
                Log.d(TAG, "Native ad impression logged!");
            }
        });
        ad.loadAd();
        return ad;
    }
}
