/*
 * Runs the shipping step of checkout: it shows the customer's saved address, fetches shipping
 * rates from the server and, when the matching plugins are on, fetches order receive and send time
 * slots, then stores the choices in the shopping cart and opens the payment method screen.
 * onCreate builds the views, applies labels and visibility from the shop's custom billing fields,
 * and then either fetches shipping methods or forces the address screen. When no user is logged
 * in, onResume starts the login screen and onActivityResult picks the flow up again. The field
 * flags set in onCreate are shared by setupAddressView and customerAddressIsValid, so they must be
 * final before either runs. Each request turns the Next button off or on as it starts and ends.
 */
package com.syvetor.store.wooozvg.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;
import com.syvetor.store.wooozvg.R;
import com.syvetor.store.wooozvg.interfaces.NetworkListeners;
import com.syvetor.store.wooozvg.model.CartLineItem;
import com.syvetor.store.wooozvg.model.CheckoutField;
import com.syvetor.store.wooozvg.model.CheckoutTimeModel;
import com.syvetor.store.wooozvg.model.CheckoutTimeOptionModel;
import com.syvetor.store.wooozvg.model.City;
import com.syvetor.store.wooozvg.model.Country;
import com.syvetor.store.wooozvg.model.CustomerAddress;
import com.syvetor.store.wooozvg.model.ShippingRate;
import com.syvetor.store.wooozvg.model.State;
import com.syvetor.store.wooozvg.utils.HttpUrlBuilder;
import com.syvetor.store.wooozvg.utils.NetworkRequests;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.material.snackbar.Snackbar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses fields not declared in this class, such as mAppContainer, mShopOptionsV2, mActivity,
 * mProgressDialog, mObjectMapper and mDefaultLang, so these come from CustomActivity.
 */
public class CheckoutShippingActivity extends CustomActivity {
    /**
     * Request code for the login screen; onActivityResult finishes this activity on any result
     * other than RESULT_OK.
     */
    private static final int LOGIN_REQUEST_CODE = 1;
    /**
     * Used when the saved address fails customerAddressIsValid; cancelling that screen finishes
     * this activity, so checkout cannot go on with an incomplete address.
     */
    public static final int CUSTOMER_ADDRESS_ACTIVITY_FORCE_REQUEST_CODE = 2;
    /**
     * Used by the change-address button; a cancelled result leaves the current address and rates
     * in place.
     */
    public static final int CUSTOMER_ADDRESS_ACTIVITY_REQUEST_CODE = 3;
    /**
     * Log tag, also passed as the last argument of every NetworkRequests call in this class.
     */
    private static final String TAG = "CheckoutShipping";

    ProgressBar mShippingMethodsProgressBar;
    Button mChangeAddressBtn, mNextBtn;

    /**
     * Day and time spinners for the receive and send slots; choosing a day refills the list behind
     * the matching time spinner.
     */
    AppCompatSpinner mOrderReceiveDaySpinner, mOrderReceiveTimeSpinner,
            mOrderSendDaySpinner, mOrderSendTimeSpinner;
    View mOrderReceiveSettingContainer, mOrderSendSettingContainer;
    StringArraySpinnerAdapter mReceiveDaysAdapter, mReceiveTimesAdapter,
            mSendDaysAdapter, mSendTimesAdapter;
    /**
     * Parsed server options; each entry holds a day name and its time slots. Receive day position
     * i maps to mReceiveTimeOptions index i, but mSendDays has a placeholder at index 0, so send
     * day position i maps to mSendTimeOptions index i - 1.
     */
    List<CheckoutTimeOptionModel> mReceiveTimeOptions, mSendTimeOptions;
    /**
     * Backing lists shared by reference with the spinner adapters; code changes them in place and
     * then calls notifyDataSetChanged, so assigning a new list to one of these fields would cut it
     * off from its adapter.
     */
    List<String> mReceiveDays, mReceiveTimes,
            mSendDays, mSendTimes;

    RadioGroup mShippingMethodsRadioGroup;
    /**
     * Rates from the latest shipping methods response, cleared at the start of each response.
     */
    List<ShippingRate> mShippingRates;
    /**
     * Field captions: they default to string resources, server labels for custom billing fields
     * replace them, and setupAddressView adds a trailing colon.
     */
    String firstNameLabel, lastNameLabel, phoneLabel, companyLabel, emailLabel,
            stateLabel, cityLabel, postCodeLabel, addressLabel, address2Label;

    /**
     * Values from the saved shipping address; fillStates and fillCities compare the state and city
     * against server ids to show display names.
     */
    String mSelectedCountry, mSelectedState, mSelectedCity;
    List<Country> mAllowedCountries;
    /**
     * Radio buttons built from mShippingRates in the same order; each carries its rate id as its
     * tag, and the Next handler uses that tag to find the chosen rate.
     */
    List<RadioButton> mShippingRadioButtons = new ArrayList<>();

    /**
     * Replaced by the parsed list in fillStates.
     */
    List<State> mStates = new ArrayList<>();
    /**
     * Whether each address row is shown; onCreate sets the defaults and custom billing fields
     * override them.
     */
    boolean mFirstNameIsVisible, mLastNameIsVisible, mPhoneIsVisible,
            mCompanyIsVisible, mEmailIsVisible, mStateIsVisible, mCityIsVisible,
            mPostCodeIsVisible, mAddressIsVisible, mAddress2IsVisible;
    /**
     * Whether customerAddressIsValid demands each value; there is no state flag because a
     * non-empty state is always demanded.
     */
    boolean mFirstNameIsRequired, mLastNameIsRequired, mPhoneIsRequired, mCompanyIsRequired,
            mEmailIsRequired, mCityIsRequired, mPostCodeIsRequired, mAddressIsRequired, mAddress2IsRequired;
    /**
     * Row containers switched by setupAddressView; the name and state-and-city containers each
     * wrap two rows and are hidden only when both inner rows are hidden.
     */
    View mNameContainer, mFirstNameContainer, mLastNameContainer, mPhoneContainer, mEmailContainer,
            mCompanyContainer, mStateAndCityContainer, mStateContainer, mCityContainer, mAddress1Container, mAddress2Container,
            mAddress11Container, mAddress22Container, mPostCodeContainer;
    TextView mFirstNameLabel, mFirstNameValue, mLastNameLabel, mLastNameValue, mPhoneLabel, mPhoneValue,
            mEmailLabel, mEmailValue, mCompanyLabel, mCompanyValue, mStateLabel, mStateValue,
            mCountryValue, mCityLabel, mCityValue, mAddress1Label, mAddress1Value, mAddress2Label,
            mAddress2Value, mPostCodeLabel, mPostCodeValue;

