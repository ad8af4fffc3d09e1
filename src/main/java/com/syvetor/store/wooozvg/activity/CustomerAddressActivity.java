/*
 * Collects a logged-in customer's address on a form, validates it, and sends it to the shop server
 * as both the shipping and the billing address. onCreate fills the form from the stored customer
 * and sets each field's visibility, required flag and label. These start from built-in defaults,
 * but when the shop's custom billing field list is present and non-empty they come only from that
 * list. Country, state and city form a cascade: picking a country requests its states, and picking
 * a state requests its cities. Each response either fills a spinner and reselects the saved value,
 * or switches to a free-text input when the list is empty. An optional map picks a point through
 * ChooseLocationOnMapActivity; that point becomes a marker and a map link in the second address
 * line, and saving updates local state before posting to the server.
 */
package com.syvetor.store.wooozvg.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.VolleyError;
import com.syvetor.store.wooozvg.R;
import com.syvetor.store.wooozvg.UserSession;
import com.syvetor.store.wooozvg.adapter.CitiesSpinnerAdapter;
import com.syvetor.store.wooozvg.adapter.CountriesSpinnerAdapter;
import com.syvetor.store.wooozvg.adapter.IranStatesSpinnerAdapter;
import com.syvetor.store.wooozvg.interfaces.NetworkListeners;
import com.syvetor.store.wooozvg.model.CartLineItem;
import com.syvetor.store.wooozvg.model.CheckoutField;
import com.syvetor.store.wooozvg.model.City;
import com.syvetor.store.wooozvg.model.Country;
import com.syvetor.store.wooozvg.model.Customer;
import com.syvetor.store.wooozvg.model.CustomerAddress;
import com.syvetor.store.wooozvg.model.State;
import com.syvetor.store.wooozvg.utils.HttpUrlBuilder;
import com.syvetor.store.wooozvg.utils.NetworkRequests;
import com.syvetor.store.wooozvg.utils.ProgressBarHelper;
import com.syvetor.store.wooozvg.utils.TouchEffect;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.textfield.TextInputLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnMapReadyCallback so the MapView hands its GoogleMap to onMapReady; mMap stays null
 * until then, and every piece of code here that touches the map checks for that first.
 */
public class CustomerAddressActivity extends BaseActivity implements OnMapReadyCallback {

    /**
     * Serves both as the log tag and as the tag passed with every network request made from this
     * screen.
     */
    public static final String TAG = "CustomerAddressActivity";

    /**
     * Request code for LoginRegisterActivity; onActivityResult closes this screen whenever that
     * request comes back with anything other than RESULT_OK.
     */
    public static final int LOGIN_REQUEST_CODE = 1;

    /**
     * Per-field visibility flags. onCreate sets defaults and may override them from the billing
     * checkout field list; the validator checks a field only when its flag is true, and fillStates
     * and fillCities read the state and city flags when choosing which views to show.
     */
    boolean mFirstNameIsVisible;
    boolean mLastNameIsVisible;
    boolean mPhoneIsVisible;
    boolean mEmailIsVisible;
    boolean mCompanyIsVisible;
    boolean mCountryIsVisible;
    boolean mStateIsVisible;
    boolean mCityIsVisible;
    boolean mPostCodeIsVisible;
    boolean mAddressIsVisible;
    boolean mAddress2IsVisible;


    /**
     * Required flags, read only by onButtonNextClick and only together with the matching
     * visibility flag. Country and state have no required flag, so neither is ever checked for
     * emptiness.
     */
    boolean mFirstNameIsRequired;
    boolean mLastNameIsRequired;
    boolean mPhoneIsRequired;
    boolean mEmailIsRequired;
    boolean mCompanyIsRequired;
    boolean mPostCodeIsRequired;
    boolean mAddressIsRequired;
    boolean mAddress2IsRequired;
    boolean mCityIsRequired;


    /**
     * Labels become input hints and the prefix of each "is required" error; the city error uses
     * its own string resource instead of mCityLabel.
     */
    String mFirstNameLabel;
    String mLastNameLabel;
    String mPhoneLabel;
    String mEmailLabel;
    String mCompanyLabel;
    String mCountryLabel;
    String mStateLabel;
    String mCityLabel;
    String mPostCodeLabel;
    String mAddressLabel;
    String mAddress2Label;


    public Toolbar mToolbar;
    ProgressBar mCheckoutProgress;
    View mCheckoutFormView;
    View mBtnNext;

    List<CartLineItem> mLineItems;

    UserSession mUserSession;

    EditText mFirstNameInput;
    EditText mLastNameInput;
    EditText mPhoneInput;
    EditText mEmailInput;
    EditText mCompanyInput;
    Spinner mCountrySpinner;
    Spinner mStateSpinner;
    EditText mCityInput;
    EditText mPostCodeInput;
    EditText mAddressInput;
    EditText mAddress2Input;


    TextInputLayout mFirstNameInputLayout;
    TextInputLayout mLastNameInputLayout;
    TextInputLayout mPhoneInputLayout;
    TextInputLayout mEmailInputLayout;
    TextInputLayout mCompanyInputLayout;
    TextInputLayout mCityInputLayout;
    TextInputLayout mPostCodeInputLayout;
    TextInputLayout mAddressInputLayout;
    TextInputLayout mAddress2InputLayout;
    TextInputLayout mStateInputLayout;

    /**
     * Starts as the saved address's country and is replaced whenever the country spinner reports a
     * selection; fillCities builds its URL from it, so it must be set before any state can be
     * selected.
     */
    CountriesSpinnerAdapter mCountriesSpinnerAdapter;
    String mSelectedCountry;

