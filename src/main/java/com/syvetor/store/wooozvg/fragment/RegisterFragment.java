/*
 * Shows a customer sign-up form, checks its input on the device and posts a new customer to the
 * store's customers endpoint. onCreate reads shop options from the application object to decide
 * whether first name, last name and username are shown and required, and how they are labelled and
 * typed. onViewCreated applies those settings to the views, so it depends on onCreate having run
 * first. attemptRegister checks the fields in form order, stops at the first error, then builds a
 * JSON body and sends it through NetworkRequests. A good reply is parsed with Jackson, may be
 * stored in the user session, and finishes the host activity with RESULT_OK.
 */
package com.syvetor.store.wooozvg.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.syvetor.store.wooozvg.AppContainer;
import com.syvetor.store.wooozvg.R;
import com.syvetor.store.wooozvg.UserSession;
import com.syvetor.store.wooozvg.interfaces.NetworkListeners;
import com.syvetor.store.wooozvg.model.Customer;
import com.syvetor.store.wooozvg.model.RegisterField;
import com.syvetor.store.wooozvg.utils.AdjustEventsTracker;
import com.syvetor.store.wooozvg.utils.HttpUrlBuilder;
import com.syvetor.store.wooozvg.utils.NetworkRequests;
import com.syvetor.store.wooozvg.utils.Saied.OneSignalUtils;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.material.textfield.TextInputLayout;
import com.onesignal.OneSignal;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterFragment extends Fragment {
    private  static final String TAG=LoginFragment.class.getSimpleName();
    /**
     * These views are looked up in onViewCreated and stay null until then, which is why
     * setUserVisibleHint checks mFirstNameInput before using it.
     */
    TextInputLayout mFirstNameInputLayout,mLastNameInputLayout,mUsernameInputLayout,mEmailInputLayout,mPasswordInputLayout,mReferCodeInputLayout;
    EditText mFirstNameInput,mLastNameInput,mUsernameInput,mEmailInput,mPasswordInput,mReferCodeInput;
    Button mRegisterButton;
    ProgressBar mProgressBar;
    View mRegisterForm;
    AppContainer mAppContainer;
    UserSession mUserSession;
    /**
     * Language code from the application. "fa" switches typefaces and turns on the mobile-number
     * checks, and the code is also sent as the locale query parameter.
     */
    String mDefaultLang;


    /**
     * Set in onCreate to ignore JSON properties that Customer does not declare, so extra fields in
     * the server reply do not make readValue throw.
     */
    protected ObjectMapper mObjectMapper;
    /**
     * Filled in asynchronously by the OneSignal callback. It may still be null when the user
     * submits, in which case attemptRegister sends an empty device_id.
     */
    String mOneSignalRegistrationId;


    /**
     * Per-field settings for the three configurable fields. onCreate gives them defaults and then
     * overrides them from any matching custom register field.
     */
    boolean mFirstNameIsVisible;
    boolean mLastNameIsVisible;
    boolean mUsernameIsVisible;

    boolean mFirstNameIsRequire;
    boolean mLastNameIsRequire;
    boolean mUsernameIsRequire;

    /**
     * Android InputType flags passed to setInputType. They are derived from the type strings
     * through getInputType.
     */
    int mFirstNameInputType;
    int mLastNameInputType;
    int mUsernameInputType;

    /**
     * Raw type strings taken from the shop options. Only the value "mobile" changes how
     * attemptRegister validates a field.
     */
    String mFirstNameType;
    String mLastNameType;
    String mUsernameType;

    /**
     * Each label serves both as the field's hint and as the prefix of its "is required" error.
     */
    String mFirstNameLabel;
    String mLastNameLabel;
    String mUsernameLabel;
    String mEmailLabel;
    String mPasswordLabel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            mAppContainer = (AppContainer)getActivity().getApplication();
            mDefaultLang = mAppContainer.getDefaultLang();

            // Defaults are all three fields visible, required, labelled from string resources and
            // using plain text input. Username defaults to type "email", but this only sets the
            // stored string: its keyboard stays TYPE_CLASS_TEXT, and validation only reacts to
            // "mobile".
            mFirstNameIsVisible = true;
            mLastNameIsVisible = true;
            mUsernameIsVisible = true;

            mFirstNameIsRequire = true;
            mLastNameIsRequire = true;
            mUsernameIsRequire = true;

            mFirstNameLabel = getString(R.string.first_name);
            mLastNameLabel = getString(R.string.last_name);
            mUsernameLabel = getString(R.string.username);
            mEmailLabel = getString(R.string.email);
            mPasswordLabel = getString(R.string.password);

            mFirstNameInputType = InputType.TYPE_CLASS_TEXT;
            mLastNameInputType = InputType.TYPE_CLASS_TEXT;
            mUsernameInputType = InputType.TYPE_CLASS_TEXT;

            mFirstNameType = "text";
            mLastNameType = "text";
            mUsernameType = "email";

            // Overrides apply only when custom fields are enabled and the list is non-empty.
            // Fields are matched by name, unknown names are ignored, and a repeated name lets the
            // later entry win. For email and password only the title is taken, so those two stay
            // visible and are always checked.
            if (mAppContainer.isHasCustomRegisterFields() &&mAppContainer.getShopOptions() !=null
                    && mAppContainer.getShopOptions().getCustomRegisterFields()!=null
                    && mAppContainer.getShopOptions().getCustomRegisterFields().size()>0){
                for(RegisterField field: mAppContainer.getShopOptions().getCustomRegisterFields()){
                    // getName() must be non-null, because a switch on a null String throws
                    // NullPointerException.
                    switch (field.getName()){
                        case "first_name":{
                            mFirstNameIsVisible = field.isVisible();
                            mFirstNameIsRequire = field.isRequire();
                            mFirstNameLabel = field.getTitle();
                            // For example, a field of type "mobile" gets the phone keyboard here
                            // and mobile-number validation in attemptRegister.
                            mFirstNameInputType = getInputType(field.getType());
                            mFirstNameType = field.getType();
                        }break;
                        case "last_name":{
                            mLastNameIsVisible = field.isVisible();
                            mLastNameIsRequire = field.isRequire();
                            mLastNameLabel = field.getTitle();
                            mLastNameInputType = getInputType(field.getType());
                            mLastNameType = field.getType();
                        }break;
                        case "username":{
                            mUsernameIsVisible = field.isVisible();
                            mUsernameIsRequire = field.isRequire();
                            mUsernameLabel = field.getTitle();
                            mUsernameInputType = getInputType(field.getType());
                            mUsernameType = field.getType();

                        }break;
                        case "email":{
                            mEmailLabel = field.getTitle();
                        }break;
                        case "password":{
                            mPasswordLabel = field.getTitle();
                        }break;
                    }
                }
            }

            mUserSession = mAppContainer.getUserSession();
            // The registration id arrives through a callback, possibly after the form is already
            // on screen. A null id leaves the previous value unchanged.
            OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
                @Override
                public void idsAvailable(String registrationId, String pushToken) {
                    if (registrationId != null)
                        mOneSignalRegistrationId = registrationId;
                }
            });

        mObjectMapper = new ObjectMapper();
        mObjectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_register, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are looked up here, after onCreate has worked out the field settings that are
        // applied below.
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress);

        mFirstNameInputLayout = (TextInputLayout) view.findViewById(R.id.firstNameInputLayout);
        mLastNameInputLayout = (TextInputLayout) view.findViewById(R.id.lastNameInputLayout);
        mUsernameInputLayout = (TextInputLayout) view.findViewById(R.id.usernameInputLayout);
        mEmailInputLayout = (TextInputLayout) view.findViewById(R.id.emailInputLayout);
        mPasswordInputLayout = (TextInputLayout) view.findViewById(R.id.passwordInputLayout);
        mReferCodeInputLayout = view.findViewById(R.id.referCodeInputLayout);

        mFirstNameInput = (EditText) view.findViewById(R.id.firstNameInput);
        mLastNameInput = (EditText) view.findViewById(R.id.lastNameInput);
        mUsernameInput = (EditText) view.findViewById(R.id.usernameInput);
        mEmailInput = (EditText) view.findViewById(R.id.emailInput);
        mPasswordInput = (EditText) view.findViewById(R.id.passwordInput);
        mReferCodeInput = view.findViewById(R.id.referInput);
        mFirstNameInput.requestFocus();
        mRegisterButton = (Button)view.findViewById(R.id.registerButton);

        // For "fa" the layouts, the button and the referral field get the application's bold
        // typeface, and the first and last name inputs get the regular one. The username, email
        // and password inputs keep their default typeface.
        if (mDefaultLang.equals("fa")){
            mFirstNameInputLayout.setTypeface(mAppContainer.getIranSansBoldTypeFace());
            mLastNameInputLayout.setTypeface(mAppContainer.getIranSansBoldTypeFace());
            mUsernameInputLayout.setTypeface(mAppContainer.getIranSansBoldTypeFace());
            mEmailInputLayout.setTypeface(mAppContainer.getIranSansBoldTypeFace());
            mPasswordInputLayout.setTypeface(mAppContainer.getIranSansBoldTypeFace());
            mFirstNameInput.setTypeface(mAppContainer.getIranSansRegularTypeFace());
            mLastNameInput.setTypeface(mAppContainer.getIranSansRegularTypeFace());

            mRegisterButton.setTypeface(mAppContainer.getIranSansBoldTypeFace());

            mReferCodeInputLayout.setTypeface(mAppContainer.getIranSansBoldTypeFace());
            mReferCodeInput.setTypeface(mAppContainer.getIranSansBoldTypeFace());

        }
        // The referral code field is shown only when the shop options carry an
        // introduce-to-friends setting.
        if(mAppContainer.getShopOptions()!=null&&mAppContainer.getShopOptions().getIntroduceToFriends()!=null)
            mReferCodeInputLayout.setVisibility(View.VISIBLE);
        else
            mReferCodeInputLayout.setVisibility(View.GONE);

        mFirstNameInputLayout.setHint(mFirstNameLabel);
        mLastNameInputLayout.setHint(mLastNameLabel);
        mUsernameInputLayout.setHint(mUsernameLabel);
        mEmailInputLayout.setHint(mEmailLabel);
        mPasswordInputLayout.setHint(mPasswordLabel);

        mFirstNameInput.setInputType(mFirstNameInputType);
        mLastNameInput.setInputType(mLastNameInputType);
        mUsernameInput.setInputType(mUsernameInputType);

        // Hidden fields are set to GONE so they take no space. attemptRegister also skips their
        // validation and leaves them out of the body.
        if (!mFirstNameIsVisible)
            mFirstNameInputLayout.setVisibility(View.GONE);

        if (!mLastNameIsVisible)
            mLastNameInputLayout.setVisibility(View.GONE);

        if (!mUsernameIsVisible)
            mUsernameInputLayout.setVisibility(View.GONE);


        mRegisterForm = view.findViewById(R.id.register_form);
        mPasswordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Because && binds tighter than ||, this reads as an Enter key event or an IME
                // Done action, and either one submits the form. Returning true marks the action as
                // handled.
                if (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER || id == EditorInfo.IME_ACTION_DONE) {
                    attemptRegister();
                    return true;
                }
                return false;
            }
        });

        mRegisterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptRegister();
            }
        });

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Posting defers the focus and keyboard request until after the current layout pass, when
        // the input is attached to its window.
        mFirstNameInput.post(new Runnable() {
            @Override
            public void run() {
                mFirstNameInput.setFocusableInTouchMode(true);
                mFirstNameInput.requestFocus();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mFirstNameInput, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The null check skips the work when this is called before onViewCreated has found the
        // views.
        if (isVisibleToUser && mFirstNameInput != null) {
            mFirstNameInput.post(new Runnable() {
                @Override
                public void run() {

                    mFirstNameInput.setFocusableInTouchMode(true);
                    mFirstNameInput.requestFocus();

                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(mFirstNameInput, InputMethodManager.SHOW_IMPLICIT);
                }
            });
        }
    }

    /**
     * Clears the errors on the five main layouts before a new attempt, so that only the first
     * failing field shows a message. The referral layout is never given an error.
     */
    private void resetErrors() {
        mFirstNameInputLayout.setError(null);
        mLastNameInputLayout.setError(null);
        mUsernameInputLayout.setError(null);
        mEmailInputLayout.setError(null);
        mPasswordInputLayout.setError(null);
    }

    /**
     * Returns an error message, or null when the number passes. The checks apply only when the
     * language is "fa", so for any other language every input passes. A number must be "09" plus
     * nine more characters (11 in all), or "9" plus nine more (10 in all). Both length failures
     * show the same 11-digit message. Only the prefix and length are checked, not whether every
     * character is a digit.
     */
    @Nullable
    private String validateMobile(String mobile){
        if (("fa".equals(mAppContainer.getDefaultLang()))&&(!mobile.startsWith("09")) && (!mobile.startsWith("9"))) {
            return getString(R.string.cell_phone_start_with_09);
        } else if (("fa".equals(mAppContainer.getDefaultLang()))&&(mobile.startsWith("09")) && (mobile.length() != 11)) {
            return getString(R.string.cell_phone_should_be_11_digits);
        } else if (("fa".equals(mAppContainer.getDefaultLang()))&&(mobile.startsWith("9")) && (mobile.length() != 10)) {
            return getString(R.string.cell_phone_should_be_11_digits);
        }

        return null;
    }

    /**
     * Validates the fields in form order and stops at the first failure, setting an error on its
     * layout and moving focus to it. Names are trimmed but the password is not, so leading or
     * trailing spaces count toward its length. Once every check passes, the spinner replaces the
     * form and the request is sent.
     */
    private void attemptRegister() {

        resetErrors();

        String firstName = mFirstNameInput.getText().toString().trim();
        String lastName = mLastNameInput.getText().toString().trim();
        String username = mUsernameInput.getText().toString().trim();
        String email = mEmailInput.getText().toString().trim();
        String password = mPasswordInput.getText().toString();

        // A visible, required and empty field fails. A non-empty "mobile" field is validated, and
        // an accepted number that starts with "09" loses its leading zero, so 11 characters become
        // 10. An empty optional field is not checked. The same pattern repeats for last name and
        // username.
        if (mFirstNameIsVisible && mFirstNameIsRequire && TextUtils.isEmpty(firstName)) {
            mFirstNameInputLayout.setError(mFirstNameLabel + " " + getString(R.string.is_required));
            mFirstNameInput.requestFocus();
            return;
        }else if (mFirstNameIsVisible && (!TextUtils.isEmpty(firstName)) && mFirstNameType.equals("mobile")) {
            String mobileError = validateMobile(firstName);
            if (mobileError != null) {
                mFirstNameInputLayout.setError(mobileError);
                mFirstNameInput.requestFocus();
                return;
            }else if (firstName.startsWith("09")) {
                firstName = firstName.substring(1);
            }
        }

        if (mLastNameIsVisible && mLastNameIsRequire && TextUtils.isEmpty(lastName)) {
            mLastNameInputLayout.setError(mLastNameLabel + " " + getString(R.string.is_required));
            mLastNameInput.requestFocus();
            return;
        }else if (mLastNameIsVisible && (!TextUtils.isEmpty(lastName)) && mLastNameType.equals("mobile")) {
            String mobileError = validateMobile(lastName);
            if (mobileError != null) {
                mLastNameInputLayout.setError(mobileError);
                mLastNameInput.requestFocus();
                return;
            }else if (lastName.startsWith("09")) {
                lastName = lastName.substring(1);
            }
        }

        if (mUsernameIsVisible && mUsernameIsRequire && TextUtils.isEmpty(username)) {
            mUsernameInputLayout.setError(mUsernameLabel + " " + getString(R.string.is_required));
            mUsernameInput.requestFocus();
            return;
        }else if (mUsernameIsVisible && (!TextUtils.isEmpty(username)) && mUsernameType.equals("mobile")) {
            String mobileError = validateMobile(username);
            if (mobileError != null) {
                mUsernameInputLayout.setError(mobileError);
                mUsernameInput.requestFocus();
                return;
            }else if (username.startsWith("09")) {
                username = username.substring(1);
            }
        }

        // Email and password are always checked, whatever the shop's custom fields say.
        if (TextUtils.isEmpty(email)) {
            mEmailInputLayout.setError(mEmailLabel + " " + getString(R.string.is_required));
            mEmailInput.requestFocus();
            return;
        } else if (!isEmailValid(email)){
            mEmailInputLayout.setError(getString(R.string.invalid_email_address));
            mEmailInput.requestFocus();
            return;
        }

        if (TextUtils.isEmpty(password)) {
            mPasswordInputLayout.setError(mPasswordLabel + " " + getString(R.string.is_required));
            mPasswordInput.requestFocus();
            return;
        } else if (!isPasswordValid(password)){
            // The 5 in this message matches isPasswordValid, which requires more than four
            // characters, so changing one means changing the other.
            mPasswordInputLayout.setError(String.format(getString(R.string.password_must_be_at_least_n_char),5));
            mPasswordInput.requestFocus();
            return;
        }

        showProgress(true);

        // Builds the customers URL on HttpUrlBuilder's base and adds the language as the locale
        // parameter.
        String postUrl = HttpUrlBuilder.getSyvetorUrlBuilder().appendPath("customers")
                .appendQueryParameter("locale", mDefaultLang)
                .build().toString();
        JSONObject postBodyJson;

        try {
            // A missing push id is sent as an empty device_id rather than leaving the key out.
            if (mOneSignalRegistrationId == null)
                mOneSignalRegistrationId = "";

            JSONObject customerObject = new JSONObject();
            customerObject.put("device_id", mOneSignalRegistrationId);

            // Optional fields are added only when visible and non-empty, so hidden or blank fields
            // produce no key. Email and password are always present.
            if (mFirstNameIsVisible && (!TextUtils.isEmpty(firstName)))
                customerObject.put("first_name", firstName);

            if (mLastNameIsVisible && (!TextUtils.isEmpty(lastName)))
                customerObject.put("last_name", lastName);

            if (mUsernameIsVisible && (!TextUtils.isEmpty(username)))
                customerObject.put("username", username);

            if (!mReferCodeInput.getText().toString().trim().isEmpty())
            customerObject.put("refer_code", mReferCodeInput.getText().toString().trim());


            customerObject.put("email", email);

            JSONObject billingObject = new JSONObject();
            billingObject.put("first_name", firstName);
            billingObject.put("last_name", lastName);
            billingObject.put("company", "");
            billingObject.put("address_1", "969 Market");
            billingObject.put("address_2", "");
            billingObject.put("city", "San Francisco");
            billingObject.put("state", "CA");
            billingObject.put("postcode", "94103");
            billingObject.put("country", "US");
            billingObject.put("email", email);
            billingObject.put("phone", "(555) 555-5555");

            JSONObject shippingObject = new JSONObject();
            shippingObject.put("first_name", firstName);
            shippingObject.put("last_name", lastName);
            shippingObject.put("company", "");
            shippingObject.put("address_1", "969 Market");
            shippingObject.put("address_2", "");
            shippingObject.put("city", "San Francisco");
            shippingObject.put("state", "CA");
            shippingObject.put("postcode", "94103");
            shippingObject.put("country", "US");

            customerObject.put("password", password);

            JSONObject requestJsonObject = new JSONObject();
            requestJsonObject.put("customer", customerObject);

            postBodyJson = requestJsonObject;

            // Log a copy of the body with the password masked
            JSONObject loggedCustomerObject = new JSONObject(customerObject.toString());
            // Copying through toString gives a separate object, so masking the password here
            // leaves the body being sent unchanged.
            loggedCustomerObject.put("password", "***");
            Log.d(TAG, "postBodyJson: " + new JSONObject().put("customer", loggedCustomerObject));

            NetworkRequests.postRequest(getContext(), postUrl, postBodyJson, true, new NetworkListeners() {
                @Override
                public void onResponse(String response, String tag) throws IOException, JSONException {
                    try {
                        // The reply is cut from the first "{" to the last "}" before parsing,
                        // which drops any text around the JSON. If there is no "{", indexOf
                        // returns -1 and substring throws StringIndexOutOfBoundsException, which
                        // is caught below and shown as a failed registration. A missing "customer"
                        // key raises JSONException, which this method declares rather than
                        // catches.
                        JSONObject customerJsonObject = (new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1))).getJSONObject("customer");

                        Log.d(TAG, "customerJsonObject: " + customerJsonObject);

                        Customer customer = mObjectMapper.readValue(customerJsonObject.toString(), Customer.class);

                        // Without the approval plugin the new account is logged in at once: the
                        // id, the customer JSON and the Customer object are all stored. With the
                        // plugin the user only sees a message, yet onRegisterSuccess still runs
                        // and closes the screen with RESULT_OK.
                        if (!mAppContainer.isHasUserApprovePlugin()) {
                            mUserSession.setUserId(customerJsonObject.getInt("id"));

                            // The stored JSON is written back out from the Customer object, so its
                            // content follows what Customer holds rather than the raw reply.
                            String customerJsonString = mObjectMapper.writeValueAsString(customer);
                            mUserSession.setCustomerJson(new JSONObject(customerJsonString));
                            mAppContainer.setCustomer(customer);
                        } else
                            showMessage(getString(R.string.user_must_approve_message));

                        onRegisterSuccess(customer);

                    } catch (StringIndexOutOfBoundsException e){
                        Log.e(TAG, e.getMessage(), e);
                        showError(getString(R.string.register_failed_try_again));
                    }
                }

                @Override
                public void onError(VolleyError error, String tag) {
                    // Starts from a generic message and swaps in the server's data.error text when
                    // the error body is JSON with a data object. A body that is not JSON, or has
                    // no data object, keeps the generic message.
                    String errorMessage = getString(R.string.register_failed_try_again);
                    if (error != null && error.networkResponse != null && error.networkResponse.data != null){
                        try {
                            JSONObject errorJsonObject = new JSONObject(new String(error.networkResponse.data)).getJSONObject("data");
                            errorMessage = errorJsonObject.optString("error", getString(R.string.register_failed_try_again));
                        } catch (JSONException e) {
                            Log.e(TAG, e.getMessage(), e);
                        }
                    }
                    showError(errorMessage);
                }

                @Override
                public void onOffline(String tag) {
                    showError(getString(R.string.register_failed_try_again));

                }
            }, TAG);


        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
            showError(getString(R.string.register_failed_try_again));
        }

    }



    /**
     * Only checks that an "@" appears somewhere, so "a@" passes.
     */
    private boolean isEmailValid(String email) {
        return email.contains("@");
    }

    /**
     * Accepts five or more characters: "abcd" fails and "abcde" passes.
     */
    private boolean isPasswordValid(String password) {
        return password.length() > 4;
    }

    /**
     * Reports the registration to the events tracker and passes the customer to
     * OneSignalUtils.setCustomerTags. It then sets RESULT_OK on the host activity and finishes it.
     * The fragment must still be attached, since getActivity() is dereferenced throughout.
     */
    private void onRegisterSuccess(Customer customer) throws JSONException {

        AdjustEventsTracker adjustEventTracker = new AdjustEventsTracker(getActivity().getApplication());
        adjustEventTracker.trackRegisteration();

        OneSignalUtils.INSTANCE.setCustomerTags(customer);

        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    /**
     * Shows the progress UI and hides the register form.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {
        // On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
        // for very easy animations. If available, use these APIs to fade-in
        // the progress spinner.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            // Both fades use the platform's short animation duration. The form and the spinner are
            // always toggled as opposites: true hides the form and shows the spinner, and false
            // does the reverse.
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

            mRegisterForm.setVisibility(show ? View.GONE : View.VISIBLE);
            mRegisterForm.animate().setDuration(shortAnimTime).alpha(
                    show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mRegisterForm.setVisibility(show ? View.GONE : View.VISIBLE);
                }
            });

            mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
            mProgressBar.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });
        } else {
            // The ViewPropertyAnimator APIs are not available, so simply show
            // and hide the relevant UI components.
            mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
            mRegisterForm.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Brings the form back through showProgress(false) so the user can edit and resubmit, then
     * shows the message in a long toast.
     */
    private void showError(String message){
        Log.e(TAG, "Register Error: " + message);
        showProgress(false);
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Unlike showError, this leaves the spinner in place, because its caller goes on to
     * onRegisterSuccess, which finishes the activity.
     */
    private void showMessage(String message){
        Log.e(TAG, "Register message: " + message);
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Maps a field type string to Android input flags. "phone" and "mobile" both give the phone
     * keyboard, "email" and "password" add a variation to the text class, and "text" or any
     * unknown value gives plain text. A null type throws NullPointerException in the switch.
     */
    private int getInputType(String fieldType){
        switch (fieldType){
            case "number":
                return InputType.TYPE_CLASS_NUMBER;
            case "phone":{
                return InputType.TYPE_CLASS_PHONE;
            }
            case "mobile":{
                return InputType.TYPE_CLASS_PHONE;
            }
            case "email":
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
            case "password":{
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
            }
            case "text":
            default:
                return InputType.TYPE_CLASS_TEXT;
        }
    }

}
