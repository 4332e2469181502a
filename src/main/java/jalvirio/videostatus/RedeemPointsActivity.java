/*
 * Lets the signed-in user turn earned points into a cash payout request stored in Firestore. On
 * creation it loads the user's earlier requests, newest first, into a list shared with the history
 * adapter. It then subtracts their summed points from ProfileFragment.TOTAL_POINTS to get the
 * redeemable balance, and only then reveals the redeem button. Submitting validates the entered
 * points and payment id against that balance and writes a new request document. On success it
 * returns the redeemed points to the caller as the activity result and closes.
 */
package jalvirio.videostatus;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import jalvirio.videostatus.adapter.RedeemPointsAdapter;
import jalvirio.videostatus.fragments.ProfileFragment;
import jalvirio.videostatus.modal.RedeemPoints;
import jalvirio.videostatus.utils.AppConstant;
import jalvirio.videostatus.utils.Utility;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RedeemPointsActivity extends AppCompatActivity implements RedeemPointsAdapter.ReedemPointsHistoryClickListner {

    /**
     * Backing list owned jointly with redeemPointsAdapter; it is cleared and refilled in place so
     * the adapter's reference stays valid.
     */
    private List<RedeemPoints> redeemPoints;
    FirebaseFirestore db;
    int points, alreadyRedeemed;
    EditText edtNoOfPointsToRedeeem, edtPaymentId;
    Button btnRedeemPoint;
    private RedeemPointsAdapter redeemPointsAdapter;
    RecyclerView recycleViewRedeemPoints;
    TextView readFAQs, tvNoRecords;

    private ProgressDialog mProgressDialog;
    private RadioGroup rgPaymentMethod;
    private RadioButton rbPaypal, rbPaytm;

    /**
     * Static, so it is shared by every instance of this screen; it is set only when the history
     * query succeeds and is read by redeemPointsRequest for the upper bound.
     */
    private static long AVAILABLE_POINTS_TO_REDEEM;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem_points);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Both extras default to 0 when the caller did not supply them.
        points = bundle.getInt(AppConstant.RedeemPoints.POINTS, 0);
        alreadyRedeemed = bundle.getInt(AppConstant.RedeemPoints.ALREADY_REDEEMED, 0);


        rgPaymentMethod = findViewById(R.id.rgPaymentMethod);
        rbPaypal = findViewById(R.id.rbPaypal);
        rbPaytm = findViewById(R.id.rbPaytm);
        edtNoOfPointsToRedeeem = findViewById(R.id.edtNoOfPointsToRedeeem);
        edtPaymentId = findViewById(R.id.edtPaymentId);
        // One non-cancelable dialog serves both the history load and the submit, so the user
        // cannot interact while either request is pending.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCancelable(false);
        btnRedeemPoint = findViewById(R.id.btnRedeemPoint);
        // Kept hidden until the history query succeeds, because the balance check in
        // redeemPointsRequest depends on AVAILABLE_POINTS_TO_REDEEM being computed first.
        btnRedeemPoint.setVisibility(View.INVISIBLE);
        recycleViewRedeemPoints = findViewById(R.id.rv_redeempoint_history);
        readFAQs = findViewById(R.id.readFAQs);
        readFAQs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(AppConstant.FAQS_URL));
                startActivity(i);
            }
        });
        tvNoRecords = findViewById(R.id.tvNoRecords);
        db = FirebaseFirestore.getInstance();
        btnRedeemPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redeemPointsRequest();
            }
        });


        redeemPoints = new ArrayList<>();
        redeemPointsAdapter = new RedeemPointsAdapter(redeemPoints, getApplicationContext(), this);
        LinearLayoutManager mLayoutManagerTrend = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        recycleViewRedeemPoints.setLayoutManager(mLayoutManagerTrend);
        recycleViewRedeemPoints.setAdapter(redeemPointsAdapter);

        // Starts the asynchronous history load; the UI stays blocked by the progress dialog until
        // it completes.
        getRedeemPointsRequests();
    }

    private void redeemPointsRequest() {
        Long edtPointsValue;
        try {
            // Empty, non-numeric or out-of-range text throws here, so the method shows a toast and
            // returns before any other check.
            edtPointsValue = Long.parseLong(edtNoOfPointsToRedeeem.getText().toString());
        } catch (NumberFormatException e) {
            Toast.makeText(getApplicationContext(), "Please enter valid points", Toast.LENGTH_SHORT).show();
            return;
        }
        // The payment id must be at least five characters after trimming; otherwise the final else
        // branch shows its toast and nothing is sent.
        if (!edtPaymentId.getText().toString().trim().equalsIgnoreCase("") && edtPaymentId.getText().toString().trim().length() >= 5) {
            // The minimum is checked before the balance, so a request below the minimum reports
            // that message even when the balance is also too low.
            if (edtPointsValue < AppConstant.MINIMUM_POINTS_REQUIRED_FOR_REDEEM) {
                Toast.makeText(getApplicationContext(), "Minimum " + AppConstant.MINIMUM_POINTS_REQUIRED_FOR_REDEEM + " points required", Toast.LENGTH_SHORT).show();
                return;
            }
            if (edtPointsValue > AVAILABLE_POINTS_TO_REDEEM) {
                Toast.makeText(getApplicationContext(), "You can't redeem more than available points", Toast.LENGTH_SHORT).show();
                return;
            }
            mProgressDialog.setMessage("Please wait...");
            mProgressDialog.show();

            Map<String, Object> data = new HashMap<>();
            // Amount is the points divided by 1000, rounded to two decimals
            float amount = Float.parseFloat(edtNoOfPointsToRedeeem.getText().toString()) / 1000;
            // For example, 1234 points gives 1.234, which rounds to 1.23 before it is stored.
            amount = roundTwoDecimals(amount);

            // The text is parsed again rather than reusing edtPointsValue; it holds the same value
            // because it was validated above.
            data.put(AppConstant.RedeemPoints.POINTS, Long.parseLong(edtNoOfPointsToRedeeem.getText().toString()));
            data.put(AppConstant.RedeemPoints.USER_EMAIL, ProfileFragment.userData.getEmail());
            data.put(AppConstant.RedeemPoints.REQUESTED_DATE, Utility.getUTCTime());
            data.put(AppConstant.RedeemPoints.PAYMENT_METHOD, rbPaypal.isChecked() ? AppConstant.RedeemPoints.PAYMENT_METHOD_PAYPAL : AppConstant.RedeemPoints.PAYMENT_METHOD_PAYTM);
            data.put(AppConstant.RedeemPoints.PAYMENT_ID, edtPaymentId.getText().toString());
            data.put(AppConstant.RedeemPoints.AMOUNT, amount);
            data.put(AppConstant.RedeemPoints.IS_PAID, false);
            db.collection(AppConstant.RedeemPoints.REDEEM_POINTS).document().set(data)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            mProgressDialog.cancel();
                            Intent resultIntent = new Intent();
                            // The caller receives the raw text of the points field as the "result"
                            // extra, not a number.
                            resultIntent.putExtra("result", edtNoOfPointsToRedeeem.getText().toString());
                            setResult(Activity.RESULT_OK, resultIntent);
                            finish();
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            mProgressDialog.cancel();
                            Toast.makeText(getApplicationContext(), "Please try again!!!", Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            Toast.makeText(getApplicationContext(), "Please enter valid Payment Id", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Queries only this user's requests, by email, sorted by requested date descending, so index 0
     * is the most recent request.
     */
    private void getRedeemPointsRequests() {
        mProgressDialog.setMessage("Please wait...");
        mProgressDialog.show();
        try {
            db.collection(AppConstant.RedeemPoints.REDEEM_POINTS).
                    whereEqualTo(AppConstant.RedeemPoints.USER_EMAIL, ProfileFragment.userData.getEmail()).orderBy(AppConstant.RedeemPoints.REQUESTED_DATE, Query.Direction.DESCENDING).get()
                    .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<QuerySnapshot> task) {
                            mProgressDialog.cancel();
                            if (task.isSuccessful()) {
                                long alreadyRedeemedPoints = 0;
                                redeemPoints.clear();
                                // Every returned request counts toward the redeemed total, whether
                                // or not it has been paid.
                                for (QueryDocumentSnapshot document : task.getResult()) {
                                    RedeemPoints redeemPoint = document.toObject(RedeemPoints.class);
                                    redeemPoint.setId(document.getId());
                                    alreadyRedeemedPoints += redeemPoint.getPoints();
                                    redeemPoints.add(redeemPoint);
                                }
                                if (redeemPoints.size() > 0) {
                                    // Pre-fills the payment id from the latest request so repeat
                                    // users need not retype it.
                                    edtPaymentId.setText(redeemPoints.get(0).getPaymentId());
                                } else {
                                    tvNoRecords.setVisibility(View.VISIBLE);
                                }
                                btnRedeemPoint.setVisibility(View.VISIBLE);
                                // For example, 5000 total points minus 3000 already requested
                                // leaves 2000; that value also pre-fills the points field as the
                                // default request.
                                AVAILABLE_POINTS_TO_REDEEM = ProfileFragment.TOTAL_POINTS - alreadyRedeemedPoints;
                                edtNoOfPointsToRedeeem.setText(AVAILABLE_POINTS_TO_REDEEM + "");
                                redeemPointsAdapter.notifyDataSetChanged();
                            } else {
                                Log.w("RedeemPoints", "Error getting documents.", task.getException());
                                // Without a history the balance cannot be computed, so the screen
                                // closes instead of allowing a request.
                                finish();
                            }
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    finish();
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            mProgressDialog.cancel();
            finish();
        }
    }

    /**
     * Required by the adapter's listener interface; tapping a history row has no effect on this
     * screen.
     */
    @Override
    public void redeemedPointsClick(RedeemPoints mRedeemPoints) {
    }

    float roundTwoDecimals(float d) {
        // Locale.US forces '.' as the separator so Float.valueOf can parse the text; "#.##" keeps
        // at most two decimals and drops trailing zeros, e.g. 1.50 is formatted as "1.5".
        DecimalFormat twoDForm = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
        return Float.valueOf(twoDForm.format(d));
    }
}
