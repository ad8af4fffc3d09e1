/*
 * Loads a product's variations from the server and shows them in a dialog with one spinner per
 * attribute, where the user picks options. It then shows the price, stock or free-download state
 * of the variation that matches, and passes the choice to a listener. The network callback fills
 * mAddToCartProductVariationsData and calls resetForm, which builds the attribute copies and
 * spinner adapters. The spinner listener then narrows the unchosen spinners, or looks up the full
 * match, as options change. mSelectedOptions, mAddToCartProductAttributes and
 * mAttributeOptionsSpinnerAdapters are shared by all of these and stay index- or slug-aligned per
 * attribute. resetForm and the lookups need the server data, so they run only after the response
 * arrives.
 */
package com.syvetor.store.wooozvg.widgets;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.syvetor.store.wooozvg.AppContainer;
import com.syvetor.store.wooozvg.R;
import com.syvetor.store.wooozvg.adapter.ProductDownloadLinksAdapter;
import com.syvetor.store.wooozvg.interfaces.NetworkListeners;
import com.syvetor.store.wooozvg.interfaces.ProductSelectVariationListener;
import com.syvetor.store.wooozvg.model.AddToCartProductAttribute;
import com.syvetor.store.wooozvg.model.AddToCartProductAttributeOption;
import com.syvetor.store.wooozvg.model.AddToCartProductVariation;
import com.syvetor.store.wooozvg.model.AddToCartProductVariationsData;
import com.syvetor.store.wooozvg.model.Product;
import com.syvetor.store.wooozvg.model.ProductDownloadFile;
import com.syvetor.store.wooozvg.model.ProductOnSalesPeriodStatus;
import com.syvetor.store.wooozvg.utils.HttpUrlBuilder;
import com.syvetor.store.wooozvg.utils.NetworkRequests;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.URLDecoder;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds and shows the dialog as soon as it is constructed; callers keep no dialog lifecycle of
 * their own beyond the listener callback.
 */
public class ProductSelectVariationDialog {

    /**
     * Used both as the log tag and as the tag passed to the network request.
     */
    private static final String TAG = ProductSelectVariationDialog.class.getSimpleName();
    private MaterialDialog mDialog;
    private Context mContext;
    private AppContainer mAppContainer;
    private String mDefaultLang;
    /**
     * Copies of the server attributes whose option lists the spinners display; index i matches row
     * i of the recycler and adapter i of mAttributeOptionsSpinnerAdapters.
     */
    private List<AddToCartProductAttribute> mAddToCartProductAttributes;
    /**
     * Null until the variation request succeeds; findMatchedVariation, resetForm and the spinner
     * listener all read it, so none of them may run before then.
     */
    private AddToCartProductVariationsData mAddToCartProductVariationsData;
    private Product mProduct;
    ProgressBar mProgressBar;
    private RecyclerView mAttributeSpinnersRecyclerView;
    /**
     * One adapter per attribute row, each holding the same list object as the matching entry in
     * mAddToCartProductAttributes until narrowing replaces both.
     */
    private List<AttributeOptionsSpinnerAdapter> mAttributeOptionsSpinnerAdapters;
    private AttributeSpinnersAdapter mAttributeSpinnersAdapter;
    /**
     * Current choice per decoded attribute slug; an option whose slug is null is the "choose one"
     * placeholder and means the attribute is still unchosen.
     */
    private HashMap<String, AddToCartProductAttributeOption> mSelectedOptions;
    /**
     * Reassigned only when every attribute has a real choice; the add button is enabled only in
     * that case, and the click handler checks it for null.
     */
    private AddToCartProductVariation mSelectedProductVariation;
    private NumberFormat mNumberFormat;
    private TextView mProductOutOfStockTextView;
    private TextView mProductSoonTextView;
    private TextView mProductExpiredTextView;
    private TextView mProductRegularPriceTextView;
    private TextView mProductPriceTextView;

    private View mDownloadContainer;
    private View mBuyContainer;
    private RecyclerView mDownloadLinksRecyclerView;
    private ProductDownloadLinksAdapter mProductDownloadLinksAdapter;
    private List<ProductDownloadFile> mDownloadFiles;
    View mContentFrame;
    private Button mAddToCartBtn;
    private ObjectMapper mObjectMapper;
    /**
     * Turns true once the user has picked any real option and false again in resetForm. A full
     * reset is allowed only while it is true, so the placeholder selections the spinners report
     * after a reset cannot trigger another reset in a loop.
     */
    private boolean mFormCanReset = false;


