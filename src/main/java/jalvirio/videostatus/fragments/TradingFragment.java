/*
 * Builds a scrolling home screen of five horizontal video rows read from the Firestore "videos"
 * collection: recent uploads ranked by views, videos from the user's country, and three rows each
 * limited to one UPLOADED_BY value. onCreateView inflates the layout, registers a local broadcast
 * receiver, creates the Firestore handle and then runs each init method. Each init method builds a
 * fresh list, cursor, done flag and adapter, links the adapter's load-more callback to its fetch
 * method, and fetches the first page. Each fetch method queries with startAfter on the row's last
 * document, appends results, and marks the row finished when a page adds nothing. The receiver
 * patches like counts in the recent row, and the fragment also shows a banner ad, a native ad and
 * an options menu of share, rate, settings, more apps and privacy actions.
 */
package jalvirio.videostatus.fragments;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import jalvirio.videostatus.MainActivity;
import jalvirio.videostatus.R;
import jalvirio.videostatus.SettingActivity;
import jalvirio.videostatus.adapter.OnLoadMoreListener;
import jalvirio.videostatus.adapter.VideoListAdapter;
import jalvirio.videostatus.modal.VideoFeed;
import jalvirio.videostatus.utils.AppConstant;
import jalvirio.videostatus.utils.Utility;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Each of the five rows keeps its own RecyclerView, adapter, list, cursor, done flag and loader
 * animation, and they are linked only by name, so a new row needs all six fields plus an init and
 * a fetch method.
 */
public class TradingFragment extends VideoFeedBaseFragment {

    /**
     * Inflated in onCreateView; every init method looks up its views through it, so those methods
     * are only valid after inflation.
     */
    View rootView;

    public static final String TAG = "TradingFragment";
    /**
     * Assigned in onCreateView before any init method runs, because each init method fetches its
     * first page at once and every fetch method builds its query from this handle.
     */
    FirebaseFirestore db;

    /**
     * Set in onAttach and cleared in onDetach; most init methods, loadNativeAd and showNativeAd
     * return early while it is null, which also stops async callbacks that finish after detach
     * from building ads.
     */
    Context mContext;
    private static final String ARG_COLOR="color";
    /**
     * Read from the fragment arguments in onCreate; it stays 0 when there are no arguments, and
     * Bundle.getInt also returns 0 when the key is absent.
     */
    private int color;

    private PublisherInterstitialAd mInterstitialAd;
    /**
     * Replaced by each loadNativeAd call; onAdLoaded compares the loaded ad with this reference,
     * so only the latest request reaches showNativeAd.
     */
    NativeAd nativeAd;
    LinearLayout nativeAdContainer;

    private RecyclerView recyclerViewTradding;
    private RecyclerView recyclerViewNearBy;
    private RecyclerView recyclerViewMBPatel;
    private RecyclerView recyclerViewBBKVideo;
    private RecyclerView recyclerViewDesiYaar;


    private VideoListAdapter tradingVideoAdapter;
    private VideoListAdapter nearByVideoAdapter;
    private VideoListAdapter mbPatelVideoAdapter;
    private VideoListAdapter bbKVideoAdapter;
    private VideoListAdapter desiYaarVideoAdapter;

    /**
     * Each list is handed to its adapter by reference, so appending to it and calling
     * notifyDataSetChanged is how new items reach the screen; the init methods make new lists,
     * which drops old items.
     */
    private List<VideoFeed> tradingVideoList;
    private List<VideoFeed> nearByVideoList;
    private List<VideoFeed> mbPatelVideoList;
    private List<VideoFeed> bbKVideoList;
    private List<VideoFeed> desiYaarVideoList;

    /**
     * Each holds the last document added to its row. Null means the next query fetches the first
     * page; otherwise the query passes it to startAfter to continue after it.
     */
    private QueryDocumentSnapshot lastTradingdocument;
    private QueryDocumentSnapshot lastNearBydocument;
    private QueryDocumentSnapshot lastMBPateldocument;
    private QueryDocumentSnapshot lastBBKVideodocument;
    private QueryDocumentSnapshot lastDesiYaarVideodocument;

