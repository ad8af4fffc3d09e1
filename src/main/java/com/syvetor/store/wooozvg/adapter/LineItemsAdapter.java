/*
 * Binds cart line items into card rows and turns each row's buttons into cart edits. Delete
 * removes the item from the shared shopping cart. The quantity buttons change the line item by the
 * product's step count, then ask the container view to reload the cart. Every edit first checks
 * the container's updating flag and raises it before loadCart, so taps made while a reload is
 * pending are ignored. When a quantity reload fails, the old quantity is restored, the cart is
 * resynced from the cache, the view is rebuilt, and any error text is shown in a dialog with its
 * markup stripped.
 */
package com.syvetor.store.wooozvg.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.syvetor.store.wooozvg.AppContainer;
import com.syvetor.store.wooozvg.R;
import com.syvetor.store.wooozvg.adapter.oldLineItem.LineItemContainerView;
import com.syvetor.store.wooozvg.listener.CartLoadListener;
import com.syvetor.store.wooozvg.model.CartLineItem;
import com.syvetor.store.wooozvg.model.CartLineItemItemData;
import com.syvetor.store.wooozvg.model.Product;
import com.squareup.picasso.Picasso;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jsoup.Jsoup;

public class LineItemsAdapter extends RecyclerView.Adapter<LineItemsAdapter.LineItemViewHolder> {

    LineItemContainerView mContainerView;
    Context mContext;
    AppContainer mAppContainer;
    /**
     * Rows shown by the list; it starts empty so getItemCount returns 0 until setmLineItems is
     * called.
     */
    List<CartLineItem> mLineItems = new ArrayList<>();
    /**
     * Formats quantities for the app's language with no fraction digits; it is built once in the
     * constructor and shared by every row.
     */
    NumberFormat mNumberFormat;

    public LineItemsAdapter(LineItemContainerView containerView, Context context, AppContainer appContainer) {
        mContainerView = containerView;
        mContext = context;
        mAppContainer = appContainer;
        String defaultLang = mAppContainer.getDefaultLang();
        // Falls back to "fa" when the container has no default language, so the Locale is never
        // built from null.
        if (defaultLang == null)
            defaultLang = "fa";
        mNumberFormat = NumberFormat.getNumberInstance(new Locale(defaultLang));
        mNumberFormat.setMaximumFractionDigits(0);
    }

    public List<CartLineItem> getmLineItems() {
        return mLineItems;
    }

    /**
     * Replaces the list reference without copying it and redraws every row, so later changes to
     * the passed list are read from here too.
     */
    public void setmLineItems(List<CartLineItem> items) {
        mLineItems = items;
        notifyDataSetChanged();
    }

