/*
 * Lists saved filters as cards in a RecyclerView and lets the user pick or delete one, with the
 * choice kept in AppContainer's filter session. onBindViewHolder sets each card's name and Picasso
 * image, shows a check mark only on the row whose position equals the session's filter index, and
 * hides the delete icon on row 0. Tapping a card stores its position as the new index, returns
 * RESULT_OK and finishes the hosting activity. Deleting a row shifts the stored index to match,
 * removes the entry from both the session and the local list, and rebinds later rows so their
 * listeners capture updated positions.
 */
package com.syvetor.store.wooozvg.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.syvetor.store.wooozvg.AppContainer;
import com.syvetor.store.wooozvg.R;
import com.syvetor.store.wooozvg.model.FilterItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class FilterRecyclerAdapter extends RecyclerView.Adapter<FilterRecyclerAdapter.ViewHolder> {
    /**
     * The caller's list, shared rather than copied; deletions remove entries from it directly.
     */
    private ArrayList<FilterItem> requestItems;
    private Context context;
    Activity mActivity;
    AppContainer mAppContainer ;


    public FilterRecyclerAdapter(Context context,Activity activity, ArrayList<FilterItem> requestItems) {
        this.context = context;
        this.mActivity = activity;
        this.requestItems = requestItems;
        // The activity's Application must be an AppContainer, or this cast throws
        // ClassCastException.
        this.mAppContainer = (AppContainer)mActivity.getApplication();

    }


    @Override
    public FilterRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_filter_layout, parent, false);
        FilterRecyclerAdapter.ViewHolder vh = new FilterRecyclerAdapter.ViewHolder(v);
        return vh;
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        FilterItem filterItem = requestItems.get(position);
        // Visibility is set on every bind, so a recycled holder does not keep states from an
        // earlier position.
        if (position == 0) {
            // Row 0 never gets a delete icon, so the first filter cannot be removed and index 0
            // stays a valid target for the reset in the delete handler.
            holder.IVFilterDelete.setVisibility(View.GONE);
        } else {
            holder.IVFilterDelete.setVisibility(View.VISIBLE);
        }
        holder.TVNameFilter.setText(filterItem.getName());
        Picasso.with(context).load(filterItem.getFilterPic()).into(holder.IVImageFilter);

        // Only the row matching the session's stored index shows the check mark.
        if (position != mAppContainer.getFilterSession().getFilterIndex()) {
            holder.checkedCard.setVisibility(View.GONE);
        } else {
            holder.checkedCard.setVisibility(View.VISIBLE);
        }

        // The anonymous listener captures position at bind time, so it stays correct only until
        // rows shift; the range notification after a delete rebinds rows to refresh it.
        holder.RLFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saved before finishing so the caller that receives RESULT_OK can read the chosen
                // index from the session; the result intent carries no extras.
                mAppContainer.getFilterSession().setFilterIndex(position);
                Intent intent = new Intent();
                mActivity.setResult(Activity.RESULT_OK, intent);
                mActivity.finish();
            }
        });


        holder.IVFilterDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting the selected filter resets the selection to 0. The else branch moves
                // the index down when it is below the deleted row, e.g. index 3 with row 1 deleted
                // becomes 2.
                if (mAppContainer.getFilterSession().getFilterIndex() == position ){
                    mAppContainer.getFilterSession().setFilterIndex(0);

                }else if (mAppContainer.getFilterSession().getFilterIndex() > position){
                    mAppContainer.getFilterSession().setFilterIndex(mAppContainer.getFilterSession().getFilterIndex()-1);

                }

                // The session copy and the local list are both updated by position, which keeps
                // them aligned only if they held the same order before.
                mAppContainer.getFilterSession().RemoveFilterItem(position);
                requestItems.remove(position);
                // Later rows are rebound, so their click listeners capture their new positions.
                notifyItemRemoved(position);
                // Counts the rows from position to the end. With 5 rows left after deleting row 2,
                // this is 5 - 2 = 3, so rows 2 to 4 are rebound.
                notifyItemRangeChanged(position, requestItems.size() - position);


            }
        });
    }


    @Override
    public int getItemCount() {
        return requestItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView TVNameFilter;
        public CardView CVFilter;
        public ImageView IVImageFilter,checkedCard;
        public ImageView IVFilterDelete;
        public RelativeLayout RLFilter;



        public ViewHolder(View itemView) {
            super(itemView);
            TVNameFilter = itemView.findViewById(R.id.tv_name_filter);
            CVFilter = itemView.findViewById(R.id.cv_filter);
            IVImageFilter = itemView.findViewById(R.id.iv_image_filter);
            checkedCard = itemView.findViewById(R.id.checked_card);
            IVFilterDelete = itemView.findViewById(R.id.iv_filter_delete);
            RLFilter = itemView.findViewById(R.id.rl_filter);


        }

        @Override
        public void onClick(View v) {

        }
    }


}
