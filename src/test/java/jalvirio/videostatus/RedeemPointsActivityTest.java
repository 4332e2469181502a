/*
 * Drives the points-redemption screen under Robolectric. Each test signs in a user with 5000
 * points and opens the screen with the extras the profile passes. It fills the points and
 * payment-id fields, taps Redeem, and reads back the toast, the activity result and the requests
 * stored in the redeem-points collection. One test seeds a history and checks that a good request
 * is stored with its computed amount. The other checks that each invalid input is refused in turn
 * and that nothing is stored.
 */
package jalvirio.videostatus;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import jalvirio.videostatus.fragments.ProfileFragment;
import jalvirio.videostatus.modal.RedeemPoints;
import jalvirio.videostatus.modal.User;

import static jalvirio.videostatus.utils.AppConstant.RedeemPoints.ALREADY_REDEEMED;
import static jalvirio.videostatus.utils.AppConstant.RedeemPoints.POINTS;
import static jalvirio.videostatus.utils.AppConstant.RedeemPoints.REDEEM_POINTS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RedeemPointsActivityTest extends AppTest {

    private static final String ME = "me@mail.test";

    /**
     * ProfileFragment's user and total points are static, so they outlive each test and must be
     * set again before each one; the email set here is what the stored requests are matched
     * against.
     */
    @Before
    public void signedInWith5000Points() {
        ProfileFragment.userData = new User();
        ProfileFragment.userData.setEmail(ME);
        ProfileFragment.TOTAL_POINTS = 5000;
    }

    /** Opens the screen as the profile's Redeem button does. */
    private static RedeemPointsActivity open() {
        // POINTS carries the same 5000 as TOTAL_POINTS and ALREADY_REDEEMED is 0, so any smaller
        // figure shown on the screen comes from the stored history.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RedeemPointsActivity.class)
                .putExtra(POINTS, 5000).putExtra(ALREADY_REDEEMED, 0);
        RedeemPointsActivity activity = Robolectric.buildActivity(RedeemPointsActivity.class, intent).setup().get();
        // Laying the activity out gives the history list real child views, which getChildAt needs.
        layout(activity);
        return activity;
    }

    /** Asks for the points to be paid to the payment id; returns the message shown, if any. */
    private static String request(Activity activity, String points, String paymentId) {
        ((EditText) activity.findViewById(R.id.edtNoOfPointsToRedeeem)).setText(points);
        ((EditText) activity.findViewById(R.id.edtPaymentId)).setText(paymentId);
        activity.findViewById(R.id.btnRedeemPoint).performClick();
        idle();
        // Returns the newest toast after the click and idle; null means no message was shown.
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Matches on the payment id the tests type, me@paytm, so the seeded history, paid to other
     * ids, is never counted.
     */
    private static Task<QuerySnapshot> requests() {
        Task<QuerySnapshot> requests = FirebaseFirestore.getInstance().collection(REDEEM_POINTS).whereEqualTo("paymentId", "me@paytm").get();
        idle();
        return requests;
    }

    @Test
    public void historyAndAvailablePointsShownThenAGoodRequestStored() {
        // Two requests belong to ME and one to another user, with different request dates, so the
        // history must both filter by email and order its rows.
        put(REDEEM_POINTS, "r1", "userEmail", ME, "points", 1500, "requestedDate", 100, "paymentId", "a@pay", "paid", true);
        put(REDEEM_POINTS, "r2", "userEmail", ME, "points", 1000, "requestedDate", 200, "paymentId", "b@pay", "paid", false);
        put(REDEEM_POINTS, "r3", "userEmail", "other@mail.test", "points", 900, "requestedDate", 300, "paymentId", "c@pay");
        RedeemPointsActivity activity = open();

        RecyclerView history = activity.findViewById(R.id.rv_redeempoint_history);
        assertEquals(2, history.getAdapter().getItemCount());
        // Row 0 is r2, requested at 200, after r1 at 100, so the newest request is listed first;
        // its paid flag of false shows as Not paid yet.
        assertEquals("1000 points", ((TextView) history.getChildAt(0).findViewById(R.id.tvPoints)).getText().toString());
        assertEquals("Not paid yet", ((TextView) history.getChildAt(0).findViewById(R.id.tvPaidStatus)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.tvNoRecords).getVisibility());
        // The prefilled 2500 equals 5000 less the 1500 and 1000 of ME's two requests, whether paid
        // or not.
        assertEquals("2500", ((EditText) activity.findViewById(R.id.edtNoOfPointsToRedeeem)).getText().toString());

        // This Paytm choice is asserted later as the stored paymentMethod.
        activity.findViewById(R.id.rbPaytm).performClick();
        // Under a locale that writes 2,5 the amount is still stored as 2.5.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            assertNull(request(activity, "2500", "me@paytm"));
        } finally {
            // Restored in finally so that a failed assertion doesn't leave German number
            // formatting in place for later tests.
            Locale.setDefault(locale);
        }
        RedeemPoints stored = requests().getResult().iterator().next().toObject(RedeemPoints.class);
        assertEquals(2500, stored.getPoints());
        // 2500 points are stored as an amount of 2.5, which is 1000 points to one unit.
        assertEquals(2.5, stored.getAmount(), 0);
        assertEquals(ME, stored.getUserEmail());
        assertEquals("Paytm", stored.getPaymentMethod());
        assertFalse(stored.isPaid());
        // On success the screen finishes with RESULT_OK and hands the redeemed points back as the
        // string extra named result.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("2500", shadowOf(activity).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void eachWrongInputRefusedWithItsMessage() {
        RedeemPointsActivity activity = open();
        // With no seeded history, the no-records message is visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvNoRecords).getVisibility());

        // The checks run in this order: an empty points field, a payment id that is not accepted,
        // fewer than 1000 points, then more than the 5000 available. Each call must produce a new
        // toast with its own text.
        assertEquals("Please enter valid points", request(activity, "", "me@paytm"));
        assertEquals("Please enter valid Payment Id", request(activity, "1500", " ab12 "));
        assertEquals("Minimum 1000 points required", request(activity, "999", "me@paytm"));
        assertEquals("You can't redeem more than available points", request(activity, "5001", "me@paytm"));
        // None of the refused requests reached the store, and the screen stays open.
        assertFalse(requests().getResult().iterator().hasNext());
        assertFalse(activity.isFinishing());
    }
}
