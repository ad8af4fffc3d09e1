/*
 * Binds wallet log entries to rows inflated from item_wallet_logs. onCreateViewHolder inflates a
 * row and looks up its four text views once. onBindViewHolder fills those views from the entry at
 * the requested position each time a row is shown or reused.
 */
package com.syvetor.store.wooozvg.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syvetor.store.wooozvg.R;
import com.syvetor.store.wooozvg.model.WalletLogsAdapterItem;

import java.util.List;

/**
 * Lists wallet log entries: amount, transaction type, how and date, each shown as the server sent
 * it. The list is kept by reference, so the caller notifies the adapter after adding to it.
 */
public class WalletLogsAdapter extends RecyclerView.Adapter<WalletLogsAdapter.ViewHolder> {

    /**
     * Used only to obtain the LayoutInflater for new rows.
     */
    private Context mContext;
    private List<WalletLogsAdapterItem> mItems;

    public WalletLogsAdapter(Context context, Activity activity, List<WalletLogsAdapterItem> items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public int getItemCount() {
        // The size is read from the list on every call, so an empty list shows no rows and entries
        // added later count once the adapter is notified.
        return mItems.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false applies the row's XML layout params. The
        // RecyclerView attaches the row itself.
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_wallet_logs, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // All four texts are set on every bind because a holder may last have shown another entry.
        // A field that was skipped would keep that entry's text.
        WalletLogsAdapterItem item = mItems.get(position);
        holder.mPrice.setText(item.getPrice());
        holder.mTransactionType.setText(item.getTransactionType());
        holder.mHow.setText(item.getHow());
        holder.mCreatedAt.setText(item.getCreatedAt());
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView mPrice;
        TextView mTransactionType;
        TextView mHow;
        TextView mCreatedAt;

        /**
         * The views are found once when the holder is created, so binding does no lookups.
         */
        ViewHolder(@NonNull View itemView) {
            super(itemView);
            mPrice = itemView.findViewById(R.id.wallet_log_price);
            mTransactionType = itemView.findViewById(R.id.wallet_log_transaction_type);
            mHow = itemView.findViewById(R.id.wallet_log_how);
            mCreatedAt = itemView.findViewById(R.id.wallet_log_created_at);
        }
    }
}
