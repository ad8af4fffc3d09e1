/*
 * Lets the user pick one variation of a product through one spinner per attribute, then returns
 * the choice to the calling activity. onCreate fetches the product's variation data over the
 * network and URL-decodes every slug and name. resetForm then builds, for each attribute, a list
 * holding a "choose one" placeholder plus the options that some sellable variation allows. Each
 * spinner selection reaches OptionsSpinnerItemSelectedListener, which records it in
 * mSelectedOptions keyed by attribute slug and narrows the other spinners while the form is only
 * partly filled. Once every attribute has a real option, it calls findMatchedVariation and shows
 * price, stock, sale-period or download views; the add-to-cart button then puts the selection into
 * a result Intent and finishes.
 */
package com.syvetor.store.wooozvg.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.syvetor.store.wooozvg.R;
import com.syvetor.store.wooozvg.adapter.ProductDownloadLinksAdapter;
import com.syvetor.store.wooozvg.interfaces.NetworkListeners;
import com.syvetor.store.wooozvg.model.AddToCartProductAttribute;
import com.syvetor.store.wooozvg.model.AddToCartProductAttributeOption;
import com.syvetor.store.wooozvg.model.AddToCartProductVariation;
import com.syvetor.store.wooozvg.model.AddToCartProductVariationsData;
import com.syvetor.store.wooozvg.model.Product;
import com.syvetor.store.wooozvg.model.ProductDownloadFile;
import com.syvetor.store.wooozvg.model.ProductOnSalesPeriodStatus;
import com.syvetor.store.wooozvg.utils.HttpUrlBuilder;
import com.syvetor.store.wooozvg.utils.NetworkRequests;

import java.io.IOException;
import java.net.URLDecoder;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcels;

/**
 * Throughout this class a variation counts as sellable only when it is purchasable, in stock,
 * visible and active. The same four checks appear in findMatchedVariation, resetForm and the
 * narrowing step of onItemSelected, so a change to that rule has to be made in all three places.
 */
public class SelectVariationActivity extends CustomActivity {

    private final static String TAG = SelectVariationActivity.class.getSimpleName();

    Product mProduct;
    View mDownloadContainer, mBuyContainer;
    RecyclerView mAttributeSpinnersRecyclerView, mDownloadLinksRecyclerView;
    TextView mProductOutOfStockTextView, mProductPriceTextView, mProductRegularPriceTextView;
    Button mAddToCartBtn;
    NumberFormat mNumberFormat;

    AttributeSpinnersAdapter mAttributeSpinnersAdapter;
    /**
     * One spinner adapter per attribute, index-aligned with mAddToCartProductAttributes;
     * AttributeSpinnersAdapter binds row i to entry i of both lists.
     */
    List<AttributeOptionsSpinnerAdapter> mAttributeOptionsSpinnerAdapters;
    /**
     * Working copies of the attributes whose option lists begin with the placeholder and may be
     * narrowed, while the full server option lists stay in mAddToCartProductVariationsData.
     */
    List<AddToCartProductAttribute> mAddToCartProductAttributes;
    AddToCartProductVariationsData mAddToCartProductVariationsData;
    List<ProductDownloadFile> mDownloadFiles;

    /**
     * Current choice per attribute slug; an option with a null slug is the placeholder and means
     * that attribute is not chosen yet.
     */
    Map<String, AddToCartProductAttributeOption> mSelectedOptions;

    /**
     * Variation matched by the last complete selection, or null; the add-to-cart click does
     * nothing while it is null.
     */
    AddToCartProductVariation mSelectedProductVariation;
    ProductDownloadLinksAdapter mProductDownloadLinksAdapter;
    /**
     * Set once any real option is chosen and cleared by resetForm. The listener resets the form
     * only when every attribute is back on the placeholder and this is true, so the placeholder
     * selections that follow a reset do not trigger another reset.
     */
    boolean mFormCanReset = false;

    /**
     * Wraps the product with Parceler under the "product" extra that onCreate unwraps.
     */
    public static Intent newInstance(Context context, Product product) {
        Intent intent = new Intent(context, SelectVariationActivity.class);
        intent.putExtra("product", Parcels.wrap(product));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_variation);