    IranStatesSpinnerAdapter mIranStatesSpinnerAdapter;
    /**
     * Like mSelectedCity, this starts from the saved address and is overwritten by spinner
     * selections; setCustomerState and setCustomerCity match whatever value it holds when the list
     * response arrives.
     */
    String mSelectedState;

    /**
     * Lists last returned by fillCities and fillStates. An empty list means the matching spinner
     * is not used and the text input supplies the value when saving.
     */
    List<City> mCities = new ArrayList<>();
    CitiesSpinnerAdapter mCitiesAdapter;
    Spinner mCitiesSpinner;
    String mSelectedCity;


    List<State> mStates = new ArrayList<>();
    /**
     * Replaced by fillCountries; onButtonNextClick falls back to its first entry whenever the
     * spinner gives no country.
     */
    List<Country> mAllowedCountries = new ArrayList<>();

    /**
     * Fallback used by fillCountries when shop options are absent: a single Country carrying only
     * the id "IR". With one entry the allowed list keeps the country selector hidden, and saving
     * uses this id.
     */
    private Country getDefaultCountry() {
        Country defaultCountry = new Country();
        defaultCountry.setId("IR");
        return defaultCountry;
    }

    // Google Maps API for Android
    GoogleMap mMap;
    /**
     * mCustomerLatLng holds the point last returned by the location picker during this screen's
     * life; it stays null until then and decides whether the picker opens at a point and whether a
     * map link is added on save.
     */
    MapView mMapView;
    LatLng mCustomerLatLng;

    AppCompatButton mChooseLocationBtn;
    /**
     * Request code for the location picker, accepted in onActivityResult only together with
     * RESULT_OK and non-null data.
     */
    public static final int CHOOSE_LOCATION_RC = 99;
    /**
     * Marker for the chosen point: created once on the map, then moved. Its position supplies the
     * lat and lng saved with the address.
     */
    Marker mCurrLocationMarker;


    Customer mCustomer;
    /**
     * One TouchEffect shared by all instances of this screen, set as the touch listener of the
     * next button.
     */
    public static final TouchEffect TOUCH = new TouchEffect();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain every view looked up below; lookups that fail would return null
        // and fail on first use.
        setContentView(R.layout.activity_checkout);

        mUserSession = mAppContainer.getUserSession();

        mFirstNameInput = findViewById(R.id.firstNameInput);
        mFirstNameInputLayout = findViewById(R.id.firstNameInputLayout);
        // Built-in defaults: first and last name, phone, city, post code and first address line
        // are shown and required; company, email and the second address line are hidden and
        // optional.
        mFirstNameIsVisible = true;
        mFirstNameIsRequired = true;
        mFirstNameLabel = getString(R.string.name);

        mLastNameInput = findViewById(R.id.lastNameInput);
        mLastNameInputLayout = findViewById(R.id.lastNameInputLayout);
        mLastNameIsVisible = true;
        mLastNameIsRequired = true;
        mLastNameLabel = getString(R.string.last_name);

        mPhoneInput = findViewById(R.id.phoneInput);
        mPhoneInputLayout = findViewById(R.id.phoneInputLayout);
        mPhoneIsVisible = true;
        mPhoneIsRequired = true;
        mPhoneLabel = getString(R.string.cell_phone);

        mCompanyInput = findViewById(R.id.companyInput);
        mCompanyInputLayout = findViewById(R.id.companyInputLayout);
        mCompanyIsVisible = false;
        mCompanyIsRequired = false;
        mCompanyLabel = getString(R.string.company_name);

        mEmailInput = findViewById(R.id.emailInput);
        mEmailInputLayout = findViewById(R.id.emailInputLayout);
        mEmailIsVisible = false;
        mEmailIsRequired = false;
        mEmailLabel = getString(R.string.email);

        mCountrySpinner = findViewById(R.id.country_spinner);
        mCountryIsVisible = true;
        mCountryLabel = getString(R.string.country);

        mStateSpinner = findViewById(R.id.state_spinner);
        mStateInputLayout = findViewById(R.id.stateInputLayout);
        mStateIsVisible = true;
        mStateLabel = getString(R.string.region_state);

        // Spinner used for the city when the selected state has cities; cityInput is the text
        // fallback, and fillStates and fillCities decide which of the two is shown.
        mCitiesSpinner = findViewById(R.id.citiesSpinner);

        mCityInput = findViewById(R.id.cityInput);
        mCityInputLayout = findViewById(R.id.cityInputLayout);
        mCityIsVisible = true;
        mCityIsRequired = true;
        mCityLabel = getString(R.string.city);

        mPostCodeInput = findViewById(R.id.postCodeInput);
        mPostCodeInputLayout = findViewById(R.id.postCodeInputLayout);
        mPostCodeIsVisible = true;
        mPostCodeIsRequired = true;
        mPostCodeLabel = getString(R.string.postal_code);

        mAddressInput = findViewById(R.id.addressInput);
        mAddressInputLayout = findViewById(R.id.addressInputLayout);
        mAddressIsVisible = true;
        mAddressIsRequired = true;
        mAddressLabel = getString(R.string.address);

        mAddress2Input = findViewById(R.id.address2Input);
        mAddress2InputLayout = findViewById(R.id.address2InputLayout);
        mAddress2IsVisible = false;
        mAddress2IsRequired = false;
        mAddress2Label = getString(R.string.address_continue);

        // Order matters: the three adapters must exist before fillCountries fills the country
        // adapter and before setCustomerCountry, further down, reads its keys and selects from it.
        initialCountriesSpinner();
        initialStatesSpinner();
        initialCitiesSpinner();
        fillCountries();