    public ProductSelectVariationDialog(Context context, Product product, ProductSelectVariationListener productSelectVariationListener) {
        this.mContext = context;
        this.mProduct = product;
        mAppContainer = (AppContainer) mContext.getApplicationContext();
        mDefaultLang = mAppContainer.getDefaultLang();
        mObjectMapper = mAppContainer.getObjectMapper();
        mNumberFormat = NumberFormat.getNumberInstance();
        mNumberFormat.setMaximumFractionDigits(0);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because MaterialDialog hosts the view as its custom view.
        View rootView = inflater.inflate(R.layout.dialog_select_variation, null);
        mAddToCartProductAttributes = new ArrayList<>();
        mAttributeSpinnersAdapter = new AttributeSpinnersAdapter();
        mAttributeOptionsSpinnerAdapters = new ArrayList<>();
        mDownloadFiles = new ArrayList<>();
        TextView titleTextView = rootView.findViewById(R.id.titleTextView);
        titleTextView.setText(mContext.getString(R.string.select_variation_title, mProduct.getTitle()));
        mProgressBar = rootView.findViewById(R.id.progressBar);
        mContentFrame = rootView.findViewById(R.id.content_frame);

        // The progress bar stays up and the content stays hidden until resetForm runs on a
        // successful response or onFail runs on an error.
        mProgressBar.setVisibility(View.VISIBLE);
        mContentFrame.setVisibility(View.GONE);
        mDownloadContainer = rootView.findViewById(R.id.downloadContainer);
        mBuyContainer = rootView.findViewById(R.id.buyContainer);
        mDownloadContainer.setVisibility(View.GONE);
        mBuyContainer.setVisibility(View.GONE);
        mDownloadLinksRecyclerView = rootView.findViewById(R.id.downloadLinksRecyclerView);
        mDownloadLinksRecyclerView.setNestedScrollingEnabled(false);
        mProductDownloadLinksAdapter = new ProductDownloadLinksAdapter(mContext, mDownloadFiles);
        mDownloadLinksRecyclerView.setAdapter(mProductDownloadLinksAdapter);
        mDownloadLinksRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAddToCartBtn = rootView.findViewById(R.id.add_to_cart_btn);
        mAttributeSpinnersRecyclerView = rootView.findViewById(R.id.attribute_spinners_recycler_view);
        mAttributeSpinnersRecyclerView.setNestedScrollingEnabled(false);

        mProductOutOfStockTextView = rootView.findViewById(R.id.product_out_of_stock);
        mProductOutOfStockTextView.setVisibility(View.GONE);
        mProductSoonTextView = rootView.findViewById(R.id.product_soon);
        mProductSoonTextView.setVisibility(View.GONE);
        mProductExpiredTextView = rootView.findViewById(R.id.product_expired);
        mProductExpiredTextView.setVisibility(View.GONE);
        mProductRegularPriceTextView = rootView.findViewById(R.id.product_regular_price);
        mProductRegularPriceTextView.setVisibility(View.GONE);
        // Adds strike-through to the regular price so it reads as the old price next to a lower
        // display price.
        mProductRegularPriceTextView.setPaintFlags(mProductRegularPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        mProductPriceTextView = rootView.findViewById(R.id.product_price);
        mProductPriceTextView.setVisibility(View.GONE);
        mSelectedOptions = new HashMap<>();


        mAttributeSpinnersRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAttributeSpinnersRecyclerView.setAdapter(mAttributeSpinnersAdapter);

        // Requests get_product_variation/{productId}?locale={lang}; the response is handled
        // asynchronously, after the dialog below is already shown.
        NetworkRequests.getRequest(context, HttpUrlBuilder.getSyvetorUrlBuilder()
                .appendPath("get_product_variation")
                .appendPath(String.valueOf(mProduct.getId()))
                .appendQueryParameter("locale", mDefaultLang)
                .build().toString(), true, new NetworkListeners() {
            @Override
            public void onResponse(String response, String tag) throws IOException, JSONException {
                // The body is expected to hold a boolean "success" and, on success, a "data"
                // string with the JSON of the variations payload.
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.optBoolean("success")) {
                    mAddToCartProductVariationsData = mObjectMapper.readValue(jsonObject.getString("data"), AddToCartProductVariationsData.class);

                    // Attribute and option slugs and names arrive URL-encoded; decoding them here
                    // lets them compare equal to the decoded variation keys and values below, and
                    // lets the names display as text.
                    for (AddToCartProductAttribute attribute : mAddToCartProductVariationsData.getAttributes()) {
                        attribute.setSlug(URLDecoder.decode(attribute.getSlug(), "UTF-8"));
                        attribute.setName(URLDecoder.decode(attribute.getName(), "UTF-8"));
                        for (AddToCartProductAttributeOption option : attribute.getOptions()) {
                            option.setSlug(URLDecoder.decode(option.getSlug(), "UTF-8"));
                            option.setName(URLDecoder.decode(option.getName(), "UTF-8"));
                        }
                    }
                    // Each variation maps keys of the form "attribute_" + attribute slug to an
                    // option slug, for example "attribute_pa_color" to "red", where an empty value
                    // means any option. The map is rebuilt so both sides are decoded.
                    for (AddToCartProductVariation variation : mAddToCartProductVariationsData.getVariations()) {
                        Map<String, String> attributes = new HashMap<>();
                        for (String key : variation.getAttributes().keySet()) {
                            attributes.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(variation.getAttributes().get(key), "UTF-8"));
                        }
                        variation.setAttributes(attributes);
                    }

                    // Builds the spinners from the decoded data and swaps the progress bar for the
                    // content.
                    resetForm();
                    Log.d(TAG, "mAddToCartProductVariationsData: " + mAddToCartProductVariationsData);
                } else {
                    onFail(R.string.fetch_data_error);
                }
            }

            // The progress bar stops and the message shows; the dialog stays until it is closed.
            private void onFail(int message) {
                mProgressBar.setVisibility(View.GONE);
                Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(VolleyError error, String tag) {
                onFail(R.string.fetch_data_error);
            }

            @Override
            public void onOffline(String tag) {
                onFail(R.string.offline_error);
            }
        }, TAG);

        // Disabled until the spinner listener finds a purchasable, in-stock match.
        mAddToCartBtn.setEnabled(false);
        // Persian locale uses the app's bold Iran Sans face on the button.
        if (mDefaultLang.equals("fa")) {
            mAddToCartBtn.setTypeface(mAppContainer.getIranSansBoldTypeFace());
        }
        mAddToCartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clicks do nothing until a variation has been matched.
                if (mSelectedProductVariation != null) {

                    List<String> verboseVariation = new ArrayList<>();
                    // Builds one HTML label per chosen attribute by looking up its display name by
                    // slug. For attribute "Color" with option "Red" the entry is
                    // "<strong>Color:</strong>: Red", and the entries are joined with ", ".
                    for (String key : mSelectedOptions.keySet()) {

                        for (AddToCartProductAttribute _attribute : mAddToCartProductVariationsData.getAttributes()) {
                            if (_attribute.getSlug().equals(key)) {
                                verboseVariation.add("<strong>" + _attribute.getName() + ":</strong>: " + mSelectedOptions.get(key).getName());
                                break;
                            }
                        }
                    }

                    if (productSelectVariationListener != null) {
                        // Passes the dialog's own mSelectedOptions map, not a copy, together with
                        // the matched variation and the joined label.
                        productSelectVariationListener.onVariationSelected(mSelectedOptions, mSelectedProductVariation, TextUtils.join(", ", verboseVariation));
                    }
                    // Closes the dialog only after the listener has been notified.
                    mDialog.dismiss();
                }
            }
        });

        // show() displays the dialog right away, while the variation request may still be in
        // flight.
        mDialog = new MaterialDialog.Builder(mContext)
                .autoDismiss(true)
                .customView(rootView, true)
                .show();

        // Null language or Persian switches the whole dialog to right-to-left layout.
        if (mDefaultLang == null || mDefaultLang.equalsIgnoreCase("fa")) {
            mDialog.getView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

    }

    /**
     * Returns the first variation, in server order, that is purchasable, in stock, visible and
     * active and agrees with every entry of selectedOptions, or null if none does. A variation
     * agrees when its "attribute_" + slug value equals the chosen option slug or is empty, which
     * acts as a wildcard. A variation that lacks the key is rejected. For example, {color: red,
     * size: m} matches {attribute_color: red, attribute_size: ""} but not {attribute_color: blue,
     * ...}. An empty map matches the first available variation.
     */
    public AddToCartProductVariation findMatchedVariation(Map<String, AddToCartProductAttributeOption> selectedOptions) {
        AddToCartProductVariation addToCartProductVariation = null;

        forEachProductVariation:
        for (AddToCartProductVariation _addToCartProductVariation : mAddToCartProductVariationsData.getVariations()) {
            Log.d(TAG, "addToCartProductVariation.getAttributes(): " + _addToCartProductVariation.getAttributes());
            if (_addToCartProductVariation.isPurchasable() &&
                    _addToCartProductVariation.isInStock() &&
                    _addToCartProductVariation.isVariationIsVisible() &&
                    _addToCartProductVariation.isVariationIsActive()) {
                boolean doesMatch = true;
                for (String newVariationSlug : selectedOptions.keySet()) {
                    if (_addToCartProductVariation.getAttributes().containsKey("attribute_" + newVariationSlug)) {
                        String newOptionSlug = selectedOptions.get(newVariationSlug).getSlug();
                        String variationOptionSlug = _addToCartProductVariation.getAttributes().get("attribute_" + newVariationSlug);
                        // A chosen placeholder has a null slug and so matches only an empty,
                        // wildcard value; callers pass only fully chosen maps.
                        if (!variationOptionSlug.equals(newOptionSlug) && !variationOptionSlug.isEmpty()) {
                            doesMatch = false;
                            break;
                        }
                    } else {
                        doesMatch = false;
                        break;
                    }
                }
                if (doesMatch) {
                    addToCartProductVariation = _addToCartProductVariation;
                    Log.d(TAG, "addToCartProductVariation: " + addToCartProductVariation);
                    break forEachProductVariation;
                }
            }
        }

        return addToCartProductVariation;
    }

    /**
     * Rebuilds every spinner from scratch: for each attribute it keeps only options that some
     * available variation can supply, puts the "choose one" placeholder first, and resets that
     * attribute's choice to the placeholder.
     */
    public void resetForm() {
        Log.d(TAG, "resetForm");
        // Cleared first so the placeholder selections that follow the rebuild cannot cause another
        // reset.
        mFormCanReset = false;
        mAttributeOptionsSpinnerAdapters.clear();
        mAddToCartProductAttributes.clear();

        for (AddToCartProductAttribute attribute : mAddToCartProductVariationsData.getAttributes()) {

            // A fresh copy is made so that later narrowing, which replaces option lists, never
            // alters the server data that resetForm and narrowing read from.
            AddToCartProductAttribute simplifiedAttribute = new AddToCartProductAttribute();
            simplifiedAttribute.setSlug(attribute.getSlug());
            simplifiedAttribute.setName(attribute.getName());

            List<AddToCartProductAttributeOption> options = new ArrayList<>();
            // The placeholder sits at spinner position 0; its null slug is how the listener tells
            // "not chosen" from a real option.
            AddToCartProductAttributeOption option = new AddToCartProductAttributeOption();
            option.setSlug(null);
            option.setName(mContext.getString(R.string.choose_one));
            options.add(option);
            // An option is kept if at least one purchasable, in-stock, visible, active variation
            // has this attribute either empty or equal to the option's slug. With variations
            // {size: s} and {size: m}, option "l" is dropped; with a variation whose size is
            // empty, every size option is kept.
            for (AddToCartProductAttributeOption _option : attribute.getOptions()) {
                boolean addOption = false;
                for (AddToCartProductVariation _addToCartProductVariation : mAddToCartProductVariationsData.getVariations()) {
                    if (_addToCartProductVariation.isPurchasable() &&
                            _addToCartProductVariation.isInStock() &&
                            _addToCartProductVariation.isVariationIsVisible() &&
                            _addToCartProductVariation.isVariationIsActive()) {
                        if (_addToCartProductVariation.getAttributes().containsKey("attribute_" + attribute.getSlug())) {
                            if (_addToCartProductVariation.getAttributes().get("attribute_" + attribute.getSlug()).isEmpty() ||
                                    _addToCartProductVariation.getAttributes().get("attribute_" + attribute.getSlug()).equals(_option.getSlug())) {
                                addOption = true;
                                break;
                            }
                        }

                    }
                }
                if (addOption) {
                    AddToCartProductAttributeOption __option = new AddToCartProductAttributeOption();
                    __option.setName(_option.getName());
                    __option.setSlug(_option.getSlug());
                    options.add(__option);
                }
            }


            simplifiedAttribute.setOptions(options);

            // The adapter holds the same list object as simplifiedAttribute, so a spinner position
            // indexes the same option in both.
            mAttributeOptionsSpinnerAdapters.add(new AttributeOptionsSpinnerAdapter(options));
            // Overwrites this attribute's entry with the placeholder; keys are decoded attribute
            // slugs, so each attribute has exactly one entry.
            mSelectedOptions.put(attribute.getSlug(), option);
            mAddToCartProductAttributes.add(simplifiedAttribute);
        }
        mProgressBar.setVisibility(View.GONE);
        mContentFrame.setVisibility(View.VISIBLE);
        // Rebinding gives each row spinner a new adapter, which resets its selection to position
        // 0, the placeholder.
        mAttributeSpinnersAdapter.notifyDataSetChanged();
    }

    /**
     * Shows one row per attribute copy: a title and a spinner backed by that attribute's options
     * adapter.
     */
    public class AttributeSpinnersAdapter extends RecyclerView.Adapter<AttributeSpinnersAdapter.ViewHolder> {

        @Override
        public AttributeSpinnersAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.variation_select_attribute_spinner, parent, false);
            // Each holder gets its own listener instance, so a selection can be traced back to the
            // row it came from.
            return new AttributeSpinnersAdapter.ViewHolder(view, new OptionsSpinnerItemSelectedListener());
        }

        @Override
        public void onBindViewHolder(AttributeSpinnersAdapter.ViewHolder holder, int position) {
            holder.bindView(position);
        }

        @Override
        public int getItemCount() {
            // Follows mAddToCartProductAttributes, which is empty until resetForm fills it.
            return mAddToCartProductAttributes.size();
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


            /**
             * Binds the title, the row's adapter and the listener's row index together. Updating
             * the index on every bind keeps a recycled holder's listener pointing at the attribute
             * it now shows.
             */
            public void bindView(int position) {
                AddToCartProductAttribute addToCartProductAttribute = mAddToCartProductAttributes.get(position);
                mTitle.setText(addToCartProductAttribute.getName());
                mSpinner.setAdapter(mAttributeOptionsSpinnerAdapters.get(position));
                mOptionsSpinnerItemSelectedListener.updatePosition(position);


            }
        }
    }


    /**
     * Lists the options of one attribute by display name; the caller decides when to swap the list
     * and refresh.
     */
    public class AttributeOptionsSpinnerAdapter extends BaseAdapter {

        List<AddToCartProductAttributeOption> mOptions;

        public AttributeOptionsSpinnerAdapter(List<AddToCartProductAttributeOption> options) {
            this.mOptions = options;
        }

        /**
         * Only replaces the reference; the caller must call notifyDataSetChanged for the spinner
         * to redraw.
         */
        public void setOptions(List<AddToCartProductAttributeOption> options) {
            this.mOptions = options;
        }

        @Override
        public int getCount() {
            return mOptions.size();
        }

        @Override
        public AddToCartProductAttributeOption getItem(int position) {
            return mOptions.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are plain positions, so they change whenever the option list is replaced.
            return position;
        }

        /**
         * The dropdown rows and the closed-spinner view use different layouts; the "DROPDOWN" tag
         * lets a recycled view be reused only when it was inflated by this method. Every view made
         * here carries a tag, so getTag() is non-null for them.
         */
        @Override
        public View getDropDownView(int position, View convertView,
                                    ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (convertView == null || !convertView.getTag().toString().equals("DROPDOWN")) {
                convertView = inflater.inflate(R.layout.attribute_options_spinner_item, parent, false);
                convertView.setTag("DROPDOWN");
            }
            TextView textView = convertView.findViewById(android.R.id.text1);
            textView.setText(getTitle(position));
            return convertView;
        }

        /**
         * Mirror of getDropDownView for the closed spinner, using the "NON_DROPDOWN" tag and the
         * closed layout.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (convertView == null || !convertView.getTag().toString().equals("NON_DROPDOWN")) {

                convertView = inflater.inflate(R.layout.attribute_options_spinner, parent, false);
                convertView.setTag("NON_DROPDOWN");
            }
            TextView textView = convertView.findViewById(android.R.id.text1);
            textView.setText(getTitle(position));
            return convertView;
        }

        private String getTitle(int position) {
            return mOptions.get(position).getName();
        }

    }


    /**
     * Reacts to a choice in one attribute spinner. It either resolves the full variation and shows
     * its price, stock and download state, or narrows the spinners still on the placeholder, or
     * resets the form when every spinner is back on the placeholder.
     */
    public class OptionsSpinnerItemSelectedListener implements AdapterView.OnItemSelectedListener {

        /**
         * Index of the attribute row this listener serves, set by bindView.
         */
        private int mPosition;


        public void updatePosition(int position){
            this.mPosition = position;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            Log.d(TAG, "onItemSelected: " + mAddToCartProductAttributes.get(mPosition).getOptions().get(position).getSlug());
            // The spinner position indexes the row's current option list, which is the same list
            // the adapter shows, so position 0 records the placeholder.
            mSelectedOptions.put(mAddToCartProductAttributes.get(mPosition).getSlug(), mAddToCartProductAttributes.get(mPosition).getOptions().get(position));
            // True only when no attribute's current choice is the null-slug placeholder.
            boolean allSelected = true;
            for (AddToCartProductAttributeOption option : mSelectedOptions.values()) {
                if (option.getSlug() == null) {
                    allSelected = false;
                    break;
                }
            }

            // True when at least one attribute has a real choice; from that point a later return
            // to all placeholders may reset the form.
            boolean oneOptionSelected = false;
            for (AddToCartProductAttributeOption option : mSelectedOptions.values()) {
                if (option.getSlug() != null) {
                    oneOptionSelected = true;
                    mFormCanReset = true;
                    break;
                }
            }

            if (allSelected) {
                mFormCanReset = true;
                // Every attribute is chosen, so the complete choice map is matched against the
                // variations.
                mSelectedProductVariation = findMatchedVariation(mSelectedOptions);
                if (mSelectedProductVariation != null) {
                    // The free-download view is used only when the app's free-download support is
                    // on and the match is virtual, downloadable, has a display price of 0 and has
                    // at least one file. Otherwise the buy view with the add button is shown.
                    if(mAppContainer.isHasFreeDownloadPlugin() && mSelectedProductVariation.isVirtual() && mSelectedProductVariation.isDownloadable() && mSelectedProductVariation.getDisplayPrice() == 0 && mSelectedProductVariation.getDownloads() != null && mSelectedProductVariation.getDownloads().size() > 0){
                        mBuyContainer.setVisibility(View.GONE);
                        mDownloadContainer.setVisibility(View.VISIBLE);
                        mDownloadFiles.clear();
                        // The list object is shared with the download links adapter, so it is
                        // refilled in place rather than replaced.
                        mDownloadFiles.addAll(mSelectedProductVariation.getDownloads());
                        mProductDownloadLinksAdapter.notifyDataSetChanged();
                    }else{
                        mBuyContainer.setVisibility(View.VISIBLE);
                        mDownloadContainer.setVisibility(View.GONE);
                    }

                    if (mSelectedProductVariation.isInStock() && mSelectedProductVariation.isPurchasable()) {
                        mAddToCartBtn.setEnabled(true);
                        mProductOutOfStockTextView.setVisibility(View.GONE);
                        mProductRegularPriceTextView.setVisibility(View.GONE);
                        mProductPriceTextView.setVisibility(View.VISIBLE);
                        // Display price is formatted by the app container; the regular price is
                        // shown struck through only when it differs from the display price.
                        mProductPriceTextView.setText(mAppContainer.getPrice(mSelectedProductVariation.getDisplayPrice()));
                        if(mSelectedProductVariation.getDisplayPrice() != mSelectedProductVariation.getDisplayRegularPrice())
                        {
                            mProductRegularPriceTextView.setVisibility(View.VISIBLE);
                            mProductRegularPriceTextView.setText(mAppContainer.getPrice(mSelectedProductVariation.getDisplayRegularPrice()));
                        }
                        else{
                            mProductRegularPriceTextView.setVisibility(View.GONE);
                        }

                        // With product expiration support on, the sales period is judged in the
                        // shop's timezone. SOON shows the "soon" label and disables the button.
                        // NOT_ON_SALE and EXPIRED both show the expired label and disable it.
                        // ON_SALE leaves the button enabled.
                        if (mAppContainer.isHasProductExpirationDatePlugin()) {
                            ProductOnSalesPeriodStatus productOnSalesPeriodStatus = mSelectedProductVariation.getProductOnSalesPeriodStatus(mAppContainer.getShopOptions().getTimezone());
                            Log.d(TAG, "onSalesPeriodStatus: " + productOnSalesPeriodStatus);

                            switch (productOnSalesPeriodStatus) {
                                case ON_SALE:
                                    mProductSoonTextView.setVisibility(View.GONE);
                                    mProductExpiredTextView.setVisibility(View.GONE);
                                    mProductOutOfStockTextView.setVisibility(View.GONE);
                                    mAddToCartBtn.setEnabled(true);
                                    break;
                                case SOON:
                                    mProductSoonTextView.setVisibility(View.VISIBLE);
                                    mProductExpiredTextView.setVisibility(View.GONE);
                                    mProductOutOfStockTextView.setVisibility(View.GONE);
                                    mAddToCartBtn.setEnabled(false);
                                    break;
                                case NOT_ON_SALE:
                                case EXPIRED:
                                    mProductSoonTextView.setVisibility(View.GONE);
                                    mProductExpiredTextView.setVisibility(View.VISIBLE);
                                    mProductOutOfStockTextView.setVisibility(View.GONE);
                                    mAddToCartBtn.setEnabled(false);
                                    break;
                            }
                        }
                    } else {
                        mAddToCartBtn.setEnabled(false);
                        mProductOutOfStockTextView.setVisibility(View.VISIBLE);
                        mProductOutOfStockTextView.setText(mContext.getString(R.string.out_of_stock));
                        mProductRegularPriceTextView.setVisibility(View.GONE);
                        mProductPriceTextView.setVisibility(View.GONE);
                    }
                } else {
                    // No variation fits the full choice, so prices are hidden and the "no products
                    // found" message takes the out-of-stock label's place.
                    mProductRegularPriceTextView.setVisibility(View.GONE);
                    mProductPriceTextView.setVisibility(View.GONE);
                    mProductOutOfStockTextView.setVisibility(View.VISIBLE);
                    mProductOutOfStockTextView.setText(mContext.getString(R.string.there_are_no_products_found_on_your_matches));

                    mAddToCartBtn.setEnabled(false);
                }
            } else {
                // With any attribute still on the placeholder, no price is shown and adding stays
                // disabled.
                mAddToCartBtn.setEnabled(false);
                mProductOutOfStockTextView.setVisibility(View.GONE);
                mProductRegularPriceTextView.setVisibility(View.GONE);
                mProductPriceTextView.setVisibility(View.GONE);

                if (oneOptionSelected) {
                    // Each attribute still on the placeholder gets a new option list built only
                    // from variations that agree with the attributes already chosen. For example,
                    // with variations {color: red, size: s} and {color: blue, size: m}, choosing
                    // red leaves size with [choose one, s].
                    for (String slug : mSelectedOptions.keySet()) {
                        if (mSelectedOptions.get(slug).getSlug() == null) {
                            // Only the real choices take part in the filter; placeholder entries
                            // would reject every non-wildcard variation.
                            Map<String, AddToCartProductAttributeOption> _selectedOptions = new HashMap<>();
                            for (String __slug : mSelectedOptions.keySet()) {
                                if (mSelectedOptions.get(__slug).getSlug() != null) {
                                    _selectedOptions.put(__slug, mSelectedOptions.get(__slug));
                                }
                            }

                            Log.d(TAG, "SpinnerNeedUpdate: " + slug + " " + _selectedOptions);
                            List<AddToCartProductAttributeOption> newAvailableOptions = new ArrayList<>();
                            AddToCartProductAttributeOption option = new AddToCartProductAttributeOption();
                            option.setSlug(null);
                            option.setName(mContext.getString(R.string.choose_one));
                            newAvailableOptions.add(option);

                            forEachProductVariation:
                            for (AddToCartProductVariation _addToCartProductVariation : mAddToCartProductVariationsData.getVariations()) {
                                if (_addToCartProductVariation.isPurchasable() &&
                                        _addToCartProductVariation.isInStock() &&
                                        _addToCartProductVariation.isVariationIsVisible() &&
                                        _addToCartProductVariation.isVariationIsActive()) {

                                    // Same agreement rule as findMatchedVariation: a wildcard or
                                    // equal value agrees, a missing key rejects.
                                    boolean doesMatch = true;
                                    for (String _slug : _selectedOptions.keySet()) {
                                        if (_addToCartProductVariation.getAttributes().containsKey("attribute_" + _slug)) {
                                            String newOptionSlug = _selectedOptions.get(_slug).getSlug();
                                            String variationOptionSlug = _addToCartProductVariation.getAttributes().get("attribute_" + _slug);
                                            if (!variationOptionSlug.equals(newOptionSlug) && !variationOptionSlug.isEmpty()) {
                                                doesMatch = false;
                                                break;
                                            }
                                        } else {
                                            doesMatch = false;
                                            break;
                                        }
                                    }
                                    if (doesMatch) {

                                        Log.d(TAG, "addToCartProductVariation: " + _addToCartProductVariation);

                                        // From each agreeing variation the unchosen attribute
                                        // contributes either all its options, when the variation's
                                        // value is empty, or just the option whose slug equals
                                        // that value.
                                        if (_addToCartProductVariation.getAttributes().containsKey("attribute_" + slug)) {
                                            forEachAttribute:
                                            for (AddToCartProductAttribute attribute : mAddToCartProductVariationsData.getAttributes()) {
                                                if (attribute.getSlug().equals(slug)) {
                                                    if (_addToCartProductVariation.getAttributes().get("attribute_" + slug).isEmpty()) {
                                                        Log.d(TAG, "addToCartProductVariation.getAttributes()isEmpty()");
                                                        for (AddToCartProductAttributeOption _option : attribute.getOptions()) {
                                                            newAvailableOptions.add(_option);
                                                        }
                                                    } else {
                                                        Log.d(TAG, "addToCartProductVariation.getAttributes()isNotEmpty()");
                                                        for (AddToCartProductAttributeOption _option : attribute.getOptions()) {
                                                            if (_option.getSlug().equals(_addToCartProductVariation.getAttributes().get("attribute_" + slug))) {
                                                                newAvailableOptions.add(_option);
                                                                break;
                                                            }
                                                        }
                                                    }

                                                    break forEachAttribute;
                                                }
                                            }
                                        }
                                    }
                                }

                            }
                            Log.d(TAG, "options: " + newAvailableOptions);
                            // The attribute copy and its adapter both get the same new list,
                            // keeping spinner positions and stored options aligned; the
                            // placeholder stays at position 0, so that spinner still reads as
                            // unchosen.
                            for (int i = 0; i < mAddToCartProductAttributes.size(); i++) {
                                if (mAddToCartProductAttributes.get(i).getSlug().equals(slug)) {
                                    mAddToCartProductAttributes.get(i).setOptions(newAvailableOptions);
                                    mAttributeOptionsSpinnerAdapters.get(i).setOptions(newAvailableOptions);
                                    mAttributeOptionsSpinnerAdapters.get(i).notifyDataSetChanged();
                                    break;
                                }
                            }
                        }
                    }
                } else //Reset Mode
                {

                    // Every attribute is back on the placeholder; the full rebuild runs only if
                    // the user had made a choice since the last reset.
                    if (mFormCanReset) {
                        resetForm();
                    }
                }


            }

        }


        /**
         * Nothing to do: the recorded choice for the attribute is left as it was.
         */
        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }


}
