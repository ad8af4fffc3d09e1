/*
 * Shows one order fetched from the store server by id and fills a scrolling detail screen from it.
 * onCreate wires the views, may first open a payment URL passed in the intent, then calls
 * getOrder. getOrder requests the order, parses it into mOrder and, from the response callback,
 * fills the status, totals, note, coupons, shipping address and custom fields. It then refills
 * mOrderLineItems, the list that LineItemsAdapter reads, and each line item can nest a
 * DownloadLinksAdapter for its files. The pay button stays hidden until a loaded order needs
 * payment and has a pay URL, so its click handler only runs once mOrder is set.
 */
package com.syvetor.store.wooozvg.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.syvetor.store.wooozvg.AppContainer;
import com.syvetor.store.wooozvg.R;
import com.syvetor.store.wooozvg.interfaces.NetworkListeners;
import com.syvetor.store.wooozvg.model.CustomerAddress;
import com.syvetor.store.wooozvg.model.Order;
import com.syvetor.store.wooozvg.model.OrderCouponLine;
import com.syvetor.store.wooozvg.model.OrderCustomField;
import com.syvetor.store.wooozvg.model.OrderDownloadFile;
import com.syvetor.store.wooozvg.model.OrderLineItem;
import com.syvetor.store.wooozvg.utils.CustomTabsHelper;
import com.syvetor.store.wooozvg.utils.HttpUrlBuilder;
import com.syvetor.store.wooozvg.utils.NetworkRequests;
import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity {

    /**
     * Used both as the log tag and as the tag passed with the order network request.
     */
    private static final String TAG = OrderDetailActivity.class.getSimpleName();
    ActionBar mActionBar;
    TextView mTextViewOrderStatus, mTextViewOrderSubtotal, mTextViewPaymentMethod;
    ImageView mIVStatusIcon;
    RelativeLayout rlStatusIcon;
    TextView mTextViewTotalShipping;
    TextView mTextViewTotal;
    TextView mTextViewShippingAddress;
    TextView mTextViewNote;
    TextView mTextViewCouponDiscount;
    TextView mTextViewShippingMethod;
    TextView mTextViewCoupons;
    RecyclerView mRecyclerViewLineItems;
    View mProgressContainer;
    View mContentFrame;
    View mShippingContainer;
    View mShippingAddressContainer;
    LineItemsAdapter mLineItemsAdapter;
    List<OrderLineItem> mOrderLineItems;
    /**
     * Read from the "order_id" extra and falls back to 0 when the extra is missing; it forms the
     * path segment of the order URL.
     */
    int mOrderId;
    /**
     * Null until the order response has been parsed in getOrder; the pay button click reads it.
     */
    Order mOrder;
    Toolbar mToolbar;
    Button mPayBtn;
    private LinearLayout mCustomFieldsContainer;
    /**
     * Formats coupon amounts with no fraction digits, so an amount of 1500.6 is shown as 1,501 in
     * an English locale.
     */
    NumberFormat mNumberFormat;

    /**
     * Builds the intent this screen expects; the id goes under the same "order_id" key that
     * onCreate reads.
     */
    public static Intent newIntent(Context context, int orderId) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra("order_id", orderId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);

        mAppContainer = (AppContainer) getApplication();

        // Locale-dependent grouping comes from getNumberInstance; only the fraction digits are
        // capped here.
        mNumberFormat = NumberFormat.getNumberInstance();
        mNumberFormat.setMaximumFractionDigits(0);

        Intent intent = getIntent();

        mOrderId = intent.getIntExtra("order_id", 0);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(mToolbar);

        mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(true);
            mActionBar.setTitle(R.string.order_detail);
            // The toolbar's own title is hidden; the order number is written into the separate
            // pageTitle view once the order loads.
            mActionBar.setDisplayShowTitleEnabled(false);
        }

        // Callers can ask for the payment page to open at once: with in-app payment enabled it
        // opens in a custom tab, otherwise an ACTION_VIEW intent hands it to an external app. A
        // missing "pay_url" skips both.
        if (intent.getBooleanExtra("open_pay_url", false)) {
            String payUrl = intent.getStringExtra("pay_url");
            if (payUrl != null) {
                if (mAppContainer.getShopOptions().isInAppPayment()) {
                    CustomTabsHelper.openUrl(mActivity, payUrl);
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(payUrl)));
                }
            }
        }

        mTextViewOrderStatus = (TextView) findViewById(R.id.text_view_order_status);
        mIVStatusIcon = (ImageView) findViewById(R.id.status_icon2);
        rlStatusIcon = (RelativeLayout) findViewById(R.id.rl_status_icon);
        mTextViewOrderSubtotal = (TextView) findViewById(R.id.text_view_order_subtotal);
        mTextViewPaymentMethod = (TextView) findViewById(R.id.text_view_payment_method);
        mTextViewTotalShipping = (TextView) findViewById(R.id.text_view_total_shipping);
        mTextViewTotal = (TextView) findViewById(R.id.text_view_total);
        mTextViewShippingAddress = (TextView) findViewById(R.id.text_view_shipping_address);
        mTextViewNote = (TextView) findViewById(R.id.text_view_note);
        mTextViewCouponDiscount = (TextView) findViewById(R.id.text_view_coupon_discount);
        mTextViewShippingMethod = (TextView) findViewById(R.id.text_view_shipping_method);
        mTextViewCoupons = (TextView) findViewById(R.id.text_view_coupons);
        mRecyclerViewLineItems = (RecyclerView) findViewById(R.id.recycler_view_line_items);
        mProgressContainer = findViewById(R.id.progress_container);
        mContentFrame = findViewById(R.id.content_frame);
        mShippingContainer = findViewById(R.id.shipping_container);
        mShippingAddressContainer = findViewById(R.id.shipping_address_container);

        mPayBtn = (Button) findViewById(R.id.payBtn);

        // The bold typeface is applied only when the default language is "fa".
        if (mDefaultLang.equals("fa")){
            mPayBtn.setTypeface(mAppContainer.getIranSansBoldTypeFace());
        }

        // The button is hidden in getOrder and made visible only after mOrder is parsed and has a
        // pay URL, so mOrder is set whenever this runs.
        mPayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "mOrder.getPayUrl(): " + mOrder.getPayUrl());
                CustomTabsHelper.openUrl(mActivity, mOrder.getPayUrl());
            }
        });

        // Must exist before the adapter is used, because LineItemsAdapter reads this same list for
        // both its count and its rows.
        mOrderLineItems = new ArrayList<>();

        mLineItemsAdapter = new LineItemsAdapter();

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);

        mRecyclerViewLineItems.setAdapter(mLineItemsAdapter);

        mRecyclerViewLineItems.setLayoutManager(mLayoutManager);

        // Nested scrolling is turned off so the list scrolls along with the surrounding page.
        mRecyclerViewLineItems.setNestedScrollingEnabled(false);

        mCustomFieldsContainer = (LinearLayout) findViewById(R.id.custom_fields_container);
        // Stays hidden unless addOrderCustomFields finds at least one custom field.
        mCustomFieldsContainer.setVisibility(View.GONE);

        // Asynchronous; the views fill in later from the response callback, while the progress
        // view shows in the meantime.
        getOrder();

        // Callers can pass a one-off message, which is shown as a long Snackbar over the root
        // view.
        if (getIntent().hasExtra("snack_message")) {
            String message = getIntent().getStringExtra("snack_message");
            Snackbar.make(findViewById(R.id.root), message, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this screen, not only on first creation.
        checkForLogin();
    }

    /**
     * Renders one row per entry of the activity's mOrderLineItems; it keeps no copy of the list,
     * so changes must be followed by notifyDataSetChanged.
     */
    public class LineItemsAdapter extends RecyclerView.Adapter<LineItemsAdapter.ViewHolder> {

        @NonNull
        @Override
        public LineItemsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.order_detail_products_list_item, parent, false);
            return new LineItemsAdapter.ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull LineItemsAdapter.ViewHolder holder, int position) {
            final OrderLineItem lineItem = mOrderLineItems.get(position);
            holder.mProductTitle.setText(lineItem.getName());
            holder.mQty.setText(String.valueOf(lineItem.getQuantity()));
            // Only the last row hides its separator: with 3 items, position 2 hides it and
            // positions 0 and 1 show it. Both branches are needed because row views are recycled.
            if (position == mOrderLineItems.size() - 1) {
                holder.mSeparator.setVisibility(View.GONE);
            } else {
                holder.mSeparator.setVisibility(View.VISIBLE);
            }

            // The line total is turned into display text by the app container's getPrice.
            holder.mTotal.setText(mAppContainer.getPrice(lineItem.getTotal()));

            holder.mContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a row opens the product screen with the line item's product id and
                    // name.
                    startActivity(ProductActivity.newIntent(OrderDetailActivity.this, lineItem.getProductId(), lineItem.getName()));
                }
            });

            // Rows with downloadable files get their own nested list. Rows with a null or empty
            // file list hide it, which also clears a recycled row that used to show files.
            if (lineItem.getDownloadFiles() != null && lineItem.getDownloadFiles().size() > 0) {
                holder.mDownloadLinksRecyclerView.setVisibility(View.VISIBLE);
                holder.mDownloadLinksRecyclerView.setAdapter(new DownloadLinksAdapter(lineItem.getDownloadFiles()));
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
                // Auto-measure lets the nested list size itself to its content inside the outer
                // row.
                linearLayoutManager.setAutoMeasureEnabled(true);
                holder.mDownloadLinksRecyclerView.setLayoutManager(linearLayoutManager);
            } else {
                holder.mDownloadLinksRecyclerView.setVisibility(View.GONE);
            }

        }

        @Override
        public int getItemCount() {
            return mOrderLineItems.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            View mContainer;
            TextView mProductTitle;
            TextView mQty;
            TextView mTotal;
            View mSeparator;
            RecyclerView mDownloadLinksRecyclerView;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                mContainer = itemView.findViewById(R.id.container);
                mProductTitle = (TextView) itemView.findViewById(R.id.product_title);
                mQty = (TextView) itemView.findViewById(R.id.qty);
                mTotal = (TextView) itemView.findViewById(R.id.total);
                mSeparator = itemView.findViewById(R.id.separator);
                mDownloadLinksRecyclerView = (RecyclerView) itemView.findViewById(R.id.downloadLinksRecyclerView);
                // Nested scrolling is turned off so the inner list never scrolls apart from the
                // page.
                mDownloadLinksRecyclerView.setNestedScrollingEnabled(false);
            }
        }

    }

    /**
     * Lists the download files of one line item, each with a prefix label and a button named after
     * the file.
     */
    public class DownloadLinksAdapter extends RecyclerView.Adapter<DownloadLinksAdapter.ViewHolder> {

        List<OrderDownloadFile> mOrderDownloadFiles;

        public DownloadLinksAdapter(List<OrderDownloadFile> orderDownloadFiles) {
            // Keeps the list reference it is given; getItemCount requires it to be non-null, which
            // the caller checks before building this adapter.
            mOrderDownloadFiles = orderDownloadFiles;
        }

        @Override
        public int getItemCount() {
            return mOrderDownloadFiles.size();
        }

        @NonNull
        @Override
        public DownloadLinksAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.order_download_link_item, parent, false);
            return new DownloadLinksAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull DownloadLinksAdapter.ViewHolder holder, int position) {
            // The title shows the file's prefix and the button shows its name.
            holder.mTitleTextView.setText(mOrderDownloadFiles.get(position).getPrefix());
            holder.mDownloadBtn.setText(mOrderDownloadFiles.get(position).getName());
            holder.mDownloadBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read again when the click happens, so the URL matches the
                    // row's current position rather than the one it had when bound.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mOrderDownloadFiles.get(holder.getAdapterPosition()).getUrl()));
                        startActivity(intent);
                }
            });
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView mTitleTextView;
            Button mDownloadBtn;

            public ViewHolder(@NonNull View view) {
                super(view);
                mTitleTextView = (TextView) view.findViewById(R.id.titleTextView);
                mDownloadBtn = (Button) view.findViewById(R.id.downloadBtn);
                // Same "fa" typeface rule as the pay button, applied once per created holder.
                if (mDefaultLang.equals("fa")) {
                    mTitleTextView.setTypeface(mAppContainer.getIranSansBoldTypeFace());
                    mDownloadBtn.setTypeface(mAppContainer.getIranSansBoldTypeFace());
                }
            }
        }
    }

    /**
     * Shows the progress view and hides the content and pay button, then fetches the order. For
     * order id 42 and language "fa" the builder appends the path segments orders and 42 and the
     * query locale=fa to its base URL.
     */
    private void getOrder() {
        mProgressContainer.setVisibility(View.VISIBLE);
        mContentFrame.setVisibility(View.GONE);
        mPayBtn.setVisibility(View.GONE);

        final String url = HttpUrlBuilder.getSyvetorUrlBuilder().appendPath("orders")
                .appendPath(String.valueOf(mOrderId))
                .appendQueryParameter("locale", mDefaultLang)
                .build().toString();
        NetworkRequests.getRequest(mActivity, url, true, new NetworkListeners() {
            @Override
            public void onResponse(String response, String tag) throws IOException, JSONException {
                try {
                    // take the part from the first { to the last }
                    String substr = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

                    JSONObject object = new JSONObject(substr);

                    // The order is read from the "order" field as a string and then mapped onto
                    // the Order model.
                    mOrder = mObjectMapper.readValue(object.getString("order"), Order.class);

                    // Custom field rows are added before the content frame is made visible.
                    addOrderCustomFields();

                    mProgressContainer.setVisibility(View.GONE);
                    mContentFrame.setVisibility(View.VISIBLE);

                    // Both the action bar title and the page title use the same format string
                    // filled with the order number.
                    mActionBar.setTitle(getString(R.string.order_detail_with_number, String.valueOf(mOrder.getOrderNumber())));
                    ((TextView) findViewById(R.id.pageTitle)).setText(getString(R.string.order_detail_with_number, String.valueOf(mOrder.getOrderNumber())));
                    mTextViewOrderStatus.setText(mAppContainer.getOrderStatusTitle(mOrder.getStatus()));

                    try {
                    // An empty icon entry for this status hides the icon area. When the shop
                    // options or the icon map are missing, the NullPointerException is caught and
                    // the icon area is hidden too.
                    if ("".equals(mAppContainer.getShopOptions().getOrderStatusIcon().get(mOrder.getStatus()))) {
                        rlStatusIcon.setVisibility(View.GONE);
                    }
                    Glide.with(mActivity).load(mAppContainer.getShopOptions().getOrderStatusIcon().get(mOrder.getStatus())).into(mIVStatusIcon);
                    }
                    catch (NullPointerException e){
                        rlStatusIcon.setVisibility(View.GONE);
                    }
                    mTextViewOrderSubtotal.setText(mAppContainer.getPrice(mOrder.getSubtotal()));
                    // Without payment details the payment method text keeps whatever the layout
                    // holds.
                    if (mOrder.getPaymentDetails() != null) {
                        mTextViewPaymentMethod.setText(mOrder.getPaymentDetails().getMethodTitle());
                    }
                    mTextViewTotalShipping.setText(mAppContainer.getPrice(mOrder.getTotalShipping()));
                    mTextViewTotal.setText(mAppContainer.getPrice(mOrder.getTotal()));

                    // A null or empty note is shown as "-" so the field is never left blank.
                    if (mOrder.getNote() != null && !mOrder.getNote().isEmpty()){
                        mTextViewNote.setText(mOrder.getNote());
                    } else {
                        mTextViewNote.setText("-");
                    }

                    // A discount of zero or less hides the whole discount row rather than showing
                    // a zero amount.
                    if (mOrder.getTotalDiscount() > 0) {
                        mTextViewCouponDiscount.setText(mAppContainer.getPrice(mOrder.getTotalDiscount()));
                    } else {
                        findViewById(R.id.coupon_discount_container).setVisibility(View.GONE);
                    }

                    // Shipping methods arrive as one string. When it is null or empty the row is
                    // hidden.
                    if (mOrder.getShippingMethods() != null && !mOrder.getShippingMethods().isEmpty()) {
                        mTextViewShippingMethod.setText(mOrder.getShippingMethods());
                    } else {
                        findViewById(R.id.shipping_method_container).setVisibility(View.GONE);
                    }

                    // Each coupon becomes "code (amount)", one per line: codes A1 at 1500.4 and B2
                    // at 20 give "A1 (1,500)" and "B2 (20)" on separate lines in an English
                    // locale.
                    if (mOrder.getCouponLines() != null && mOrder.getCouponLines().size() > 0) {
                        List<String> coupons = new ArrayList<>();
                        for (OrderCouponLine couponLine: mOrder.getCouponLines()) {
                            coupons.add(couponLine.getCode() + " (" + mNumberFormat.format(couponLine.getAmount()) + ")");
                        }

                        mTextViewCoupons.setText(TextUtils.join("\n", coupons));
                    } else {
                        findViewById(R.id.coupons_container).setVisibility(View.GONE);
                    }

                    // Builds city and address1, adds address2 only when it is non-empty, then adds
                    // a postal code line and a name line. City X, address Y, postcode 123 and name
                    // A B give the line "X، Y", then the postal code label with 123, then "A B".
                    if (mOrder.getShippingAddress() != null) {
                        mShippingAddressContainer.setVisibility(View.VISIBLE);
                        CustomerAddress shippingAddress = mOrder.getShippingAddress();
                        String address = shippingAddress.getCity() + "، " + shippingAddress.getAddress1();
                        if (shippingAddress.getAddress2() != null && shippingAddress.getAddress2().length() > 0) {
                            address += "، " + shippingAddress.getAddress2();
                        }

                        address += String.format("\n%s: %s", getString(R.string.postal_code), shippingAddress.getPostcode());
                        address += String.format("\n%s %s", shippingAddress.getFirstName(), shippingAddress.getLastName());

                        mTextViewShippingAddress.setText(address);
                    } else {
                        mShippingAddressContainer.setVisibility(View.GONE);
                    }

                    // The contents are replaced in place, not the list object, because the adapter
                    // holds a reference to this same list.
                    mOrderLineItems.clear();
                    mOrderLineItems.addAll(mOrder.getLineItems());
                    mLineItemsAdapter.notifyDataSetChanged();
                    // Both conditions must hold for the button to appear: the order needs payment
                    // and has a pay URL.
                    if (mOrder.isNeedsPayment()) {
                        if (mOrder.getPayUrl() != null) {
                            mPayBtn.setVisibility(View.VISIBLE);
                        }
                    }

                } catch (StringIndexOutOfBoundsException ex) {
                    Log.e(TAG, ex.getMessage(), ex);
                    mProgressContainer.setVisibility(View.GONE);
                    Snackbar.make(findViewById(R.id.root), R.string.fetch_data_error, Snackbar.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(VolleyError error, String tag) {

            }

            @Override
            public void onOffline(String tag) {

            }
        }, TAG);
    }

    /**
     * Inflates one title/content row per custom field into the container and appends it; nothing
     * happens for a null or empty list.
     */
    private void addOrderCustomFields() {
        if (mOrder.getCustomFields() != null && mOrder.getCustomFields().size() > 0) {

            mCustomFieldsContainer.setVisibility(View.VISIBLE);

            for (OrderCustomField field : mOrder.getCustomFields()) {
                View view = getLayoutInflater().inflate(R.layout.order_custom_field, mCustomFieldsContainer, false);
                TextView titleTextView = (TextView) view.findViewById(R.id.cf_title);
                titleTextView.setText(field.getTitle());
                TextView contentTextView = (TextView) view.findViewById(R.id.cf_content);
                contentTextView.setText(field.getContent());

                // Only fields typed "url" get clickable web links and left gravity; other types
                // stay as plain text.
                if (field.getType() != null && field.getType().equals("url")) {
                    Linkify.addLinks(contentTextView, Linkify.WEB_URLS);
                    contentTextView.setAutoLinkMask(Linkify.PHONE_NUMBERS);
                    contentTextView.setLinksClickable(true);
                    contentTextView.setGravity(Gravity.LEFT);
                }

                mCustomFieldsContainer.addView(view);
            }

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the screen, and the result still comes from the superclass call below.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