    /**
     * Fills one row and wires its three buttons. The quantity listeners capture this bind's
     * lineItem and product, while delete rereads the holder's adapter position when clicked.
     */
    @Override
    public void onBindViewHolder(final LineItemViewHolder holder, int position) {

        final CartLineItem lineItem = mLineItems.get(position);

        final Product product = lineItem.getProduct();
        holder.mProductTitle.setText(product.getTitle());
        String imageUrl = product.getThumbnailImageUrl(mContext);
        // The thumbnail is requested only when a URL exists; with null, the image view is left
        // unchanged.
        if (imageUrl != null) {
            // Uri.encode leaves the listed characters as they are, so URL separators and existing
            // %-escapes survive while spaces and other characters are percent-encoded.
            Picasso.with(mContainerView.getContext()).load(Uri.encode(imageUrl, "@#&=*+-_.,:!?()/~'%")).into(holder.mProductImage);
        }
        // Variation text is shown only for items with a positive variation id, one itemData entry
        // per line joined with newlines; otherwise the view is hidden.
        if (lineItem.getVariationId() > 0) {
            holder.mLineItemVariations.setVisibility(View.VISIBLE);
            List<String> variations = new ArrayList<>();
            for (CartLineItemItemData itemData : lineItem.getItemData()) {
                variations.add(itemData.toString());
            }
            String variationsText = TextUtils.join("\n", variations);
            holder.mLineItemVariations.setText(variationsText);
        } else {
            holder.mLineItemVariations.setVisibility(View.GONE);
        }

        setLineItemPriceTexts(holder, lineItem);
        holder.mDeleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores the tap while a cart reload is in progress.
                if (mContainerView.getCartIsUpdating())
                    return;
                // Uses the holder's live position because rows shift after earlier removals;
                // NO_POSITION and positions past the end of the shopping cart's own list are
                // dropped.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION
                        || position >= mAppContainer.getShoppingCart().getLineItems().size())
                    return;
                mContainerView.setCartIsUpdating(true);
                // Removes from the shopping cart's list; mLineItems is not touched here.
                mAppContainer.getShoppingCart().getLineItems().remove(position);
                // Emptying the cart also clears the coupon, the selected shipping rate and the
                // selected payment method.
                if (mAppContainer.getShoppingCart().getLineItems().size() == 0) {
                    mAppContainer.getShoppingCart().setCouponCode(null);
                    mAppContainer.getShoppingCart().setSelectedShippingRate(null);
                    mAppContainer.getShoppingCart().setSelectedPaymentMethod(null);
                }
                // Reloads with a null listener, so a failed delete gets no rollback or dialog from
                // this adapter.
                mContainerView.loadCart(null);
            }
        });

        holder.mLineItemQuantityTxt.setText(mNumberFormat.format(lineItem.getQuantity()));

        // Products sold individually hide both quantity buttons; other products show them again,
        // which resets recycled rows.
        if (product.isSoldIndividually()) {
            holder.mIncQtyBtn.setVisibility(View.GONE);
            holder.mDecQtyBtn.setVisibility(View.GONE);
        } else {
            holder.mIncQtyBtn.setVisibility(View.VISIBLE);
            holder.mDecQtyBtn.setVisibility(View.VISIBLE);
        }
        // Decrease is disabled at quantity 1, so this button never lowers the count below one;
        // delete is the way to drop the item.
        holder.mDecQtyBtn.setEnabled(lineItem.getQuantity() > 1);
        holder.mDecQtyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContainerView.getCartIsUpdating())
                    return;
                if (lineItem.getQuantity() > 1) {
                    // Kept so onFail can roll the quantity back.
                    final int oldQty = lineItem.getQuantity();
                    // Subtracts one step from the quantity. A decrease that would go below 1 is
                    // ignored, for example quantity 2 with step 2 or 3.
                    int newQuantity = lineItem.getQuantity() - product.getStepCount();
                    if (newQuantity < 1)
                        return;
                    // Text and model change before the reload starts, so the row shows the new
                    // count at once.
                    holder.mLineItemQuantityTxt.setText(mNumberFormat.format(newQuantity));
                    lineItem.setQuantity(newQuantity);
                    mContainerView.setCartIsUpdating(true);
                    CartLoadListener cartLoadListener = new CartLoadListener() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onFail(@Nullable String errorString) {
                            // Restores the old quantity, resyncs the cart from the cache and
                            // rebuilds the container view before any dialog appears.
                            lineItem.setQuantity(oldQty);
                            mAppContainer.syncShoppingCartWithCache();
                            mContainerView.setUpView();
                            if (errorString != null) {
                                // Jsoup reduces the server message to plain text; the dialog is
                                // then forced right-to-left and given the container's typefaces.
                                MaterialDialog materialDialog = new MaterialDialog.Builder(mContainerView.getContext())
                                        .title(R.string.error)
                                        .titleColor(ContextCompat.getColor(mContainerView.getContext(), R.color.defaultTextColor))
                                        .content(Jsoup.parse(errorString).text())
                                        .neutralText(R.string.ok)
                                        .onNeutral(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                dialog.dismiss();
                                            }
                                        }).build();
                                materialDialog.getView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                                materialDialog.getTitleView().setTypeface(mAppContainer.getIranSansBoldTypeFace());
                                // The content view and the neutral button are null-checked before
                                // their typefaces are set.
                                if (materialDialog.getContentView() != null)
                                    materialDialog.getContentView().setTypeface(mAppContainer.getIranSansRegularTypeFace());
                                if (materialDialog.getActionButton(DialogAction.NEUTRAL) != null)
                                    materialDialog.getActionButton(DialogAction.NEUTRAL).setTypeface(mAppContainer.getIranSansBoldTypeFace());
                                materialDialog.show();
                            }
                        }
                    };
                    mContainerView.loadCart(cartLoadListener);
                }
            }
        });
        holder.mIncQtyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContainerView.getCartIsUpdating())
                    return;
                final int oldQty = lineItem.getQuantity();
                // Adds one step; for example, quantity 2 with step 3 becomes 5.
                int newQuantity = lineItem.getQuantity() + product.getStepCount();

                // When stock is managed and the new count exceeds it, the tap is dropped. With
                // stock 4, quantity 2 and step 3, 5 > 4, so nothing changes and the updating flag
                // is set to false.
                if (product.isManagingStock() && newQuantity > product.getStockQuantity()) {
                    mContainerView.setCartIsUpdating(false);
                    return;
                }

                holder.mLineItemQuantityTxt.setText(mNumberFormat.format(newQuantity));
                lineItem.setQuantity(newQuantity);
                mContainerView.setCartIsUpdating(true);
                CartLoadListener cartLoadListener = new CartLoadListener() {
                    @Override
                    public void onSuccess() {
                    }


                    @Override
                    public void onFail(@Nullable String errorString) {
                        lineItem.setQuantity(oldQty);
                        mAppContainer.syncShoppingCartWithCache();
                        mContainerView.setUpView();
                        if (errorString != null) {
                            MaterialDialog materialDialog = new MaterialDialog.Builder(mContainerView.getContext())
                                    .title(R.string.error)
                                    .titleColor(ContextCompat.getColor(mContainerView.getContext(), R.color.defaultTextColor))
                                    .content(Jsoup.parse(errorString).text())
                                    .neutralText(R.string.ok)
                                    .onNeutral(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            dialog.dismiss();
                                        }
                                    }).build();
                            materialDialog.getView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                            materialDialog.getTitleView().setTypeface(mAppContainer.getIranSansBoldTypeFace());
                            if (materialDialog.getContentView() != null)
                                materialDialog.getContentView().setTypeface(mAppContainer.getIranSansRegularTypeFace());
                            if (materialDialog.getActionButton(DialogAction.NEUTRAL) != null)
                                materialDialog.getActionButton(DialogAction.NEUTRAL).setTypeface(mAppContainer.getIranSansBoldTypeFace());
                            materialDialog.show();
                        }
                    }
                };
                // Both quantity listeners leave onSuccess empty, so nothing extra happens here on
                // success.
                mContainerView.loadCart(cartLoadListener);
            }
        });
    }

    private void setLineItemPriceTexts(LineItemViewHolder holder, CartLineItem lineItem) {
        // Only the line total is shown, formatted by the container's getPrice.
        holder.mTotalPrice.setText(mAppContainer.getPrice(lineItem.getLineTotal()));
    }

    @Override
    public LineItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates without attaching to the parent, since RecyclerView adds the row view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.line_item_card_item, parent, false);
        LineItemViewHolder pvh = new LineItemViewHolder(v);
        return pvh;
    }

    @Override
    public int getItemCount() {
        return mLineItems.size();
    }

    /**
     * Looks up the row's views once per inflated layout so each bind reuses them.
     */
    public class LineItemViewHolder extends RecyclerView.ViewHolder {
        ImageView mProductImage;
        TextView mProductTitle, mLineItemVariations;
        TextView mTotalPrice;
        View mDeleteBtn;
        ImageButton mDecQtyBtn;
        ImageButton mIncQtyBtn;
        TextView mLineItemQuantityTxt;

        public LineItemViewHolder(View itemView) {
            super(itemView);
            mProductImage = (ImageView) itemView.findViewById(R.id.product_image);
            mProductTitle = (TextView) itemView.findViewById(R.id.product_title);
            mLineItemVariations = (TextView) itemView.findViewById(R.id.line_item_variations);
            mTotalPrice = (TextView) itemView.findViewById(R.id.total_price);
            mDeleteBtn = itemView.findViewById(R.id.delete_btn);

            mDecQtyBtn = (ImageButton) itemView.findViewById(R.id.dec_qty_btn);
            mIncQtyBtn = (ImageButton) itemView.findViewById(R.id.inc_qty_btn);
            mLineItemQuantityTxt = (TextView) itemView.findViewById(R.id.line_item_quantity_txt);
        }
    }
}
