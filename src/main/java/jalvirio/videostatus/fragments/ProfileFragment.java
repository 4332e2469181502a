/*
 * Shows the user's profile tab. With no Firebase user it wires Google and Facebook sign-in; either
 * provider's credential is exchanged with Firebase Auth, and the user is then looked up in the
 * Firestore users collection by email, with a record created on first sign-in. Once a user record
 * with a true status is loaded, it lists that user's uploaded videos newest first, sums their
 * likes and views, and adds the likes to referral and contest points for the points display. It
 * also builds and shares referral links and opens the redeem, download and upload screens, and
 * onActivityResult routes results from sign-in, invites, redeem and story capture back into the
 * fragment. The static userData and TOTAL_POINTS are reset in onCreateView and filled by
 * asynchronous Firestore callbacks, so they hold real values only after those callbacks run.
 */
package jalvirio.videostatus.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.appinvite.AppInviteInvitation;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.iid.FirebaseInstanceId;

import jalvirio.videostatus.DownloadVideosActivity;
import jalvirio.videostatus.MainActivity;
import jalvirio.videostatus.R;
import jalvirio.videostatus.RedeemPointsActivity;
import jalvirio.videostatus.SelectVideoCoverImage;
import jalvirio.videostatus.VideoUploadActivity;
import jalvirio.videostatus.adapter.OnLoadMoreListener;
import jalvirio.videostatus.adapter.VideoFeedAdapter;
import jalvirio.videostatus.modal.User;
import jalvirio.videostatus.modal.VideoFeed;
import jalvirio.videostatus.services.MyFirebaseInstanceIDService;
import jalvirio.videostatus.tools.RoundedImageView;
import jalvirio.videostatus.utils.AppConstant;
import jalvirio.videostatus.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Registered as the connection-failure listener when initGoogleSignIn builds the auto-managed
 * Google API client.
 */
public class ProfileFragment extends VideoFeedBaseFragment implements GoogleApiClient.OnConnectionFailedListener {

    public static final String TAG = "ProfileFragment";
    private ProgressDialog mProgressDialog;
    TextView readPrivacy;
    /*user details*/
    public static User userData = null;
    /**
     * Total shown in tvPoints: referral points plus contest points plus the likes summed over the
     * user's uploaded videos. It is reset to 0 in onCreateView and rendered by showPoints.
     */
    public static long TOTAL_POINTS = 0;

    private LottieAnimationView uploadedVideoLoader;
    private static final int REQUEST_VIDEO_CAPTURE = 499;

    Context context;
    Button btnFB;
    SignInButton googleLoginButton;
    Button btnGOOGLE;
    Button btnReedemPoints, btnDownloadedVideo, btnShareRefferal, btnShareRefferalOtherNetowrk;
    LoginButton facebookLoginButton;
    FirebaseAuth mAuth;
    FirebaseUser user;
    /**
     * Created in initFaceBookSignIn, which runs only when no Firebase user is signed in;
     * onActivityResult forwards results to it only when it is non-null.
     */
    public static CallbackManager facebookCallbackManager;
    /**
     * Set on a successful Facebook login and used as the token for the Graph request in
     * getFacebookUserDetails.
     */
    AccessToken accessToken = null;
    private FirebaseFirestore db;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Request code that onActivityResult matches to hand the returned intent to the Google sign-in
     * task.
     */
    private static final int RC_SIGN_IN = 9001;
    /*profile elements view*/
    private LinearLayout loginLayout, userDataLayout;
    RoundedImageView ivProfile;
    TextView tvName, tvLevel, tvPoints, tvTotalViews, tvTotalLikes, tvTotalVideos, tvUploadedVideo;
    LinearLayout llNoVideo;
    private Button btnUploadVideo;
    ImageView btnStartUploadingFirstVideo;
    /*upload video if any*/
    private RecyclerView recyclerView;
    private VideoFeedAdapter adapter;
    private ArrayList<VideoFeed> uploadedVideoList;
    /*paging*/
    private QueryDocumentSnapshot lastUploadeddocument;
    private boolean isAllUploadedVideoLoaded = false;
    private String searchTerm = "";
    /**
     * Keeps the refresh menu item from starting a second query while one is running. It is set
     * true when a load starts and false in both the completion callback and the exception path.
     */
    private boolean IS_GETTING_UPLOADED_VIDEO = false;
    private PublisherInterstitialAd mInterstitialAd;

    private FloatingActionButton btnShareApp;
    private FloatingActionButton btnUploadVideo1;
    /**
     * Argument key that onCreate reads into color when arguments are present.
     */
    private static final String ARG_COLOR = "color";
    private int color;
    SharedPreferences preferences;