    /**
     * Order matters here: the adapters must wrap the list fields before the spinners receive them,
     * and the field flags and labels must be final before setupAddressView and
     * customerAddressIsValid run at the end.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout_shipping);

        mAllowedCountries = mShopOptionsV2.getAllowedCountries();

        mNextBtn = (Button) findViewById(R.id.nextBtn);

        // The lists are created before the adapters, so each adapter holds the same list instance
        // that the listeners later clear and refill.
        mReceiveTimeOptions = new ArrayList<>();
        mReceiveDays = new ArrayList<>();
        mReceiveTimes = new ArrayList<>();
        mSendTimeOptions = new ArrayList<>();
        mSendDays = new ArrayList<>();
        mSendTimes = new ArrayList<>();

        mReceiveDaysAdapter = new StringArraySpinnerAdapter(mReceiveDays);
        mReceiveTimesAdapter = new StringArraySpinnerAdapter(mReceiveTimes);
        mSendDaysAdapter = new StringArraySpinnerAdapter(mSendDays);
        mSendTimesAdapter = new StringArraySpinnerAdapter(mSendTimes);

        // Initialize the Toolbar.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_custom);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        mOrderReceiveSettingContainer = findViewById(R.id.orderReceiveSettingContainer);
        mOrderSendSettingContainer = findViewById(R.id.orderSendSettingContainer);
        mOrderReceiveDaySpinner = (AppCompatSpinner) findViewById(R.id.orderReceiveDaySpinner);
        mOrderReceiveTimeSpinner = (AppCompatSpinner) findViewById(R.id.orderReceiveTimeSpinner);
        mOrderSendDaySpinner = (AppCompatSpinner) findViewById(R.id.orderSendDaySpinner);
        mOrderSendTimeSpinner = (AppCompatSpinner) findViewById(R.id.orderSendTimeSpinner);

        // The receive section is shown only with the receive time plugin; its spinners fill when
        // the request below answers.
        mOrderReceiveSettingContainer.setVisibility(mAppContainer.isHasTimeToReceiveOrderPlugin()
                ? View.VISIBLE : View.GONE);
        // With send times but no receive times, send slots are requested at once with no receive
        // slot. The empty CheckoutTimeModel is never read because specified is false. The call
        // comes after mNextBtn and the send container are found, because setupSendTime uses both.
        if(mAppContainer.isHasTimeToSendOrderPlugin() &&
                !mAppContainer.isHasTimeToReceiveOrderPlugin())
            setupSendTime(new CheckoutTimeModel(), false);
        // Hidden here; the response handler in setupSendTime makes it visible again.
        mOrderSendSettingContainer.setVisibility(View.GONE);

        mOrderReceiveDaySpinner.setAdapter(mReceiveDaysAdapter);
        mOrderReceiveTimeSpinner.setAdapter(mReceiveTimesAdapter);
        mOrderSendDaySpinner.setAdapter(mSendDaysAdapter);
        mOrderSendTimeSpinner.setAdapter(mSendTimesAdapter);

        // Next stays disabled until the receive options arrive.
        if (mAppContainer.isHasTimeToReceiveOrderPlugin()) {
            mNextBtn.setEnabled(false);
            Uri timeToReceiveUrl = HttpUrlBuilder.getSyvetorUrlBuilder()
                    .appendPath("checkout").appendPath("receive_time")
                    .build();

            // Fetches the receive options; the response carries two labels, an optional hint and
            // an options array.
            NetworkRequests.getRequest(this, timeToReceiveUrl.toString(), true,
                    new NetworkListeners() {
                        @Override
                        public void onResponse(String response, String url)
                                throws IOException, JSONException {
                            // Re-enabled as soon as a response arrives, before the body is parsed.
                            mNextBtn.setEnabled(true);

                            // Expected shape: an object whose data holds time_label, day_label, a
                            // hint that may be null, and options; a missing key throws
                            // JSONException out of this method.
                            JSONObject responseObject = new JSONObject(response)
                                    .getJSONObject("data");
                            String receiveTimeLabel = responseObject.getString("time_label");
                            String receiveDayLabel = responseObject.getString("day_label");
                            String hint = responseObject.isNull("hint")
                                    ? null : responseObject.getString("hint");
                            ((TextView) findViewById(R.id.orderReceiveDayLabelTextView))
                                    .setText(receiveDayLabel);
                            ((TextView) findViewById(R.id.orderReceiveTimeLabelTextView))
                                    .setText(receiveTimeLabel);
                            if (hint != null) {
                                findViewById(R.id.orderReceiveHintTextView).setVisibility(View.VISIBLE);
                                ((TextView) findViewById(R.id.orderReceiveHintTextView))
                                        .setText(hint);
                            }
                            else
                                findViewById(R.id.orderReceiveHintTextView).setVisibility(View.GONE);
                            // Cleared before refilling, so a retried request does not add the same
                            // options twice.
                            mReceiveTimeOptions.clear();
                            // Each array element is read back as its JSON text and mapped by
                            // Jackson onto CheckoutTimeOptionModel.
                            JSONArray receiveOptions = responseObject.getJSONArray("options");
                            for (int i = 0; i < receiveOptions.length(); i++)
                                mReceiveTimeOptions.add(mObjectMapper.readValue(receiveOptions.getString(i),
                                        CheckoutTimeOptionModel.class));
                            // Day names follow option order, so spinner position i stands for
                            // option i.
                            mReceiveDays.clear();
                            for(CheckoutTimeOptionModel option : mReceiveTimeOptions)
                                mReceiveDays.add(option.getName());
                            // After the data changes, the day spinner selects an entry, which
                            // fires the day listener below and fills the receive time list.
                            mReceiveDaysAdapter.notifyDataSetChanged();
                        }

                        private void onFail() {
                            // Next stays disabled; retry sends the same request to this listener.
                            NetworkListeners listener = this;
                            Snackbar.make(findViewById(R.id.root), R.string.connection_error, Snackbar.LENGTH_INDEFINITE)
                                    .setAction(R.string.retry, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            NetworkRequests.getRequest(mActivity, timeToReceiveUrl.toString(), true, listener, TAG);
                                        }
                                    }).show();
                        }

                        @Override
                        public void onError(VolleyError error, String url) {
                            onFail();
                        }

                        @Override
                        public void onOffline(String url) {
                            onFail();
                        }
                    }, TAG);
        }

        // Refills the time list for the chosen day. After the first selection, it also asks for
        // send slots that match the first time slot of that day.
        mOrderReceiveDaySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The first automatic selection does not reload the send times.
                boolean first = mReceiveTimes.size() == 0;
                mReceiveTimes.clear();
                // Indexes mReceiveTimeOptions by spinner position, which matches because
                // mReceiveDays was built in option order.
                for(CheckoutTimeModel timeSlot: mReceiveTimeOptions.get(i).getTimes())
                    mReceiveTimes.add(timeSlot.getName());
                mReceiveTimesAdapter.notifyDataSetChanged();

                // getTimes().get(0) needs the chosen day to have at least one time slot.
                if(!first && mAppContainer.isHasTimeToSendOrderPlugin())
                    setupSendTime(mReceiveTimeOptions.get(i).getTimes().get(0), true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Each receive time choice asks for send slots for that exact slot, taken from the
        // selected day position and this time position.
        mOrderReceiveTimeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Log.d(TAG, "mOrderReceiveTimeSpinner: onItemSelected");
                if(mAppContainer.isHasTimeToSendOrderPlugin())
                    setupSendTime(mReceiveTimeOptions.get(mOrderReceiveDaySpinner.getSelectedItemPosition())
                            .getTimes().get(i), true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Position 0 is the placeholder, so choosing it disables Next. A real day maps to option i
        // - 1; for example, position 2 reads mSendTimeOptions index 1.
        mOrderSendDaySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                mSendTimes.clear();
                if(i == 0) {
                    mNextBtn.setEnabled(false);
                    // The time list then holds only the placeholder.
                    mSendTimes.add(getString(R.string.choose_one));
                }
                else {
                    mNextBtn.setEnabled(true);
                    for (CheckoutTimeModel timeSlot : mSendTimeOptions.get(i - 1).getTimes())
                        mSendTimes.add(timeSlot.getName());
                }
                mSendTimesAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        mShippingRates = new ArrayList<>();

        // Defaults used when no custom billing fields apply: name, phone, state, city, post code
        // and the first address line are shown; company, email and the second line are hidden.
        mFirstNameIsVisible = true;
        mLastNameIsVisible = true;
        mPhoneIsVisible = true;
        mCompanyIsVisible = false;
        mEmailIsVisible = false;
        mStateIsVisible = true;
        mCityIsVisible = true;
        mPostCodeIsVisible = true;
        mAddressIsVisible = true;
        mAddress2IsVisible = false;

        // Matching defaults for what customerAddressIsValid demands.
        mFirstNameIsRequired =  true;
        mLastNameIsRequired = true;
        mPhoneIsRequired = true;
        mCompanyIsRequired = false;
        mEmailIsRequired = false;
        mCityIsRequired = true;
        mPostCodeIsRequired = true;
        mAddressIsRequired = true;
        mAddress2IsRequired = false;

        firstNameLabel = getString(R.string.name);
        lastNameLabel = getString(R.string.prompt_last_name);
        phoneLabel = getString(R.string.prompt_cell_phone);
        companyLabel = getString(R.string.company_name);
        emailLabel = getString(R.string.prompt_email);
        stateLabel = getString(R.string.prompt_region);
        cityLabel = getString(R.string.prompt_city);
        postCodeLabel = getString(R.string.prompt_postal_code);
        addressLabel = getString(R.string.prompt_address);
        address2Label = getString(R.string.prompt_address_continue);

        // Custom billing fields apply only when the plugin is on and the shop options carry a
        // non-empty billing list.
        if (mAppContainer.isHasEditCheckoutFieldsPlugin()
                && (mShopOptionsV2 != null)
                && (mShopOptionsV2.getCustomCheckoutFields() != null)
                && mShopOptionsV2.getCustomCheckoutFields().containsKey("billing")
                && (mShopOptionsV2.getCustomCheckoutFields().get("billing").size() > 0)) {
            // Every field starts hidden and optional, so a field missing from the server list
            // stays hidden; only the listed fields are turned back on.
            mFirstNameIsVisible = false;
            mFirstNameIsRequired = false;
            mLastNameIsVisible = false;
            mLastNameIsRequired = false;
            mPhoneIsVisible = false;
            mPhoneIsRequired = false;
            mEmailIsVisible = false;
            mEmailIsRequired = false;
            mCompanyIsVisible = false;
            mCompanyIsRequired = false;
            mAddressIsVisible = false;
            mAddressIsRequired = false;
            mAddress2IsVisible = false;
            mAddress2IsRequired = false;
            mCityIsVisible = false;
            mCityIsRequired = false;
            mStateIsVisible = false;
            mPostCodeIsVisible = false;
            mPostCodeIsRequired = false;

            for (CheckoutField field : mShopOptionsV2.getCustomCheckoutFields().get("billing")) {
                // Names outside these ten cases are ignored; if a name appears twice, the later
                // entry wins.
                switch (field.getName()) {
                    case "billing_first_name":
                        firstNameLabel = field.getLabel();
                        mFirstNameIsVisible = field.isVisible();
                        mFirstNameIsRequired = field.isRequired();
                        break;
                    case "billing_last_name":
                        lastNameLabel = field.getLabel();
                        mLastNameIsVisible = field.isVisible();
                        mLastNameIsRequired = field.isRequired();
                        break;
                    case "billing_phone":
                        phoneLabel = field.getLabel();
                        mPhoneIsVisible = field.isVisible();
                        mPhoneIsRequired = field.isRequired();
                        break;
                    case "billing_email":
                        emailLabel = field.getLabel();
                        mEmailIsVisible = field.isVisible();
                        mEmailIsRequired = field.isRequired();
                        break;
                    case "billing_company":
                        companyLabel = field.getLabel();
                        mCompanyIsVisible = field.isVisible();
                        mCompanyIsRequired = field.isRequired();
                        break;
                    case "billing_address_1":
                        addressLabel = field.getLabel();
                        mAddressIsVisible = field.isVisible();
                        mAddressIsRequired = field.isRequired();
                        break;
                    case "billing_address_2":
                        address2Label = field.getLabel();
                        mAddress2IsVisible = field.isVisible();
                        mAddress2IsRequired = field.isRequired();
                        break;
                    case "billing_city":
                        cityLabel = field.getLabel();
                        mCityIsVisible = field.isVisible();
                        mCityIsRequired = field.isRequired();
                        break;
                    // State gets only a label and a visibility flag, since customerAddressIsValid
                    // checks the state regardless of flags.
                    case "billing_state":
                        stateLabel = field.getLabel();
                        mStateIsVisible = field.isVisible();
                        break;
                    case "billing_postcode":
                        postCodeLabel = field.getLabel();
                        mPostCodeIsVisible = field.isVisible();
                        mPostCodeIsRequired = field.isRequired();
                        break;
                }
            }
        }

        mChangeAddressBtn = (Button) findViewById(R.id.changeAddressBtn);
        // For the fa language, the button uses the bold typeface held by the app container.
        if (mDefaultLang.equals("fa"))
            mChangeAddressBtn.setTypeface(mAppContainer.getIranSansBoldTypeFace());
        mChangeAddressBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCustomerAddressActivity(CUSTOMER_ADDRESS_ACTIVITY_REQUEST_CODE);
            }
        });

        mNameContainer = findViewById(R.id.nameContainer);
        mFirstNameContainer = findViewById(R.id.firstNameContainer);
        mLastNameContainer = findViewById(R.id.lastNameContainer);
        mPhoneContainer = findViewById(R.id.phoneContainer);
        mEmailContainer = findViewById(R.id.emailContainer);
        mCompanyContainer = findViewById(R.id.companyContainer);
        mStateAndCityContainer = findViewById(R.id.stateAndCityContainer);
        mStateContainer = findViewById(R.id.stateContainer);
        mCityContainer = findViewById(R.id.cityContainer);
        mAddress1Container = findViewById(R.id.address1Container);
        mAddress11Container = findViewById(R.id.address11Container);
        mAddress2Container = findViewById(R.id.address2Container);
        mAddress22Container = findViewById(R.id.address22Container);
        mPostCodeContainer = findViewById(R.id.postCodeContainer);

        mFirstNameLabel = (TextView) findViewById(R.id.firstNameLabel);
        mFirstNameValue = (TextView) findViewById(R.id.firstNameValue);
        mLastNameLabel = (TextView) findViewById(R.id.lastNameLabel);
        mLastNameValue = (TextView) findViewById(R.id.lastNameValue);
        mPhoneLabel = (TextView) findViewById(R.id.phoneLabel);
        mPhoneValue = (TextView) findViewById(R.id.phoneValue);
        mEmailLabel = (TextView) findViewById(R.id.emailLabel);
        mEmailValue = (TextView) findViewById(R.id.emailValue);
        mCompanyLabel = (TextView) findViewById(R.id.companyLabel);
        mCompanyValue = (TextView) findViewById(R.id.companyValue);
        mStateLabel = (TextView) findViewById(R.id.stateLabel);
        mStateValue = (TextView) findViewById(R.id.stateValue);
        mCountryValue = (TextView) findViewById(R.id.countryValue);
        mCityLabel = (TextView) findViewById(R.id.cityLabel);
        mCityValue = (TextView) findViewById(R.id.cityValue);
        mAddress1Label = (TextView) findViewById(R.id.address1Label);
        mAddress1Value = (TextView) findViewById(R.id.address1Value);
        mAddress2Label = (TextView) findViewById(R.id.address2Label);
        mAddress2Value = (TextView) findViewById(R.id.address2Value);
        mPostCodeLabel = (TextView) findViewById(R.id.postCodeLabel);
        mPostCodeValue = (TextView) findViewById(R.id.postCodeValue);

        // The progress bar shows and the radio group stays hidden until getShippingMethods fills
        // in the rates.
        mShippingMethodsProgressBar = (ProgressBar) findViewById(R.id.shippingMethodsProgressBar);
        mShippingMethodsProgressBar.setVisibility(View.VISIBLE);
        mShippingMethodsRadioGroup = (RadioGroup) findViewById(R.id.shippingMethodsRadioGroup);
        mShippingMethodsRadioGroup.setVisibility(View.GONE);

        // Same typeface rule as the change-address button.
        if (mDefaultLang.equals("fa"))
            mNextBtn.setTypeface(mAppContainer.getIranSansBoldTypeFace());
        // Stores the chosen rate and any chosen time slots in the shopping cart, syncs the cart to
        // the cache and opens the payment method screen.
        mNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "SelectedShippingMethod: " + mShippingMethodsRadioGroup.getCheckedRadioButtonId());

                ShippingRate selectedShippingRate = null;
                // Finds the checked button, then the rate whose id equals that button's tag. If no
                // button is checked or no rate matches, selectedShippingRate stays null, and null
                // is what gets stored.
                for (RadioButton button : mShippingRadioButtons) {
                    if (button.getId() == mShippingMethodsRadioGroup.getCheckedRadioButtonId()) {
                        for (ShippingRate shippingRate : mShippingRates)
                            if (shippingRate.getId().equals(button.getTag())) {
                                selectedShippingRate = shippingRate;
                                break;
                            }
                        break;
                    }
                }

                if (selectedShippingRate != null) {
                    Log.d(TAG, "selectedShippingRate: " + selectedShippingRate);
                }

                if(mAppContainer.isHasTimeToReceiveOrderPlugin()) {
                    // Stored as day, then " - ", then time, from the spinners' selected items; for
                    // example, day Sat and time 10-12 give Sat - 10-12.
                    String receiveTime = mOrderReceiveDaySpinner.getSelectedItem() + " - " + mOrderReceiveTimeSpinner.getSelectedItem();
                    mAppContainer.getShoppingCart().setSelectedOrderReceiveTime(receiveTime);
                }
                if(mAppContainer.isHasTimeToSendOrderPlugin()) {
                    String sendTime = mOrderSendDaySpinner.getSelectedItem() + " - " + mOrderSendTimeSpinner.getSelectedItem();
                    mAppContainer.getShoppingCart().setSelectedOrderSendTime(sendTime);
                }

                // Set even when null, which clears any earlier choice held by the cart.
                mAppContainer.getShoppingCart().setSelectedShippingRate(selectedShippingRate);
                mAppContainer.syncShoppingCartWithCache();

                Intent paymentMethodsIntent = new Intent(mActivity, SelectPaymentMethodActivity.class);
                startActivity(paymentMethodsIntent);
            }
        });

        // Fills the address block using the flags and labels computed above.
        setupAddressView();

        // When no user is logged in, nothing is fetched here; onResume starts the login screen and
        // onActivityResult continues from there.
        if (mAppContainer.getUserSession().userIsLoggedIn()) {
            if (!customerAddressIsValid())
                openCustomerAddressActivity(CUSTOMER_ADDRESS_ACTIVITY_FORCE_REQUEST_CODE);
            else
                getShippingMethods();
        }
    }

    /**
     * Requests send slots for the products in the cart, tied to a receive slot when specified is
     * true, and refills the send spinners. Next is disabled and the progress dialog is shown until
     * the response or a failure.
     */
    public void setupSendTime(CheckoutTimeModel receiveTime, boolean specified) {
        mNextBtn.setEnabled(false);
        mProgressDialog.show();

        List<CartLineItem> lineItems = mAppContainer.getShoppingCart().getLineItems();
        // Product ids are joined with a trailing comma; for example, products 12 and 40 give
        // 12,40, and an empty cart gives an empty string.
        String productIds = "";
        for (CartLineItem lineItem : lineItems)
            productIds += lineItem.getProductId() + ",";

        String timeToSendUrl;
        // Only a specified receive slot adds day_of_week, from and to; otherwise receiveTime is
        // not read at all.
        if (specified)
            timeToSendUrl = HttpUrlBuilder.getSyvetorUrlBuilder()
                    .appendPath("checkout").appendPath("send_time")
                    .appendQueryParameter("day_of_week", String.valueOf(receiveTime.getDayOfWeek()))
                    .appendQueryParameter("from", String.valueOf(receiveTime.getFrom()))
                    .appendQueryParameter("to", String.valueOf(receiveTime.getTo()))
                    .appendQueryParameter("product_ids", productIds)
                    .build().toString();
        else
            timeToSendUrl = HttpUrlBuilder.getSyvetorUrlBuilder()
                    .appendPath("checkout").appendPath("send_time")
                    .appendQueryParameter("product_ids", productIds)
                    .build().toString();

        // The listener below handles the result; failures go through onFail, which offers a retry.
        NetworkRequests.getRequest(this, timeToSendUrl, true,
                new NetworkListeners() {
                    @Override
                    public void onResponse(String response, String url)
                            throws IOException, JSONException {
                        // Next stays disabled after the response; the send day listener enables it
                        // once a real day is chosen.
                        mOrderSendSettingContainer.setVisibility(View.VISIBLE);
                        mNextBtn.setEnabled(false);
                        mProgressDialog.dismiss();

                        // Reads the same JSON shape as the receive time response, but fills the
                        // send views.
                        JSONObject responseObject = new JSONObject(response)
                                .getJSONObject("data");
                        String receiveTimeLabel = responseObject.getString("time_label");
                        String receiveDayLabel = responseObject.getString("day_label");
                        String hint = responseObject.isNull("hint")
                                ? null : responseObject.getString("hint");
                        ((TextView) findViewById(R.id.orderSendDayLabelTextView))
                                .setText(receiveDayLabel);
                        ((TextView) findViewById(R.id.orderSendTimeLabelTextView))
                                .setText(receiveTimeLabel);
                        if (hint != null) {
                            findViewById(R.id.orderSendHintTextView).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.orderSendHintTextView))
                                    .setText(hint);
                        }
                        else
                            findViewById(R.id.orderSendHintTextView).setVisibility(View.GONE);
                        // Cleared first, so retries and new receive choices replace the old
                        // options instead of adding to them.
                        mSendTimeOptions.clear();
                        JSONArray receiveOptions = responseObject.getJSONArray("options");
                        for (int i = 0; i < receiveOptions.length(); i++)
                            mSendTimeOptions.add(mObjectMapper.readValue(receiveOptions.getString(i),
                                    CheckoutTimeOptionModel.class));
                        mSendDays.clear();
                        // The placeholder goes first, which shifts every day one position after
                        // its index in mSendTimeOptions.
                        mSendDays.add(getString(R.string.choose_one));
                        for(CheckoutTimeOptionModel option : mSendTimeOptions)
                            mSendDays.add(option.getName());
                        mSendDaysAdapter.notifyDataSetChanged();
                        // The time list starts with the placeholder, followed by the times of the
                        // first option when there is one.
                        mSendTimes.clear();
                        mSendTimes.add(getString(R.string.choose_one));
                        if (!mSendTimeOptions.isEmpty())
                            for(CheckoutTimeModel time: mSendTimeOptions.get(0).getTimes())
                                mSendTimes.add(time.getName());
                        mSendTimesAdapter.notifyDataSetChanged();
                    }

                    // Dismisses the dialog and offers a retry that repeats the call with the same
                    // receive slot and flag, which shows the dialog again.
                    private void onFail() {
                        mProgressDialog.dismiss();
                        Snackbar.make(findViewById(R.id.root), R.string.connection_error, Snackbar.LENGTH_INDEFINITE)
                                .setAction(R.string.retry, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        setupSendTime(receiveTime, specified);
                                    }
                                }).show();
                    }

                    @Override
                    public void onError(VolleyError error, String url) {
                        onFail();
                    }

                    @Override
                    public void onOffline(String url) {
                        onFail();
                    }
                }, TAG);
    }

    /**
     * Runs after onCreate and again after each return from a started screen; while no user is
     * logged in, it opens the login screen every time it runs.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!mAppContainer.getUserSession().userIsLoggedIn()) {
            Intent loginActivityIntent = new Intent(this, LoginRegisterActivity.class);
            startActivityForResult(loginActivityIntent, LOGIN_REQUEST_CODE);
        }
    }

    /**
     * The toolbar's up arrow closes this screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Returns false at the first demanded value that is null or empty. Phone and email come from
     * the billing address; every other value comes from the shipping address. A missing shipping
     * address fails at once, while a missing billing address fails only if phone or email is
     * demanded.
     */
    private boolean customerAddressIsValid() {
        CustomerAddress billingAddress = mAppContainer.getCustomer().getBillingAddress();
        CustomerAddress shippingAddress = mAppContainer.getCustomer().getShippingAddress();
        if (shippingAddress == null)
            return false;
        if (mFirstNameIsRequired)
            if  ((shippingAddress.getFirstName() == null) || (shippingAddress.getFirstName().isEmpty()))
                return false;
        if (mLastNameIsRequired)
            if  ((shippingAddress.getLastName() == null) || (shippingAddress.getLastName().isEmpty()))
                return false;
        if (mPhoneIsRequired)
            if  ((billingAddress == null) || (billingAddress.getPhone() == null)
                    || (billingAddress.getPhone().isEmpty()))
                return false;
        if (mEmailIsRequired)
            if  ((billingAddress == null) || (billingAddress.getEmail() == null)
                    || (billingAddress.getEmail().isEmpty()))
                return false;
        if (mCompanyIsRequired)
            if  ((shippingAddress.getCompany() == null) || (shippingAddress.getCompany().isEmpty()))
                return false;
        // Checked whatever the flags say: an empty or null state always fails.
        if ((shippingAddress.getState() == null) || (shippingAddress.getState().isEmpty()))
            return false;
        if (mCityIsRequired)
            if  ((shippingAddress.getCity() == null) || (shippingAddress.getCity().isEmpty()))
                return false;
        if (mAddressIsRequired)
            if  ((shippingAddress.getAddress1() == null) || (shippingAddress.getAddress1().isEmpty()))
                return false;
        if (mAddress2IsRequired)
            if  ((shippingAddress.getAddress2() == null) || (shippingAddress.getAddress2().isEmpty()))
                return false;
        if (mPostCodeIsRequired)
            if  ((shippingAddress.getPostcode() == null) || (shippingAddress.getPostcode().isEmpty()))
                return false;
        return true;
    }

    /**
     * The result comes back to onActivityResult under the given request code, which decides
     * whether cancelling closes checkout.
     */
    private void openCustomerAddressActivity(int requestCode) {
        Intent customerAddressIntent = new Intent(this, CustomerAddressActivity.class);
        startActivityForResult(customerAddressIntent, requestCode);
    }

    /**
     * Posts the cart session with the customer's shipping address to fetch shipping rates. It then
     * shows the rates as radio buttons or, when shipping is not needed or not shown, skips
     * straight to payment methods.
     */
    private void getShippingMethods() {
        // Resets to the loading state, so a retry or an address change hides the old rates and
        // blocks Next until the answer arrives.
        mShippingMethodsProgressBar.setVisibility(View.VISIBLE);
        mShippingMethodsRadioGroup.setVisibility(View.GONE);
        mNextBtn.setEnabled(false);

        JSONObject requestJson = mAppContainer.getShoppingCart().getCartSessionJSON(
                mAppContainer.getCustomer().getId(), mAppContainer.getCustomer().getShippingAddress(),
                null, null);
        Log.d(TAG, "requestJson: " + requestJson);

        // The locale query parameter carries the UI language code held in mDefaultLang.
        Uri checkoutUrl = HttpUrlBuilder.getSyvetorUrlBuilder()
                .appendPath("checkout").appendPath("get_shipping_methods")
                .appendQueryParameter("locale", mDefaultLang)
                .build();

        NetworkRequests.postRequest(mActivity, checkoutUrl.toString(), requestJson, true,
                new NetworkListeners() {
                    // Shows an indefinite retry snackbar with white text and the main colour on
                    // its action, using the bold typeface for fa. Retry reruns getShippingMethods
                    // from its loading state.
                    private void onFail() {
                        Snackbar snackbar = Snackbar.make(findViewById(R.id.root), R.string.connection_error, Snackbar.LENGTH_INDEFINITE)
                                .setAction(R.string.retry, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        getShippingMethods();
                                    }
                                });
                        View snackbarView = snackbar.getView();
                        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                        textView.setTextColor(getResources().getColor(R.color.text_white));
                        TextView actionTextView = (TextView) snackbarView.findViewById(R.id.snackbar_action);
                        actionTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.main_color));
                        if (mDefaultLang.equals("fa")) {
                            textView.setTypeface(mAppContainer.getIranSansBoldTypeFace());
                            actionTextView.setTypeface(mAppContainer.getIranSansBoldTypeFace());
                        }
                        snackbar.show();
                    }

                    @Override
                    public void onResponse(String response, String url)
                            throws IOException, JSONException {
                        // The catch handles only StringIndexOutOfBoundsException from the
                        // substring, thrown when the body has no opening brace or its last closing
                        // brace comes before its first opening brace. JSONException and
                        // IOException still leave through the throws clause. For example, a body
                        // with stray text around an object keeps just the text from the first
                        // opening brace to the last closing brace.
                        try {
                            mShippingRates.clear();
                            // Keep only the JSON object part of the response body.
                            JSONObject responseObject = new JSONObject(response.
                                    substring(response.indexOf("{"),
                                            response.lastIndexOf("}") + 1))
                                    .getJSONObject("data");
                            // Both flags must be true for the user to choose a rate; otherwise
                            // this step is skipped.
                            boolean needsShipping = responseObject.getBoolean("needs_shipping");
                            boolean shouldShowShipping = responseObject.getBoolean("show_shipping");
                            // Each rate is read back as JSON text and mapped onto ShippingRate.
                            for (int i = 0; i < responseObject.getJSONArray("rates").length(); i++) {
                                mShippingRates.add(mObjectMapper.readValue(responseObject.getJSONArray("rates")
                                        .getString(i), ShippingRate.class));
                            }
                            Log.d(TAG, "mShippingRates: " + mShippingRates);
                            if (needsShipping && shouldShowShipping) {
                                if (mShippingRates.size() > 0) {
                                    // The old buttons are removed first, so fetching again after
                                    // an address change does not pile up options.
                                    mShippingRadioButtons.clear();
                                    mShippingMethodsRadioGroup.removeAllViews();
                                    for (ShippingRate shippingRate : mShippingRates) {
                                        // Inflated without a parent, so the RadioGroup gives each
                                        // button its default layout parameters.
                                        RadioButton shippingOption = (RadioButton) getLayoutInflater().inflate(R.layout.radio_button, null);
                                        if (mDefaultLang.equals("fa"))
                                            shippingOption.setTypeface(mAppContainer.getIranSansRegularTypeFace());
                                        shippingOption.setTextColor(getResources().getColor(R.color.gray));
                                        // A price suffix appears only for a positive cost, in the
                                        // form label followed by the formatted price in
                                        // parentheses; a zero cost shows the label alone.
                                        if (shippingRate.getCost() > 0)
                                            shippingOption.setText(shippingRate.getLabel() + " (" + shippingRate.getFormattedPrice(mAppContainer.getCurrencyString()) + ")");
                                        else
                                            shippingOption.setText(shippingRate.getLabel());
                                        // The tag links this button back to its rate for the Next
                                        // handler.
                                        shippingOption.setTag(shippingRate.getId());
                                        mShippingMethodsRadioGroup.addView(shippingOption);
                                        mShippingRadioButtons.add(shippingOption);
                                    }
                                    // The first rate is preselected, so when rates exist the Next
                                    // handler finds one without any user action.
                                    mShippingRadioButtons.get(0).setChecked(true);

                                    mShippingMethodsProgressBar.setVisibility(View.GONE);
                                    mNextBtn.setEnabled(true);
                                    mShippingMethodsRadioGroup.setVisibility(View.VISIBLE);
                                } else {
                                    mShippingMethodsProgressBar.setVisibility(View.GONE);
                                    mNextBtn.setEnabled(true);
                                }

                                // With the send time plugin, Next waits until the send day
                                // listener sees a real day.
                                if(mAppContainer.isHasTimeToSendOrderPlugin())
                                    mNextBtn.setEnabled(false);
                            } else {
                                // No shipping choice: the rate is cleared, the cart synced and the
                                // payment screen opened directly, just as the Next handler would
                                // do.
                                mAppContainer.getShoppingCart().setSelectedShippingRate(null);
                                mAppContainer.syncShoppingCartWithCache();

                                Intent paymentMethodsIntent = new Intent(mActivity, SelectPaymentMethodActivity.class);
                                startActivity(paymentMethodsIntent);
                            }
                        } catch (StringIndexOutOfBoundsException e) {
                            Log.e(TAG, e.getMessage(), e);
                            onFail();
                        }
                    }

                    @Override
                    public void onError(VolleyError error, String url) {
                        onFail();
                    }

                    @Override
                    public void onOffline(String url) {
                        onFail();
                    }
                }, TAG);
    }

    /**
     * Applies the visibility flags and labels, then fills values from the customer: phone and
     * email from the billing address, everything else from the shipping address. Country and state
     * text are cleared here; fillStates later sets the state name, and fillCities may replace the
     * city.
     */
    private void setupAddressView() {
        if (mFirstNameIsVisible)
            mFirstNameContainer.setVisibility(View.VISIBLE);
        else
            mFirstNameContainer.setVisibility(View.GONE);
        if (mLastNameIsVisible)
            mLastNameContainer.setVisibility(View.VISIBLE);
        else
            mLastNameContainer.setVisibility(View.GONE);
        if (mFirstNameIsVisible || mLastNameIsVisible)
            mNameContainer.setVisibility(View.VISIBLE);
        else
            mNameContainer.setVisibility(View.GONE);
        if (mPhoneIsVisible)
            mPhoneContainer.setVisibility(View.VISIBLE);
        else
            mPhoneContainer.setVisibility(View.GONE);
        if (mEmailIsVisible)
            mEmailContainer.setVisibility(View.VISIBLE);
        else
            mEmailContainer.setVisibility(View.GONE);
        if (mCompanyIsVisible)
            mCompanyContainer.setVisibility(View.VISIBLE);
        else
            mCompanyContainer.setVisibility(View.GONE);
        // The first address line switches its value view and the address11 container, while the
        // second line switches the address2 and address22 containers.
        if (mAddressIsVisible) {
            mAddress1Value.setVisibility(View.VISIBLE);
            mAddress11Container.setVisibility(View.VISIBLE);
        }
        else {
            mAddress1Value.setVisibility(View.GONE);
            mAddress11Container.setVisibility(View.GONE);
        }
        if (mAddress2IsVisible) {
            mAddress2Container.setVisibility(View.VISIBLE);
            mAddress22Container.setVisibility(View.VISIBLE);
        }
        else {
            mAddress2Container.setVisibility(View.GONE);
            mAddress22Container.setVisibility(View.GONE);
        }
        if (mCityIsVisible)
            mCityContainer.setVisibility(View.VISIBLE);
        else
            mCityContainer.setVisibility(View.GONE);
        if (mStateIsVisible)
            mStateContainer.setVisibility(View.VISIBLE);
        else
            mStateContainer.setVisibility(View.GONE);
        if (mStateIsVisible || mCityIsVisible)
            mStateAndCityContainer.setVisibility(View.VISIBLE);
        else
            mStateAndCityContainer.setVisibility(View.GONE);
        if (mPostCodeIsVisible)
            mPostCodeContainer.setVisibility(View.VISIBLE);
        else
            mPostCodeContainer.setVisibility(View.GONE);

        // Each caption gets a trailing colon; for example, City becomes City:.
        mFirstNameLabel.setText(firstNameLabel + ":");
        mLastNameLabel.setText(lastNameLabel + ":");
        mPhoneLabel.setText(phoneLabel + ":");
        mEmailLabel.setText(emailLabel + ":");
        mCompanyLabel.setText(companyLabel + ":");
        mAddress1Label.setText(addressLabel + ":");
        mAddress2Label.setText(address2Label + ":");
        mCityLabel.setText(cityLabel + ":");
        mPostCodeLabel.setText(postCodeLabel + ":");
        mStateLabel.setText(stateLabel + ":");

        // With no customer or no address, every value view is cleared, so text from an earlier
        // account does not remain after a new login.
        if (mAppContainer.getCustomer() != null) {
            CustomerAddress billingAddress = mAppContainer.getCustomer().getBillingAddress();
            CustomerAddress shippingAddress = mAppContainer.getCustomer().getShippingAddress();
            if (billingAddress != null) {
                mPhoneValue.setText(billingAddress.getPhone());
                mEmailValue.setText(billingAddress.getEmail());
            }
            else {
                mPhoneValue.setText(null);
                mEmailValue.setText(null);
            }
            if (shippingAddress != null) {
                mFirstNameValue.setText(shippingAddress.getFirstName());
                mLastNameValue.setText(shippingAddress.getLastName());
                mCompanyValue.setText(shippingAddress.getCompany());
                mCountryValue.setText(null);
                mStateValue.setText(null);
                mCityValue.setText(shippingAddress.getCity());
                mAddress1Value.setText(shippingAddress.getAddress1());
                mAddress2Value.setText(shippingAddress.getAddress2());
                mPostCodeValue.setText(shippingAddress.getPostcode());

                // Saved for the lookups that follow; mSelectedCountry must not be null, since
                // fillStates upper-cases it into the request path.
                mSelectedCountry = shippingAddress.getCountry();
                mSelectedState = shippingAddress.getState();
                mSelectedCity = shippingAddress.getCity();
                fillStates();
            }
            else {
                mFirstNameValue.setText(null);
                mLastNameValue.setText(null);
                mCompanyValue.setText(null);
                mStateValue.setText(null);
                mCityValue.setText(null);
                mAddress1Value.setText(null);
                mAddress2Value.setText(null);
                mPostCodeValue.setText(null);
            }
        }
        else {
            mPhoneValue.setText(null);
            mEmailValue.setText(null);
            mFirstNameValue.setText(null);
            mLastNameValue.setText(null);
            mCompanyValue.setText(null);
            mStateValue.setText(null);
            mCityValue.setText(null);
            mAddress1Value.setText(null);
            mAddress2Value.setText(null);
            mPostCodeValue.setText(null);
        }
    }

    /**
     * Resumes checkout after a login or an address edit, branching on which screen returned.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // After a login the customer may have changed, so the address view is rebuilt and
            // checked as in onCreate; a cancelled login closes checkout.
            case LOGIN_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    setupAddressView();

                    if (!customerAddressIsValid())
                        openCustomerAddressActivity(CUSTOMER_ADDRESS_ACTIVITY_FORCE_REQUEST_CODE);
                    else
                        getShippingMethods();
                }
                else
                    finish();
                break;
            // The forced address screen returned OK, so the address is shown and rates are fetched
            // without checking it again; cancelling closes checkout.
            case CUSTOMER_ADDRESS_ACTIVITY_FORCE_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    setupAddressView();
                    getShippingMethods();
                }
                else
                    finish();
                break;
            // An optional change; a cancel leaves the current address and rates as they were.
            case CUSTOMER_ADDRESS_ACTIVITY_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    setupAddressView();
                    getShippingMethods();
                }
                break;
        }
    }

    /**
     * Spinner adapter over a list held by reference, so the activity edits the list and then calls
     * notifyDataSetChanged. The closed spinner and its dropdown rows use different layouts, told
     * apart by a string tag on each view.
     */
    private class StringArraySpinnerAdapter extends BaseAdapter {
        final String DROPDOWN = "DROPDOWN";
        final String NON_DROPDOWN = "NON_DROPDOWN";

        private List<String> mItems;

        public StringArraySpinnerAdapter(List<String> items) {
            mItems = items;
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public String getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, since the lists carry no ids of their own.
            return position;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            LayoutInflater inflater = (LayoutInflater) mActivity.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A recycled view is reused only if it was inflated for the dropdown; a view tagged
            // for the closed spinner is replaced. Every view created here gets a tag.
            if ((v == null) || (!v.getTag().toString().equals(DROPDOWN))) {
                v = inflater.inflate(R.layout.attribute_options_spinner_item, parent, false);
                v.setTag(DROPDOWN);
            }
            TextView title = v.findViewById(android.R.id.text1);
            title.setText(getTitle(position));

            return v;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            LayoutInflater inflater = (LayoutInflater) mActivity.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Mirror of getDropDownView, using the closed spinner's layout and tag.
            if ((v == null) || (!v.getTag().toString().equals(NON_DROPDOWN))) {
                v = inflater.inflate(R.layout.attribute_options_spinner, parent, false);
                v.setTag(NON_DROPDOWN);
            }

            TextView title = v.findViewById(android.R.id.text1);
            title.setText(getTitle(position));

            return v;
        }

        private String getTitle(int position) {
            return mItems.get(position);
        }
    }

    /**
     * Looks up the states of the saved country and shows the display name of the saved state, then
     * continues with fillCities. If the country lists no states, the saved value is shown as it is
     * and used as the state id for cities. If states exist but none matches, the state text stays
     * empty and cities are not fetched.
     */
    private void fillStates() {
        String stateUrl = HttpUrlBuilder.getSyvetorUrlBuilder()
                .appendPath("countries").appendPath(mSelectedCountry.toUpperCase())
                .appendPath("states")
                .build().toString();
        // Errors, offline cases and parse failures are ignored, leaving the state text as
        // setupAddressView set it.
        NetworkRequests.getRequest(getApplicationContext(), stateUrl, true, new NetworkListeners() {
            @Override
            public void onResponse(String response, String url) throws IOException, JSONException {
                JSONObject responseObj = new JSONObject(response);
                Object stateObj = responseObj.get("data");
                ObjectMapper objectMapper = new ObjectMapper();
                List<State> stateList;
                try {
                    // Arrays.asList returns a fixed-size list, so nothing can be added to mStates
                    // afterwards.
                    stateList = Arrays.asList(objectMapper.readValue(stateObj.toString(), State[].class));
                    mStates = stateList;
                    if (mStates.isEmpty()) {
                        mStateValue.setText(mSelectedState);
                        fillCities(mSelectedState);
                    }
                    else {
                        for (int i = 0; i < mStates.size(); i++) {
                            State state = mStates.get(i);
                            if (state.getId().equals(mSelectedState)) {
                                mStateValue.setText(state.getName());
                                fillCities(mSelectedState);
                                break;
                            }
                        }
                    }
                } catch (IOException e) {
                }
            }

            @Override
            public void onError(VolleyError error, String url) {

            }

            @Override
            public void onOffline(String url) {

            }
        }, TAG);
    }

    /**
     * Looks up the cities of the given state and replaces the city text with the matching name.
     * The path upper-cases both the country and the state id; for example, country us and state ca
     * give countries/US/states/CA/cities.
     */
    private void fillCities(final String selectedStateId) {
        String cityUrl = HttpUrlBuilder.getSyvetorUrlBuilder()
                .appendPath("countries").appendPath(mSelectedCountry.toUpperCase())
                .appendPath("states").appendPath(selectedStateId.toUpperCase())
                .appendPath("cities")
                .build().toString();
        // As in fillStates, errors, offline cases and parse failures leave the city text
        // unchanged.
        NetworkRequests.getRequest(getApplicationContext(), cityUrl, true, new NetworkListeners() {
            @Override
            public void onResponse(String response, String url) throws IOException, JSONException {
                JSONObject cityObj = new JSONObject(response);
                Object cityResponse = cityObj.get("data");
                ObjectMapper objectMapper = new ObjectMapper();
                List<City> cityList;
                try {
                    cityList = Arrays.asList(objectMapper.readValue(cityResponse.toString(), City[].class));
                    // An empty list shows the saved raw city. When nothing matches, the text keeps
                    // the value setupAddressView put there.
                    if (cityList.isEmpty()) {
                        mCityValue.setText(mSelectedCity);
                    }
                    else {
                        for (int i = 0; i < cityList.size(); i++) {
                            City city = cityList.get(i);
                            if (city.getId().equals(mSelectedCity)) {
                                mCityValue.setText(city.getName());
                                break;
                            }
                        }
                    }
                } catch (IOException e) {
                }
            }

            @Override
            public void onError(VolleyError error, String url) {

            }

            @Override
            public void onOffline(String url) {

            }
        }, TAG);
    }
}
