/*
 * Shows lotteries as tappable cards with a name, an optional banner, start and end dates, and an
 * open or closed status, and opens a details screen on tap. Each view holder owns one click
 * listener, created in onCreateViewHolder and attached to its card once. onBindViewHolder moves
 * that listener's position to the row being bound, so a tap reads the lottery currently shown on
 * that card from the same list.
 */
package com.syvetor.store.wooozvg.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.syvetor.store.wooozvg.AppContainer;
import com.syvetor.store.wooozvg.R;
import com.syvetor.store.wooozvg.activity.LotteryDetailsActivity;
import com.syvetor.store.wooozvg.model.Lottery;
import com.squareup.picasso.Picasso;

import java.util.List;

public class LotteriesAdapter extends RecyclerView.Adapter<LotteriesAdapter.ViewHolder> {

    /**
     * Held by reference with no setter, so rows and clicks both read the list given to the
     * constructor.
     */
    private List<Lottery> mLotteries;
    private Activity mActivity;
    private AppContainer mAppContainer;

    public LotteriesAdapter(AppContainer appContainer, Activity activity, List<Lottery> lotteries) {
        mAppContainer = appContainer;
        mActivity = activity;
        mLotteries = lotteries;
    }

    @Override
    public int getItemCount() {
        return mLotteries.size();
    }

    @NonNull
    @Override
    public LotteriesAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lotteries, parent, false);
        LotteriesAdapter.ViewHolder pvh = new LotteriesAdapter.ViewHolder(v, new LotteryOnClickListener());
        return pvh;
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Lottery lottery = mLotteries.get(position);

        // Points this holder's listener at the new position on every bind, because recycled
        // holders are reused for other rows.
        holder.mLotteryOnClickListener.setPosition(position);

        holder.mTitle.setText(lottery.getName());
        // A null, empty or whitespace-only image string hides the banner instead of loading it,
        // which also stops a recycled card from showing another lottery's image.
        if (lottery.getImage() != null && !lottery.getImage().trim().isEmpty()) {
            holder.mBannerImage.setVisibility(View.VISIBLE);
            Picasso.with(mActivity).load(lottery.getImage()).into(holder.mBannerImage);
        } else {
            holder.mBannerImage.setVisibility(View.GONE);
        }
        // Dates are shown as the model returns them, prefixed with localized labels.
        holder.mFrom.setText(mActivity.getString(R.string.from) + ": " + lottery.getStartDate());
        holder.mTo.setText(mActivity.getString(R.string.to) + ": " + lottery.getEndDate());

        // Active lotteries show the open text in green; all others show closed in red.
        if (lottery.isActive()) {
            holder.mStatus.setText(mActivity.getString(R.string.open));
            holder.mStatus.setTextColor(ContextCompat.getColor(mActivity, R.color.green));
        } else {
            holder.mStatus.setText(mActivity.getString(R.string.closed));
            holder.mStatus.setTextColor(ContextCompat.getColor(mActivity, R.color.red));
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        CardView mCv;
        TextView mTitle;
        ImageView mBannerImage;
        TextView mFrom;
        TextView mTo;
        TextView mStatus;
        LotteryOnClickListener mLotteryOnClickListener;

        ViewHolder(@NonNull View itemView, LotteryOnClickListener lotteryOnClickListener) {
            super(itemView);
            mLotteryOnClickListener = lotteryOnClickListener;
            mCv = itemView.findViewById(R.id.cv);
            mTitle = itemView.findViewById(R.id.title);
            mBannerImage = itemView.findViewById(R.id.bannerImage);
            mFrom = itemView.findViewById(R.id.from);
            mTo = itemView.findViewById(R.id.to);
            mStatus = itemView.findViewById(R.id.status);

            mCv.setOnClickListener(mLotteryOnClickListener);
        }
    }

    private class LotteryOnClickListener implements View.OnClickListener {

        /**
         * Starts at 0 and holds the position of the last bind for this holder.
         */
        private int mPosition;

        public LotteryOnClickListener() {
        }

        public void setPosition(int position) {
            mPosition = position;
        }


        @Override
        public void onClick(View view) {
            // Passes the lottery's name and id to the details screen's intent factory.
            mActivity.startActivity(LotteryDetailsActivity.newIntent(mActivity, mLotteries.get(mPosition).getName(),
                    mLotteries.get(mPosition).getId()));
        }
    }
}