        mNumberFormat = NumberFormat.getNumberInstance();
        mNumberFormat.setMaximumFractionDigits(0);

        // onCreate relies on the "product" extra set by newInstance and reads its title and id
        // below.
        mProduct = Parcels.unwrap(getIntent().getParcelableExtra("product"));
        mAddToCartProductAttributes = new ArrayList<>();
        mAttributeSpinnersAdapter = new AttributeSpinnersAdapter();
        mAttributeOptionsSpinnerAdapters = new ArrayList<>();

        mDownloadFiles = new ArrayList<>();

        Log.d(TAG, "Product: " + mProduct);

        //setup toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar shows a close icon in place of the up arrow and hides its own title; the
        // title goes into title_text_view instead.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);
        }

        TextView titleTextView = findViewById(R.id.title_text_view);
        if (titleTextView != null) {
            titleTextView.setText(getString(R.string.select_variation_title, mProduct.getTitle()));
        }

        // The content stays hidden behind the progress bar until resetForm runs after a successful
        // variations response.
        findViewById(R.id.progress_bar_content).setVisibility(View.VISIBLE);
        findViewById(R.id.content_frame).setVisibility(View.GONE);

        mDownloadContainer = findViewById(R.id.downloadContainer);
        mBuyContainer = findViewById(R.id.buyContainer);

        // Neither the buy nor the download section shows until a complete selection matches a
        // variation.
        mDownloadContainer.setVisibility(View.GONE);
        mBuyContainer.setVisibility(View.GONE);

        mDownloadLinksRecyclerView = findViewById(R.id.downloadLinksRecyclerView);
        // The download-links adapter is given mDownloadFiles; the listener later clears and
        // refills this same list rather than assigning a new one.
        mProductDownloadLinksAdapter = new ProductDownloadLinksAdapter(this, mDownloadFiles);
        mDownloadLinksRecyclerView.setAdapter(mProductDownloadLinksAdapter);
        mDownloadLinksRecyclerView.setLayoutManager(new LinearLayoutManager(this));


        mAddToCartBtn = findViewById(R.id.add_to_cart_btn);
        mAttributeSpinnersRecyclerView = findViewById(R.id.attribute_spinners_recycler_view);
        mProductOutOfStockTextView = findViewById(R.id.product_out_of_stock);
        mProductOutOfStockTextView.setVisibility(View.GONE);
        findViewById(R.id.product_soon).setVisibility(View.GONE);
        findViewById(R.id.product_expired).setVisibility(View.GONE);

        mProductRegularPriceTextView = findViewById(R.id.product_regular_price);
        mProductRegularPriceTextView.setVisibility(View.GONE);
        // The regular price is drawn struck through because it only appears beside a different
        // display price.
        mProductRegularPriceTextView.setPaintFlags(mProductRegularPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        mProductPriceTextView = findViewById(R.id.product_price);
        mProductPriceTextView.setVisibility(View.GONE);

        mSelectedOptions = new HashMap<>();

        final LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        mAttributeSpinnersRecyclerView.setLayoutManager(mLinearLayoutManager);
        mAttributeSpinnersRecyclerView.setAdapter(mAttributeSpinnersAdapter);

        // The request URL has the form .../get_product_variation/<product
        // id>?locale=<mDefaultLang>.
        String variationsUrl = HttpUrlBuilder.getSyvetorUrlBuilder().appendPath("get_product_variation")
                .appendPath(String.valueOf(mProduct.getId()))
                .appendQueryParameter("locale", mDefaultLang).build().toString();

        NetworkRequests.getRequest(mActivity, variationsUrl, true, new NetworkListeners() {
            @Override
            public void onResponse(String result, String tag) throws IOException, JSONException {
                JSONObject jsonResult = new JSONObject(result);
                // Only a response with success true is processed; otherwise resetForm is never
                // called and the progress bar stays on screen.
                if (jsonResult.optBoolean("success")) {
                    mAddToCartProductVariationsData = mObjectMapper.readValue(jsonResult.getString("data"),
                            AddToCartProductVariationsData.class);

                    // Slugs and names arrive URL-encoded. Decoding them here, together with the
                    // variation keys below, lets attribute slugs be compared directly with the
                    // "attribute_<slug>" keys of each variation; URLDecoder also turns "+" into a
                    // space.
                    for (AddToCartProductAttribute addToCartProductAttribute : mAddToCartProductVariationsData.getAttributes()) {
                        addToCartProductAttribute.setSlug(URLDecoder.decode(addToCartProductAttribute.getSlug(), "UTF-8"));
                        addToCartProductAttribute.setName(URLDecoder.decode(addToCartProductAttribute.getName(), "UTF-8"));

                        for (AddToCartProductAttributeOption addToCartProductAttributeOption : addToCartProductAttribute.getOptions()) {
                            addToCartProductAttributeOption.setSlug(URLDecoder.decode(addToCartProductAttributeOption.getSlug(), "UTF-8"));
                            addToCartProductAttributeOption.setName(URLDecoder.decode(addToCartProductAttributeOption.getName(), "UTF-8"));
                        }
                    }

                    // Each variation's attribute map is rebuilt with decoded keys and values, e.g.
                    // "attribute_color" to "red"; an empty value means the variation accepts any
                    // option of that attribute.
                    for (AddToCartProductVariation addToCartProductVariation : mAddToCartProductVariationsData.getVariations()) {
                        Map<String, String> urlDecodedAttributes = new HashMap<>();
                        for (String key : addToCartProductVariation.getAttributes().keySet()) {
                            urlDecodedAttributes.put(
                                    URLDecoder.decode(key, "UTF-8"),
                                    URLDecoder.decode(addToCartProductVariation.getAttributes().get(key), "UTF-8")
                            );
                        }

                        addToCartProductVariation.setAttributes(urlDecodedAttributes);
                    }

                    // Builds the spinners from the decoded data and reveals the content.
                    resetForm();
                    Log.d(TAG, "mAddToCartProductVariationsData: " + mAddToCartProductVariationsData);

                }
            }

            @Override
            public void onError(VolleyError result, String tag) {

            }

            @Override
            public void onOffline(String offlineMessage) {

            }
        }, TAG);

        // Stays disabled until onItemSelected finds a sellable match for a complete selection.
        mAddToCartBtn.setEnabled(false);

        // For the "fa" locale the button uses the bold typeface provided by mAppContainer.
        if (mDefaultLang.equals("fa")) {
            mAddToCartBtn.setTypeface(mAppContainer.getIranSansBoldTypeFace());
        }
        mAddToCartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a matched variation the click is ignored.
                if (mSelectedProductVariation != null) {
                    Intent mIntent = new Intent();
                    List<String> selectedAttributesStrings = new ArrayList<>();
                    // For each chosen attribute the display name is looked up by slug to build a
                    // label. With Color set to Red and Size to L, the joined text is
                    // "<strong>Color:</strong>: Red, <strong>Size:</strong>: L", in HashMap
                    // iteration order, which is not fixed.
                    for (String attributeKey : mSelectedOptions.keySet()) {
                        for (AddToCartProductAttribute addToCartProductAttribute : mAddToCartProductVariationsData.getAttributes()) {
                            if (addToCartProductAttribute.getSlug().equals(attributeKey)) {
                                selectedAttributesStrings.add("<strong>" + addToCartProductAttribute.getName() + ":</strong>: "
                                        + mSelectedOptions.get(attributeKey).getName());
                                break;
                            }
                        }
                    }

                    // The caller receives the selection map, the variation and the joined label
                    // under three extras, with RESULT_OK.
                    mIntent.putExtra("selected_attributes", Parcels.wrap(mSelectedOptions));
                    mIntent.putExtra("selected_variation", Parcels.wrap(mSelectedProductVariation));
                    mIntent.putExtra("selected_attributes_text", TextUtils.join(", ", selectedAttributesStrings));
                    setResult(Activity.RESULT_OK, mIntent);
                    finish();
                }
            }
        });
    }

    /**
     * Returns the first sellable variation whose attributes agree with every entry of
     * attributeOptionMap, or null. For each key k the variation must contain "attribute_k", and
     * its value must equal the chosen slug or be empty; an empty value acts as a wildcard.
     * Example: the choice {color: red, size: l} matches {attribute_color: red, attribute_size:
     * ""}, fails {attribute_color: blue, ...}, and fails a variation with no attribute_size key.
     * The order of getVariations decides which of several matches wins.
     */
    public AddToCartProductVariation findMatchedVariation(Map<String, AddToCartProductAttributeOption> attributeOptionMap) {
        for (AddToCartProductVariation addToCartProductVariation : mAddToCartProductVariationsData.getVariations()) {

            Log.d(TAG, "addToCartProductVariation.getAttributes(): " + addToCartProductVariation.getAttributes());

            if (addToCartProductVariation.isPurchasable() && addToCartProductVariation.isInStock()
                    && addToCartProductVariation.isVariationIsVisible() && addToCartProductVariation.isVariationIsActive()) {
                boolean variationIsFound = true;
                for (String attributeKey : attributeOptionMap.keySet()) {
                    if (addToCartProductVariation.getAttributes().containsKey("attribute_" + attributeKey)) {
                        String optionSlug = attributeOptionMap.get(attributeKey).getSlug();
                        String variationOptionSlug = addToCartProductVariation.getAttributes().get("attribute_" + attributeKey);
                        if (!variationOptionSlug.equals(optionSlug)) {
                            if (!variationOptionSlug.isEmpty()) {
                                variationIsFound = false;
                                break;
                            }
                        }
                    } else {
                        variationIsFound = false;
                        break;
                    }
                }

                if (variationIsFound) {
                    Log.d(TAG, "addToCartProductVariation: " + addToCartProductVariation);
                    return addToCartProductVariation;
                }
            }
        }

        return null;
    }

    /**
     * Rebuilds the working attributes and spinner adapters from the full variation data and puts
     * every attribute back on its placeholder; mAddToCartProductVariationsData must already be
     * loaded. An option is kept only when some sellable variation has an "attribute_<slug>" entry
     * that is empty or equals that option's slug. Example: size options s, m and l with sellable
     * variations sized m and l keep placeholder, m, l; one sellable variation with an empty size
     * keeps all three.
     */
    public void resetForm() {
        Log.d(TAG, "resetForm");
        mFormCanReset = false;
        // Both lists are emptied and refilled in the same order, so index i still refers to the
        // same attribute in each.
        mAttributeOptionsSpinnerAdapters.clear();
        mAddToCartProductAttributes.clear();

        for (AddToCartProductAttribute addToCartProductAttribute : mAddToCartProductVariationsData.getAttributes()) {
            AddToCartProductAttribute addToCartProductAttribute2 = new AddToCartProductAttribute();
            addToCartProductAttribute2.setSlug(addToCartProductAttribute.getSlug());
            addToCartProductAttribute2.setName(addToCartProductAttribute.getName());
            List<AddToCartProductAttributeOption> options = new ArrayList<>();
            // The placeholder always sits at index 0 of every option list; its null slug is what
            // the listener tests to tell that an attribute is unchosen.
            AddToCartProductAttributeOption chooseOneOption = new AddToCartProductAttributeOption();
            chooseOneOption.setSlug(null);
            chooseOneOption.setName(getString(R.string.choose_one));
            options.add(chooseOneOption);
            for (AddToCartProductAttributeOption addToCartProductAttributeOption : addToCartProductAttribute.getOptions()) {
                boolean withAnyVariation = false;
                for (AddToCartProductVariation addToCartProductVariation : mAddToCartProductVariationsData.getVariations()) {
                    if (addToCartProductVariation.isPurchasable() && addToCartProductVariation.isInStock()
                            && addToCartProductVariation.isVariationIsVisible() && addToCartProductVariation.isVariationIsActive()
                            && addToCartProductVariation.getAttributes().containsKey("attribute_" + addToCartProductAttribute.getSlug())
                            && (
                            addToCartProductVariation.getAttributes().get("attribute_" + addToCartProductAttribute.getSlug()).isEmpty()
                                    || addToCartProductVariation.getAttributes().get("attribute_" + addToCartProductAttribute.getSlug()).equals(addToCartProductAttributeOption.getSlug())
                    )
                    ) {
                        withAnyVariation = true;
                        break;
                    }
                }

                if (withAnyVariation) {
                    AddToCartProductAttributeOption addToCartProductAttributeOption2 = new AddToCartProductAttributeOption();
                    addToCartProductAttributeOption2.setName(addToCartProductAttributeOption.getName());
                    addToCartProductAttributeOption2.setSlug(addToCartProductAttributeOption.getSlug());
                    options.add(addToCartProductAttributeOption2);
                }
            }

            addToCartProductAttribute2.setOptions(options);
            mAttributeOptionsSpinnerAdapters.add(new AttributeOptionsSpinnerAdapter(options));
            // Keyed by slug, so any earlier choice for this attribute is replaced by the
            // placeholder.
            mSelectedOptions.put(addToCartProductAttribute.getSlug(), chooseOneOption);
            mAddToCartProductAttributes.add(addToCartProductAttribute2);
        }
        findViewById(R.id.progress_bar_content).setVisibility(View.GONE);
        findViewById(R.id.content_frame).setVisibility(View.VISIBLE);
        // Rebinding hands each row its new spinner adapter.
        mAttributeSpinnersAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // checkForLogin is inherited and runs on every resume.
        checkForLogin();
    }


    /**
     * One row per working attribute, made of a title and a spinner fed by the options adapter at
     * the same index.
     */
    public class AttributeSpinnersAdapter extends RecyclerView.Adapter<AttributeSpinnersAdapter.ViewHolder> {

        @Override
        public int getItemCount() {
            return mAddToCartProductAttributes.size();
        }


        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            holder.bindView(position);
        }

        @Override
        public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.variation_select_attribute_spinner, parent, false);

            // Each holder owns its own listener, which bindView later points at the row's
            // attribute index.
            return new ViewHolder(view, new OptionsSpinnerItemSelectedListener());
        }


        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView mTitle;
            Spinner mSpinner;
            OptionsSpinnerItemSelectedListener mOptionsSpinnerItemSelectedListener;

            public ViewHolder(View itemView, OptionsSpinnerItemSelectedListener optionsSpinnerItemSelectedListener) {
                super(itemView);
                mTitle = itemView.findViewById(R.id.title);
                mSpinner = itemView.findViewById(R.id.spinner);
                mOptionsSpinnerItemSelectedListener = optionsSpinnerItemSelectedListener;
                mSpinner.setOnItemSelectedListener(mOptionsSpinnerItemSelectedListener);

            }


            public void bindView(int adapterPosition) {
                mTitle.setText(mAddToCartProductAttributes.get(adapterPosition).getName());
                mSpinner.setAdapter(mAttributeOptionsSpinnerAdapters.get(adapterPosition));
                // Recycled holders show different attributes over time, so the listener's index is
                // updated on every bind; otherwise a selection would be recorded under the wrong
                // attribute.
                mOptionsSpinnerItemSelectedListener.updatePosition(adapterPosition);
            }
        }
    }

    /**
     * Receives selections from one spinner row and updates the shared selection and the form's
     * views from them.
     */
    public class OptionsSpinnerItemSelectedListener implements AdapterView.OnItemSelectedListener {

        /**
         * Index into mAddToCartProductAttributes and mAttributeOptionsSpinnerAdapters for the row
         * this listener currently serves.
         */
        private int mPosition;

        public void updatePosition(int position) {
            mPosition = position;
        }

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            Log.d(TAG, "onItemSelected: " + mAddToCartProductAttributes.get(mPosition).getOptions().get(position).getSlug());
            // The spinner position indexes the attribute's option list directly, so that list must
            // match what the spinner adapter shows. Position 0 stores the placeholder and marks
            // the attribute as unchosen again.
            mSelectedOptions.put(mAddToCartProductAttributes.get(mPosition).getSlug(),
                    mAddToCartProductAttributes.get(mPosition).getOptions().get(position));

            // allChosen means no entry still has a null slug, and anyChosen means at least one
            // does not. With three attributes and only color set, allChosen is false and anyChosen
            // is true.
            boolean allChosen = true, anyChosen = false;

            for (AddToCartProductAttributeOption addToCartProductAttributeOption : mSelectedOptions.values()) {
                if (addToCartProductAttributeOption.getSlug() == null) {
                    allChosen = false;
                    break;
                }
            }


            for (AddToCartProductAttributeOption addToCartProductAttributeOption : mSelectedOptions.values()) {
                if (addToCartProductAttributeOption.getSlug() != null) {
                    mFormCanReset = true;
                    anyChosen = true;
                    break;
                }
            }

            // Complete selection: look up the variation and update the price and availability
            // views.
            if (allChosen) {
                mFormCanReset = true;
                mSelectedProductVariation = findMatchedVariation(mSelectedOptions);

                if (mSelectedProductVariation != null) {
                    // When the free download plugin flag is on, a variation that is virtual and
                    // downloadable, has a display price of 0 and has at least one download shows
                    // its download links instead of the buy section.
                    if (mAppContainer.isHasFreeDownloadPlugin() && mSelectedProductVariation.isVirtual() && mSelectedProductVariation.isDownloadable() && mSelectedProductVariation.getDisplayPrice() == 0 &&
                            mSelectedProductVariation.getDownloads() != null && mSelectedProductVariation.getDownloads().size() > 0) {
                        mBuyContainer.setVisibility(View.GONE);
                        mDownloadContainer.setVisibility(View.VISIBLE);
                        mDownloadFiles.clear();
                        mDownloadFiles.addAll(mSelectedProductVariation.getDownloads());
                        mProductDownloadLinksAdapter.notifyDataSetChanged();
                    } else {
                        mBuyContainer.setVisibility(View.VISIBLE);
                        mDownloadContainer.setVisibility(View.GONE);
                    }

                    // Enables the button and shows the display price formatted by
                    // mAppContainer.getPrice.
                    if (mSelectedProductVariation.isInStock() && mSelectedProductVariation.isPurchasable()) {
                        mAddToCartBtn.setEnabled(true);
                        mProductOutOfStockTextView.setVisibility(View.GONE);
                        mProductRegularPriceTextView.setVisibility(View.GONE);
                        mProductPriceTextView.setVisibility(View.VISIBLE);

                        mProductPriceTextView.setText(mAppContainer.getPrice(mSelectedProductVariation.getDisplayPrice()));
                        // The regular price appears struck through only when it differs from the
                        // display price, e.g. 80 shown with 100 crossed out; equal prices show
                        // just one value.
                        if (mSelectedProductVariation.getDisplayPrice() != mSelectedProductVariation.getDisplayRegularPrice()) {
                            mProductRegularPriceTextView.setVisibility(View.VISIBLE);
                            mProductRegularPriceTextView.setText(mAppContainer.getPrice(mSelectedProductVariation.getDisplayRegularPrice()));
                        } else {
                            mProductRegularPriceTextView.setVisibility(View.GONE);
                        }

                        // With the expiration-date plugin, the sale period in the shop timezone
                        // can override the button state. ON_SALE keeps it enabled, SOON shows the
                        // soon label and disables it, and NOT_ON_SALE or EXPIRED show the expired
                        // label and disable it.
                        if (mAppContainer.isHasProductExpirationDatePlugin()) {
                            ProductOnSalesPeriodStatus onSalesPeriodStatus = mSelectedProductVariation.getProductOnSalesPeriodStatus(mShopOptionsV2.getTimezone());
                            Log.d(TAG, "onSalesPeriodStatus: " + onSalesPeriodStatus);
                            switch (onSalesPeriodStatus) {
                                case ON_SALE:
                                    findViewById(R.id.product_soon).setVisibility(View.GONE);
                                    findViewById(R.id.product_expired).setVisibility(View.GONE);
                                    mProductOutOfStockTextView.setVisibility(View.GONE);
                                    mAddToCartBtn.setEnabled(true);
                                    break;
                                case SOON:
                                    findViewById(R.id.product_soon).setVisibility(View.VISIBLE);
                                    findViewById(R.id.product_expired).setVisibility(View.GONE);
                                    mProductOutOfStockTextView.setVisibility(View.GONE);
                                    mAddToCartBtn.setEnabled(false);
                                    break;
                                case NOT_ON_SALE:
                                case EXPIRED:
                                    findViewById(R.id.product_soon).setVisibility(View.GONE);
                                    findViewById(R.id.product_expired).setVisibility(View.VISIBLE);
                                    mProductOutOfStockTextView.setVisibility(View.GONE);
                                    mAddToCartBtn.setEnabled(false);
                                    break;
                                default:
                                    break;
                            }
                        }
                    } else {
                        mAddToCartBtn.setEnabled(false);
                        mProductOutOfStockTextView.setVisibility(View.VISIBLE);
                        mProductOutOfStockTextView.setText(getString(R.string.out_of_stock));
                        mProductRegularPriceTextView.setVisibility(View.GONE);
                        mProductPriceTextView.setVisibility(View.GONE);
                    }
                } else {
                    // No sellable variation agrees with the complete selection, so the price and
                    // status labels are cleared and the no-match message is shown.
                    mProductRegularPriceTextView.setVisibility(View.GONE);
                    mProductPriceTextView.setVisibility(View.GONE);

                    mProductOutOfStockTextView.setVisibility(View.VISIBLE);
                    mProductOutOfStockTextView.setText(getString(R.string.there_are_no_products_found_on_your_matches));
                    mAddToCartBtn.setEnabled(false);
                    mDownloadContainer.setVisibility(View.GONE);
                    findViewById(R.id.product_soon).setVisibility(View.GONE);
                    findViewById(R.id.product_expired).setVisibility(View.GONE);
                }
            } else {
                // Incomplete selection: price, status and download views are hidden and the button
                // stays disabled until every attribute is chosen.
                mAddToCartBtn.setEnabled(false);
                mProductOutOfStockTextView.setVisibility(View.GONE);
                mProductRegularPriceTextView.setVisibility(View.GONE);
                mProductPriceTextView.setVisibility(View.GONE);
                mDownloadContainer.setVisibility(View.GONE);
                findViewById(R.id.product_soon).setVisibility(View.GONE);
                findViewById(R.id.product_expired).setVisibility(View.GONE);


                // Partial selection: each spinner still on its placeholder gets a new option list
                // limited to what agrees with the attributes already chosen.
                if (anyChosen) {
                    for (String attributeKey : mSelectedOptions.keySet()) {
                        if (mSelectedOptions.get(attributeKey).getSlug() == null) {
                            // filledOptionsMap holds only the real choices, so the matching below
                            // ignores unchosen attributes.
                            Map<String, AddToCartProductAttributeOption> filledOptionsMap = new HashMap<>();
                            for (String optionKey : mSelectedOptions.keySet()) {
                                if (mSelectedOptions.get(optionKey).getSlug() != null) {
                                    filledOptionsMap.put(optionKey, mSelectedOptions.get(optionKey));
                                }
                            }
                            Log.d(TAG, "SpinnerNeedUpdate: " + attributeKey + " " + filledOptionsMap);
                            List<AddToCartProductAttributeOption> options = new ArrayList<>();

                            AddToCartProductAttributeOption chooseOneOption = new AddToCartProductAttributeOption();
                            chooseOneOption.setSlug(null);
                            chooseOneOption.setName(getString(R.string.choose_one));
                            options.add(chooseOneOption);
                            // This is the same test as findMatchedVariation, applied to every
                            // sellable variation against filledOptionsMap alone, without stopping
                            // at the first match.
                            for (AddToCartProductVariation addToCartProductVariation : mAddToCartProductVariationsData.getVariations()) {
                                if (addToCartProductVariation.isPurchasable() && addToCartProductVariation.isInStock()
                                        && addToCartProductVariation.isVariationIsVisible() && addToCartProductVariation.isVariationIsActive()) {
                                    boolean variationIsFound = true;
                                    for (String attributeKey2 : filledOptionsMap.keySet()) {
                                        if (addToCartProductVariation.getAttributes().containsKey("attribute_" + attributeKey2)) {
                                            String optionSlug = filledOptionsMap.get(attributeKey2).getSlug();
                                            String variationOptionSlug = addToCartProductVariation.getAttributes().get("attribute_" + attributeKey2);
                                            if (!variationOptionSlug.equals(optionSlug)) {
                                                if (!variationOptionSlug.isEmpty()) {
                                                    variationIsFound = false;
                                                    break;
                                                }
                                            }
                                        } else {
                                            variationIsFound = false;
                                            break;
                                        }
                                    }

                                    if (variationIsFound) {
                                        Log.d(TAG, "addToCartProductVariation: " + addToCartProductVariation);
                                        // If a compatible variation has an empty value for the
                                        // unchosen attribute, all of that attribute's options are
                                        // added; if it has a set value, only the option with that
                                        // slug is added. Example: with color=red chosen and red
                                        // variations sized m and l, the size spinner becomes
                                        // placeholder, m, l. An option is added once for each
                                        // compatible variation that carries it.
                                        if (addToCartProductVariation.getAttributes().containsKey("attribute_" + attributeKey)) {
                                            for (AddToCartProductAttribute addToCartProductAttribute : mAddToCartProductVariationsData.getAttributes()) {
                                                if (addToCartProductAttribute.getSlug().equals(attributeKey)) {
                                                    if (addToCartProductVariation.getAttributes().get("attribute_" + attributeKey).isEmpty()) {
                                                        Log.d(TAG, "addToCartProductVariation.getAttributes()isEmpty()");
                                                        for (AddToCartProductAttributeOption addToCartProductAttributeOption : addToCartProductAttribute.getOptions()) {
                                                            options.add(addToCartProductAttributeOption);
                                                        }
                                                    } else {
                                                        Log.d(TAG, "addToCartProductVariation.getAttributes()isNotEmpty()");
                                                        for (AddToCartProductAttributeOption addToCartProductAttributeOption : addToCartProductAttribute.getOptions()) {
                                                            if (addToCartProductAttributeOption.getSlug().equals(addToCartProductVariation.getAttributes().get("attribute_" + attributeKey))) {
                                                                options.add(addToCartProductAttributeOption);
                                                                break;
                                                            }
                                                        }
                                                    }
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            Log.d(TAG, "options: " + options);
                            // The attribute and its adapter receive the same new list, keeping the
                            // index used in onItemSelected aligned with what the spinner shows;
                            // index 0 stays the placeholder.
                            for (int i = 0; i < mAddToCartProductAttributes.size(); i++) {
                                if (mAddToCartProductAttributes.get(i).getSlug().equals(attributeKey)) {
                                    mAddToCartProductAttributes.get(i).setOptions(options);
                                    mAttributeOptionsSpinnerAdapters.get(i).setOptions(options);
                                    mAttributeOptionsSpinnerAdapters.get(i).notifyDataSetChanged();
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    // Every attribute is back on its placeholder after something had been chosen,
                    // so the full option lists are restored.
                    if (mFormCanReset) {
                        resetForm();
                    }
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    }

    /**
     * Spinner adapter over one attribute's options. resetForm gives it the same list as the
     * working attribute, and setOptions swaps in a narrowed list.
     */
    public class AttributeOptionsSpinnerAdapter extends BaseAdapter {

        List<AddToCartProductAttributeOption> mOptions;


        public AttributeOptionsSpinnerAdapter(List<AddToCartProductAttributeOption> options) {
            mOptions = options;
        }

        /**
         * Callers must call notifyDataSetChanged afterwards, as the listener does.
         */
        public void setOptions(List<AddToCartProductAttributeOption> options) {
            mOptions = options;
        }

        @Override
        public int getCount() {
            return mOptions.size();
        }

        @Override
        public AddToCartProductAttributeOption getItem(int i) {
            return mOptions.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the item id.
            return i;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View vi = convertView;
            // A recycled view is reused only when its tag shows it was inflated from the drop-down
            // layout; views built by getView carry "NON_DROPDOWN" and are inflated again.
            if (vi == null || !vi.getTag().toString().equals("DROPDOWN")) {
                vi = inflater.inflate(R.layout.attribute_options_spinner_item, parent, false);
                vi.setTag("DROPDOWN");
            }
            TextView textView = vi.findViewById(android.R.id.text1);
            textView.setText(getTitle(position));
            return vi;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View vi = convertView;
            // Reuses convertView only when its tag marks it as a collapsed-spinner view; drop-down
            // views are replaced with a fresh inflation.
            if (vi == null || !vi.getTag().toString().equals("NON_DROPDOWN")) {
                vi = inflater.inflate(R.layout.attribute_options_spinner, parent, false);
                vi.setTag("NON_DROPDOWN");
            }
            TextView textView = vi.findViewById(android.R.id.text1);
            textView.setText(getTitle(position));
            return vi;
        }


        /**
         * For the placeholder this is the choose_one string set in resetForm and in the listener.
         */
        private String getTitle(int position) {
            return mOptions.get(position).getName();
        }
    }
}