        // The custom field list replaces the defaults only when shop options exist, the
        // edit-checkout-fields plugin flag is set, and the "billing" list holds at least one
        // entry.
        if (mShopOptionsV2 != null) {
            if (mAppContainer.isHasEditCheckoutFieldsPlugin()) {
                if (mShopOptionsV2.getCustomCheckoutFields() != null) {
                    if (mShopOptionsV2.getCustomCheckoutFields().containsKey("billing")) {

                        if (mShopOptionsV2.getCustomCheckoutFields().get("billing").size() > 0) {
                            // Every field except country first becomes hidden and optional, so any
                            // field missing from the list stays hidden. Example: a list holding
                            // only billing_first_name, marked visible and required, leaves just
                            // first name and the country selector on the form.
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

                            // Field names not matched by a case below are ignored. billing_state
                            // sets only label and visibility, since state has no required flag.
                            for (CheckoutField checkoutField : mShopOptionsV2.getCustomCheckoutFields().get("billing")) {
                                switch (checkoutField.getName()) {
                                    case "billing_first_name":
                                        mFirstNameLabel = checkoutField.getLabel();
                                        mFirstNameIsVisible = checkoutField.isVisible();
                                        mFirstNameIsRequired = checkoutField.isRequired();
                                        break;
                                    case "billing_last_name":
                                        mLastNameLabel = checkoutField.getLabel();
                                        mLastNameIsVisible = checkoutField.isVisible();
                                        mLastNameIsRequired = checkoutField.isRequired();
                                        break;
                                    case "billing_phone":
                                        mPhoneLabel = checkoutField.getLabel();
                                        mPhoneIsVisible = checkoutField.isVisible();
                                        mPhoneIsRequired = checkoutField.isRequired();
                                        break;
                                    case "billing_email":
                                        mEmailLabel = checkoutField.getLabel();
                                        mEmailIsVisible = checkoutField.isVisible();
                                        mEmailIsRequired = checkoutField.isRequired();
                                        break;
                                    case "billing_company":
                                        mCompanyLabel = checkoutField.getLabel();
                                        mCompanyIsVisible = checkoutField.isVisible();
                                        mCompanyIsRequired = checkoutField.isRequired();
                                        break;

                                    case "billing_address_1":
                                        mAddressLabel = checkoutField.getLabel();
                                        mAddressIsVisible = checkoutField.isVisible();
                                        mAddressIsRequired = checkoutField.isRequired();
                                        break;
                                    case "billing_address_2":
                                        mAddress2Label = checkoutField.getLabel();
                                        mAddress2IsVisible = checkoutField.isVisible();
                                        mAddress2IsRequired = checkoutField.isRequired();
                                        break;


                                    case "billing_city":
                                        mCityLabel = checkoutField.getLabel();
                                        mCityIsVisible = checkoutField.isVisible();
                                        mCityIsRequired = checkoutField.isRequired();
                                        break;
                                    case "billing_state":
                                        mStateLabel = checkoutField.getLabel();
                                        mStateIsVisible = checkoutField.isVisible();
                                        break;


                                    case "billing_postcode":
                                        mPostCodeLabel = checkoutField.getLabel();
                                        mPostCodeIsVisible = checkoutField.isVisible();
                                        mPostCodeIsRequired = checkoutField.isRequired();
                                        break;

                                }
                            }
                        }
                    }
                }
            }
        }


        // Fields are only hidden here, never shown. Hiding the city hides both its text input and
        // the city spinner container; the state's container is hidden later by fillStates, once
        // the states response arrives.
        if (!mFirstNameIsVisible) mFirstNameInputLayout.setVisibility(View.GONE);
        if (!mLastNameIsVisible) mLastNameInputLayout.setVisibility(View.GONE);
        if (!mPhoneIsVisible) mPhoneInputLayout.setVisibility(View.GONE);
        if (!mEmailIsVisible) mEmailInputLayout.setVisibility(View.GONE);

        if (!mCompanyIsVisible) mCompanyInputLayout.setVisibility(View.GONE);
        if (!mAddressIsVisible) mAddressInputLayout.setVisibility(View.GONE);
        if (!mAddress2IsVisible) mAddress2InputLayout.setVisibility(View.GONE);
        if (!mCountryIsVisible) findViewById(R.id.countryContainer).setVisibility(View.GONE);
        if (!mCityIsVisible) {
            mCityInputLayout.setVisibility(View.GONE);
            findViewById(R.id.citiesSpinnerContainer).setVisibility(View.GONE);
        }
        if (!mPostCodeIsVisible) mPostCodeInputLayout.setVisibility(View.GONE);

        // Hints are applied to every field, hidden or not. The city label goes to both the spinner
        // label and the text input hint, because either of the two may end up shown.
        mFirstNameInputLayout.setHint(mFirstNameLabel);
        mLastNameInputLayout.setHint(mLastNameLabel);
        mPhoneInputLayout.setHint(mPhoneLabel);
        mEmailInputLayout.setHint(mEmailLabel);
        mCompanyInputLayout.setHint(mCompanyLabel);
        mAddressInputLayout.setHint(mAddressLabel);
        mAddress2InputLayout.setHint(mAddress2Label);
        ((TextView)findViewById(R.id.citiesSpinnerLabel)).setText(mCityLabel);
        mCityInputLayout.setHint(mCityLabel);
        mPostCodeInputLayout.setHint(mPostCodeLabel);
        ((TextView)findViewById(R.id.stateLabel)).setText(mStateLabel);


        mBtnNext = findViewById(R.id.btn_next);

        //toolbar
        mToolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(mToolbar);

        // Get a support ActionBar corresponding to this toolbar
        ActionBar actionBar = getSupportActionBar();