    View rootView;

    /**
     * Request code for the story capture screen. onActivityResult acts on it only when the result
     * code equals RESULT_ADD_NEW_STORY, not Activity.RESULT_OK.
     */
    private static final int REQUEST_ADD_NEW_STORY = 8719;
    private static final int RESULT_ADD_NEW_STORY  = 7891;
    /**
     * When the redeem screen returns under this code, the points label is re-rendered.
     */
    private static final int REQUEST_REDEEM_PAGE = 1199;
    /**
     * Null until createInvitationUrl runs from showUserData, and both share methods return early
     * while it is null. shareInvitationLinkNetwork later replaces it with the short link.
     */
    private Uri mInvitationUrl = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            color = getArguments().getInt(ARG_COLOR);
        }
        setHasOptionsMenu(true);
    }

    /**
     * The custom btnFB forwards its click to the SDK's LoginButton, whose callback is registered
     * on a freshly created CallbackManager. That callback fires only because onActivityResult
     * passes every result to the manager.
     */
    private void initFaceBookSignIn() {
        facebookCallbackManager = CallbackManager.Factory.create();
        btnFB = rootView.findViewById(R.id.btnFacebook);
        btnFB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /*direct sign in with facebook*/
                facebookLoginButton.performClick();
            }
        });
        facebookLoginButton = rootView.findViewById(R.id.login_button);
        /*facebook sign in*/
        facebookLoginButton.setReadPermissions("email", "public_profile");
        facebookLoginButton.registerCallback(facebookCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The dialog stays up until the Firebase credential exchange or the later users
                // lookup dismisses it.
                if (mProgressDialog != null) {
                    mProgressDialog.show();
                }
                Toast.makeText(FacebookSdk.getApplicationContext(), "Success", Toast.LENGTH_SHORT).show();
                // Stored so getFacebookUserDetails can build its Graph request from the same
                // token.
                accessToken = loginResult.getAccessToken();
                handleFacebookAccessToken(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
                Toast.makeText(FacebookSdk.getApplicationContext(), "Canceled", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(FacebookException error) {
                Log.d("FBError", "Facebook login failed", error);
                error.getStackTrace();

            }
        });
    }


    /**
     * Queries the videos collection for documents whose uploader field equals the user's email,
     * ordered newest first by uploadedOn. Without a cursor every match is fetched; with one,
     * PARTENER_VIDEO_PER_PAGE_LIMIT documents after it are fetched. The list is cleared first, so
     * the adapter only shows the latest result. db must already be set by getUserDetails or
     * checkUserExistInDb.
     */
    private void getUploadedVideo() {
        IS_GETTING_UPLOADED_VIDEO = true;
        // Clearing the existing list, rather than replacing it, keeps the instance the adapter was
        // built with in onCreateView; a new list is made only when none exists.
        if (uploadedVideoList != null) {
            uploadedVideoList.clear();
        } else {
            uploadedVideoList = new ArrayList<>();
        }
        uploadedVideoLoader.setVisibility(View.VISIBLE);
        // The loader is stopped and hidden again either in the query callback or in the catch
        // block below.
        uploadedVideoLoader.setRepeatCount(10);
        uploadedVideoLoader.animate();
        try {
            Query query = (lastUploadeddocument == null) ?
                    db.collection("videos").whereEqualTo(AppConstant.VideoFeed.UPLOADED_BY, userData.getEmail())
                            .orderBy("uploadedOn", Query.Direction.DESCENDING) :
                    db.collection("videos").whereEqualTo(AppConstant.VideoFeed.UPLOADED_BY, userData.getEmail())
                            .orderBy("uploadedOn", Query.Direction.DESCENDING)
                            .limit(AppConstant.PARTENER_VIDEO_PER_PAGE_LIMIT)
                            .startAfter(lastUploadeddocument);
            query.get()
                    .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<QuerySnapshot> task) {
                            // The completion callback runs on both success and failure, so the
                            // loader and the in-progress flag are reset before the result is
                            // checked.
                            uploadedVideoLoader.cancelAnimation();
                            uploadedVideoLoader.setVisibility(View.GONE);
                            IS_GETTING_UPLOADED_VIDEO = false;
                            if (task.isSuccessful()) {
                                int likecount = 0;
                                int viewcount = 0;
                                // Points restart from referral plus contest points on every load,
                                // so a refresh does not add the like total twice. For example,
                                // referral 20 and contest 5, with videos liked 3 and 4 times, give
                                // 25 + 7 = 32.
                                TOTAL_POINTS = (userData.getReferralPoints() + userData.getContestPoints());
                                for (QueryDocumentSnapshot document : task.getResult()) {
                                    VideoFeed videoFeed = document.toObject(VideoFeed.class);
                                    videoFeed.setId(document.getId());
                                    uploadedVideoList.add(videoFeed);
                                    likecount += videoFeed.getLikeCount();
                                    viewcount+= videoFeed.getViewCount();
                                }
                                // Counters, points and the empty-state view change only when at
                                // least one video came back. With zero results the labels keep
                                // their earlier text.
                                if (uploadedVideoList.size() > 0) {
                                    tvUploadedVideo.setVisibility(View.VISIBLE);
                                    tvTotalLikes.setText("" + likecount);
                                    tvTotalVideos.setText("" + uploadedVideoList.size());
                                    tvTotalViews.setText(""+viewcount);
                                    TOTAL_POINTS += likecount;
                                    showPoints();
                                    llNoVideo.setVisibility(View.GONE);
                                }
                                adapter.notifyDataSetChanged();
                                adapter.setLoaded();
                                // Once the user has as many videos as their upload limit, the
                                // upload buttons and empty-state view are hidden. For example, new
                                // accounts get a limit of 50, so 50 results hide them.
                                if (uploadedVideoList.size() >= userData.getVideoUploadLimit()) {
                                    hideDetails();
                                }
                            } else {
                                Log.w(TAG, "Error getting documents.", task.getException());
                            }
                        }
                    });
        } catch (Exception exception) {
            uploadedVideoLoader.cancelAnimation();
            uploadedVideoLoader.setVisibility(View.GONE);
            IS_GETTING_UPLOADED_VIDEO = false;
            exception.printStackTrace();
        }
    }

    /**
     * Renders the static total as plain digits. The redeem button later parses this text back into
     * an int.
     */
    public void showPoints() {
        tvPoints.setText("" + TOTAL_POINTS);
    }

    /**
     * Get User Facebook Details
     */
    public void getFacebookUserDetails() {
        GraphRequest request = GraphRequest.newMeRequest(
                accessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(
                            JSONObject object,
                            GraphResponse response) {
                    }

                });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,email,picture.width(120).height(120)");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Google Signin Init
     */
    private void initGoogleSignIn() {
        btnGOOGLE = rootView.findViewById(R.id.btnGoogle);
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail()
                .requestProfile()
                .requestIdToken(getString(R.string.google_firebase_client_id_token))
                .requestId()
                .build();

        mGoogleApiClient = new GoogleApiClient.Builder(context).enableAutoManage(getActivity(), this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();
        FirebaseApp.initializeApp(FacebookSdk.getApplicationContext());

        googleLoginButton = rootView.findViewById(R.id.sign_in_button);
        googleLoginButton.setSize(SignInButton.SIZE_STANDARD);
        // The custom btnGOOGLE starts the sign-in flow; the SDK's SignInButton is only sized here.
        btnGOOGLE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signInWithGoogle();
            }
        });
    }

    /**
     * The chosen account comes back through onActivityResult under RC_SIGN_IN.
     */
    private void signInWithGoogle() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (facebookCallbackManager != null) {
            facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
        }

        if (requestCode == RC_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }

        // On success each sent invitation id is only logged; any other result code shows the
        // send_failed snackbar.
        if (requestCode == REQUEST_INVITE) {
            if (resultCode == Activity.RESULT_OK) {
                // Get the invitation IDs of all sent messages
                String[] ids = AppInviteInvitation.getInvitationIds(resultCode, data);
                for (String id : ids) {
                    Log.d(TAG, "onActivityResult: sent invitation " + id);
                }
            } else {
                showMessage(getString(R.string.send_failed));
            }
        } else if (requestCode == REQUEST_REDEEM_PAGE) {
            showPoints();
        } else if (requestCode == REQUEST_ADD_NEW_STORY) {
            Log.d(TAG, "onActivityResult: incoming new story.");

            // The returned intent's data URI becomes the video URL of a VideoFeed with a fixed
            // title and description. That feed is passed as "video_data" to SelectVideoCoverImage
            // under a custom action string.
            if (resultCode == RESULT_ADD_NEW_STORY) {
                Log.d(TAG, "onActivityResult: got the new story.");

                Log.d(TAG, "onActivityResult: data type: " + data.getType());

                String finalUrl = data.getDataString();
                Log.d(TAG, "onActivityResult: data URI: " + finalUrl);

                VideoFeed videoFeed = new VideoFeed();
                videoFeed.setTitle("Test Story");
                videoFeed.setDescription("Story");
                videoFeed.setVideoUrl(finalUrl);
                Intent intent = new Intent(FacebookSdk.getApplicationContext(), SelectVideoCoverImage.class);
                intent.setAction("com.google.android.exoplayer.videostatus.action.VIEW");
                intent.putExtra("video_data", videoFeed);
                startActivity(intent);

            }
        }

    }

    /**
     * Depends only on the user field, so callers must set user before calling it.
     */
    private void updateUI() {
        if (user != null) {
            loginLayout.setVisibility(View.GONE);
            userDataLayout.setVisibility(View.VISIBLE);
        } else {
            loginLayout.setVisibility(View.VISIBLE);
            userDataLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Exchanges the Facebook access token for a Firebase credential. On success with an email,
     * checkUserExistInDb continues and later dismisses the progress dialog; on failure the dialog
     * is dismissed here with a toast.
     */
    private void handleFacebookAccessToken(AccessToken token) {
        AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(getActivity(), new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            Log.d(TAG, "signInWithCredential:success");
                            user = mAuth.getCurrentUser();
                            // An email is required because users documents are both queried and
                            // keyed by email.
                            if (user.getEmail() == null) {
                                // Signed out again, so the next start offers the sign-in buttons.
                                signOut();
                                if (mProgressDialog != null) {
                                    mProgressDialog.dismiss();
                                }
                                Toast.makeText(context, "Unable to get emailid. Please try other methods", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            checkUserExistInDb();
                            updateUI();
                        } else {
                            if (mProgressDialog != null) {
                                mProgressDialog.dismiss();
                            }
                            Toast.makeText(context, "Technical problem!! Please try again or try with different email id", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Signs out of Firebase Auth only.
     */
    private void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    /**
     * getResult(ApiException.class) throws when Google sign-in failed or was cancelled. In that
     * case the dialog is cancelled and only the status code is logged; otherwise the account moves
     * on to Firebase.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            mProgressDialog.show();
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            firebaseAuthWithGoogle(account);
        } catch (ApiException e) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.cancel();
            }
            Log.w(TAG, "signInResult:failed code=" + e.getStatusCode());
        }
    }

    /**
     * Builds a Firebase credential from the Google ID token, with no access token. On success,
     * updateUI swaps to the profile layout at once while checkUserExistInDb runs its query in the
     * background.
     */
    private void firebaseAuthWithGoogle(final GoogleSignInAccount acct) {
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(getActivity(), new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            Log.d(TAG, "signInWithCredential:success");
                            user = mAuth.getCurrentUser();
                            /*now user details*/
                            checkUserExistInDb();
                            updateUI();
                        } else {
                            if (mProgressDialog != null) {
                                mProgressDialog.dismiss();
                            }
                            Log.w(TAG, "signInWithCredential:failure", task.getException());
                            Snackbar.make(rootView.findViewById(R.id.topLayout), "Authentication Failed.", Snackbar.LENGTH_SHORT).show();
                        }
                    }
                });
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_download_video, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_refresh:
                lastUploadeddocument = null;
                if (!IS_GETTING_UPLOADED_VIDEO) {
                    getUploadedVideo();
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Has two start paths. Without a Firebase user, only the sign-in buttons are wired, which
     * leaves mGoogleApiClient null for onDestroyView to check. With a user, the profile shows
     * immediately and the upload controls stay hidden until getUserDetails confirms the status. A
     * pending MainActivity.OPEN_ACTION_URI then opens the upload screen.
     */
    private void initSignIn() {
        mAuth = FirebaseAuth.getInstance();
        FirebaseUser currentUser = mAuth.getCurrentUser();
        if (currentUser == null) {
            initGoogleSignIn();
            initFaceBookSignIn();
        } else {
            user = currentUser;
            updateUI();
            showUserData();
            hideDetails();
            getUserDetails();
            if (!MainActivity.OPEN_ACTION_URI.equalsIgnoreCase("")) {
                startVideoUpload();
            }
        }
    }

    /**
     * Shows the display name, loads the profile photo through Glide as a bitmap into a
     * SimpleTarget, then prepares the invite link. Glide.with(this) binds the load to this
     * fragment's lifecycle.
     */
    private void showUserData() {
        /*show name and profile pic*/
        tvName.setText(user.getDisplayName());
        SimpleTarget target = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                Log.d(TAG, "getMedia: new bitmap ready.");
                ivProfile.setImageBitmap(bitmap);
            }
        };

        Glide.with(this)
                .asBitmap()
                .load(user.getPhotoUrl())
                .into(target);
        createInvitationUrl();
    }

    /**
     * Shows the upload buttons, hides them again when userData disallows uploads, then loads
     * videos. That load can hide the buttons once more if the upload limit is reached.
     */
    private void showUserFullDetails() {
        btnUploadVideo.setVisibility(View.VISIBLE);
        btnStartUploadingFirstVideo.setVisibility(View.VISIBLE);
        if(!userData.isCanUploadVideo())
            hideDetails();
        getUploadedVideo();
    }

    /**
     * Also hides the empty-state view llNoVideo, not only the two upload controls.
     */
    private void hideDetails() {
        llNoVideo.setVisibility(View.GONE);
        btnUploadVideo.setVisibility(View.GONE);
        btnStartUploadingFirstVideo.setVisibility(View.GONE);
    }

    private static final int REQUEST_INVITE = 99;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disconnects the client; the next view enables auto-manage again, under the same id.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.stopAutoManage(getActivity());
        }
    }

    /**
     * Resets the static user and points first, so a recreated view starts from a blank user and
     * zero until the Firestore callbacks fill them. Views, preferences and the progress dialog are
     * all set before initSignIn, because a signed-in start calls updateUI, showUserData and
     * hideDetails synchronously.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        userData = new User();
        TOTAL_POINTS = 0;
        context = getActivity();
        rootView = inflater.inflate(R.layout.fragment_profile, container, false);
        loginLayout = rootView.findViewById(R.id.loginLayout);
        userDataLayout = rootView.findViewById(R.id.userDataLayout);
        recyclerView = rootView.findViewById(R.id.rv_uploaded_video);
        // The adapter is built over this list, and getUploadedVideo clears and refills the same
        // instance.
        uploadedVideoList = new ArrayList<>();
        llNoVideo = rootView.findViewById(R.id.llNoVideo);
        btnUploadVideo = rootView.findViewById(R.id.btnUploadVideo);
        btnStartUploadingFirstVideo = rootView.findViewById(R.id.ivStartUploadingFirstVideo);
        uploadedVideoLoader = rootView.findViewById(R.id.uploadedVideoLoader);
        btnShareApp = rootView.findViewById(R.id.btnShareApp);
        ivProfile = rootView.findViewById(R.id.ivProfile);
        tvName = rootView.findViewById(R.id.tvName);
        tvLevel = rootView.findViewById(R.id.tvLevel);
        readPrivacy = rootView.findViewById(R.id.readPrivacy);
        tvTotalViews = rootView.findViewById(R.id.tvTotalViews);
        tvTotalLikes = rootView.findViewById(R.id.tvLikeCount);
        tvTotalVideos = rootView.findViewById(R.id.tvTotalVideos);
        tvPoints = rootView.findViewById(R.id.tvPoints);
        tvUploadedVideo = rootView.findViewById(R.id.tvUploadedVideo);
        btnReedemPoints = rootView.findViewById(R.id.btnReedemPoints);
        btnDownloadedVideo = rootView.findViewById(R.id.btnDownloadedVideo);
        btnShareRefferal = rootView.findViewById(R.id.btnShareRefferal);
        btnShareRefferalOtherNetowrk = rootView.findViewById(R.id.btnShareRefferalOtherNetowrk);
        getLikedVideo();
        // Set the layout manager.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        // Set the adapter.
        adapter = new VideoFeedAdapter(recyclerView, getActivity(), uploadedVideoList, MainActivity.likeIds, true, true,true, this);
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

            }
        });
        // Must be set before initSignIn, because showUserData calls createInvitationUrl, which
        // reads it.
        preferences = PreferenceManager.getDefaultSharedPreferences(FacebookSdk.getApplicationContext());
        // Non-cancelable dialog shown during sign-in and dismissed by the auth and Firestore
        // callbacks.
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage("Please Wait...");
        initSignIn();
        loadBannerAd();
        loadFullAd();
        btnUploadVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startVideoUpload();
            }
        });

        btnStartUploadingFirstVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startVideoUpload();
            }
        });

        readPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstant.PRIVACY_URL));
                startActivity(intent);
            }
        });
        btnDownloadedVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DownloadVideosActivity.class);
                startActivity(intent);
            }
        });
        btnReedemPoints.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RedeemPointsActivity.class);
                // Passes the points parsed back from tvPoints and the amount already redeemed. The
                // redeem screen's result returns under REQUEST_REDEEM_PAGE.
                intent.putExtra(AppConstant.RedeemPoints.POINTS, Integer.parseInt(tvPoints.getText().toString()));
                intent.putExtra(AppConstant.RedeemPoints.ALREADY_REDEEMED, userData.getPointsRedeem());
                startActivityForResult(intent, REQUEST_REDEEM_PAGE);
            }
        });
        btnShareRefferal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onInviteClicked();
            }
        });
        btnShareRefferalOtherNetowrk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareInvitationLinkNetwork();
            }
        });

        return rootView;
    }

    /**
     * Reuses the long invite link stored under "mInvitationUrl" in default preferences. Otherwise
     * it builds one with the current Firebase user's email as the invitedby query value and stores
     * it. The referral button is made visible either way.
     */
    private void createInvitationUrl() {
        String link = preferences.getString("mInvitationUrl", "");
        if (!link.equalsIgnoreCase("")) {
            mInvitationUrl = Uri.parse(link);
            btnShareRefferal.setVisibility(View.VISIBLE);
        } else {
            mInvitationUrl = Uri.parse("https://invite.example/bCK1?invitedby=" + FirebaseAuth.getInstance().getCurrentUser().getEmail());
            btnShareRefferal.setVisibility(View.VISIBLE);
            preferences.edit().putString("mInvitationUrl", mInvitationUrl.toString()).apply();
        }
    }

    /**
     * Builds an App Invite intent whose deep link is mInvitationUrl; the result returns under
     * REQUEST_INVITE.
     */
    private void onInviteClicked() {
        if (mInvitationUrl == null) {
            return;
        }
        Intent intent = new AppInviteInvitation.IntentBuilder(getString(R.string.invitation_title))
                .setMessage(getString(R.string.invitation_message))
                .setDeepLink(mInvitationUrl)
                .setCustomImage(Uri.parse(getString(R.string.invitation_custom_image)))
                .setCallToActionText(getString(R.string.invitation_cta))
                .build();
        startActivityForResult(intent, REQUEST_INVITE);
    }

    /**
     * Has two paths. A short link cached under "mInvitationShortUrl" is shared at once. Otherwise
     * a short Dynamic Link is built around a referral URL carrying the user's email, cached, and
     * shared from the success listener. After either path mInvitationUrl holds the short link, so
     * a later onInviteClicked deep-links that short URL.
     */
    private void shareInvitationLinkNetwork() {
        if (mInvitationUrl == null) {
            return;
        }
        String link = preferences.getString("mInvitationShortUrl", "");
        if (!link.equalsIgnoreCase("")) {
            mInvitationUrl = Uri.parse(link);
            String subject = String.format("%s wants you to earn money via Video Status App!",
                    FirebaseAuth.getInstance().getCurrentUser().getDisplayName());
            String invitationLink = mInvitationUrl.toString();
            String msg = subject + " Download App and use my referrer link: " + invitationLink;
            // Exceptions from building or starting the chooser are caught here and not passed on.
            try {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
                startActivity(Intent.createChooser(sendIntent, "Choose one"));
            } catch (Exception e) {

            }
        } else {
            Uri referrerLink = Uri.parse("http://referral.example/index.php?invitedby=" + user.getEmail());
            // The Android parameters use this app's package name, so the link targets this app on
            // Android.
            FirebaseDynamicLinks.getInstance().createDynamicLink()
                    .setLink(referrerLink)
                    .setDynamicLinkDomain("links.example")
                    .setAndroidParameters(new DynamicLink
                            .AndroidParameters
                            .Builder(context.getPackageName()).build())
                    .buildShortDynamicLink()
                    .addOnSuccessListener(new OnSuccessListener<ShortDynamicLink>() {
                        @Override
                        public void onSuccess(ShortDynamicLink shortDynamicLink) {
                            mInvitationUrl = shortDynamicLink.getShortLink();
                            // Caching the short link lets the next share skip the network call and
                            // take the first branch.
                            preferences.edit().putString("mInvitationShortUrl", mInvitationUrl.toString()).apply();
                            String subject = String.format("%s wants you to download and watch VidStatus App!",
                                    FirebaseAuth.getInstance().getCurrentUser().getDisplayName());
                            String invitationUrl = " " + mInvitationUrl.toString();
                            String msg = subject + " Download App from below link \n" + invitationUrl;
                            try {
                                Intent sendIntent = new Intent();
                                sendIntent.setAction(Intent.ACTION_SEND);
                                sendIntent.setType("text/plain");
                                sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                                sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
                                startActivity(Intent.createChooser(sendIntent, "Choose one"));
                            } catch (Exception e) {

                            }
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            e.printStackTrace();
                        }
                    });
        }
    }

    /**
     * Shares the text from getInvitationMessage through a chooser started on the stored context.
     */
    public void sendReferral() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, getInvitationMessage());
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, AppConstant.APP_SHARE_SUBJECT);
        sendIntent.setType("text/plain");

        context.startActivity(Intent.createChooser(sendIntent, "Share Via"));
    }

    private String getInvitationMessage() {
        StringBuilder sb = new StringBuilder();
        sb.append("https://play.google.com/store/apps/details?id=app.package.com&referrer=");
        sb.append("utm_source=");
        sb.append("reffercode_here");
        return sb.toString();
    }

    /**
     * Anchors the snackbar on the topLayout view of this fragment's root.
     */
    private void showMessage(String message) {
        Snackbar.make(rootView.findViewById(R.id.topLayout), message, Snackbar.LENGTH_SHORT).show();
    }


    /**
     * The application context only names the target component; the launch goes through the
     * fragment's own startActivity.
     */
    private void startVideoUpload() {
        Intent intent = new Intent(FacebookSdk.getApplicationContext(), VideoUploadActivity.class);
        startActivity(intent);
    }

    /**
     * Queries users by email; if several documents match, the last non-null one wins. With a true
     * status it adds referral plus contest points, renders them, and calls showUserFullDetails,
     * whose video load recomputes the total. With no document or a false status the upload
     * controls are hidden. It also sets db, which getUploadedVideo needs.
     */
    private void getUserDetails() {
        try {
            db = FirebaseFirestore.getInstance();
            db.collection(AppConstant.User.USERS)
                    .whereEqualTo(AppConstant.User.EMAIL, user.getEmail())
                    .get()
                    .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<QuerySnapshot> task) {
                            if (task.isSuccessful()) {
                                // Unlike checkUserExistInDb, a document that maps to null does not
                                // count as an existing user here.
                                boolean isOldUser = false;
                                for (QueryDocumentSnapshot document : task.getResult()) {
                                    User userTemp = document.toObject(User.class);
                                    if (userTemp != null) {
                                        isOldUser = true;
                                        userData = userTemp;
                                    }
                                }
                                if (isOldUser) {
                                    if (userData.isStatus()) {
                                        TOTAL_POINTS += userData.getReferralPoints() + userData.getContestPoints();
                                        showPoints();
                                        showUserFullDetails();
                                    } else {
                                        hideDetails();
                                    }
                                } else {
                                    hideDetails();
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs after a Firebase sign-in. Any returned document counts as an existing user, even if it
     * maps to null. With none, createUserinFirebase writes one and keeps the dialog up until that
     * write finishes. Otherwise the dialog is dismissed and the profile shown, and a true status
     * continues to a pending upload, the video list and the token refresh.
     */
    private void checkUserExistInDb() {
        try {
            db = FirebaseFirestore.getInstance();
            /*look up the signed-in user by email*/
            db.collection(AppConstant.User.USERS)
                    .whereEqualTo(AppConstant.User.EMAIL, user.getEmail())
                    .get()
                    .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<QuerySnapshot> task) {
                            if (task.isSuccessful()) {
                                // Reloading the banner now that user is non-null makes it visible.
                                loadBannerAd();
                                boolean isOldUser = false;
                                for (QueryDocumentSnapshot document : task.getResult()) {
                                    User userTemp = document.toObject(User.class);
                                    if (userTemp != null) {
                                        userData = userTemp;
                                    }
                                    isOldUser = true;

                                }
                                if (!isOldUser) {
                                    createUserinFirebase();
                                } else {
                                    if (mProgressDialog != null) {
                                        mProgressDialog.dismiss();
                                    }
                                    showUserData();
                                    if (userData.isStatus()) {
                                        /*user can upload video*/
                                        if (!MainActivity.OPEN_ACTION_URI.equalsIgnoreCase("")) {
                                            startVideoUpload();
                                        }
                                        showUserFullDetails();
                                        // Passes the current instance ID token to the service's
                                        // updateToken after a returning user is confirmed.
                                        MyFirebaseInstanceIDService.updateToken(FirebaseInstanceId.getInstance().getToken());
                                    } else {
                                        hideDetails();
                                    }
                                }
                            } else {
                                if (mProgressDialog != null) {
                                    mProgressDialog.dismiss();
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the users document whose id is referralCode and writes back its referralPoints plus
     * REFFER_AND_EARN_POINT; stored points of 40 become 40 + REFFER_AND_EARN_POINT. Users created
     * in this class use their email as document id, so a referrer written this way is found only
     * when referralCode is that email. A missing document, or a failed read, writes nothing.
     */
    private void addReferalPointsToInvitedUsers(String referralCode) {
        final DocumentReference docRef = db.collection(AppConstant.User.USERS).document(referralCode);
        try {
            docRef.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                @Override
                public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                    if (task.isSuccessful()) {
                        DocumentSnapshot snapshot = task.getResult();
                        if (snapshot.exists()) {
                            User objUser = snapshot.toObject(User.class);
                            docRef.update(AppConstant.User.REFERRAL_POINTS,
                                    objUser.getReferralPoints() + AppConstant.REFFER_AND_EARN_POINT);
                        }
                    }

                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Writes a new users document keyed by email with defaults: level Entry, uploads allowed,
     * status true, upload limit 50, and zero paid and redeemed. A referrer stored in default
     * preferences under REFERRED_BY gives the new user REFFER_AND_EARN_POINT referral points; an
     * empty one gives 0.
     */
    private void createUserinFirebase() {
        final String referralCode = PreferenceManager.getDefaultSharedPreferences(FacebookSdk.getApplicationContext())
                .getString(AppConstant.User.REFERRED_BY, "");
        String countryCode = Utility.getUserCountry(context);
        Map<String, Object> userMap = new HashMap<>();
        userMap.put(AppConstant.User.EMAIL, user.getEmail());
        userMap.put(AppConstant.User.NAME, user.getDisplayName());
        userMap.put(AppConstant.User.PROFILE_PIC, user.getPhotoUrl() != null ? user.getPhotoUrl().toString() : "");
        userMap.put(AppConstant.User.AMOUNT_PAID, 0);
        userMap.put(AppConstant.User.AUTO_APPROVE_VIDEO, false);
        userMap.put(AppConstant.User.CAN_UPLOAD_VIDEO, true);
        userMap.put(AppConstant.User.CREATED_ON, Utility.getUTCTime());
        userMap.put(AppConstant.User.LEVEL, "Entry");
        userMap.put(AppConstant.User.POINTS_REDEEM, 0);
        userMap.put(AppConstant.User.REFERRAL_CODE, user.getUid());
        // Both branches yield a long-typed value: 0L, or the earn-point constant.
        userMap.put(AppConstant.User.REFERRAL_POINTS, referralCode.equalsIgnoreCase("") ? 0L : AppConstant.REFFER_AND_EARN_POINT);
        userMap.put(AppConstant.User.REFERRED_BY, referralCode);
        userMap.put(AppConstant.User.COUNTRY_CODE, countryCode != null ? countryCode.toUpperCase() : "");
        userMap.put(AppConstant.User.STATUS, true);
        userMap.put(AppConstant.User.AMOUNT_PAID, 0);
        // The instance ID token can be null before one is issued, and an empty string is stored
        // then.
        userMap.put(AppConstant.User.FCM_TOKEN, FirebaseInstanceId.getInstance().getToken() != null ? FirebaseInstanceId.getInstance().getToken() : "");
        userMap.put(AppConstant.User.VIDEO_UPLOAD_NOTIFICATION, false);
        userMap.put(AppConstant.User.VIDEO_UPLOAD_LIMIT,50);

        // set replaces any existing document with this id rather than merging into it.
        db.collection(AppConstant.User.USERS).document(user.getEmail())
                .set(userMap)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Log.d(TAG, "DocumentSnapshot successfully written!");
                        btnUploadVideo.setVisibility(View.VISIBLE);
                        btnStartUploadingFirstVideo.setVisibility(View.VISIBLE);
                        // Re-reads the new document through getUserDetails, which loads userData,
                        // the points and the uploaded-video list.
                        getUserDetails();
                        showUserData();
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                        // Self-referral is skipped by comparing the referral code with the new
                        // user's own email.
                        if (referralCode != null && !referralCode.equalsIgnoreCase("") &&
                                !referralCode.equalsIgnoreCase(user.getEmail())) {
                            /*add points to invited users*/
                            addReferalPointsToInvitedUsers(referralCode);
                        }
                        if (!MainActivity.OPEN_ACTION_URI.equalsIgnoreCase("")) {
                            startVideoUpload();
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                        Log.w(TAG, "Error writing document", e);
                    }
                });
    }

    /**
     * The banner is shown only when user is set, but an ad is requested either way. It runs from
     * onCreateView and again after a successful users lookup in checkUserExistInDb.
     */
    private void loadBannerAd() {
        AdView mAdView = rootView.findViewById(R.id.admob_banner);
        if (user == null) {
            mAdView.setVisibility(View.GONE);

        } else {
            mAdView.setVisibility(View.VISIBLE);
        }
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Reads the search term from a bundle passed after creation; getString returns null when the
     * key is absent.
     */
    public void putArgument(Bundle arguments) {
        searchTerm = arguments.getString("searchterm");
    }

    /**
     * Keeps the red, green and blue channels and sets alpha to 30 of 255, roughly 12 percent
     * opacity; for example 0xFF3366CC becomes 0x1E3366CC.
     */
    private int getLighterColor(int color) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(30, red, green, blue);
    }
}
