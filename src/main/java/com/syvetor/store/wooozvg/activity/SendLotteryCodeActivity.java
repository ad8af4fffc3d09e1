/*
 * Loads a server-described lottery form, shows or locks six optional user fields to match it, then
 * checks the input and posts a lottery code with the editable field values. onCreate binds the
 * views, attaches a spinner adapter over a shared option list, installs the submit handler and
 * then calls loadData. The loadData response fills the per-field flags that the submit handler
 * later reads, both to decide what to check and which parameters to send. The form container stays
 * hidden until a load succeeds, and each load failure offers a retry that calls loadData again.
 */
package com.syvetor.store.wooozvg.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;
import com.syvetor.store.wooozvg.R;
import com.syvetor.store.wooozvg.interfaces.NetworkListeners;
import com.syvetor.store.wooozvg.model.KeyValue;
import com.syvetor.store.wooozvg.model.LotteryUserField;
import com.syvetor.store.wooozvg.utils.HttpUrlBuilder;
import com.syvetor.store.wooozvg.utils.NetworkRequests;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses mDefaultLang, mAppContainer, mProgressDialog, mActivity and mObjectMapper, which are not
 * declared in this class and come from CustomActivity or its parents.
 */
public class SendLotteryCodeActivity extends CustomActivity {
    /**
     * Serves both as the log tag and as the request tag passed to NetworkRequests.
     */
    private static final String TAG = "SendLotteryCodeActivity";

    EditText mLotteryCodeInput;
    TextInputLayout mLotteryCodeInputLayout;
    Button mSendLotteryCodeBtn;
    EditText mFirstNameInput;
    TextInputLayout mFirstNameInputLayout;
    EditText mLastNameInput;
    TextInputLayout mLastNameInputLayout;
    EditText mMelliCodeInput;
    TextInputLayout mMelliCodeInputLayout;
    EditText mBirthdayInput;
    TextInputLayout mBirthdayInputLayout;
    EditText mBillingCityInput;
    TextInputLayout mBillingCityInputLayout;
    TextView mFavProductTitle;
    AppCompatSpinner mFavProductSpinner;
    TextView mFavProductValueTextView;

    View mSendLotteryCodeContainer;

    /**
     * Rebuilt from scratch on every successful load; it is only iterated once, to fill the flag
     * fields below.
     */
    List<LotteryUserField> mUserFields;
    /**
     * Each of the six fields has Visible, Enabled, Label, Value and Required state, set only by
     * loadData when the response names that field. Before a load, and for fields the response
     * omits, the booleans stay false and the strings stay null, so such fields are hidden, not
     * checked and not sent.
     */
    boolean mFirstNameIsVisible;
    boolean mFirstNameIsEnabled;
    String mFirstNameLabel;
    String mFirstNameValue;
    boolean mFirstNameIsRequired;
    boolean mLastNameIsVisible;
    boolean mLastNameIsEnabled;
    String mLastNameLabel;
    String mLastNameValue;
    boolean mLastNameIsRequired;
    boolean mMelliCodeIsVisible;
    boolean mMelliCodeIsEnabled;
    String mMelliCodeLabel;
    String mMelliCodeValue;
    boolean mMelliCodeIsRequired;
    boolean mBirthdayIsVisible;
    boolean mBirthdayIsEnabled;
    String mBirthdayLabel;
    String mBirthdayValue;
    boolean mBirthdayIsRequired;
    boolean mBillingCityIsVisible;
    boolean mBillingCityIsEnabled;
    String mBillingCityLabel;
    String mBillingCityValue;
    boolean mBillingCityIsRequired;
    boolean mFavProductIsVisible;
    boolean mFavProductIsEnabled;
    String mFavProductLabel;
    String mFavProductValue;
    boolean mFavProductIsRequired;

