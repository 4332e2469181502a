/*
 * Lists the user's redeem requests. The constructor takes the caller's list and a click listener.
 * onBindViewHolder fills each row from a RedeemPoints through formatted string resources, and a
 * tap on the row passes that item to ReedemPointsHistoryClickListner. RedeemPointsViewHolder looks
 * up the row's views once so binding only sets text.
 */
package jalvirio.videostatus.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jalvirio.videostatus.R;
import jalvirio.videostatus.modal.RedeemPoints;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * One row per redeem request: points, amount, payment method and id, request date (device time
 * zone) and whether it has been paid.
 */
public class RedeemPointsAdapter extends RecyclerView.Adapter<RedeemPointsAdapter.RedeemPointsViewHolder> {
    /**
     * The caller's list itself, not a copy; the caller must notify the adapter after changing it.
     */
    private List<RedeemPoints> redeemPointsList;

    Context mContext;
    ReedemPointsHistoryClickListner reedemPointsHistoryClickListner;

    public RedeemPointsAdapter(List<RedeemPoints> redeemPointsList, Context mContext, ReedemPointsHistoryClickListner reedemPointsHistoryClickListner) {
        this.redeemPointsList = redeemPointsList;
        this.mContext = mContext;
        this.reedemPointsHistoryClickListner = reedemPointsHistoryClickListner;
    }

    @Override
    public RedeemPointsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_redeem_points, parent, false);

        return new RedeemPointsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RedeemPointsViewHolder holder, final int position) {
        RedeemPoints redeemPoints = redeemPointsList.get(position);

        // Each value fills the placeholder in its string resource.
        holder.tvPoints.setText(mContext.getString(R.string.redeem_row_points, redeemPoints.getPoints()));
        holder.tvAmount.setText(mContext.getString(R.string.redeem_row_amount, redeemPoints.getAmount()));
        holder.tvPaymentMethod.setText(mContext.getString(R.string.redeem_row_method, redeemPoints.getPaymentMethod()));
        holder.tvPaymentId.setText(mContext.getString(R.string.redeem_row_payment_id, redeemPoints.getPaymentId()));
        // requestedDate is read as epoch milliseconds and shown in the device's time zone, e.g.
        // 90,000,000 gives 1970-01-02 01:00 in UTC.
        String requestedOn = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(redeemPoints.getRequestedDate()));
        holder.tvRequestedDate.setText(mContext.getString(R.string.redeem_row_requested_on, requestedOn));
        // Chooses between two string resources by the paid flag.
        holder.tvPaidStatus.setText(redeemPoints.isPaid() ? R.string.redeem_row_paid : R.string.redeem_row_not_paid);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the item at the position this row was bound for.
                reedemPointsHistoryClickListner.redeemedPointsClick(redeemPointsList.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return redeemPointsList.size();
    }

    public class RedeemPointsViewHolder extends RecyclerView.ViewHolder {
        TextView tvPoints, tvAmount, tvPaymentMethod, tvPaymentId, tvRequestedDate, tvPaidStatus;

        public RedeemPointsViewHolder(View itemView) {
            super(itemView);

            tvPoints = itemView.findViewById(R.id.tvPoints);
            tvAmount = itemView.findViewById(R.id.tvAmount);
            tvPaymentMethod = itemView.findViewById(R.id.tvPaymentMethod);
            tvPaymentId = itemView.findViewById(R.id.tvPaymentId);
            tvRequestedDate = itemView.findViewById(R.id.tvRequestedDate);
            tvPaidStatus = itemView.findViewById(R.id.tvPaidStatus);
        }
    }

    /**
     * Implemented by the screen that reacts to a tapped request.
     */
    public interface ReedemPointsHistoryClickListner {
        public void redeemedPointsClick(RedeemPoints redeemPoints);
    }
}
