/*
 * Exercises the profile page, tab 4 of MainActivity, through Google and Facebook sign-in, user
 * creation with referral credit, upload totals, refresh and referral sharing. openProfile builds
 * the activity, idles, taps the tab and returns the visible ProfileFragment's view. Tests then tap
 * buttons and answer the screens those buttons start through receiveResult, as the finished screen
 * would. token builds a three-part token whose middle part is base64url JSON claims, and both the
 * Google account and the Facebook AccessToken carry it. restore logs Facebook out after each test.
 */
package jalvirio.videostatus.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.login.LoginManager;
import com.google.android.gms.appinvite.AppInviteInvitation;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Arrays;

import jalvirio.videostatus.AppTest;
import jalvirio.videostatus.MainActivity;
import jalvirio.videostatus.R;
import jalvirio.videostatus.modal.User;
import jalvirio.videostatus.utils.AppConstant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileFragmentTest extends AppTest {

    /**
     * The email placed in the token's claims; the user's document in users is looked up under it.
     */
    private static final String EMAIL = "asha@example.com";
    /**
     * Id of the users document for the referrer, which must be credited when the new user signs
     * up.
     */
    private static final String INVITER = "ravi@example.com";

    /**
     * Set by openProfile and read by answer, facebookLogin and profile, so those must run after
     * openProfile.
     */
    private MainActivity main;

    @After
    public void restore() {
        // LoginManager is shared through getInstance, so logging out keeps one test's Facebook
        // login from carrying into the next.
        LoginManager.getInstance().logOut();
    }

    /** A provider token naming Asha, with or without her email and photo, as the sign-in stand-in reads it. */
    private static String token(boolean withEmail, boolean withPhoto) throws Exception {
        // sub and name are always present; picture and email are added only when asked, so tests
        // can cover accounts without a photo or without an email.
        JSONObject claims = new JSONObject().put("sub", "uid-asha").put("name", "Asha");
        if (withPhoto) {
            claims.put("picture", "https://photos.example/asha.png");
        }
        if (withEmail) {
            claims.put("email", EMAIL);
        }
        // URL-safe, unwrapped and unpadded, the base64 form used for the middle part of such a
        // token.
        int flags = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
        // The first and last parts are fixed, and only the middle, claims part varies.
        return "e30." + Base64.encodeToString(claims.toString().getBytes("UTF-8"), flags) + ".sig";
    }

    private static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** MainActivity with tab 4 tapped; returns the page it shows. */
    private View openProfile() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        tapTab(main, 4);
        return profile().getView();
    }

    private ProfileFragment profile() {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // The visible-hint check skips any ProfileFragment that the manager holds but the
            // pager is not showing.
            if (fragment instanceof ProfileFragment && fragment.getUserVisibleHint()) {
                return (ProfileFragment) fragment;
            }
        }
        throw new AssertionError("tab 4 shows no ProfileFragment");
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Taps a button, answers the screen it started with a result, and returns what was started. */
    private Intent answer(View page, int button, int resultCode, Intent result) {
        page.findViewById(button).performClick();
        idle();
        // getNextStartedActivityForResult takes the request the tap started, and receiveResult
        // delivers the given code and data back to it.
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(started, resultCode, result);
        idle();
        return started;
    }

    /** Taps the Facebook button and answers the login screen with a token for Asha. */
    private void facebookLogin(boolean withEmail) throws Exception {
        View page = openProfile();
        page.findViewById(R.id.btnFacebook).performClick();
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(FacebookActivity.class.getName(), started.getComponent().getClassName());
        // The login request travels in the started intent's bundle and is read back, so the result
        // can name the same request.
        Object request = started.getBundleExtra("com.facebook.LoginFragment:Request").get("request");
        // With an email, the token string carries claims that include the email; without one, it
        // is an opaque string with no claims.
        AccessToken token = new AccessToken(withEmail ? token(true, false) : "opaque-token", "000000000000000",
                "fb-asha", Arrays.asList("public_profile", "email"), null, AccessTokenSource.FACEBOOK_APPLICATION_WEB,
                null, null, null);
        // createTokenResult is called through reflection with setAccessible, and the result it
        // builds is put in the intent under the key the login screen's result uses.
        Method create = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        create.setAccessible(true);
        Intent result = new Intent().putExtra("com.facebook.LoginFragment:Result",
                (Parcelable) create.invoke(null, request, token));
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, result);
        idle();
    }

    @Test
    public void googleResultSignsInCreatesTheUserAndCreditsTheInviter() throws Exception {
        // The referrer starts at 10 points, so the credit can be checked as a sum.
        put("users", INVITER, "email", INVITER, "referralPoints", 10L, "status", true);
        // The stored referrer is the value the new user's referredBy must take.
        preferences().edit().putString(AppConstant.User.REFERRED_BY, INVITER).apply();
        View page = openProfile();
        assertEquals(View.VISIBLE, page.findViewById(R.id.loginLayout).getVisibility());

        // expirationTime is in seconds, one hour ahead, and tokenId carries claims with both email
        // and photo, from which the page's name is read.
        GoogleSignInAccount account = GoogleSignInAccount.zaa(new JSONObject()
                .put("expirationTime", System.currentTimeMillis() / 1000 + 3600)
                .put("grantedScopes", new JSONArray()).put("obfuscatedIdentifier", "g-asha")
                .put("email", EMAIL).put("tokenId", token(true, true)).toString());
        answer(page, R.id.btnGoogle, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));

        assertEquals(EMAIL, FirebaseAuth.getInstance().getCurrentUser().getEmail());
        User created = get("users", EMAIL).toObject(User.class);
        assertEquals(INVITER, created.getReferredBy());
        assertEquals(AppConstant.REFFER_AND_EARN_POINT, created.getReferralPoints());
        // The referrer gains REFFER_AND_EARN_POINT on top of its 10, the same amount the new user
        // starts with.
        assertEquals(10 + AppConstant.REFFER_AND_EARN_POINT, (long) get("users", INVITER).getLong("referralPoints"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.userDataLayout).getVisibility());
        assertEquals("Asha", text(page, R.id.tvName));
        // The progress dialog shown during sign-in must be dismissed once the user is signed in.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void failedGoogleResultCancelsTheDialogAndSignsNobodyIn() {
        View page = openProfile();
        // Two failures are tried: no data at all, and data holding only a sign-in status. Each
        // must leave no user and the login layout showing.
        Intent[] failures = {null, new Intent().putExtra("googleSignInStatus", new Status(12501))};
        for (Intent failure : failures) {
            answer(page, R.id.btnGoogle, Activity.RESULT_CANCELED, failure);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The latest dialog must be the sign-in ProgressDialog, and it must be dismissed.
            assertTrue(dialog instanceof ProgressDialog);
            assertFalse(dialog.isShowing());
            assertNull(FirebaseAuth.getInstance().getCurrentUser());
            assertEquals(View.VISIBLE, page.findViewById(R.id.loginLayout).getVisibility());
        }
    }

    @Test
    public void facebookSuccessSignsInThroughFirebaseAuth() throws Exception {
        // With an email in the token, sign-in completes: a Success toast, a Firebase user, and a
        // users document with zero referral points.
        facebookLogin(true);
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        assertEquals(EMAIL, FirebaseAuth.getInstance().getCurrentUser().getEmail());
        assertTrue(get("users", EMAIL).exists());
        assertEquals(0L, (long) get("users", EMAIL).getLong("referralPoints"));
        // An account without a photo gets an empty one.
        assertEquals("", get("users", EMAIL).toObject(User.class).getProfilePic());
    }

    @Test
    public void facebookUserWithoutEmailIsToldToTryAnotherWay() throws Exception {
        facebookLogin(false);
        // Without an email the flow stops before Firebase: the message is shown, the dialog is
        // closed and no user exists.
        assertEquals("Unable to get emailid. Please try other methods", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void signedOutPageMadeAgainStillOffersSignIn() {
        openProfile();
        ProfileFragment profile = profile();
        // Rebuilding the profile view while signed out must show the login layout again.
        remakeViews(main, profile);
        idle();

        assertEquals(View.VISIBLE, profile.getView().findViewById(R.id.loginLayout).getVisibility());
    }

    @Test
    public void cancelledFacebookLoginSaysCanceled() {
        View page = openProfile();
        page.findViewById(R.id.btnFacebook).performClick();
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        // A cancel with no data must give a Canceled toast and no user.
        shadowOf(main).receiveResult(started, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals("Canceled", ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void signedInPageShowsUploadTotalsAndPointsAndRefreshReloads() throws Exception {
        // Signed in before the activity starts, so the profile opens straight to the user's data.
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(token(true, true), null));
        put("users", EMAIL, "email", EMAIL, "name", "Asha", "status", true, "canUploadVideo", true,
                "referralPoints", 30L, "contestPoints", 20L, "videoUploadLimit", 50L);
        put("videos", "v1", "uploadedBy", EMAIL, "uploadedOn", 1L, "likeCount", 3L, "viewCount", 100L);
        put("videos", "v2", "uploadedBy", EMAIL, "uploadedOn", 2L, "likeCount", 4L, "viewCount", 50L);
        // Another uploader's video, whose large counts must stay out of the totals.
        put("videos", "other", "uploadedBy", INVITER, "uploadedOn", 3L, "likeCount", 90L, "viewCount", 900L);
        View page = openProfile();
        assertEquals(View.VISIBLE, page.findViewById(R.id.userDataLayout).getVisibility());
        assertEquals("Asha", text(page, R.id.tvName));
        assertEquals("2", text(page, R.id.tvTotalVideos));
        assertEquals("7", text(page, R.id.tvLikeCount));
        assertEquals("150", text(page, R.id.tvTotalViews));
        // Points are 30 referral plus 20 contest plus the 7 likes on the user's videos, giving 57.
        assertEquals("57", text(page, R.id.tvPoints));

        // Added after the page has loaded, so only the refresh action can bring it in: 3 videos, 8
        // likes, 160 views and 58 points.
        put("videos", "v3", "uploadedBy", EMAIL, "uploadedOn", 4L, "likeCount", 1L, "viewCount", 10L);
        shadowOf(main).clickMenuItem(R.id.action_refresh);
        idle();
        assertEquals("3", text(page, R.id.tvTotalVideos));
        assertEquals("8", text(page, R.id.tvLikeCount));
        assertEquals("160", text(page, R.id.tvTotalViews));
        assertEquals("58", text(page, R.id.tvPoints));
    }

    @Test
    public void inviteButtonStartsTheAppInviteWithTheReferralLink() throws Exception {
        signIn(EMAIL);
        View page = openProfile();
        // The invite screen is answered with a cancel, which brings up the failure snackbar
        // checked below.
        Intent invite = answer(page, R.id.btnShareRefferal, Activity.RESULT_CANCELED, null);
        assertEquals(AppInviteInvitation.ACTION_APP_INVITE, invite.getAction());
        // The deep link is the invite address with invitedby set to the user's email, and the same
        // string is kept in preferences under mInvitationUrl.
        Uri link = Uri.parse("https://invite.example/bCK1?invitedby=" + EMAIL);
        assertEquals(link, invite.getParcelableExtra(AppInviteInvitation.EXTRA_DEEP_LINK));
        assertEquals(link.toString(), preferences().getString("mInvitationUrl", ""));
        assertEquals("Failed to send invitation.", text(page, android.support.design.R.id.snackbar_text));
    }

    @Test
    public void referralShortLinkIsMadeOnceKeptAndShared() throws Exception {
        signIn(EMAIL);
        View page = openProfile();
        page.findViewById(R.id.btnShareRefferalOtherNetowrk).performClick();
        idle();
        // The first tap makes a short link and keeps it under mInvitationShortUrl, and the shared
        // text ends with it after a space.
        String shortLink = preferences().getString("mInvitationShortUrl", "");
        assertTrue(shortLink.startsWith("https://links.example/"));
        assertTrue(sharedText(main).endsWith(" " + shortLink));

        // A second tap must reuse the kept link, so the stored value is unchanged and is shared
        // again.
        page.findViewById(R.id.btnShareRefferalOtherNetowrk).performClick();
        idle();
        assertEquals(shortLink, preferences().getString("mInvitationShortUrl", ""));
        assertTrue(sharedText(main).endsWith(" " + shortLink));
    }
}
