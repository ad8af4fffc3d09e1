/*
 * Fills a scrolling list of a user's orders in which each row is either an order card or a loading
 * row, chosen per position from the item's type. Binding an order card sets its number, a
 * Jalali-calendar creation date, the total price, and the status title and icon, and gives its
 * nested list a fresh LineItemsAdapter that shows each line item's name and quantity. Tapping a
 * card opens the order's detail screen with that order's id. Typefaces, price text, status titles
 * and shop options all come from the application object, so the activity passed in must belong to
 * an AppContainer application.
 */
package com.syvetor.store.wooozvg.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvetor.store.wooozvg.AppContainer;
import com.syvetor.store.wooozvg.R;
import com.syvetor.store.wooozvg.activity.OrderDetailActivity;
import com.syvetor.store.wooozvg.model.Order;
import com.syvetor.store.wooozvg.model.OrderLineItem;
import com.syvetor.store.wooozvg.model.OrdersAdapterItem;
import com.syvetor.store.wooozvg.utils.MyJalaliCalendar;
import com.syvetor.store.wooozvg.utils.ProgressBarHelper;
import com.bumptech.glide.Glide;

import java.text.NumberFormat;
import java.util.List;

/**
 * The raw adapter type lets order cards and loading rows use different holder classes, and a
 * PROGRESS item in the list is drawn as a loading row.
 */
public class OrdersAdapter extends RecyclerView.Adapter {
    public static final int VIEW_TYPE_ITEM = 1;
    public static final int VIEW_TYPE_PROGRESS = 2;
    Context mContext;
    Activity mActivity;
    /**
     * Held by reference, not copied, so changes the owner makes to this list appear once the
     * adapter is notified.
     */
    List<OrdersAdapterItem> mItems;
    NumberFormat mNumberFormat;
    AppContainer mAppContainer;

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Order items map to card rows and progress items map to loading rows, and
        // onCreateViewHolder picks the layout from this value.
        switch (mItems.get(position).getType()) {
            case ORDER:
                return VIEW_TYPE_ITEM;
            case PROGRESS:
                return VIEW_TYPE_PROGRESS;
            default:
                return -1;
        }
    }

    public OrdersAdapter(Context context, Activity activity, List<OrdersAdapterItem> items) {
        mContext = context;
        mActivity = activity;
        mItems = items;
        // Uses the default locale's number format with fraction digits capped at zero, so 1234.6
        // would format as 1,235 in an English locale.
        mNumberFormat = NumberFormat.getNumberInstance();
        mNumberFormat.setMaximumFractionDigits(0);
        // The cast throws ClassCastException unless the activity's application is an AppContainer.
        mAppContainer = (AppContainer) mActivity.getApplication();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Loading rows carry no data, so only order cards are filled in here.
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            Order order = mItems.get(position).getOrder();
            itemViewHolder.mTextViewOrderNumber.setText(String.valueOf(order.getOrderNumber()));
            // The stored creation date is converted to the Jalali calendar and shown as that
            // object's string form.
            String createdAt = MyJalaliCalendar.georgianDateToJalali(order.getCreatedAt()).toString();
            itemViewHolder.mTextViewCreatedAt.setText(createdAt);
            itemViewHolder.mTextViewCreatedAt.setTypeface(mAppContainer.getIranSansBoldTypeFace());
            itemViewHolder.mTextViewTotal.setText(mAppContainer.getPrice(order.getTotal()));

            // A new line-item adapter is set on every bind, replacing whatever a recycled holder
            // was showing for an earlier order.
            LineItemsAdapter adapter = new LineItemsAdapter(order.getLineItems());
            itemViewHolder.mRecyclerViewLineItems.setAdapter(adapter);

            itemViewHolder.mTextViewOrderStatus.setText(mAppContainer.getOrderStatusTitle(order.getStatus()));
            // If shop options or their status-icon map is null, the NullPointerException is caught
            // and the icon is simply not loaded.
            try{
                Glide.with(mActivity)
                        .load(mAppContainer.getShopOptions().getOrderStatusIcon().get(order.getStatus()))
                        .into(itemViewHolder.mStatusIcon);
            }catch (NullPointerException e){

            }

            // The listener is set again on every bind so that a recycled card opens the order now
            // bound to it, not the one it showed before.
            itemViewHolder.mCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.startActivity(OrderDetailActivity.newIntent(mActivity, order.getId()));
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any other view type gets no holder.
        switch (viewType) {
            case VIEW_TYPE_ITEM:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.orders_list_item, parent, false);
                return new ItemViewHolder(view);
            case VIEW_TYPE_PROGRESS:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar_item, parent, false);
                return new ProgressViewHolder(view);
            default:
                return null;
        }
    }


    public class ItemViewHolder extends RecyclerView.ViewHolder {
        CardView mCardView;
        TextView mTextViewOrderNumber;
        ImageView mStatusIcon;
        TextView mTextViewCreatedAt;
        RecyclerView mRecyclerViewLineItems;
        TextView mTextViewTotal;
        TextView mTextViewOrderStatus;

        public ItemViewHolder(View view) {
            super(view);
            mCardView = (CardView) view.findViewById(R.id.card_view);
            mTextViewOrderNumber = (TextView) view.findViewById(R.id.text_view_order_number);
            mStatusIcon = (ImageView) view.findViewById(R.id.status_icon);
            mTextViewCreatedAt = (TextView) view.findViewById(R.id.text_view_created_at);
            mRecyclerViewLineItems = (RecyclerView) view.findViewById(R.id.recycler_view_line_items);
            // Turning off nested scrolling stops the inner line-item list from scrolling on its
            // own inside the outer order list.
            mRecyclerViewLineItems.setNestedScrollingEnabled(false);
            mTextViewTotal = (TextView) view.findViewById(R.id.text_view_total);
            // The layout manager uses the outer adapter's context and stacks line items
            // vertically.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            mRecyclerViewLineItems.setLayoutManager(linearLayoutManager);
            mTextViewOrderStatus = (TextView) view.findViewById(R.id.text_view_order_status);
        }
    }

    public class LineItemsAdapter extends RecyclerView.Adapter<LineItemsAdapter.ViewHolder> {
        List<OrderLineItem> mOrderLineItems;

        public LineItemsAdapter(List<OrderLineItem> orderLineItems) {
            mOrderLineItems = orderLineItems;
        }

        @Override
        public int getItemCount() {
            return mOrderLineItems.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_products_list_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            OrderLineItem orderLineItem = mOrderLineItems.get(position);
            holder.mProductTitle.setText(orderLineItem.getName());
            holder.mQty.setText(String.valueOf(orderLineItem.getQuantity()));
            // With 3 line items, rows 0 and 1 show a separator and row 2 hides it; both branches
            // are set because holders are reused across positions.
            if (position == mOrderLineItems.size() - 1) {
                holder.mSeparator.setVisibility(View.GONE);
            } else {
                holder.mSeparator.setVisibility(View.VISIBLE);
            }
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            View mContainer;
            TextView mProductTitle;
            TextView mQty;
            View mSeparator;

            public ViewHolder(View view) {
                super(view);
                mContainer = (View) view.findViewById(R.id.container);
                mProductTitle = (TextView) view.findViewById(R.id.product_title);
                mQty = (TextView) view.findViewById(R.id.qty);
                mSeparator = (View) view.findViewById(R.id.separator);
            }
        }
    }

    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
            // The main-color tint is applied only when the inflated layout actually contains a
            // view with that id.
            if (progressBar != null) {
                ProgressBarHelper.applyMainColorToProgressBar(mActivity, progressBar);
            }
        }
    }
}