    /**
     * This list instance is shared with the spinner adapter, so loadData refills it in place;
     * assigning a new list here would leave the adapter showing the old one.
     */
    List<KeyValue> mFavProductOptions;
    FavProductOptionsSpinnerAdapter mFavProductOptionsSpinnerAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_lottery_code);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setupActionBar();
        mSendLotteryCodeContainer = findViewById(R.id.sendLotteryCodeContainer);
        mLotteryCodeInputLayout = findViewById(R.id.lotteryCodeInputLayout);
        mLotteryCodeInput = findViewById(R.id.lotteryCodeInput);
        mSendLotteryCodeBtn = findViewById(R.id.sendLotteryCodeBtn);
        mFirstNameInputLayout = findViewById(R.id.firstNameInputLayout);
        mFirstNameInput = findViewById(R.id.firstNameInput);
        mLastNameInputLayout = findViewById(R.id.lastNameInputLayout);
        mLastNameInput = findViewById(R.id.lastNameInput);
        mMelliCodeInputLayout = findViewById(R.id.melliCodeInputLayout);
        mMelliCodeInput = findViewById(R.id.melliCodeInput);
        mBirthdayInputLayout = findViewById(R.id.birthdayInputLayout);
        mBirthdayInput = findViewById(R.id.birthdayInput);
        mBillingCityInputLayout = findViewById(R.id.billingCityInputLayout);
        mBillingCityInput = findViewById(R.id.billingCityInput);
        mFavProductTitle = findViewById(R.id.favProductTitle);
        mFavProductValueTextView = findViewById(R.id.favProductValue);

        mFavProductOptions = new ArrayList<>();
        // The adapter keeps a reference to mFavProductOptions, not a copy, so notifyDataSetChanged
        // is enough after the list changes.
        mFavProductOptionsSpinnerAdapter = new FavProductOptionsSpinnerAdapter(mFavProductOptions);
        mFavProductSpinner = findViewById(R.id.favProductSpinner);
        mFavProductSpinner.setAdapter(mFavProductOptionsSpinnerAdapter);

        // setting layout typeface
        if (mDefaultLang.equalsIgnoreCase("fa")) {
            mSendLotteryCodeBtn.setTypeface(mAppContainer.getIranSansBoldTypeFace());
            mLotteryCodeInputLayout.setTypeface(mAppContainer.getIranSansRegularTypeFace());
            mLotteryCodeInput.setTypeface(mAppContainer.getIranSansRegularTypeFace());
            mFirstNameInputLayout.setTypeface(mAppContainer.getIranSansRegularTypeFace());
            mLastNameInput.setTypeface(mAppContainer.getIranSansRegularTypeFace());
            mMelliCodeInputLayout.setTypeface(mAppContainer.getIranSansRegularTypeFace());
            mBirthdayInput.setTypeface(mAppContainer.getIranSansRegularTypeFace());
            mBillingCityInputLayout.setTypeface(mAppContainer.getIranSansRegularTypeFace());
            mFirstNameInput.setTypeface(mAppContainer.getIranSansRegularTypeFace());
            mLastNameInputLayout.setTypeface(mAppContainer.getIranSansRegularTypeFace());
            mMelliCodeInput.setTypeface(mAppContainer.getIranSansRegularTypeFace());
            mBirthdayInputLayout.setTypeface(mAppContainer.getIranSansRegularTypeFace());
            mBillingCityInput.setTypeface(mAppContainer.getIranSansRegularTypeFace());
        }

        // Checks run in a fixed order: first name, last name, melli code, birthday, billing city,
        // then the lottery code. The first failure sets an error, focuses that input and stops, so
        // no request is sent and later fields are not checked.
        mSendLotteryCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each field's old error is cleared just before its own check, so a field that now
                // passes loses its error message.
                mFirstNameInputLayout.setErrorEnabled(false);
                mFirstNameInputLayout.setError(null);
                // A blank field is rejected only when it is visible, enabled and required all at
                // once; disabled fields already hold a server value, so they are skipped. Because
                // of trim, input made only of spaces counts as empty.
                if (mFirstNameIsVisible && mFirstNameIsEnabled && mFirstNameIsRequired && mFirstNameInput.getText().toString().trim().isEmpty()) {
                    // error
                    mFirstNameInputLayout.setError(getString(R.string.this_field_is_required));
                    mFirstNameInputLayout.setErrorEnabled(true);
                    mFirstNameInput.requestFocus();
                    return;
                }

                mLastNameInputLayout.setErrorEnabled(false);
                mLastNameInputLayout.setError(null);
                if (mLastNameIsVisible && mLastNameIsEnabled && mLastNameIsRequired && mLastNameInput.getText().toString().trim().isEmpty()) {
                    // error
                    mLastNameInputLayout.setError(getString(R.string.this_field_is_required));
                    mLastNameInputLayout.setErrorEnabled(true);
                    mLastNameInput.requestFocus();
                    return;
                }

                mMelliCodeInputLayout.setErrorEnabled(false);
                mMelliCodeInputLayout.setError(null);
                if (mMelliCodeIsVisible && mMelliCodeIsEnabled && mMelliCodeIsRequired && mMelliCodeInput.getText().toString().trim().isEmpty()) {
                    // error
                    mMelliCodeInputLayout.setError(getString(R.string.this_field_is_required));
                    mMelliCodeInputLayout.setErrorEnabled(true);
                    mMelliCodeInput.requestFocus();
                    return;
                }

                mBirthdayInputLayout.setErrorEnabled(false);
                mBirthdayInputLayout.setError(null);
                if (mBirthdayIsVisible && mBirthdayIsEnabled && mBirthdayIsRequired && mBirthdayInput.getText().toString().trim().isEmpty()) {
                    // error
                    mBirthdayInputLayout.setError(getString(R.string.this_field_is_required));
                    mBirthdayInputLayout.setErrorEnabled(true);
                    mBirthdayInput.requestFocus();
                    return;
                }

                mBillingCityInputLayout.setErrorEnabled(false);
                mBillingCityInputLayout.setError(null);
                if (mBillingCityIsVisible && mBillingCityIsEnabled && mBillingCityIsRequired && mBillingCityInput.getText().toString().trim().isEmpty()) {
                    // error
                    mBillingCityInputLayout.setError(getString(R.string.this_field_is_required));
                    mBillingCityInputLayout.setErrorEnabled(true);
                    mBillingCityInput.requestFocus();
                    return;
                }

                mLotteryCodeInputLayout.setErrorEnabled(false);
                mLotteryCodeInputLayout.setError(null);
                // The lottery code is always required, whatever the server flags say.
                String code = mLotteryCodeInput.getText().toString().trim();
                if (code.isEmpty()) {
                    // error
                    mLotteryCodeInputLayout.setError(getString(R.string.enter_your_lottery_code));
                    mLotteryCodeInputLayout.setErrorEnabled(true);
                    mLotteryCodeInput.requestFocus();
                    return;
                }

                // The dialog is shown before the request, and each of the three callbacks below
                // dismisses it.
                mProgressDialog.show();
                Map<String, String> params = new HashMap<>();
                // The user id comes from the current session; the code is read and trimmed again,
                // giving the same value as the local variable code.
                params.put("user_id", String.valueOf(mAppContainer.getUserSession().getUserId()));
                params.put("code", mLotteryCodeInput.getText().toString().trim());
                // A field is sent only when it is enabled, meaning the server had no value for it.
                // An enabled optional field that is left blank is sent as an empty string, and a
                // field that is enabled but hidden is still sent with its input text.
                if (mFirstNameIsEnabled) {
                    params.put("first_name", mFirstNameInput.getText().toString().trim());
                }
                if (mLastNameIsEnabled) {
                    params.put("last_name", mLastNameInput.getText().toString().trim());
                }
                if (mMelliCodeIsEnabled) {
                    params.put("code_melli", mMelliCodeInput.getText().toString().trim());
                }
                if (mBirthdayIsEnabled) {
                    params.put("birthday", mBirthdayInput.getText().toString().trim());
                }
                if (mBillingCityIsEnabled) {
                    params.put("billing_city", mBillingCityInput.getText().toString().trim());
                }
                // getSelectedItemPosition is -1 when nothing is selected, which this guard skips.
                // The option's key is sent, not its label: with options (3,"A") and (7,"B") and
                // position 1 selected, fav_product is "7".
                if (mFavProductIsEnabled && mFavProductSpinner.getSelectedItemPosition() > -1) {
                    params.put("fav_product", String.valueOf(mFavProductOptions.get(mFavProductSpinner.getSelectedItemPosition()).getKey()));
                }
                // Only locale goes in the query string; every other value travels in the params
                // map given to postRequest.
                String url = HttpUrlBuilder.getSyvetorUrlBuilder()
                        .appendPath("lotteries")
                        .appendPath("register_code")
                        .appendQueryParameter("locale", mDefaultLang)
                        .build().toString();
                NetworkRequests.postRequest(mActivity, url, params, true, new NetworkListeners() {
                    @Override
                    public void onResponse(String response, String tag) throws IOException, JSONException {
                        // On success the user sees a confirmation toast and the activity finishes,
                        // returning to the previous screen.
                        mProgressDialog.dismiss();
                        Toast.makeText(mActivity, getString(R.string.lottery_code_sent), Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override
                    public void onError(VolleyError error, String tag) {
                        // The default message is replaced by the server's data.error text when the
                        // error body parses as JSON in that shape, for example
                        // {"data":{"error":"..."}}. Any JSON failure is logged and the default is
                        // kept. The body bytes are decoded with the platform default charset.
                        String errorMessage = getString(R.string.internet_connection_error);
                        if (error.networkResponse != null && error.networkResponse.data != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(new String(error.networkResponse.data));
                                errorMessage = jsonObject.getJSONObject("data").getString("error");
                            } catch (JSONException ex) {
                                Log.e(TAG, ex.getMessage(), ex);
                            }
                        }
                        // Any server error is shown on the lottery code field, even when it
                        // concerns another field.
                        mLotteryCodeInputLayout.setError(errorMessage);
                        mLotteryCodeInputLayout.setErrorEnabled(true);
                        mLotteryCodeInput.requestFocus();
                        mProgressDialog.dismiss();
                    }

                    @Override
                    public void onOffline(String tag) {
                        // When offline, the same connection message is shown on the lottery code
                        // field and no request is made.
                        mLotteryCodeInputLayout.setError(getString(R.string.internet_connection_error));
                        mLotteryCodeInputLayout.setErrorEnabled(true);
                        mLotteryCodeInput.requestFocus();
                        mProgressDialog.dismiss();
                    }
                }, TAG);
            }
        });

        // Runs after the click handler is attached. The container is hidden during the load, so
        // the button cannot be clicked before the field flags are filled.
        loadData();
    }

    /**
     * Shows progress, hides the form, then sends a GET to lotteries with the user id and locale.
     * It runs on create and again from the snackbar's retry action.
     */
    private void loadData() {

        mProgressDialog.show();
        mSendLotteryCodeContainer.setVisibility(View.GONE);
        String url = HttpUrlBuilder.getSyvetorUrlBuilder().appendPath("lotteries")
                .appendQueryParameter("user_id", String.valueOf(mAppContainer.getUserSession().getUserId()))
                .appendQueryParameter("locale", mDefaultLang)
                .build().toString();
        NetworkRequests.getRequest(SendLotteryCodeActivity.this, url, true, new NetworkListeners() {
            @Override
            public void onResponse(String response, String tag) throws IOException, JSONException {
                JSONObject jsonObject = new JSONObject(response);
                mUserFields = new ArrayList<>();
                // When data.user_fields is missing or null, mUserFields stays empty and every flag
                // keeps its earlier value; on the first load that means all six fields are hidden
                // and disabled.
                if (jsonObject.getJSONObject("data").has("user_fields") && !jsonObject.getJSONObject("data").isNull("user_fields")) {
                    JSONArray userFieldsArray = jsonObject.getJSONObject("data").getJSONArray("user_fields");
                    for (int i = 0; i < userFieldsArray.length(); i++) {
                        // Each element is read back as its JSON text and mapped into a
                        // LotteryUserField by mObjectMapper; a mapping failure is thrown out of
                        // onResponse, because its signature declares IOException.
                        mUserFields.add(mObjectMapper.readValue(userFieldsArray.getString(i), LotteryUserField.class));
                    }
                }

                for (LotteryUserField userField : mUserFields) {
                    // Names other than the six cases are ignored. A null name would throw from the
                    // string switch, so every field must carry a name.
                    switch (userField.getName()) {
                        case "first_name":
                            mFirstNameIsVisible = userField.isVisible();
                            mFirstNameIsRequired = userField.isRequired();
                            mFirstNameLabel = userField.getLabel();
                            // A field is editable only when the server value is null or blank. A
                            // value of "  " leaves it enabled and empty, while a value of "x"
                            // disables it, shows "x" and keeps it out of the request.
                            mFirstNameIsEnabled = userField.getValue() == null || userField.getValue().trim().isEmpty();
                            mFirstNameValue = userField.getValue();
                            break;
                            
                        case "last_name":
                            mLastNameIsVisible = userField.isVisible();
                            mLastNameIsRequired = userField.isRequired();
                            mLastNameLabel = userField.getLabel();
                            mLastNameIsEnabled = userField.getValue() == null || userField.getValue().trim().isEmpty();
                            mLastNameValue = userField.getValue();
                            break;

                        case "code_melli":
                            mMelliCodeIsVisible = userField.isVisible();
                            mMelliCodeIsRequired = userField.isRequired();
                            mMelliCodeLabel = userField.getLabel();
                            mMelliCodeIsEnabled = userField.getValue() == null || userField.getValue().trim().isEmpty();
                            mMelliCodeValue = userField.getValue();
                            break;

                        case "birthday":
                            mBirthdayIsVisible = userField.isVisible();
                            mBirthdayIsRequired = userField.isRequired();
                            mBirthdayLabel = userField.getLabel();
                            mBirthdayIsEnabled = userField.getValue() == null || userField.getValue().trim().isEmpty();
                            mBirthdayValue = userField.getValue();
                            break;

                        case "billing_city":
                            mBillingCityIsVisible = userField.isVisible();
                            mBillingCityIsRequired = userField.isRequired();
                            mBillingCityLabel = userField.getLabel();
                            mBillingCityIsEnabled = userField.getValue() == null || userField.getValue().trim().isEmpty();
                            mBillingCityValue = userField.getValue();
                            break;

                        case "fav_product":
                            mFavProductIsVisible = userField.isVisible();
                            mFavProductIsRequired = userField.isRequired();
                            mFavProductLabel = userField.getLabel();
                            // Unlike the text fields, the favourite product also needs to be
                            // visible and to have at least one option. With two options and a null
                            // value it is enabled; with an empty option list it is disabled and
                            // shows the stored value as text.
                            mFavProductIsEnabled = mFavProductIsVisible && userField.getOptions() != null && userField.getOptions().size() > 0 &&
                                    (userField.getValue() == null || userField.getValue().trim().isEmpty());
                            mFavProductValue = userField.getValue();
                            // A null option list leaves the previous options in place; a non-null
                            // list replaces them, and the adapter is notified in both cases.
                            if (userField.getOptions() != null) {
                                mFavProductOptions.clear();
                                mFavProductOptions.addAll(userField.getOptions());
                            }
                            mFavProductOptionsSpinnerAdapter.notifyDataSetChanged();
                            // Selects the first option, so an enabled spinner always has a valid
                            // position to send.
                            if (mFavProductOptions.size() > 0) {
                                mFavProductSpinner.setSelection(0);
                            }
                            break;
                    }
                }

                // Labels become floating hints; a field the response omits gets a null hint.
                mFirstNameInputLayout.setHint(mFirstNameLabel);
                mLastNameInputLayout.setHint(mLastNameLabel);
                mMelliCodeInputLayout.setHint(mMelliCodeLabel);
                mBirthdayInputLayout.setHint(mBirthdayLabel);
                mBillingCityInputLayout.setHint(mBillingCityLabel);
                mFavProductTitle.setText(mFavProductLabel);

                mFirstNameInputLayout.setVisibility(mFirstNameIsVisible ? View.VISIBLE : View.GONE);
                mLastNameInputLayout.setVisibility(mLastNameIsVisible ? View.VISIBLE : View.GONE);
                mMelliCodeInputLayout.setVisibility(mMelliCodeIsVisible ? View.VISIBLE : View.GONE);
                mBirthdayInputLayout.setVisibility(mBirthdayIsVisible ? View.VISIBLE : View.GONE);
                mBillingCityInputLayout.setVisibility(mBillingCityIsVisible ? View.VISIBLE : View.GONE);
                mFavProductTitle.setVisibility(mFavProductIsVisible ? View.VISIBLE : View.GONE);
                // This spinner visibility is overridden further down by the enabled state.
                mFavProductSpinner.setVisibility(mFavProductIsVisible ? View.VISIBLE : View.GONE);

                // set values
                mFirstNameInput.setEnabled(mFirstNameIsEnabled);
                if (!mFirstNameIsEnabled) {
                    mFirstNameInput.setText(mFirstNameValue);
                }

                mLastNameInput.setEnabled(mLastNameIsEnabled);
                if (!mLastNameIsEnabled) {
                    mLastNameInput.setText(mLastNameValue);
                }

                mMelliCodeInput.setEnabled(mMelliCodeIsEnabled);
                if (!mMelliCodeIsEnabled) {
                    mMelliCodeInput.setText(mMelliCodeValue);
                }

                mBirthdayInput.setEnabled(mBirthdayIsEnabled);
                if (!mBirthdayIsEnabled) {
                    mBirthdayInput.setText(mBirthdayValue);
                }

                mBillingCityInput.setEnabled(mBillingCityIsEnabled);
                if (!mBillingCityIsEnabled) {
                    mBillingCityInput.setText(mBillingCityValue);
                }

                mFavProductSpinner.setEnabled(mFavProductIsEnabled);
                // The spinner appears only when selection is possible; otherwise the plain text
                // view shows the stored value in its place. The text view is made visible whether
                // or not the field is marked visible.
                if (mFavProductIsEnabled) {
                    mFavProductSpinner.setVisibility(View.VISIBLE);
                    mFavProductValueTextView.setVisibility(View.GONE);
                } else {
                    mFavProductSpinner.setVisibility(View.GONE);
                    mFavProductValueTextView.setVisibility(View.VISIBLE);
                    mFavProductValueTextView.setText(mFavProductValue);
                }

                // Only this success path reveals the form container.
                mProgressDialog.dismiss();
                mSendLotteryCodeContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(VolleyError error, String tag) {
                // The form stays hidden, and the snackbar's retry action is the only way to load
                // again.
                mProgressDialog.dismiss();
                displayLoadError(getString(R.string.internet_connection_error));
            }

            @Override
            public void onOffline(String tag) {
                mProgressDialog.dismiss();
                displayLoadError(getString(R.string.internet_connection_error));
            }
        }, TAG);

    }

    /**
     * Shows an indefinite snackbar on the root view, so the message stays until the user taps
     * retry, which calls loadData again. The message and action texts get app colors, and the bold
     * Persian typeface when the locale is "fa".
     */
    private void displayLoadError(String message) {
        Snackbar snackbar = Snackbar.make(findViewById(R.id.root), message, Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadData();
                    }
                });
        View snackbarView = snackbar.getView();
        // Looks up the snackbar's inner message and action text views by the Material library's
        // own ids so they can be styled.
        TextView tv = snackbarView.findViewById(com.google.android.material.R.id.snackbar_text);
        tv.setTextColor(getResources().getColor(R.color.text_white));
        if (mDefaultLang.equals("fa")) {
            tv.setTypeface(mAppContainer.getIranSansBoldTypeFace());
        }
        TextView tv2 = snackbarView.findViewById(com.google.android.material.R.id.snackbar_action);
        tv2.setTextColor(ContextCompat.getColor(mActivity, R.color.main_color));
        if (mDefaultLang.equals("fa")) {
            tv2.setTypeface(mAppContainer.getIranSansBoldTypeFace());
        }
        snackbar.show();
    }


    /**
     * Spinner adapter over the shared options list. The option key becomes the item id, and the
     * option value is the text shown in both the closed spinner and its dropdown.
     */
    private class FavProductOptionsSpinnerAdapter extends BaseAdapter {
        private List<KeyValue> mOptions;
        FavProductOptionsSpinnerAdapter(List<KeyValue> options) {
            mOptions = options;
        }
        @Override
        public int getCount() {
            return mOptions.size();
        }

        @Override
        public KeyValue getItem(int i) {
            return mOptions.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The id comes from the option key, so it matches the key that the submit handler
            // sends as fav_product.
            return mOptions.get(i).getKey();
        }

        @Override
        public View getDropDownView(int i, View view, ViewGroup viewGroup) {
            LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Closed and dropdown rows use different layouts, and the tag records which layout a
            // view was inflated from. A recycled view of the other kind is inflated anew rather
            // than reused.
            if (view == null || !view.getTag().toString().equals("DROPDOWN")) {
                view = inflater.inflate(R.layout.attribute_options_spinner_item, viewGroup, false);
                view.setTag("DROPDOWN");
            }
            ((TextView) view.findViewById(android.R.id.text1)).setText(getTitle(i));
            return view;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Same tag check as the dropdown row, here for the closed spinner layout tagged
            // "NON_DROPDOWN".
            if (view == null || !view.getTag().toString().equals("NON_DROPDOWN")) {
                view = inflater.inflate(R.layout.attribute_options_spinner, viewGroup, false);
                view.setTag("NON_DROPDOWN");
            }
            ((TextView) view.findViewById(android.R.id.text1)).setText(getTitle(i));
            return view;
        }

        /**
         * Both row types show the option's value text at position i, read from the shared list.
         */
        private String getTitle(int i) {
            return mOptions.get(i).getValue();
        }
    }

}
