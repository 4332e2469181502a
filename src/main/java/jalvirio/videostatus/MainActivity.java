/*
 * Hosts the app's five-tab home screen, a pager of fragments driven by a bottom navigation bar,
 * with the start tab picked from the launch intent. onCreate wires things in a fixed order:
 * Firestore and Remote Config first, then intent handling, then the pager and the bar. A video
 * reached through an intent extra or a Firebase Dynamic Link is loaded from the Firestore "videos"
 * collection and opened in VideoPlayerActivity. An approved status video also has its view count
 * raised in a transaction. Remote Config values are copied into AppConstant's static fields once a
 * fetch succeeds, and activity results are passed on to ProfileFragment's Facebook callback
 * manager.
 */
package jalvirio.videostatus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.aurelhubert.ahbottomnavigation.notification.AHNotification;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Transaction;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import jalvirio.videostatus.adapter.BottomBarAdapter;
import jalvirio.videostatus.customview.NoSwipePager;
import jalvirio.videostatus.fragments.CategoryFragment;
import jalvirio.videostatus.fragments.DownloadedVideoFragment;
import jalvirio.videostatus.fragments.MostLikedVideoFragment;
import jalvirio.videostatus.fragments.ProfileFragment;
import jalvirio.videostatus.fragments.StatusCategoryFragment;
import jalvirio.videostatus.fragments.TradingFragment;
import jalvirio.videostatus.modal.VideoFeed;
import jalvirio.videostatus.utils.AppConstant;
import jalvirio.videostatus.utils.FilePath;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {


    /**
     * Filesystem path of a video shared into the app, or empty when there is none; static so other
     * classes can read it without a reference to this activity. Set by handleOpenViaAction.
     */
    public static String OPEN_ACTION_URI = "";

    /**
     * Per-item colors for the bottom bar, read by index in addBottomNavigationItems.
     */
    private final int[] colors = {R.color.white, R.color.white, R.color.white, R.color.white,};

    private Toolbar toolbar;

    /**
     * Static lists of id strings that live as long as the process and are shared with any class
     * that reads them.
     */
    public static ArrayList<String> likeIds = new ArrayList<>();
    public static ArrayList<String> reportedIds = new ArrayList<>();
    FirebaseRemoteConfig mFirebaseRemoteConfig;


    private NoSwipePager viewPager;
    private BottomBarAdapter pagerAdapter;
    private AHBottomNavigation bottomNavigation;

    SearchView searchView;

    MostLikedVideoFragment mostLikedFragment;

    /**
     * Set once a badge has been put on tab 2; the tab listener then clears that badge when tab 2
     * is chosen.
     */
    private boolean notificationVisible = false;
    /**
     * Tab and page shown first: 0 by default, or 4 when handleOpenViaAction resolves a shared
     * video to a path. It is read in onCreate after that call.
     */
    private int CURRENT_ITEM = 0;


    /**
     * Firestore handle; it must be set before onNewIntent runs in onCreate, because
     * getVideoDetailsById uses it.
     */
    FirebaseFirestore db;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");

        db = FirebaseFirestore.getInstance();
        getDefaultConfig();
        // The system calls onNewIntent only for intents delivered to an instance that already
        // exists, so the launch intent is passed to it here by hand. db is already set above,
        // which the video lookup needs.
        onNewIntent(getIntent());
        // Must run before the pager is positioned below, because it may change CURRENT_ITEM to 4.
        handleOpenViaAction(getIntent());

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        setupViewPager();
        // Looks for a Dynamic Link in the launch intent; its result arrives asynchronously, after
        // the UI is built.
        isInvited();

        bottomNavigation = findViewById(R.id.bottom_navigation);


        // These calls use bottomNavigation, so the findViewById above must come first.
        setupBottomNavBehaviors();
        setupBottomNavStyle();


        addBottomNavigationItems();
        // Pager and bar are set to the same index so the page shown matches the highlighted tab.
        viewPager.setCurrentItem(CURRENT_ITEM);
        bottomNavigation.setCurrentItem(CURRENT_ITEM);

        // Keeps up to four pages alive on each side of the current one, so all five fragments
        // survive tab switches instead of being rebuilt.
        viewPager.setOffscreenPageLimit(4);

        bottomNavigation.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {
            @Override
            public boolean onTabSelected(int position, boolean wasSelected) {
                // Reselecting the current tab leaves the pager where it is.
                if (!wasSelected)
                    viewPager.setCurrentItem(position);

                // Replacing the badge with an empty AHNotification clears it from tab 2 once it
                // has been shown.
                if (notificationVisible && position == 2) {
                    bottomNavigation.setNotification(new AHNotification(), 2);
                }
                return true;
            }
        });

        // Subscribes this device to the Cloud Messaging topic "global" so pushes sent to that
        // topic reach it.
        FirebaseMessaging.getInstance().subscribeToTopic("global");

    }


    /**
     * Resolves a Firebase Dynamic Link from the launch intent. Uri.getBooleanQueryParameter
     * returns false when a parameter is absent or equals "false" or "0", so ?invitedby=abc, for
     * example, passes the check. The inviter is stored in default SharedPreferences under
     * AppConstant.User.REFERRED_BY only while no user is signed in, so an existing account records
     * no referral. A video id parameter opens that video, and failures are only logged.
     */
    private void isInvited() {
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData data) {
                        // A null result means the intent carried no Dynamic Link.
                        if (data == null) {
                            Log.d("Main Activity", "getInvitation: no data");
                            return;
                        }

                        // Get the deep link
                        Uri deepLink = data.getLink();

                        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                            if (deepLink != null && deepLink.getBooleanQueryParameter("invitedby", false)) {
                                String referredBy = deepLink.getQueryParameter("invitedby");

                                SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                mSharedPreferences.edit().putString(AppConstant.User.REFERRED_BY, referredBy).apply();

                            }
                        }

                        if (deepLink != null && deepLink.getBooleanQueryParameter(AppConstant.VideoFeed.ID, false)) {
                            String videoId = deepLink.getQueryParameter(AppConstant.VideoFeed.ID);
                            // Empty ids are skipped so that no lookup is made with a blank
                            // document name.
                            if (videoId != null && !videoId.equalsIgnoreCase("")) {
                                getVideoDetailsById(videoId);
                            }

                        }

                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.w("Main Activity", "getDynamicLink:onFailure", e);
                    }
                });
    }

    /**
     * This is called when we send data into the activity
     */
    @Override
    public void onNewIntent(Intent intent) {
        // Intents with no extras, such as a plain launcher start, do nothing here.
        if (intent.getExtras() != null) {

            String sent = intent.getStringExtra(AppConstant.VideoFeed.ID);
            if (sent != null && !sent.equalsIgnoreCase("")) {
                getVideoDetailsById(sent);
            }
        }
    }

    /**
     * Accepts a video shared from another app. The EXTRA_STREAM URI of a send intent is used ahead
     * of the data URI of a view intent, and only MIME types containing "video/" are accepted.
     * FilePath.getPath turns the chosen URI into a path that is stored in OPEN_ACTION_URI.
     */
    public void handleOpenViaAction(Intent intent) {
        Bundle extras = intent.getExtras();
        // getExtras() is null when the intent carries no extras, so the cast is tried only when a
        // bundle exists.
        Uri backVideoUri = extras != null ? (Uri) extras.get(Intent.EXTRA_STREAM) : null;
        Uri dataUri = intent.getData();
        // handles intents from other apps.
        if (backVideoUri != null || dataUri != null) {
            if (intent.getType() != null && intent.getType().indexOf("video/") != -1) {
                if (backVideoUri != null) {
                    OPEN_ACTION_URI = FilePath.getPath(getApplicationContext(), backVideoUri);
                } else {
                    OPEN_ACTION_URI = FilePath.getPath(getApplicationContext(), dataUri);
                }

                // A URI that cannot be turned into a path leaves OPEN_ACTION_URI empty and starts
                // on tab 0; a path starts on tab 4, the upload tab.
                if (OPEN_ACTION_URI == null) {
                    OPEN_ACTION_URI = "";
                } else {
                    CURRENT_ITEM = 4;
                }
            }
        }
    }

    /**
     * Loads one document from the "videos" collection and opens it in the player. A failed read, a
     * missing document, or one that maps to null is dropped without any message.
     */
    private void getVideoDetailsById(final String videoId) {
        db.collection("videos").document(videoId).get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        if (task.isSuccessful()) {
                            DocumentSnapshot documentSnapshot = task.getResult();
                            if (documentSnapshot.exists()) {
                                // toObject fills VideoFeed from the document's fields by name.
                                VideoFeed videoFeed = documentSnapshot.toObject(VideoFeed.class);
                                if (videoFeed != null) {
                                    // The document id is not among the document's fields, so it is
                                    // copied in by hand; openVideoPlayer needs it to address the
                                    // view-count update.
                                    videoFeed.setId(documentSnapshot.getId());

                                    openVideoPlayer(videoFeed);
                                }
                            }
                        }
                    }
                });

    }

    /**
     * Starts VideoPlayerActivity with the whole VideoFeed in the "video_data" extra, then adds one
     * to viewCount for status videos that are not rejected. The player is started first, so it
     * opens whatever happens to the count update.
     */
    private void openVideoPlayer(VideoFeed videoFeed) {
        Intent playerIntent = new Intent(getApplicationContext(), VideoPlayerActivity.class);
        playerIntent.putExtra("video_data", videoFeed);
        playerIntent.setAction("com.google.android.exoplayer.videostatus.action.VIEW");
        startActivity(playerIntent);

        if (videoFeed.isStatus() && !videoFeed.isRejected) {
            final FirebaseFirestore db = FirebaseFirestore.getInstance();
            final DocumentReference videoRef = db.collection("videos").document(videoFeed.getId());

            // A transaction reads and writes as one unit, and Firestore reruns the function if the
            // document changes in between, so two viewers at once are both counted. For example, a
            // viewCount of 41 is read and 42 is written.
            db.runTransaction(new Transaction.Function<Void>() {
                @Override
                public Void apply(@NonNull Transaction transaction) throws FirebaseFirestoreException {
                    long incrementedVideoViewCount;
                    DocumentSnapshot snapshot = transaction.get(videoRef);
                    incrementedVideoViewCount = snapshot.getLong("viewCount");
                    incrementedVideoViewCount++;
                    transaction.update(videoRef, "viewCount", incrementedVideoViewCount);

                    return null;
                }
            }).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    Log.d("MainActivity", "Transaction success!");
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Log.w("MainActivity", "Transaction failure.", e);
                }
            });
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);

        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                Bundle bundle = new Bundle();
                bundle.putString("searchterm", s);
                mostLikedFragment.putArgument(bundle);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });

        menu.clear();  // The menu items will no longer show.
        return true;
    }

    /**
     * Adds the five pages in the order of the bottom bar items, because a tab's position is also
     * its page index in the adapter.
     */
    private void setupViewPager() {
        viewPager = findViewById(R.id.viewpager);
        viewPager.setPagingEnabled(false);

        pagerAdapter = new BottomBarAdapter(getSupportFragmentManager());

        pagerAdapter.addFragments(createFragment(0));
        pagerAdapter.addFragments(createFragment(1));
        pagerAdapter.addFragments(createFragment(2));
        pagerAdapter.addFragments(createFragment(3));
        pagerAdapter.addFragments(createFragment(4));

        viewPager.setAdapter(pagerAdapter);

    }

    @NonNull
    private Fragment createFragment(int position) {
        int color;
        switch (position) {
            case 0:

                TradingFragment trendingFragment = new TradingFragment();
                color = fetchColor(R.color.white);
                trendingFragment.setArguments(passFragmentArguments(color));
                return trendingFragment;
            case 1:
                CategoryFragment categoryFragment = new CategoryFragment();
                color = fetchColor(R.color.white);
                categoryFragment.setArguments(passFragmentArguments(color));
                return categoryFragment;

            case 2:
                StatusCategoryFragment statusCategoryFragment = new StatusCategoryFragment();
                color = fetchColor(R.color.white);
                statusCategoryFragment.setArguments(passFragmentArguments(color));
                return statusCategoryFragment;


            case 3:
                DownloadedVideoFragment downloadedVideoFragment = new DownloadedVideoFragment();
                color = fetchColor(R.color.white);
                downloadedVideoFragment.setArguments(passFragmentArguments(color));
                return downloadedVideoFragment;
            case 4:
                ProfileFragment profileFragment = new ProfileFragment();
                color = fetchColor(R.color.white);
                profileFragment.setArguments(passFragmentArguments(color));
                return profileFragment;
            case 5:
                profileFragment = new ProfileFragment();
                color = fetchColor(R.color.white);
                profileFragment.setArguments(passFragmentArguments(color));
                return profileFragment;
        }
        return null;
    }

    @NonNull
    private Bundle passFragmentArguments(int color) {
        Bundle bundle = new Bundle();
        bundle.putInt("color", color);
        return bundle;
    }


    private void createNotification() {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                int min = 0;
                int max = 9;

                // Math.random() is in [0,1), so badgeCount runs from 0 to 8. For example, 0.95 gives
                // 8. A 0 shows no badge.
                int badgeCount = (int) (Math.random() * (max - min)) + min;
                if (badgeCount != 0) {
                    AHNotification notification = new AHNotification.Builder()
                            .setText(badgeCount + "")
                            .setBackgroundColor(MainActivity.this.getResources().getColor(R.color.bottom_badge_bg_color))
                            .setTextColor(MainActivity.this.getResources().getColor(R.color.bottom_badge_text_color))
                            .build();

                    bottomNavigation.setNotification(notification, 2);

                    notificationVisible = true;
                }
            }
        }, 1000);
    }

    public void setupBottomNavBehaviors() {
        bottomNavigation.setTranslucentNavigationEnabled(false);
    }

    /**
     * In colored mode the bar takes its background from each item's color, and titles and icons
     * use colorPrimary when active and bottomtab_item_resting when not.
     */
    private void setupBottomNavStyle() {
        bottomNavigation.setDefaultBackgroundColor(Color.WHITE);

        bottomNavigation.setAccentColor(fetchColor(R.color.bottomtab_0));
        bottomNavigation.setInactiveColor(fetchColor(R.color.bottomtab_item_resting));
        bottomNavigation.setColoredModeColors(MainActivity.this.getResources().getColor(R.color.colorPrimary),
                fetchColor(R.color.bottomtab_item_resting));
        bottomNavigation.setColored(true);
        bottomNavigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW);
    }

    /**
     * Item order must match the page order in setupViewPager, because a tab's position is passed
     * straight to the pager as a page index.
     */
    private void addBottomNavigationItems() {
        AHBottomNavigationItem item1 =
                new AHBottomNavigationItem(R.string.tab_trading, R.drawable.ic_bottom_video_library, colors[0]);
        AHBottomNavigationItem item2 =
                new AHBottomNavigationItem(R.string.tab_category, R.drawable.ic_bottom_category, colors[1]);
        AHBottomNavigationItem item3 =
                new AHBottomNavigationItem(R.string.tab_best_status, R.drawable.ic_bottom_status, colors[2]);
        AHBottomNavigationItem item4 =
                new AHBottomNavigationItem(R.string.tab_downloaded, R.drawable.ic_bottom_download, colors[3]);

        AHBottomNavigationItem item5 =
                new AHBottomNavigationItem(R.string.tab_upload, R.drawable.ic_bottom_upload, colors[3]);


        bottomNavigation.addItem(item1);
        bottomNavigation.addItem(item2);
        bottomNavigation.addItem(item3);
        bottomNavigation.addItem(item4);
        bottomNavigation.addItem(item5);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (ProfileFragment.facebookCallbackManager != null)
            ProfileFragment.facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sets Remote Config defaults from R.xml.remote_config_defaults and then fetches. Values are
     * copied into AppConstant's static fields only inside the completion callback and only on
     * success, so code that reads them earlier, or after a failed fetch, sees whatever AppConstant
     * held before.
     */
    private void getDefaultConfig() {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        mFirebaseRemoteConfig.setConfigSettings(configSettings);
        mFirebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);
        long cacheExpiration = 1800; // 30 minutes in seconds.

        // A fetch made within 1800 seconds of the last successful one is served from the cache
        // instead of the network.
        mFirebaseRemoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            // Once the config is successfully fetched it must be
                            // activated before newly fetched values are returned.
                            mFirebaseRemoteConfig.activateFetched();
                            AppConstant.MINIMUM_POINTS_REQUIRED_FOR_REDEEM =
                                    mFirebaseRemoteConfig.getLong("MINIMUM_POINTS_REQUIRED_FOR_REDEEM");
                            AppConstant.VIDEO_BY_BBKVIDEO = mFirebaseRemoteConfig.getString("VIDEO_BY_BBKVIDEO");
                            AppConstant.VIDEO_BY_DESIYAR = mFirebaseRemoteConfig.getString("VIDEO_BY_DESIYAR");
                            AppConstant.VIDEO_BY_MBPATEL = mFirebaseRemoteConfig.getString("VIDEO_BY_MBPATEL");

                            AppConstant.NOTIFICATION_HANDLER = mFirebaseRemoteConfig.getString("NOTIFICATION_HANDLER");

                            AppConstant.FAQS_URL = mFirebaseRemoteConfig.getString("FAQS_URL");
                            AppConstant.PRIVACY_URL = mFirebaseRemoteConfig.getString("PRIVACY_URL");
                            AppConstant.MORE_APP_NAME = mFirebaseRemoteConfig.getString("MORE_APP_NAME");
                            AppConstant.APP_SHARE_CONTENT = mFirebaseRemoteConfig.getString("APP_SHARE_CONTENT");
                            AppConstant.APP_SHARE_SUBJECT = mFirebaseRemoteConfig.getString("APP_SHARE_SUBJECT");

                            AppConstant.MINIMUM_POINTS_REQUIRED_FOR_REDEEM =
                                    mFirebaseRemoteConfig.getLong("MINIMUM_POINTS_REQUIRED_FOR_REDEEM");
                            AppConstant.REFFER_AND_EARN_POINT = mFirebaseRemoteConfig.getLong("REFFER_AND_EARN_POINT");
                            // Narrowed to int, so a configured value above Integer.MAX_VALUE would
                            // wrap.
                            AppConstant.VIDEO_UPLOAD_SIZE_LIMIT = (int) mFirebaseRemoteConfig.getLong("VIDEO_UPLOAD_SIZE_LIMIT");

                            AppConstant.RELATED_VIDEO_LIMIT = mFirebaseRemoteConfig.getLong("RELATED_VIDEO_LIMIT");

                            AppConstant.MOST_LIKED_VIDEO_TOTAL_LIMIT =
                                    mFirebaseRemoteConfig.getLong("MOST_LIKED_VIDEO_TOTAL_LIMIT");
                            AppConstant.MOST_LIKED_VIDEO_PER_PAGE_LIMIT =
                                    mFirebaseRemoteConfig.getLong("MOST_LIKED_VIDEO_PER_PAGE_LIMIT");
                            AppConstant.TRADING_VIDEO_TOTAL_LIMIT = mFirebaseRemoteConfig.getLong("TRADING_VIDEO_TOTAL_LIMIT");
                            AppConstant.CATEGORY_VIDEO_PER_PAGE_LIMIT =
                                    mFirebaseRemoteConfig.getLong("CATEGORY_VIDEO_PER_PAGE_LIMIT");
                            AppConstant.PARTENER_VIDEO_PER_PAGE_LIMIT =
                                    mFirebaseRemoteConfig.getLong("PARTENER_VIDEO_PER_PAGE_LIMIT");
                            AppConstant.TRADING_VIDEO_PER_PAGE_LIMIT =
                                    mFirebaseRemoteConfig.getLong("TRADING_VIDEO_PER_PAGE_LIMIT");
                            AppConstant.TRADING_VIDEO_VIEW_REQUIRED =
                                    mFirebaseRemoteConfig.getLong("TRADING_VIDEO_VIEW_REQUIRED");
                            AppConstant.TRADING_VIDEO_LIKE_REQUIRED =
                                    mFirebaseRemoteConfig.getLong("TRADING_VIDEO_LIKE_REQUIRED");


                            // getBoolean returns the XML default, or false when a key has no value
                            // at all.
                            AppConstant.TRIM_IMAGE_SIZE = mFirebaseRemoteConfig.getBoolean("TRIM_IMAGE_SIZE");
                            AppConstant.SHOW_FULL_AD = mFirebaseRemoteConfig.getBoolean("SHOW_FULL_AD");
                        }

                    }
                });
    }

    /**
     * Turns a color resource id into an ARGB int for this activity's context.
     */
    private int fetchColor(@ColorRes int color) {
        return ContextCompat.getColor(this, color);
    }


}