        // Enable the Up button
        if (actionBar != null) {
            // The title is hidden and the up arrow uses a close icon; onOptionsItemSelected
            // finishes the activity when it is pressed.
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // For "fa", the app container's regular typeface is set on each layout, which draws hint
        // and error text, and on each input, which draws the typed text.
        if (mDefaultLang.equals("fa")) {
            mFirstNameInputLayout.setTypeface(mAppContainer.getIranSansRegularTypeFace());
            mLastNameInputLayout.setTypeface(mAppContainer.getIranSansRegularTypeFace());
            mPhoneInputLayout.setTypeface(mAppContainer.getIranSansRegularTypeFace());
            mEmailInputLayout.setTypeface(mAppContainer.getIranSansRegularTypeFace());
            mCompanyInputLayout.setTypeface(mAppContainer.getIranSansRegularTypeFace());
            mCityInputLayout.setTypeface(mAppContainer.getIranSansRegularTypeFace());
            mPostCodeInputLayout.setTypeface(mAppContainer.getIranSansRegularTypeFace());
            mAddressInputLayout.setTypeface(mAppContainer.getIranSansRegularTypeFace());
            mAddress2InputLayout.setTypeface(mAppContainer.getIranSansRegularTypeFace());


            mFirstNameInput.setTypeface(mAppContainer.getIranSansRegularTypeFace());
            mLastNameInput.setTypeface(mAppContainer.getIranSansRegularTypeFace());
            mPhoneInput.setTypeface(mAppContainer.getIranSansRegularTypeFace());
            mEmailInput.setTypeface(mAppContainer.getIranSansRegularTypeFace());
            mCompanyInput.setTypeface(mAppContainer.getIranSansRegularTypeFace());
            mCityInput.setTypeface(mAppContainer.getIranSansRegularTypeFace());
            mPostCodeInput.setTypeface(mAppContainer.getIranSansRegularTypeFace());
            mAddressInput.setTypeface(mAppContainer.getIranSansRegularTypeFace());
            mAddress2Input.setTypeface(mAppContainer.getIranSansRegularTypeFace());
        }

        mBtnNext.setOnTouchListener(TOUCH);

        // The progress bar's colour is applied only when the view is found.
        mCheckoutProgress = findViewById(R.id.checkout_progress);
        if (mCheckoutProgress != null) {
            ProgressBarHelper.applyMainColorToProgressBar(this, mCheckoutProgress);
        }
        mCheckoutFormView = findViewById(R.id.checkout_form);

        mBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonNextClick(v);
            }
        });


        // Prefill comes from the customer held by the app container; first and last name fall back
        // to the customer's own names when the shipping address leaves them null or empty.
        mCustomer = mAppContainer.getCustomer();
        CustomerAddress address = mCustomer.getShippingAddress();

        if (address != null) {
            mFirstNameInput.setText(
                address.getFirstName() == null
                    || address.getFirstName().isEmpty()
                    ? mCustomer.getFirstName()
                    : address.getFirstName()
            );

            mLastNameInput.setText(
                address.getLastName() == null
                    || address.getLastName().isEmpty()
                    ? mCustomer.getLastName()
                    : address.getLastName()
            );

            mCompanyInput.setText(address.getCompany());

            mAddressInput.setText(address.getAddress1());
            mAddress2Input.setText(address.getAddress2());

            mPostCodeInput.setText(address.getPostcode());

            // Saved state and city are only stored now; they are applied once the state and city
            // lists arrive from the server, and setCustomerCountry starts that chain by selecting
            // the country.
            mSelectedCountry = address.getCountry();
            mSelectedState = address.getState();
            mSelectedCity = address.getCity();
            setCustomerCountry(address.getCountry());
        }

        // Phone and email are read from the billing address, while the other fields come from the
        // shipping address.
        CustomerAddress billingAddressObj = mCustomer.getBillingAddress();
        if (billingAddressObj != null) {
            mPhoneInput.setText(billingAddressObj.getPhone());
            mEmailInput.setText(billingAddressObj.getEmail());
        }


        mChooseLocationBtn = findViewById(R.id.chooseLocationBtn);
        // The bold typeface is applied when no language is set as well as for "fa".
        if (mAppContainer.getDefaultLang() == null || mAppContainer.getDefaultLang().equals("fa"))
            mChooseLocationBtn.setTypeface(mAppContainer.getIranSansBoldTypeFace());


        mChooseLocationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the picker centred on the previous choice when there is one, otherwise
                // with no starting point.
                if (mCustomerLatLng != null) {
                    startActivityForResult(
                            ChooseLocationOnMapActivity.newIntent(mActivity,mCustomerLatLng.latitude,mCustomerLatLng.longitude),
                            CHOOSE_LOCATION_RC
                    );
                } else {
                    startActivityForResult(
                            ChooseLocationOnMapActivity.newIntent(mActivity,null,null),
                            CHOOSE_LOCATION_RC
                    );
                }

            }
        });


        mMapView = findViewById(R.id.mapView);

        // MapsInitializer runs before the MapView is created, and getMapAsync later calls
        // onMapReady. An exception here is only logged, which leaves mMap null.
        try {
            MapsInitializer.initialize(mActivity);
            mMapView.onCreate(savedInstanceState);
            mMapView.getMapAsync(this);

            // The map itself stays hidden until onActivityResult receives a chosen point, even
            // when its container is shown below.
            mMapView.setVisibility(View.GONE);
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }


        // The map container and the picker button appear only when the shipping-on-map plugin flag
        // is set.
        if (mAppContainer.isHasGetShippingOnMapPlugin()) {
            findViewById(R.id.mapContainer).setVisibility(View.VISIBLE);
            mChooseLocationBtn.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.mapContainer).setVisibility(View.GONE);
            mChooseLocationBtn.setVisibility(View.GONE);
        }
    }


    /**
     * Validates the form, builds one CustomerAddress from it, stores it locally and posts it.
     * Fields are checked in a fixed order; the first failure sets its error, focuses its input and
     * returns, so at most one error shows. resetErrors first clears errors left from the previous
     * attempt.
     */
    private void onButtonNextClick(View view) {
        resetErrors();

        if (mFirstNameIsVisible && mFirstNameIsRequired && TextUtils.isEmpty(mFirstNameInput.getText())) {
            mFirstNameInputLayout.setError(mFirstNameLabel + " " + getString(R.string.is_required));
            mFirstNameInput.requestFocus();
            return;
        }
        if (mLastNameIsVisible && mLastNameIsRequired && TextUtils.isEmpty(mLastNameInput.getText())) {
            mLastNameInputLayout.setError(mLastNameLabel + " " + getString(R.string.is_required));
            mLastNameInput.requestFocus();
            return;
        }
        if (mPhoneIsVisible && mPhoneIsRequired && TextUtils.isEmpty(mPhoneInput.getText())) {
            mPhoneInputLayout.setError(mPhoneLabel + " " + getString(R.string.is_required));
            mPhoneInput.requestFocus();
            return;
        }
        if (mEmailIsVisible && mEmailIsRequired && TextUtils.isEmpty(mEmailInput.getText())) {
            mEmailInputLayout.setError(mEmailLabel + " " + getString(R.string.is_required));
            mEmailInput.requestFocus();
            return;
        }
        if (mCompanyIsVisible && mCompanyIsRequired && TextUtils.isEmpty(mCompanyInput.getText())) {
            mCompanyInputLayout.setError(mCompanyLabel + " " + getString(R.string.is_required));
            mCompanyInput.requestFocus();
            return;
        }
        // City text is checked only while its text input is showing; when the city spinner is in
        // use the text box is hidden and the spinner choice is not checked.
        if (mCityIsVisible && mCityInputLayout.getVisibility() == View.VISIBLE && mCityIsRequired && TextUtils.isEmpty(mCityInput.getText())) {
            mCityInputLayout.setError(getString(R.string.city_is_required));
            mCityInput.requestFocus();
            return;
        }

        if (mPostCodeIsVisible && mPostCodeIsRequired && TextUtils.isEmpty(mPostCodeInput.getText())) {
            mPostCodeInputLayout.setError(mPostCodeLabel + " " + getString(R.string.is_required));
            mPostCodeInput.requestFocus();
            return;
        }
        if (mAddressIsVisible && mAddressIsRequired && TextUtils.isEmpty(mAddressInput.getText())) {
            mAddressInputLayout.setError(mAddressLabel + " " + getString(R.string.is_required));
            mAddressInput.requestFocus();
            return;
        }
        if (mAddress2IsVisible && mAddress2IsRequired && TextUtils.isEmpty(mAddress2Input.getText())) {
            mAddress2InputLayout.setError(mAddress2Label + " " + getString(R.string.is_required));
            mAddress2Input.requestFocus();
            return;
        }


        CustomerAddress customerAddress = new CustomerAddress();
        customerAddress.setFirstName(mFirstNameInput.getText().toString());
        customerAddress.setLastName(mLastNameInput.getText().toString());
        customerAddress.setPhone(mPhoneInput.getText().toString());
        customerAddress.setEmail(mEmailInput.getText().toString());
        customerAddress.setCompany(mCompanyInput.getText().toString());


        // Country is reset, then read from the spinner only when more than one country is allowed.
        // Otherwise, or when the spinner has no selection, the first allowed country's id is used.
        // Example: an allowed list of one country A gives A's id without reading the spinner.
        customerAddress.setCountry(null);
        if (mAllowedCountries.size() > 1) {
            Country selectedCountry = (Country) mCountrySpinner.getSelectedItem();
            if (selectedCountry != null) {
                customerAddress.setCountry(selectedCountry.getId());
            }
        }
        if (StringUtils.isEmpty(customerAddress.getCountry())) {
            customerAddress.setCountry(mAllowedCountries.get(0).getId());
        }

        // When a state list was loaded, state is the spinner's selected State id, and it stays
        // null if nothing is selected; otherwise it is the free-text state input.
        customerAddress.setState(null);
        if (mStates.size() > 0) {
            State selectedState = (State) mStateSpinner.getSelectedItem();
            if (selectedState != null) {
                customerAddress.setState(selectedState.getId());
            }
        } else {
            customerAddress.setState(
                ((TextView)findViewById(R.id.stateInput)).getText().toString()
            );
        }

        // City follows the same rule as state but is not reset first, so a loaded city list with
        // no selection leaves the city as the new CustomerAddress holds it.
        if (mCities.size() > 0) {
            City selectedCity = (City) mCitiesSpinner.getSelectedItem();
            if (selectedCity != null) {
                customerAddress.setCity(selectedCity.getId());
            }
        } else {
            customerAddress.setCity(
                ((TextView)findViewById(R.id.cityInput)).getText().toString()
            );
        }

        customerAddress.setPostcode(mPostCodeInput.getText().toString());
        customerAddress.setAddress1(mAddressInput.getText().toString());
        customerAddress.setAddress2(mAddress2Input.getText().toString());

        // Coordinates come from the marker, so they are saved only after a marker has been added
        // to the map.
        if (mCurrLocationMarker != null) {
            customerAddress.setLat(mCurrLocationMarker.getPosition().latitude);
            customerAddress.setLng(mCurrLocationMarker.getPosition().longitude);
        }

        if (mCustomerLatLng != null) {
            // Only a location picked on the map this session sets mCustomerLatLng, so the map
            // link is added only after the user has chosen a point. The %1$s and %2$s placeholders
            // take latitude then longitude, and z=16 matches the zoom used for the map camera.
            String url = String.format("https://www.google.com/maps?q=loc:%1$s,%2$s&z=16", mCustomerLatLng.latitude, mCustomerLatLng.longitude);
            Log.d(TAG, "locationUrl: " + url);

            // Replace any previously appended location link with the current one
            String address2 = customerAddress.getAddress2();
            // Example: "Unit 4" plus a newline and an old link is cut at the link and trailing
            // newlines are stripped, giving "Unit 4"; a newline and the new link are then
            // appended, so repeated saves keep one link. An empty line becomes a newline followed
            // by the link.
            if (address2 != null) {
                int pos = address2.indexOf("https://www.google.com/maps?q=loc:");
                if (pos != -1) {
                    address2 = StringUtils.stripEnd(address2.substring(0, pos), "\n");
                }
                address2 += "\n" + url;
                customerAddress.setAddress2(address2);
            } else {
                customerAddress.setAddress2(url);
            }
        }


        // The same object becomes both shipping and billing address, so the two always match after
        // a save.
        mCustomer.setShippingAddress(customerAddress);
        mCustomer.setBillingAddress(customerAddress);

        // The session copy is updated before the server call; a serialization failure is only
        // logged and the request still goes ahead. If the request then fails, the session and app
        // container already hold the new address.
        try {
            mUserSession.setCustomerJson(new JSONObject(mObjectMapper.writeValueAsString(mCustomer)));
        } catch (JSONException | JsonProcessingException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        mAppContainer.setCustomer(mCustomer);
        Log.d(TAG, "Customer: " + mCustomer.toString());

        // Form and button stay hidden while the request runs; onError and onOffline bring them
        // back, and success closes the screen.
        mCheckoutFormView.setVisibility(View.GONE);
        mBtnNext.setVisibility(View.GONE);
        mCheckoutProgress.setVisibility(View.VISIBLE);

        // The target path is customers/{id}/update, with the current language sent as the locale
        // query parameter.
        String url = HttpUrlBuilder.getSyvetorUrlBuilder()
                .appendPath("customers")
                .appendPath(String.valueOf(mCustomer.getId()))
                .appendPath("update")
                .appendQueryParameter("locale", mDefaultLang)
                .build().toString();

        // The body wraps the serialized customer under "customer"; if serialization fails, an
        // empty JSON object is posted instead.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("customer", new JSONObject(mObjectMapper.writeValueAsString(mCustomer)));
        } catch (JSONException | JsonProcessingException e) {
            Log.e(TAG, e.toString(), e);
        }

        NetworkRequests.postRequest(mActivity,
                url,
                jsonObject,
                true,
                new NetworkListeners() {
                    @Override
                    public void onResponse(String response, String tag) throws IOException, JSONException {
                        // Only a response from the server reports RESULT_OK to the caller.
                        setResult(Activity.RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onError(VolleyError error, String tag) {
                        // Restores the form so the user can edit and submit again; nothing is
                        // shown about the failure itself.
                        mCheckoutProgress.setVisibility(View.GONE);
                        mCheckoutFormView.setVisibility(View.VISIBLE);
                        mBtnNext.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onOffline(String tag) {
                        mCheckoutProgress.setVisibility(View.GONE);
                        mCheckoutFormView.setVisibility(View.VISIBLE);
                        mBtnNext.setVisibility(View.VISIBLE);
                    }
                },
            TAG
        );
    }

    /**
     * Gives the country spinner an empty adapter that fillCountries fills. Each selection,
     * including one made by setSelection in setCustomerCountry, records the country id and
     * requests that country's states.
     */
    private void initialCountriesSpinner() {
        mCountriesSpinnerAdapter = new CountriesSpinnerAdapter(CustomerAddressActivity.this, new ArrayList<>());
        mCountrySpinner.setAdapter(mCountriesSpinnerAdapter);
        mCountrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Country c = mCountriesSpinnerAdapter.getItem(position);
                if (c != null) {
                    mSelectedCountry = c.getId();
                    fillStates(c.getId());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Gives the state spinner an empty adapter that fillStates fills; each state selection records
     * the id and requests that state's cities.
     */
    private void initialStatesSpinner() {
        mIranStatesSpinnerAdapter = new IranStatesSpinnerAdapter(CustomerAddressActivity.this, new ArrayList<>());
        mStateSpinner.setAdapter(mIranStatesSpinnerAdapter);
        mStateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                State s = mIranStatesSpinnerAdapter.getItem(position);
                if (s != null) {
                    mSelectedState = s.getId();
                    fillCities(mSelectedState);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * City selection only records the id; saving reads the spinner's selected item directly.
     */
    private void initialCitiesSpinner() {
        mCitiesAdapter = new CitiesSpinnerAdapter(CustomerAddressActivity.this, new ArrayList<>());
        mCitiesSpinner.setAdapter(mCitiesAdapter);
        mCitiesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                City c = mCitiesAdapter.getItem(position);
                if (c != null) {
                    mSelectedCity = c.getId();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Allowed countries come from shop options when present, else from the single default country.
     * With more than one entry the spinner container is shown; otherwise both country containers
     * are hidden and saving uses the only entry.
     */
    private void fillCountries() {
        if (mShopOptionsV2 != null) {
            mAllowedCountries = mShopOptionsV2.getAllowedCountries();
        } else {
            mAllowedCountries = new ArrayList<>();
            mAllowedCountries.add(getDefaultCountry());
        }

        mCountriesSpinnerAdapter.setNewDataSource(mAllowedCountries);
        if (mAllowedCountries.size() > 1) {
            findViewById(R.id.spinnerCountryContainer).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.spinnerCountryContainer).setVisibility(View.GONE);
            findViewById(R.id.countryContainer).setVisibility(View.GONE);
        }
    }


    /**
     * Selects the saved country and loads its states. Keys are compared case-insensitively, and
     * with no match the index stays -1 and is raised to 0. Example: keys AB and CD with code "cd"
     * select index 1, while code "XY" selects index 0. Any exception is logged, and the states are
     * then not requested.
     */
    private void setCustomerCountry(String countryCode) {
        countryCode = countryCode.toUpperCase();
        List<String> keys = mCountriesSpinnerAdapter.getKeys();
        int pos = -1;
        try {
            for (int i=0; i<keys.size(); i++) {
                if  (keys.get(i).toUpperCase().equals(countryCode)) {
                    pos = i;
                    break;
                }
            }
            pos = Math.max(pos, 0);
            mCountrySpinner.setSelection(pos);

            Country c = mCountriesSpinnerAdapter.getItem(pos);
            mSelectedCountry = c.getId();

            fillStates(mSelectedCountry);
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }
    }

    /**
     * Applies the saved state after a states response. With no state list the saved value is
     * written into the text input; otherwise the spinner selects the matching key, or the first
     * entry when none matches, and a changed selection reaches the state listener, which loads the
     * cities.
     */
    private void setCustomerState() {
        if (TextUtils.isEmpty(mSelectedState)) {
            return;
        }
        if (mStates.size() == 0) {
            ((TextView)findViewById(R.id.stateInput)).setText(mSelectedState);
            return;
        }

        String selectedState = mSelectedState.toUpperCase();
        List<String> keys = mIranStatesSpinnerAdapter.getKeys();
        int pos = -1;
        try {
            for (int i=0; i<keys.size(); i++) {
                if  (keys.get(i).toUpperCase().equals(selectedState)) {
                    pos = i;
                    break;
                }
            }
            pos = Math.max(pos, 0);
            mStateSpinner.setSelection(pos);
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }
    }

    /**
     * Same steps as setCustomerState for cities: the text input when the list is empty, otherwise
     * the matching spinner entry or the first one.
     */
    private void setCustomerCity() {
        if (TextUtils.isEmpty(mSelectedCity)) {
            return;
        }
        if (mCities.size() == 0) {
            ((TextView)findViewById(R.id.cityInput)).setText(mSelectedCity);
            return;
        }

        String selectedCity = mSelectedCity.toUpperCase();
        List<String> keys = mCitiesAdapter.getKeys();
        int pos = -1;
        try {
            for (int i=0; i<keys.size(); i++) {
                if  (keys.get(i).toUpperCase().equals(selectedCity)) {
                    pos = i;
                    break;
                }
            }
            pos = Math.max(pos, 0);
            mCitiesSpinner.setSelection(pos);
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }
    }

    /**
     * Clears the error on every validated input layout; the state layout is left out because state
     * is never validated.
     */
    private void resetErrors() {
        mFirstNameInputLayout.setError(null);
        mLastNameInputLayout.setError(null);
        mPhoneInputLayout.setError(null);
        mEmailInputLayout.setError(null);
        mCompanyInputLayout.setError(null);
        mCityInputLayout.setError(null);
        mPostCodeInputLayout.setError(null);
        mAddressInputLayout.setError(null);
        mAddress2InputLayout.setError(null);
    }


    /**
     * Each resume while logged out opens the login screen, and onActivityResult closes this screen
     * if login does not return RESULT_OK. When logged in, the cart's line items are read and the
     * form is shown. MapView.onResume is forwarded because the MapView API requires it.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (mMapView != null) {
            mMapView.onResume();
        }

        if (!mUserSession.userIsLoggedIn()) {
            startActivityForResult(new Intent(this, LoginRegisterActivity.class), LOGIN_REQUEST_CODE);
        } else {
            mLineItems = mAppContainer.getShoppingCart().getLineItems();
            mCheckoutFormView.setVisibility(View.VISIBLE);
            mBtnNext.setVisibility(View.VISIBLE);
            mCheckoutProgress.setVisibility(View.GONE);
        }
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Three cases: a login that does not return RESULT_OK closes the screen; a picked location
     * with data updates the map; any other result goes to the base class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == LOGIN_REQUEST_CODE && resultCode != Activity.RESULT_OK) {
            finish();
        } else if (requestCode == CHOOSE_LOCATION_RC && resultCode == Activity.RESULT_OK && data != null) {
            if (mMapView != null) {
                mMapView.setVisibility(View.VISIBLE);
            }

            // Missing extras default to 0, giving the point 0,0.
            double lat = data.getDoubleExtra("lat", 0);
            double lng = data.getDoubleExtra("lng", 0);
            mCustomerLatLng = new LatLng(lat, lng);

            //Place current location marker
            if (mCurrLocationMarker != null) {
                mCurrLocationMarker.setPosition(mCustomerLatLng);
            } else {
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(mCustomerLatLng);
                markerOptions.title(getString(R.string.place_ordering_place));
                markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
                // When mMap is not set yet, onMapReady() draws the marker and moves the camera
                // later.
                if (mMap != null) {
                    mCurrLocationMarker = mMap.addMarker(markerOptions);
                }
            }

            //move map camera
            if (mMap != null) {
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mCustomerLatLng, 16));
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Stores the map and draws any point chosen before the map was ready; otherwise the camera
     * starts at a fixed point at zoom 4. Tapping the map reopens the picker rather than moving the
     * marker directly.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.getUiSettings().setZoomControlsEnabled(true);

        if (mCustomerLatLng != null) {
            if (mCurrLocationMarker != null) {
                mCurrLocationMarker.setPosition(mCustomerLatLng);
            } else {
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(mCustomerLatLng);
                markerOptions.title(getString(R.string.place_ordering_place));
                markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
                mCurrLocationMarker = mMap.addMarker(markerOptions);
            }

            //move map camera
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mCustomerLatLng, 16));
        } else {
            //move map camera
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(32.4279, 53.6880), 4));
        }

        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (mCustomerLatLng != null) {
                    startActivityForResult(
                            ChooseLocationOnMapActivity.newIntent(mActivity,mCustomerLatLng.latitude,mCustomerLatLng.longitude),
                            CHOOSE_LOCATION_RC
                    );
                } else {
                    startActivityForResult(
                        ChooseLocationOnMapActivity.newIntent(mActivity,null,null),
                        CHOOSE_LOCATION_RC
                    );
                }

            }
        });
    }

    /**
     * Each activity lifecycle callback is forwarded to the MapView as its API requires; pause and
     * destroy reach the map before the base class, and stop reaches it after.
     */
    @Override
    protected void onPause() {
        if (mMapView != null) {
            mMapView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mMapView != null) {
            mMapView.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        super.onDestroy();
    }


    //-----------------------------------------------------------------------------------------//
    // Private Methods Section
    //-----------------------------------------------------------------------------------------//

    private void fillStates(String countryCode) {
        // Requests countries/{CODE}/states with the code uppercased. The response decides whether
        // state uses the spinner or the text input, and whether cities are cleared.
        String url = HttpUrlBuilder.getSyvetorUrlBuilder()
                .appendPath("countries")
                .appendPath(countryCode.toUpperCase())
                .appendPath("states")
                .build().toString();

        NetworkRequests.getRequest(
                getApplicationContext(),
                url,
                true,
                new NetworkListeners() {

                    @Override
                    public void onResponse(String response, String tag) throws IOException, JSONException {
                        // The list is read from the response's "data" member; org.json's get
                        // throws JSONException when that member is missing, which leaves
                        // onResponse before any view changes.
                        JSONObject responseJsonObj = new JSONObject(response);
                        Object data = responseJsonObj.get("data");
                        ObjectMapper objectMapper = new ObjectMapper();
                        try {
                            // Arrays.asList gives a fixed-size list backed by the parsed array, so
                            // mStates is always replaced, never modified.
                            mStates = Arrays.asList(objectMapper.readValue(data.toString(), State[].class));

                            // With the state hidden, only its container is hidden and
                            // setCustomerState is skipped, so no city request follows and saving
                            // reads whatever the hidden state views hold.
                            if (!mStateIsVisible) {
                                findViewById(R.id.stateContainer).setVisibility(View.GONE);
                            } else {
                                // An empty list switches state to text input and empties the
                                // cities, so saving reads the city from its text input, which is
                                // shown unless the city is hidden.
                                if (mStates.isEmpty()) {
                                    findViewById(R.id.spinnerStateContainer).setVisibility(View.GONE);
                                    mStateInputLayout.setVisibility(View.VISIBLE);
                                    mCities = new ArrayList<>();
                                    mCitiesAdapter.setNewDataSource(mCities);
                                    if (mCityIsVisible) {
                                        findViewById(R.id.citiesSpinnerContainer).setVisibility(View.GONE);
                                        mCityInputLayout.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    findViewById(R.id.spinnerStateContainer).setVisibility(View.VISIBLE);
                                    mStateInputLayout.setVisibility(View.GONE);
                                    mIranStatesSpinnerAdapter.setNewDataSource(mStates);
                                }
                                // Runs after the adapter is filled, so the saved state can be
                                // matched against the new keys.
                                setCustomerState();
                            }
                        } catch (IOException ex) {
                        }
                    }

                    // Errors and offline are ignored, leaving the state views and mStates as they
                    // were.
                    @Override
                    public void onError(VolleyError error, String tag) {
                    }

                    @Override
                    public void onOffline(String tag) {
                    }
                },
                TAG
        );
    }

    private void fillCities(String stateCode) {
        // The path uses mSelectedCountry, which the country listener or setCustomerCountry sets
        // before any state can be selected.
        String url = HttpUrlBuilder.getSyvetorUrlBuilder()
                .appendPath("countries")
                .appendPath(mSelectedCountry.toUpperCase())
                .appendPath("states")
                .appendPath(stateCode.toUpperCase())
                .appendPath("cities")
                .build().toString();

        NetworkRequests.getRequest(
                getApplicationContext(),
                url,
                true,
                new NetworkListeners() {

                    @Override
                    public void onResponse(String response, String tag) throws IOException, JSONException {
                        JSONObject responseJsonObj = new JSONObject(response);
                        Object data = responseJsonObj.get("data");
                        ObjectMapper objectMapper = new ObjectMapper();
                        try {
                            mCities = Arrays.asList(objectMapper.readValue(data.toString(), City[].class));

                            // A hidden city keeps both city views hidden and skips
                            // setCustomerCity. Otherwise an empty list shows the text input, a
                            // non-empty one fills the spinner, and setCustomerCity then applies
                            // the saved city.
                            if (!mCityIsVisible) {
                                mCityInputLayout.setVisibility(View.GONE);
                                findViewById(R.id.citiesSpinnerContainer).setVisibility(View.GONE);
                            } else {
                                if (mCities.isEmpty()) {
                                    findViewById(R.id.citiesSpinnerContainer).setVisibility(View.GONE);
                                    mCityInputLayout.setVisibility(View.VISIBLE);
                                } else {
                                    findViewById(R.id.citiesSpinnerContainer).setVisibility(View.VISIBLE);
                                    mCityInputLayout.setVisibility(View.GONE);
                                    mCitiesAdapter.setNewDataSource(mCities);
                                }
                                setCustomerCity();
                            }
                        } catch (IOException ex) {
                        }
                    }

                    // As in fillStates, errors and offline leave the city views and mCities
                    // unchanged.
                    @Override
                    public void onError(VolleyError error, String tag) {
                    }

                    @Override
                    public void onOffline(String tag) {
                    }
                },
                TAG
        );
    }
}