    /**
     * Only the recent row is patched. Example: a broadcast carries a VideoFeed with id "a1" and
     * like count 12; if "a1" is at index 3 of tradingVideoList, that entry's count becomes 12 and
     * only item 3 is redrawn. The other four lists keep their counts.
     */
    private final BroadcastReceiver mBroadcastUpdateFeed = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            // The action must equal the IntentFilter string registered in onCreateView, or nothing
            // gets through.
            if (intent.getAction().equals("com.jalvirio.videostatus")) {
                // getParcelableExtra returns null when the extra is missing, which the next check
                // handles by doing nothing.
                final VideoFeed videoFeed = intent.getParcelableExtra("video_data");
                if (tradingVideoList != null && videoFeed != null) {
                    for (int i = 0; i < tradingVideoList.size(); i++) {
                        if (videoFeed.getId().equals(tradingVideoList.get(i).getId())) {
                            tradingVideoList.get(i).setLikeCount(videoFeed.getLikeCount());
                            if (tradingVideoAdapter != null) {
                                tradingVideoAdapter.notifyItemChanged(i);
                            }
                            // The loop stops at the first entry with a matching id, so any later
                            // entry with the same id keeps its old count.
                            return;
                        }
                    }
                }
            }
        }
    };

    /**
     * Once a flag is true, onLoadMore stops querying that row for the life of this view.
     */
    private boolean isAllTradingVideoLoaded = false;
    private boolean isAllNearByVideoLoaded = false;
    private boolean isAllMBPatelVideoLoaded = false;
    private boolean isAllBBKVideoLoaded = false;
    private boolean isAllDesiYaarVideoLoaded = false;

    /**
     * A row's loader plays only for fetches that start after IS_FIRST_TIME has become false, and
     * its completion callback always hides it again.
     */
    private LottieAnimationView ltFeedLoader;
    private LottieAnimationView ltNearByVideoFeedLoader;
    private LottieAnimationView ltMBPatelFeedLoader;
    private LottieAnimationView ltBBKVideoFeedLoader;
    private LottieAnimationView ltDesiYaarFeedLoader;

    //Text views

    TextView titleNearByVideo;
    TextView titlePartnerVideo1;
    TextView titlePartnerVideo2;
    TextView titlePartnerVideo3;

    /**
     * Static, so it is shared by every instance of this fragment for the life of the process. It
     * starts true, so the first page loads show no Lottie loaders and rely on the progress dialog.
     * Most completion callbacks set it to false, after which every later fetch plays its row's
     * loader. A recreated fragment in the same process therefore shows loaders from its first
     * fetch.
     */
    private static boolean IS_FIRST_TIME = true;



    /**
     * Cutoff in epoch milliseconds, set once per initTradingVideo call and reused for every page,
     * so all pages of one view use the same time window and the startAfter cursor stays valid.
     */
    long tradingTime ;
    /**
     * Upper-cased country code used as the COUNTRY filter; when the lookup returns null the nearby
     * row is never built.
     */
    String locale ;

    /**
     * Created in onCreateView, shown by initTradingVideo, and cancelled when the first recent-row
     * query completes or throws.
     */
    private ProgressDialog mProgressDialog;


    /**
     * Runs before the view is dropped. It removes the receiver so a later broadcast cannot touch
     * views and adapters from a discarded layout, and it dismisses the dialog so its window does
     * not outlive the view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the LocalBroadcastManager registration in onCreateView.
        if (mBroadcastUpdateFeed != null && mContext != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mBroadcastUpdateFeed);
        }
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (mBroadcastUpdateFeed != null && mContext != null) {
                mContext.getApplicationContext().unregisterReceiver(mBroadcastUpdateFeed);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        Bundle args = getArguments();
        if (args != null) {
            color = args.getInt(ARG_COLOR);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Adds the menu_extra items to the host's menu before the default handling runs.
        menuInflater.inflate(R.menu.menu_extra, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled items return true so the selection stops here; any other id goes to the
        // superclass, which returns false by default.
        switch (item.getItemId()) {
            case R.id.action_shareapp:
                try {
                    // Builds a plain-text share whose body is the share content followed by the
                    // store listing link for this package and two newlines, shown through a
                    // chooser. Any exception, such as a missing context, is caught, and the item
                    // still counts as handled.
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_SUBJECT, AppConstant.APP_SHARE_SUBJECT);
                    String shareText = AppConstant.APP_SHARE_CONTENT
                            + "https://play.google.com/store/apps/details?id=" + mContext.getPackageName() + "\n\n";
                    i.putExtra(Intent.EXTRA_TEXT, shareText);
                    startActivity(Intent.createChooser(i, "Choose one"));
                } catch (Exception e) {
                }
                return true;
            case R.id.action_setting:
                // Uses mContext, which holds a value whenever the fragment is attached and so can
                // show a menu.
                startActivity(new Intent(mContext, SettingActivity.class));
                return true;
            case R.id.action_rateus:
                rateUs();
                return true;
            case R.id.action_moreapps:
                moreApps();
                return true;
            case R.id.action_privacy:
               privacy_policy();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Tries the market: scheme first, which only a store app handles. If no app can open it,
     * startActivity throws ActivityNotFoundException and the web listing for the same package
     * opens instead. The fallback call is not wrapped, so a device with no browser either would
     * throw from here.
     */
    public void rateUs() {
        String package_name = mContext.getPackageName();

        try {
            startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + package_name)));
        } catch (android.content.ActivityNotFoundException e) {
            startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + package_name)));
        }
    }

    /**
     * Opens AppConstant.PRIVACY_URL directly; if no activity matches, it retries through a chooser
     * with a null title.
     */
    public void privacy_policy() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse(AppConstant.PRIVACY_URL)));
        } catch (ActivityNotFoundException e) {
            startActivity(Intent.createChooser(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(AppConstant.PRIVACY_URL)), null));
        }


    }

    /**
     * Sends a default AdRequest to the banner in the given view; the layout must contain
     * R.id.admob_banner or findViewById returns null.
     */
    private void loadBannerAd(View view) {
        AdView adView = view.findViewById(R.id.admob_banner);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Opens a store search for the publisher named by AppConstant.MORE_APP_NAME. Any failure,
     * including no store app, is swallowed with no web fallback.
     */
    public void moreApps() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://search?q=pub:" + AppConstant.MORE_APP_NAME));
            startActivity(intent);
        } catch (Exception e) {
        }
    }


    /**
     * The steps run in a fixed order: inflate, register the receiver, create the dialog, get db,
     * build the rows, then load ads. Each init method needs rootView, mProgressDialog and db to be
     * set already.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_trading_video, container, false);
        // onAttach runs before onCreateView, so mContext is normally set here; without it no
        // like-count updates are received.
        if (mContext != null) {
            // LocalBroadcastManager delivers only in-process broadcasts, and onDestroyView removes
            // this same registration.
            LocalBroadcastManager.getInstance(mContext).registerReceiver(mBroadcastUpdateFeed,
                    new IntentFilter("com.jalvirio.videostatus"));
        }

        // Must exist before initTradingVideo, which calls show() on it.
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage("Please wait...");
        nativeAdContainer = rootView.findViewById(R.id.native_ad_container);
        getLikedVideo();

        db = FirebaseFirestore.getInstance();

        // Each init method starts its query immediately. The results come back asynchronously, so
        // rows can fill in any order, whatever order the calls are made in.
        initTradingVideo();
        initNearByVideo();
        initMBPatelVideo();
        initDesiYaarVideo();
        initPradipVideo();
        loadBannerAd(rootView);
        loadFullAd();

        return rootView;
    }


    /**
     * Sets up the recent row and shows the blocking progress dialog for its first page; the dialog
     * closes on that query's completion or on an exception while building it.
     */
    private void initTradingVideo() {
        if (mContext == null) {
            return;
        }
        mProgressDialog.show();

        // Example: an init at 10:00 on the 25th gives a cutoff of 10:00 on the 5th of the same
        // month, and Calendar rolls back into the previous month when needed.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, -20);
         tradingTime = cal.getTimeInMillis();

        tradingVideoList = new ArrayList<>();
        lastTradingdocument = null;
        isAllTradingVideoLoaded = false;
        recyclerViewTradding = rootView.findViewById(R.id.rv_trading_video);
        ltFeedLoader = rootView.findViewById(R.id.ivFeedLoader);
        // A new list, cursor and adapter are made on every call, so a recreated view starts again
        // from the first page.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewTradding.setLayoutManager(layoutManager);
        tradingVideoAdapter = new VideoListAdapter(recyclerViewTradding, mContext, tradingVideoList,
                MainActivity.likeIds, this);
        recyclerViewTradding.setAdapter(tradingVideoAdapter);
        tradingVideoAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Once a page comes back empty or the total cap is hit, further scroll-end events
                // are ignored for this view.
                if (!isAllTradingVideoLoaded) {
                    getTradingVideo();
                }
            }
        });

        getTradingVideo();
    }

    /**
     * The row title starts hidden and is shown only after a page adds at least one video, so an
     * empty result leaves no orphan heading.
     */
    private void initMBPatelVideo() {
        if (mContext == null) {
            return;
        }
        mbPatelVideoList = new ArrayList<>();
        lastMBPateldocument = null;
        isAllMBPatelVideoLoaded = false;
        titlePartnerVideo1 = rootView.findViewById(R.id.titlePartnerVideo1);
        titlePartnerVideo1.setVisibility(View.GONE);
        recyclerViewMBPatel = rootView.findViewById(R.id.rv_video_by_mb_patel);
        ltMBPatelFeedLoader = rootView.findViewById(R.id.ivMBPatelLoader);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewMBPatel.setLayoutManager(layoutManager);
        mbPatelVideoAdapter = new VideoListAdapter(recyclerViewMBPatel, mContext, mbPatelVideoList,
                MainActivity.likeIds, this);
        recyclerViewMBPatel.setAdapter(mbPatelVideoAdapter);
        mbPatelVideoAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (!isAllMBPatelVideoLoaded) {
                    getMpPatelVideo();
                }
            }
        });

        getMpPatelVideo();
    }

    /**
     * Same row setup as the others, filtered by AppConstant.VIDEO_BY_BBKVIDEO.
     */
    private void initPradipVideo() {
        if (mContext == null) {
            return;
        }
        bbKVideoList = new ArrayList<>();
        lastBBKVideodocument = null;
        isAllBBKVideoLoaded = false;
        titlePartnerVideo2 = rootView.findViewById(R.id.titlePartnerVideo2);
        // The text is set here, but the title stays hidden until getPradipVideo adds at least one
        // video.
        titlePartnerVideo2.setText("Videos by Anil Verma");

        titlePartnerVideo2.setVisibility(View.GONE);
        recyclerViewBBKVideo = rootView.findViewById(R.id.rv_video_by_bbkvideo);
        ltBBKVideoFeedLoader = rootView.findViewById(R.id.ivBBkVideoLoader);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewBBKVideo.setLayoutManager(layoutManager);
        bbKVideoAdapter = new VideoListAdapter(recyclerViewBBKVideo, mContext, bbKVideoList,
                MainActivity.likeIds, this);
        recyclerViewBBKVideo.setAdapter(bbKVideoAdapter);
        bbKVideoAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (!isAllBBKVideoLoaded) {
                    getPradipVideo();
                }
            }
        });

        getPradipVideo();
    }

    /**
     * Sets up the row filtered by the user's country. If the country lookup returns null it stops
     * after hiding the title, so this row's RecyclerView gets no adapter and no query is sent.
     */
    private void initNearByVideo() {
        if (mContext == null) {
            return;
        }
        nearByVideoList = new ArrayList<>();
        lastNearBydocument = null;
        isAllNearByVideoLoaded = false;
        titleNearByVideo = rootView.findViewById(R.id.titleNearByVideo);
        titleNearByVideo.setVisibility(View.GONE);
         locale = Utility.getUserCountry(mContext);
        if (locale == null){
            return;
        }
        // The query compares COUNTRY with this exact string, so a lookup result of "in" is matched
        // as "IN".
        locale = locale.toUpperCase();
        recyclerViewNearBy = rootView.findViewById(R.id.rv_near_by_video);
        ltNearByVideoFeedLoader = rootView.findViewById(R.id.ivNearByVideoLoader);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewNearBy.setLayoutManager(layoutManager);
        nearByVideoAdapter = new VideoListAdapter(recyclerViewNearBy, mContext, nearByVideoList,
                MainActivity.likeIds, this);
        recyclerViewNearBy.setAdapter(nearByVideoAdapter);
        nearByVideoAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (!isAllNearByVideoLoaded) {
                    getNearByVideo();
                }
            }
        });

        getNearByVideo();
    }

    /**
     * Same row setup, filtered by AppConstant.VIDEO_BY_DESIYAR.
     */
    private void initDesiYaarVideo() {
        // Follows the same steps as the other partner rows, keyed to VIDEO_BY_DESIYAR.
        desiYaarVideoList = new ArrayList<>();
        lastDesiYaarVideodocument = null;
        isAllDesiYaarVideoLoaded = false;
        titlePartnerVideo3 = rootView.findViewById(R.id.titlePartnerVideo3);
        titlePartnerVideo3.setText("Videos by Clip Star");
        titlePartnerVideo3.setVisibility(View.GONE);
        recyclerViewDesiYaar = rootView.findViewById(R.id.rv_video_by_desiyaar);
        ltDesiYaarFeedLoader = rootView.findViewById(R.id.ivDesiyaarLoader);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewDesiYaar.setLayoutManager(layoutManager);
        desiYaarVideoAdapter = new VideoListAdapter(recyclerViewDesiYaar, mContext, desiYaarVideoList,
                MainActivity.likeIds, this);
        recyclerViewDesiYaar.setAdapter(desiYaarVideoAdapter);
        desiYaarVideoAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (!isAllDesiYaarVideoLoaded) {
                    getDesiYaarVideo();
                }
            }
        });

        getDesiYaarVideo();
    }

    /**
     * Fetches the next page of the recent row. The first call after initTradingVideo has a null
     * cursor and fetches from the start; later calls come from the adapter's load-more callback.
     */
    private void getTradingVideo() {
        if (!IS_FIRST_TIME) {
            ltFeedLoader.setVisibility(View.VISIBLE);
            // Loops the animation at most 20 more times; the completion callback cancels it as
            // soon as the query returns.
            ltFeedLoader.setRepeatCount(20);
            ltFeedLoader.playAnimation();

        }
        try {
        Query nextVideoQuery;

        // Both branches build the same query, and the second only adds startAfter. Firestore
        // requires a range filter's field to be the first orderBy, so uploads run oldest first
        // inside the 20-day window and viewCount only orders videos with the same upload time.
        if (lastTradingdocument == null){

            nextVideoQuery = db.collection("videos")
                    .whereEqualTo("status",true)
                    .whereGreaterThanOrEqualTo(AppConstant.VideoFeed.UPLOADED_ON, tradingTime)
                    .orderBy(AppConstant.VideoFeed.UPLOADED_ON, Query.Direction.ASCENDING)
                    .orderBy("viewCount",Query.Direction.DESCENDING)
                    .limit(AppConstant.TRADING_VIDEO_PER_PAGE_LIMIT);
        }else {

            nextVideoQuery = db.collection("videos")
                    .whereEqualTo("status",true)
                    .whereGreaterThanOrEqualTo(AppConstant.VideoFeed.UPLOADED_ON, tradingTime)
                    .orderBy(AppConstant.VideoFeed.UPLOADED_ON, Query.Direction.ASCENDING)
                    .orderBy("viewCount",Query.Direction.DESCENDING)
                    .limit(AppConstant.TRADING_VIDEO_PER_PAGE_LIMIT)
                    .startAfter(lastTradingdocument);
        }

        // addOnCompleteListener without an executor runs the callback on the main thread, so it
        // can update views and adapters directly.
        nextVideoQuery.get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                if (ltFeedLoader != null) {
                    ltFeedLoader.cancelAnimation();
                    ltFeedLoader.setVisibility(View.GONE);
                }
                // The first completed query of any row ends the no-loader phase for every row and
                // every instance of the fragment.
                IS_FIRST_TIME = false;
                if (mProgressDialog != null){
                    mProgressDialog.cancel();
                }
                if (task.isSuccessful()) {
                    // The row size before appending shows whether this page added anything.
                    int beforeDataSize = tradingVideoList.size();
                    for (QueryDocumentSnapshot document : task.getResult()) {
                        VideoFeed videoFeed = document.toObject(VideoFeed.class);
                        videoFeed.setId(document.getId());
                        tradingVideoList.add(videoFeed);
                        // Ends as the last document of the page, which the next call passes to
                        // startAfter.
                        lastTradingdocument = document;
                    }
                    // The row is finished when a page adds nothing or the list reaches the total
                    // cap. Example: with pages of 10 and a cap of 30, the third page brings the
                    // size to 30 and sets the flag, so no fourth query is sent. A short page does
                    // not set the flag; only the next, empty page does.
                    if (beforeDataSize == tradingVideoList.size()
                            || tradingVideoList.size() >= AppConstant.TRADING_VIDEO_TOTAL_LIMIT) {
                        isAllTradingVideoLoaded = true;
                    }

                    // setLoaded lets the adapter fire onLoadMore again. On failure the flag is left
                    // unchanged, and the next scroll asks again.
                    tradingVideoAdapter.notifyDataSetChanged();
                    tradingVideoAdapter.setLoaded();
                } else {
                    Log.w(TAG, "Error getting documents.", task.getException());
                    tradingVideoAdapter.setLoaded();
                }
                // Runs after every recent-row page, whether it succeeded or failed, so each page
                // starts a new native ad request that replaces the one in the container.
                loadNativeAd();
            }
        });
        }catch (Exception e){
            // Reached only if building or starting the query throws; the dialog is closed so the
            // screen is not left blocked.
            mProgressDialog.cancel();
            e.printStackTrace();
        }
    }

    /**
     * Fetches the next page of the VIDEO_BY_MBPATEL row, newest first, using the same cursor and
     * flag steps as the other rows.
     */
    private void getMpPatelVideo() {
        if (!IS_FIRST_TIME){
            ltMBPatelFeedLoader.setVisibility(View.VISIBLE);
            ltMBPatelFeedLoader.setRepeatCount(10);
            ltMBPatelFeedLoader.playAnimation();

        }
        try {

        Query nextVideoQuery;

        if (lastMBPateldocument == null){

            nextVideoQuery = db.collection("videos")
                    .whereEqualTo("status",true)
                    .whereEqualTo(AppConstant.VideoFeed.UPLOADED_BY,AppConstant.VIDEO_BY_MBPATEL)
                    .orderBy("uploadedOn", Query.Direction.DESCENDING)
                    .limit(AppConstant.PARTENER_VIDEO_PER_PAGE_LIMIT);
        }else {

            nextVideoQuery = db.collection("videos")
                    .whereEqualTo("status",true)
                    .whereEqualTo(AppConstant.VideoFeed.UPLOADED_BY,AppConstant.VIDEO_BY_MBPATEL)
                    .orderBy("uploadedOn", Query.Direction.DESCENDING)
                    .limit(AppConstant.PARTENER_VIDEO_PER_PAGE_LIMIT)
                    .startAfter(lastMBPateldocument);
        }

        nextVideoQuery.get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                ltMBPatelFeedLoader.cancelAnimation();
                ltMBPatelFeedLoader.setVisibility(View.GONE);
                IS_FIRST_TIME= false;

                if (task.isSuccessful()) {
                    int beforeDataSize = mbPatelVideoList.size();
                    for (QueryDocumentSnapshot document : task.getResult()) {
                        VideoFeed videoFeed = document.toObject(VideoFeed.class);
                        // Documents with a null or blank video URL are skipped, and the cursor
                        // moves only past kept documents. Example: if all five documents in a page
                        // have blank URLs, the size is unchanged, so the row is marked finished.
                        if (videoFeed.getVideoUrl() == null || videoFeed.getVideoUrl().trim().equalsIgnoreCase("")){
                            continue;
                        }
                        videoFeed.setId(document.getId());
                        mbPatelVideoList.add(videoFeed);
                        lastMBPateldocument = document;
                    }
                    // Partner rows have no total cap and stop only when a page adds no kept
                    // videos.
                    if (beforeDataSize == mbPatelVideoList.size()) {
                        isAllMBPatelVideoLoaded = true;
                    }
                    // Shows the heading once the row has any video; it is never hidden again for
                    // this view.
                    if (mbPatelVideoList.size() >0){
                        titlePartnerVideo1.setVisibility(View.VISIBLE);
                    }
                    mbPatelVideoAdapter.notifyDataSetChanged();
                    mbPatelVideoAdapter.setLoaded();
                } else {
                    Log.w(TAG, "Error getting documents.", task.getException());
                    mbPatelVideoAdapter.setLoaded();
                }

            }
        });
        }catch (Exception e){
            ltMBPatelFeedLoader.cancelAnimation();
            ltMBPatelFeedLoader.setVisibility(View.GONE);
            e.printStackTrace();

        }
    }

    /**
     * Fetches the next page of videos whose COUNTRY equals locale, newest first. It is only
     * reached when initNearByVideo found a country, so locale is not null here.
     */
    private void getNearByVideo() {
        if (!IS_FIRST_TIME){
            ltNearByVideoFeedLoader.setVisibility(View.VISIBLE);
            ltNearByVideoFeedLoader.setRepeatCount(10);
            ltNearByVideoFeedLoader.playAnimation();

        }
        try {

        Query nextVideoQuery;

        if (lastNearBydocument == null){

            nextVideoQuery = db.collection("videos")
                    .whereEqualTo("status",true)
                    .whereEqualTo(AppConstant.VideoFeed.COUNTRY,locale)
                    .orderBy("uploadedOn", Query.Direction.DESCENDING)
                    .limit(AppConstant.PARTENER_VIDEO_PER_PAGE_LIMIT);
        }else {

            nextVideoQuery = db.collection("videos")
                    .whereEqualTo("status",true)
                    .whereEqualTo(AppConstant.VideoFeed.COUNTRY,locale)
                    .orderBy("uploadedOn", Query.Direction.DESCENDING)
                    .limit(AppConstant.PARTENER_VIDEO_PER_PAGE_LIMIT)
                    .startAfter(lastNearBydocument);
        }

        nextVideoQuery.get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                ltNearByVideoFeedLoader.cancelAnimation();
                ltNearByVideoFeedLoader.setVisibility(View.GONE);
                IS_FIRST_TIME = false;
                if (task.isSuccessful()) {
                    int beforeDataSize = nearByVideoList.size();
                    for (QueryDocumentSnapshot document : task.getResult()) {
                        VideoFeed videoFeed = document.toObject(VideoFeed.class);
                        videoFeed.setId(document.getId());
                        nearByVideoList.add(videoFeed);
                        lastNearBydocument = document;
                    }
                    // As in the other rows, only an empty page marks the row finished; a partial
                    // page leads to one more query.
                    if (beforeDataSize == nearByVideoList.size()) {
                        isAllNearByVideoLoaded = true;
                    }
                    if (nearByVideoList.size() >0){
                        titleNearByVideo.setVisibility(View.VISIBLE);
                    }

                    nearByVideoAdapter.notifyDataSetChanged();
                    nearByVideoAdapter.setLoaded();
                } else {

                    Log.w(TAG, "Error getting documents.", task.getException());
                    nearByVideoAdapter.setLoaded();
                }

            }
        });
        }catch (Exception e){
            ltNearByVideoFeedLoader.cancelAnimation();
            ltNearByVideoFeedLoader.setVisibility(View.GONE);
            e.printStackTrace();

        }

    }

    /**
     * Loads the next page of active videos from AppConstant.VIDEO_BY_BBKVIDEO, newest first.
     */
    private void getPradipVideo() {
        // Same loader, cursor and flag steps as the other partner rows, using the BBK fields.
        if (!IS_FIRST_TIME){
            ltBBKVideoFeedLoader.setVisibility(View.VISIBLE);
            ltBBKVideoFeedLoader.setRepeatCount(10);
            ltBBKVideoFeedLoader.playAnimation();

        }

        try {

        Query nextVideoQuery;

        if (lastBBKVideodocument == null){

            nextVideoQuery = db.collection("videos")
                    .whereEqualTo("status",true)
                    .whereEqualTo(AppConstant.VideoFeed.UPLOADED_BY,AppConstant.VIDEO_BY_BBKVIDEO)
                    .orderBy("uploadedOn", Query.Direction.DESCENDING)
                    .limit(AppConstant.PARTENER_VIDEO_PER_PAGE_LIMIT);
        }else{

            nextVideoQuery = db.collection("videos")
                    .whereEqualTo("status",true)
                    .whereEqualTo(AppConstant.VideoFeed.UPLOADED_BY,AppConstant.VIDEO_BY_BBKVIDEO)
                    .orderBy("uploadedOn", Query.Direction.DESCENDING)
                    .limit(AppConstant.PARTENER_VIDEO_PER_PAGE_LIMIT)
                    .startAfter(lastBBKVideodocument);
        }

        nextVideoQuery.get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                ltBBKVideoFeedLoader.cancelAnimation();
                ltBBKVideoFeedLoader.setVisibility(View.GONE);
                IS_FIRST_TIME = false;
                if (task.isSuccessful()) {
                    int beforeDataSize = bbKVideoList.size();
                    for (QueryDocumentSnapshot document : task.getResult()) {
                        VideoFeed videoFeed = document.toObject(VideoFeed.class);
                        videoFeed.setId(document.getId());
                        bbKVideoList.add(videoFeed);
                        lastBBKVideodocument = document;
                    }
                    // Ends paging for this row once a page returns no documents.
                    if (beforeDataSize == bbKVideoList.size()) {
                        isAllBBKVideoLoaded = true;
                    }
                    if (bbKVideoList.size() >0){
                        titlePartnerVideo2.setVisibility(View.VISIBLE);
                    }

                    bbKVideoAdapter.notifyDataSetChanged();
                    bbKVideoAdapter.setLoaded();
                } else {

                    Log.w(TAG, "Error getting documents.", task.getException());
                    bbKVideoAdapter.setLoaded();
                }

            }
        });

        }catch (Exception e){
            ltBBKVideoFeedLoader.cancelAnimation();
            ltBBKVideoFeedLoader.setVisibility(View.GONE);
            e.printStackTrace();

        }
    }

    /**
     * Loads the next page of active videos from AppConstant.VIDEO_BY_DESIYAR, newest first.
     */
    private void getDesiYaarVideo() {
        // Same loader, cursor and flag steps, using the DesiYaar fields and VIDEO_BY_DESIYAR.
        if (!IS_FIRST_TIME){
            ltDesiYaarFeedLoader.setVisibility(View.VISIBLE);
            ltDesiYaarFeedLoader.setRepeatCount(10);
            ltDesiYaarFeedLoader.playAnimation();

        }
        try {

        Query nextVideoQuery;

        if (lastDesiYaarVideodocument == null){
            nextVideoQuery = db.collection("videos")
                    .whereEqualTo("status",true)
                    .whereEqualTo(AppConstant.VideoFeed.UPLOADED_BY,AppConstant.VIDEO_BY_DESIYAR)
                    .orderBy("uploadedOn", Query.Direction.DESCENDING)
                    .limit(AppConstant.PARTENER_VIDEO_PER_PAGE_LIMIT);
        }else {

            nextVideoQuery = db.collection("videos")
                    .whereEqualTo("status",true)
                    .whereEqualTo(AppConstant.VideoFeed.UPLOADED_BY,AppConstant.VIDEO_BY_DESIYAR)
                    .orderBy("uploadedOn", Query.Direction.DESCENDING)
                    .limit(AppConstant.PARTENER_VIDEO_PER_PAGE_LIMIT)
                    .startAfter(lastDesiYaarVideodocument);
        }

        nextVideoQuery.get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                ltDesiYaarFeedLoader.cancelAnimation();
                ltDesiYaarFeedLoader.setVisibility(View.GONE);
                if (task.isSuccessful()) {
                    int beforeDataSize = desiYaarVideoList.size();
                    for (QueryDocumentSnapshot document : task.getResult()) {
                        VideoFeed videoFeed = document.toObject(VideoFeed.class);
                        videoFeed.setId(document.getId());
                        desiYaarVideoList.add(videoFeed);
                        lastDesiYaarVideodocument = document;
                    }
                    // Ends paging for this row once a page returns no documents.
                    if (beforeDataSize == desiYaarVideoList.size()) {
                        isAllDesiYaarVideoLoaded = true;
                    }
                    if (desiYaarVideoList.size() >0){
                        titlePartnerVideo3.setVisibility(View.VISIBLE);
                    }

                    desiYaarVideoAdapter.notifyDataSetChanged();
                    desiYaarVideoAdapter.setLoaded();
                } else {

                    Log.w(TAG, "Error getting documents.", task.getException());
                    desiYaarVideoAdapter.setLoaded();
                }

            }
        });
        }catch (Exception e){
            ltDesiYaarFeedLoader.cancelAnimation();
            ltDesiYaarFeedLoader.setVisibility(View.GONE);
            e.printStackTrace();

        }

    }


    /**
     * Keeps the red, green and blue channels and sets alpha to 30 of 255, about 12 percent
     * opacity. Example: 0xFF2196F3 becomes 0x1E2196F3, since 30 is 0x1E.
     */
    private int getLighterColor(int color) {
        return Color.argb(30, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Creates a new NativeAd on every call and stores it in nativeAd before loading, so an earlier
     * request still in flight no longer matches and is ignored when it loads.
     */
    private void loadNativeAd() {
        if (mContext == null) {
            return;
        }
        nativeAd = new NativeAd(mContext, "YOUR_PLACEMENT_ID");

// Set a listener to get notified when the ad was loaded.
        nativeAd.setAdListener(
                new NativeAdListener() {
                    @Override
                    public void onMediaDownloaded(Ad ad) {
                        Log.e(TAG, "Native ad finished downloading all assets.");
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Failures are only logged; the container keeps whatever ad view it
                        // already had.
                        Log.e(TAG, "Native ad failed to load: " + adError.getErrorMessage());
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                        Log.d(TAG, "Native ad is loaded and ready to be displayed!");
                        // Only show the ad that is currently requested
                        if (nativeAd == null || nativeAd != ad) {
                            return;
                        }
                        showNativeAd(nativeAd);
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

// Request an ad
        nativeAd.loadAd();
    }

    /**
     * Called before onCreate and onCreateView, so mContext is ready for the receiver, dialog,
     * adapters and ad views those methods create.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;

    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }

    /**
     * Renders a loaded ad into nativeAdContainer and does nothing if the fragment is detached or
     * the container was never found.
     */
    private void showNativeAd(NativeAd ad) {
        if (mContext == null) {
            return;
        }
        if (nativeAdContainer != null) {
            // Clears the previous ad view, so the container holds one ad at a time even though
            // every recent-row page requests a new one.
            nativeAdContainer.removeAllViews();
        } else {
            return;
        }
        // Drops any earlier view registration on this ad before it is registered again with the
        // new views below.
        ad.unregisterView();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (inflater == null) {
            return;
        }
        // Add the Ad view into the ad container.
        LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.native_ad_layout, nativeAdContainer, false);
        nativeAdContainer.addView(adView);

        // Add the AdChoices icon
        LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        // Inserted at index 0, so the AdChoices icon comes before any other child of its
        // container.
        AdChoicesView adChoicesView = new AdChoicesView(mContext, ad, true);
        adChoicesContainer.addView(adChoicesView, 0);

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(ad.getAdvertiserName());
        nativeAdBody.setText(ad.getAdBodyText());
        nativeAdSocialContext.setText(ad.getAdSocialContext());
        // INVISIBLE rather than GONE, so the button keeps its space and the layout does not shift
        // when an ad has no call to action.
        nativeAdCallToAction.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(ad.getAdCallToAction());
        sponsoredLabel.setText(ad.getSponsoredTranslation());

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        ad.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
    }

}
