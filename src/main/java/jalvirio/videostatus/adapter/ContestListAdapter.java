/*
 * Binds contests into cards showing a cover image and one status line chosen by comparing the
 * contest's times with ContestFragment.serverTime. Later stages override earlier ones: a started
 * contest shows its upload deadline, one past upload shows its result time, and an ended or
 * completed one shows only Completed and hides the share icon. Times are formatted by
 * DateTimeUtils, then read back as UTC in yyyy-MM-dd HH:mm and rendered in the device time zone.
 * Card and share taps go to the ContestClickListner given to the constructor.
 */
package jalvirio.videostatus.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import jalvirio.videostatus.R;
import jalvirio.videostatus.datetime.DateTimeUtils;
import jalvirio.videostatus.fragments.ContestFragment;
import jalvirio.videostatus.modal.ContestModal;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class ContestListAdapter extends RecyclerView.Adapter<ContestListAdapter.ContestViewHolder> {
    private List<ContestModal> contestList;

    Context mContext;
    ContestClickListner contestClickListner;
    /**
     * Shared Glide options: a placeholder while loading and a separate image when loading fails.
     */
    RequestOptions requestOptions;

    public ContestListAdapter(List<ContestModal> contestList, Context mContext, ContestClickListner contestClickListner) {
        this.contestList = contestList;
        this.mContext = mContext;
        this.contestClickListner = contestClickListner;
        requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.default_image);
        requestOptions.error(R.drawable.error_cover_page);
    }

    @Override
    public ContestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_contest_list_item, parent, false);

        return new ContestViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ContestViewHolder holder, final int position) {

        // The cover URL must be non-null, since it is trimmed before loading.
        String cover_url = contestList.get(position).getCoverUrl().trim();
        Glide.with(mContext).load(cover_url).apply(requestOptions).into(holder.imgContestCover);
        //Time To Display, depending on the contest's stage
        String text = "Start On :";

        // Default case: the contest has not started, so its start time is shown. Each later check
        // can overwrite both the label and the time.
        String startDateTime = DateTimeUtils.formatDate(DateTimeUtils.formatDate(contestList.get(position).getStartTime()));
        // Example with serverTime 100: start 50, upload end 80 and end 120 pass this check and the
        // next, giving Result On with the end time; a start of 150 keeps Start On.
        if (contestList.get(position).getStartTime() < ContestFragment.serverTime) {
            startDateTime = DateTimeUtils.formatDate(DateTimeUtils.formatDate(contestList.get(position).getUploadEndTime()));
            text = "Join Before : ";

        }

        if (contestList.get(position).getUploadEndTime() < ContestFragment.serverTime) {
            startDateTime = DateTimeUtils.formatDate(DateTimeUtils.formatDate(contestList.get(position).getEndTime()));
            text = "Result On : ";
        }

        // Visibility is reset on every bind because holders are reused and a completed row may
        // have hidden the icon.
        holder.ivShareContest.setVisibility(View.VISIBLE);
        // isCompleted marks the contest done even when its end time is still ahead of the server
        // time.
        if (contestList.get(position).getEndTime() < ContestFragment.serverTime
                || contestList.get(position).isCompleted()) {
            startDateTime = "";
            holder.ivShareContest.setVisibility(View.GONE);
            text = "Completed";
        }

        // Completed carries no time, so the empty string skips conversion.
        if (!startDateTime.equalsIgnoreCase(""))
            startDateTime = convertInLocalTime("", startDateTime);
        holder.tvStartTime.setText(text + startDateTime);
        //Card Click
        holder.imgContestCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contestClickListner.onContestClick(contestList.get(position));
            }
        });

        //Share Click
        holder.ivShareContest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contestClickListner.onShareClick(contestList.get(position));
            }
        });
    }

    /**
     * Reads timeFormat as a UTC yyyy-MM-dd HH:mm string and formats it again in the device's
     * default zone; for example 10:00 in UTC shows as 15:30 on a device at UTC+5:30. If parsing
     * fails the stack trace is printed and an empty string is returned, so the card shows only its
     * label.
     */
    private String convertInLocalTime(String timeFormattwo, String timeFormat) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date now = null;
        String strDate = "";
        try {
            // One formatter does both steps, so its zone must be UTC for parse and switched to the
            // local zone before format.
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            now = sdf.parse(timeFormat);
            sdf.setTimeZone(TimeZone.getDefault());
            strDate = sdf.format(now);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strDate;
    }

    @Override
    public int getItemCount() {
        return contestList.size();
    }

    public class ContestViewHolder extends RecyclerView.ViewHolder {
        ImageView imgContestCover, ivShareContest;
        TextView tvStartTime;

        public ContestViewHolder(View itemView) {
            super(itemView);

            imgContestCover = itemView.findViewById(R.id.imgContestCover);
            ivShareContest = itemView.findViewById(R.id.ivShareContest);
            tvStartTime = itemView.findViewById(R.id.tvStartTime);
        }
    }


    /**
     * Receives taps on a contest's cover and on its share icon.
     */
    public interface ContestClickListner {
        public void onContestClick(ContestModal contest);

        public void onShareClick(ContestModal contest);
    }
}
