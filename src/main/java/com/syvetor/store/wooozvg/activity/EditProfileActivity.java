/*
 * Shows the logged-in customer's profile in an editable form, posts first name, last name and
 * email changes to the server, and offers a separate dialog for changing the password. onCreate
 * builds per-field settings (label, visibility, required flag, input type) from defaults,
 * overrides them from the shop's custom register fields, then binds the views, fills them through
 * setData and applies those settings. submitForm validates against the same settings and, on
 * success, writes the form values into the shared Customer, the session JSON and the app
 * container. Both flows disable their inputs while a request runs and re-enable them in the
 * callbacks.
 */
package com.syvetor.store.wooozvg.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.VolleyError;
import com.syvetor.store.wooozvg.AppContainer;
import com.syvetor.store.wooozvg.R;
import com.syvetor.store.wooozvg.UserSession;
import com.syvetor.store.wooozvg.interfaces.NetworkListeners;
import com.syvetor.store.wooozvg.model.Customer;
import com.syvetor.store.wooozvg.model.RegisterField;
import com.syvetor.store.wooozvg.utils.HttpUrlBuilder;
import com.syvetor.store.wooozvg.utils.NetworkRequests;
import com.syvetor.store.wooozvg.utils.Saied.ErrorParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.github.florent37.viewanimator.ViewAnimator;
import com.google.android.material.textfield.TextInputLayout;
import com.rey.material.widget.ProgressView;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EditProfileActivity extends BaseActivity {

    /**
     * Log tag, also passed as the request tag for both network calls.
     */
    public static final String TAG = EditProfileActivity.class.getSimpleName();

    Button mChangePasswordBtn, mBtnSave;
    /**
     * The same Customer object the app container holds; a successful save mutates it and stores it
     * back.
     */
    Customer mCustomer;
    EditText mUsernameInput, mEmailInput, mFirstNameInput, mLastNameInput;
    ImageView mUserAvatar;
    TextInputLayout mUsernameInputLayout, mEmailInputLayout, mFirstNameInputLayout, mLastNameInputLayout;
    UserSession mUserSession;
    /**
     * Replaced each time the password dialog opens; the success callback dismisses whichever
     * dialog this field holds when the response arrives.
     */
    AlertDialog mChangePasswordDialog = null;

    /**
     * Shown as the input hints and used as the field name in "is required" errors; they start as
     * string resources and may be replaced by custom register field titles.
     */
    String mFirstNameLabel, mLastNameLabel, mUsernameLabel, mEmailLabel, mPasswordLabel;
    /**
     * Raw type names from the register field settings; submitForm runs the mobile check only when
     * a type equals "mobile".
     */
    String mFirstNameType, mLastNameType, mUsernameType;
    /**
     * Android InputType values derived from the type names through getInputType and applied to the
     * EditTexts.
     */
    int mFirstNameInputType, mLastNameInputType, mUsernameInputType;
    /**
     * A hidden field is collapsed with GONE, and submitForm skips both of its checks.
     */
    boolean mFirstNameIsVisible, mLastNameIsVisible, mUsernameIsVisible;
    /**
     * Only enforced when the matching field is also visible.
     */
    boolean mFirstNameIsRequire, mLastNameIsRequire, mUsernameIsRequire;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);

        // Closes the screen when no user is logged in, because the form is filled from the
        // session's customer.
        if (!((AppContainer)getApplication()).getUserSession().userIsLoggedIn()) {
            finish();
        }

        // Register options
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
        // Overrides apply only when the container flag is set and the list is non-empty. Entries
        // are matched by name, unknown names are ignored and a later duplicate wins. Example: an
        // entry named "first_name" with type "mobile", visible true and require false gives
        // mFirstNameInputType TYPE_CLASS_PHONE, mFirstNameType "mobile" and an optional first name
        // that is still checked as a mobile number when filled.
        if (mAppContainer.isHasCustomRegisterFields() && mAppContainer.getShopOptions() != null &&
                mAppContainer.getShopOptions().getCustomRegisterFields() != null &&
                mAppContainer.getShopOptions().getCustomRegisterFields().size() > 0) {
            for (RegisterField registerField : mAppContainer.getShopOptions().getCustomRegisterFields()) {
                switch (registerField.getName()){
                    case "first_name":
                        mFirstNameIsVisible = registerField.isVisible();
                        mFirstNameIsRequire = registerField.isRequire();
                        mFirstNameLabel = registerField.getTitle();
                        mFirstNameInputType = getInputType(registerField.getType());
                        mFirstNameType = registerField.getType();
                        break;
                    case "last_name":
                        mLastNameIsVisible = registerField.isVisible();
                        mLastNameIsRequire = registerField.isRequire();
                        mLastNameLabel = registerField.getTitle();
                        mLastNameInputType = getInputType(registerField.getType());
                        mLastNameType = registerField.getType();
                        break;
                    case "username":
                        mUsernameIsVisible = registerField.isVisible();
                        mUsernameIsRequire = registerField.isRequire();
                        mUsernameLabel = registerField.getTitle();
                        mUsernameInputType = getInputType(registerField.getType());
                        mUsernameType = registerField.getType();
                        break;
                    // Email and password only take a custom title; their visibility, required
                    // flags and input types are not changed by the settings.
                    case "email":
                        mEmailLabel = registerField.getTitle();
                        break;
                    case "password":
                        mPasswordLabel = registerField.getTitle();
                        break;
                }
            }
        }

        // get session and customer from the app container
        mUserSession = ((AppContainer)getApplication()).getUserSession();
        mCustomer = ((AppContainer)getApplication()).getCustomer();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The Up arrow is handled in onOptionsItemSelected, which finishes the activity.
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        mUserAvatar = findViewById(R.id.user_avatar);
        mUsernameInputLayout = findViewById(R.id.usernameInputLayout);
        mEmailInputLayout = findViewById(R.id.emailInputLayout);
        mFirstNameInputLayout = findViewById(R.id.firstNameInputLayout);
        mLastNameInputLayout = findViewById(R.id.lastNameInputLayout);
        mUsernameInput = findViewById(R.id.usernameInput);
        mEmailInput = findViewById(R.id.emailInput);
        mFirstNameInput = findViewById(R.id.firstNameInput);
        mLastNameInput = findViewById(R.id.lastNameInput);
        mBtnSave = findViewById(R.id.btn_save);
        mChangePasswordBtn = findViewById(R.id.change_password_btn);

        // Setup fonts for RTL
        if (mDefaultLang.equals("fa")) {
            mUsernameInputLayout.setTypeface(mAppContainer.getIranSansRegularTypeFace());
            mEmailInputLayout.setTypeface(mAppContainer.getIranSansRegularTypeFace());
            mFirstNameInputLayout.setTypeface(mAppContainer.getIranSansRegularTypeFace());
            mLastNameInputLayout.setTypeface(mAppContainer.getIranSansRegularTypeFace());
            mUsernameInput.setTypeface(mAppContainer.getIranSansRegularTypeFace());
            mEmailInput.setTypeface(mAppContainer.getIranSansRegularTypeFace());
            mFirstNameInput.setTypeface(mAppContainer.getIranSansRegularTypeFace());
            mLastNameInput.setTypeface(mAppContainer.getIranSansRegularTypeFace());
            mBtnSave.setTypeface(mAppContainer.getIranSansBoldTypeFace());
            mChangePasswordBtn.setTypeface(mAppContainer.getIranSansRegularTypeFace());
        }

        // Load the avatar, or the launcher icon when there is none
        if (mCustomer.getAvatarUrl() != null && !mCustomer.getAvatarUrl().isEmpty()) {
            // Uri.encode leaves the listed characters alone, so slashes, query separators and
            // existing percent escapes survive while other characters are escaped; for example a
            // space in a file name becomes "%20".
            Picasso.with(this)
                    .load(Uri.encode(mCustomer.getAvatarUrl(), "@#&=*+-_.,:!?()/~'%"))
                    .into(mUserAvatar);
        } else {
            Picasso.with(this)
                    .load(R.mipmap.ic_launcher)
                    .into(mUserAvatar);
        }
        // The fields are filled before the hints and input types below are applied, so both the
        // stored values and the custom labels end up shown.
        setData(mCustomer);

        // Change labels and visibility
        mFirstNameInputLayout.setHint(mFirstNameLabel);
        mLastNameInputLayout.setHint(mLastNameLabel);
        mUsernameInputLayout.setHint(mUsernameLabel);
        mEmailInputLayout.setHint(mEmailLabel);
        mFirstNameInput.setInputType(mFirstNameInputType);
        mLastNameInput.setInputType(mLastNameInputType);
        mUsernameInput.setInputType(mUsernameInputType);
        // Hidden layouts use GONE so they take no space; their inputs are still filled by setData.
        if (!mFirstNameIsVisible) {
            mFirstNameInputLayout.setVisibility(View.GONE);
        }
        if (!mLastNameIsVisible) {
            mLastNameInputLayout.setVisibility(View.GONE);
        }
        if (!mUsernameIsVisible) {
            mUsernameInputLayout.setVisibility(View.GONE);
        }

        mBtnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitForm();
            }
        });

        mChangePasswordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openChangePasswordDialog();
            }
        });

        // With the SMS login plugin the change-password button is hidden, so the dialog cannot be
        // opened.
        if (mAppContainer.isHasSMSLoginPlugin()) {
            mChangePasswordBtn.setVisibility(View.GONE);
        }

    }

    /**
     * Copies the customer's username, email and names into the inputs. It runs on load and again
     * after every save result, so after an error or offline result the form returns to the stored
     * values and the edits are dropped.
     */
    private void setData(Customer customer) {

        mUsernameInput.setText(customer.getUsername());
        // Generated placeholder emails are shown as empty
        if (!customer.getEmail().equals(customer.getUsername() + "@https://shop.example/")) {
            mEmailInput.setText(customer.getEmail());
        } else {
            mEmailInput.setText("");
        }
        mFirstNameInput.setText(customer.getFirstName());
        mLastNameInput.setText(customer.getLastName());
    }

    @Override
    public void onResume() {
        super.onResume();
        checkForLogin();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Only the Up arrow is handled here; other items go to the superclass.
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private boolean isEmailValid(String email) {
        // Counts any string containing "@" as valid, with no other format check.
        return email.contains("@");
    }

    @Nullable
    private String validateMobile(String value) {
        if ("fa".equals(mAppContainer.getDefaultLang()) && !value.startsWith("09") && !value.startsWith("9")) {
            return getString(R.string.cell_phone_start_with_09);
        }
        if ("fa".equals(mAppContainer.getDefaultLang()) && value.startsWith("09") && value.length() != 11) {
            return getString(R.string.cell_phone_should_be_11_digits);
        }
        if ("fa".equals(mAppContainer.getDefaultLang()) && value.startsWith("9") && value.length() != 10) {
            return getString(R.string.cell_phone_should_be_11_digits);
        }
        return null;
    }

    private void submitForm() {
        // The button is locked and relabeled before validation so a second tap cannot start
        // another save; every validation failure below restores it before returning.
        mBtnSave.setEnabled(false);
        mBtnSave.setText(getString(R.string.please_wait));

        // Reset errors.
        resetErrors();
        disableAllInputs();

        // Store values at the time of the update attempt.
        String firstName = mFirstNameInput.getText().toString();
        String lastName = mLastNameInput.getText().toString();
        String username = mUsernameInput.getText().toString();
        String email = mEmailInput.getText().toString();
        // An empty field, as setData shows a generated placeholder, keeps the stored email.
        if (TextUtils.isEmpty(email)) {
            email = mCustomer.getEmail();
        }

        // Check for a valid first name
        if (mFirstNameIsVisible && mFirstNameIsRequire && TextUtils.isEmpty(firstName)) {
            mFirstNameInputLayout.setError(mFirstNameLabel + " " + getString(R.string.is_required));
            mFirstNameInput.requestFocus();
            enableAllInputs();
            mBtnSave.setEnabled(true);
            mBtnSave.setText(getString(R.string.save_changes));
            return;
        } else if (mFirstNameIsVisible && !TextUtils.isEmpty(firstName) && mFirstNameType.equals("mobile")) {
            String mobileError = validateMobile(firstName);
            if (mobileError != null) {
                mFirstNameInputLayout.setError(mobileError);
                mFirstNameInput.requestFocus();
                enableAllInputs();
                mBtnSave.setEnabled(true);
                mBtnSave.setText(getString(R.string.save_changes));
                return;
            } else {
                // A valid number that starts with "09" loses its leading zero, so "09123456789" is
                // sent as "9123456789" and both accepted forms reach the server in the same
                // 10-digit shape.
                if (firstName.startsWith("09")) {
                    firstName = firstName.substring(1);
                }
            }
        }

        // Check for a valid last name
        if (mLastNameIsVisible && mLastNameIsRequire && TextUtils.isEmpty(lastName)) {
            mLastNameInputLayout.setError(mLastNameLabel + " " + getString(R.string.is_required));
            mLastNameInput.requestFocus();
            enableAllInputs();
            mBtnSave.setEnabled(true);
            mBtnSave.setText(getString(R.string.save_changes));
            return;
        } else if (mLastNameIsVisible && !TextUtils.isEmpty(lastName) && mLastNameType.equals("mobile")) {
            String mobileError = validateMobile(lastName);
            if (mobileError != null) {
                mLastNameInputLayout.setError(mobileError);
                mLastNameInput.requestFocus();
                enableAllInputs();
                mBtnSave.setEnabled(true);
                mBtnSave.setText(getString(R.string.save_changes));
                return;
            } else {
                if (lastName.startsWith("09")) {
                    lastName = lastName.substring(1);
                }
            }
        }

        // Builds the customers/{id}/update URL on the app's base builder with the current language
        // as the locale query parameter.
        String url = HttpUrlBuilder.getSyvetorUrlBuilder()
                .appendPath("customers")
                .appendPath(String.valueOf(mCustomer.getId()))
                .appendPath("update")
                .appendQueryParameter("locale", mDefaultLang)
                .build()
                .toString();

        try {
            // The body has the form {"customer": {"first_name", "last_name", "email"}}; the
            // username is not sent.
            JSONObject parameters = new JSONObject();
            JSONObject customer = new JSONObject();
            customer.put("first_name", firstName);
            customer.put("last_name", lastName);
            customer.put("email", email);

            parameters.put("customer", customer);

            // Each of the three callbacks re-enables the inputs and restores the save button, so
            // the form never stays locked after a response, an error or an offline result.
            NetworkRequests.postRequest(mActivity, url, parameters, true, new NetworkListeners() {
                @Override
                public void onResponse(String response, String headers) throws IOException, JSONException {
                    enableAllInputs();

                    mBtnSave.setEnabled(true);
                    mBtnSave.setText(getString(R.string.save_changes));

                    // The Customer takes the names and the email as they were sent.
                    mCustomer.setFirstName(customer.getString("first_name"));
                    mCustomer.setLastName(customer.getString("last_name"));
                    mCustomer.setEmail(customer.getString("email"));
                    Log.d(TAG, "mCustomer: " + mCustomer);
                    try {
                        // The Customer is turned into JSON with the object mapper and parsed into
                        // a JSONObject for the session; if either step throws, the error is only
                        // logged and the container is still updated below.
                        JSONObject userJson = new JSONObject(mObjectMapper.writeValueAsString(mCustomer));
                        mUserSession.setCustomerJson(userJson);
                    } catch (JSONException | JsonProcessingException e) {
                        Log.e(TAG, e.getMessage(), e);
                    }
                    // Stores the updated Customer in the app container so other readers of it see
                    // the new values.
                    mAppContainer.setCustomer(mCustomer);
                    resetErrors();
                    Toast.makeText(mActivity, getString(R.string.profile_successfully_updated), Toast.LENGTH_LONG).show();
                    // Refills the form from the updated Customer, which reapplies the
                    // placeholder-email rule.
                    setData(mCustomer);
                }

                @Override
                public void onError(VolleyError error, String url) {
                    enableAllInputs();
                    // The message shown comes from ErrorParser's reading of the Volley error.
                    Toast.makeText(mActivity, ErrorParser.INSTANCE.parseApiError(error), Toast.LENGTH_LONG).show();

                    mBtnSave.setEnabled(true);
                    mBtnSave.setText(getString(R.string.save_changes));
                    setData(mCustomer);
                }

                @Override
                public void onOffline(String url) {
                    enableAllInputs();

                    mBtnSave.setEnabled(true);
                    mBtnSave.setText(getString(R.string.save_changes));
                    setData(mCustomer);
                }
            }, TAG);

        } catch (JSONException exception) {
            // Only building the JSON body can land here; the error is logged and no request is
            // sent.
            Log.e(TAG, exception.getMessage(), exception);
        }
    }

    /**
     * Only the three inputs whose values are sent are locked; enableAllInputs undoes this on
     * validation failure and in every network callback.
     */
    private void disableAllInputs() {
        mEmailInput.setEnabled(false);
        mFirstNameInput.setEnabled(false);
        mLastNameInput.setEnabled(false);
    }

    private void enableAllInputs() {
        mEmailInput.setEnabled(true);
        mFirstNameInput.setEnabled(true);
        mLastNameInput.setEnabled(true);
    }

    /**
     * Clears the messages that the validation and save flows can set; the username layout never
     * receives one in this code.
     */
    private void resetErrors() {
        mEmailInputLayout.setError(null);
        mFirstNameInputLayout.setError(null);
        mLastNameInputLayout.setError(null);
    }

    /**
     * Inflates a fresh dialog view on every call, and the click and network callbacks capture its
     * views as final locals, so each dialog works only on its own inputs.
     */
    private void openChangePasswordDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View convertView = getLayoutInflater().inflate(R.layout.dialog_change_password, null);
        builder.setView(convertView);

        TextView title = convertView.findViewById(R.id.title);
        // The title strip takes the app's main color as its background.
        title.setBackgroundColor(getResources().getColor(R.color.main_color));
        if (mDefaultLang.equals("fa")) {
            title.setTypeface(mAppContainer.getIranSansBoldTypeFace());
        }

        final TextInputLayout currentPasswordInputLayout = convertView.findViewById(R.id.currentPasswordInputLayout);
        if (mDefaultLang.equals("fa")) {
            currentPasswordInputLayout.setTypeface(mAppContainer.getIranSansRegularTypeFace());
        }
        final EditText currentPasswordInput = convertView.findViewById(R.id.currentPasswordInput);
        if (mDefaultLang.equals("fa")) {
            currentPasswordInput.setTypeface(mAppContainer.getIranSansRegularTypeFace());
        }
        final TextInputLayout newPasswordInputLayout = convertView.findViewById(R.id.newPasswordInputLayout);
        if (mDefaultLang.equals("fa")) {
            newPasswordInputLayout.setTypeface(mAppContainer.getIranSansRegularTypeFace());
        }
        final EditText newPasswordInput = convertView.findViewById(R.id.newPasswordInput);
        if (mDefaultLang.equals("fa")) {
            newPasswordInput.setTypeface(mAppContainer.getIranSansRegularTypeFace());
        }
        final TextInputLayout newPasswordConfirmationInputLayout = convertView.findViewById(R.id.newPasswordConfirmationInputLayout);
        if (mDefaultLang.equals("fa")) {
            newPasswordConfirmationInputLayout.setTypeface(mAppContainer.getIranSansRegularTypeFace());
        }
        final EditText newPasswordConfirmationInput = convertView.findViewById(R.id.newPasswordConfirmationInput);
        if (mDefaultLang.equals("fa")) {
            newPasswordConfirmationInput.setTypeface(mAppContainer.getIranSansRegularTypeFace());
        }
        final Button btnSubmit = convertView.findViewById(R.id.btnSubmit);
        if (mDefaultLang.equals("fa")) {
            btnSubmit.setTypeface(mAppContainer.getIranSansBoldTypeFace());
        }

        // Created and shown before the submit listener is attached; no click can reach the button
        // until this method returns.
        mChangePasswordDialog = builder.create();
        mChangePasswordDialog.show();

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Errors are cleared on each tap, then the checks run in order and only the first
                // failure is shown. Example: a filled current password with a new password of
                // "abc" stops at the length check, since 3 is less than 4.
                resetChangePasswordErrors(currentPasswordInputLayout, newPasswordInputLayout,
                        newPasswordConfirmationInputLayout);
                if (currentPasswordInput.getText().toString().isEmpty()) {
                    currentPasswordInputLayout.setError(getString(R.string.enter_current_password));
                    currentPasswordInput.requestFocus();
                } else if (newPasswordInput.getText().toString().isEmpty()) {
                    newPasswordInputLayout.setError(getString(R.string.enter_new_password));
                    newPasswordInput.requestFocus();
                } else if (newPasswordInput.getText().toString().length() < 4) {
                    newPasswordInputLayout.setError(getString(R.string.length_password_error));
                    newPasswordInput.requestFocus();
                } else if (newPasswordConfirmationInput.getText().toString().isEmpty()) {
                    newPasswordConfirmationInputLayout.setError(getString(R.string.enter_password_again));
                    newPasswordConfirmationInput.requestFocus();
                } else if (!newPasswordConfirmationInput.getText().toString().equals(newPasswordInput.getText().toString())) {
                    newPasswordConfirmationInputLayout.setError(getString(R.string.new_password_do_not_match));
                    newPasswordConfirmationInput.requestFocus();
                } else {
                    // Once all checks pass, the inputs and button are locked, the overlay fades in
                    // over 800 ms and the progress view starts on top of it.
                    disableChangePasswordInputs(currentPasswordInput, newPasswordInput,
                            newPasswordConfirmationInput);
                    btnSubmit.setEnabled(false);
                    convertView.findViewById(R.id.overLay).bringToFront();
                    ViewAnimator.animate(convertView.findViewById(R.id.overLay)).alpha(0,1).duration(800).start();
                    convertView.findViewById(R.id.progressView).setVisibility(View.VISIBLE);
                    ((ProgressView) convertView.findViewById(R.id.progressView)).start();
                    convertView.findViewById(R.id.progressView).bringToFront();
                    // The form body carries the session's user id and the current and new
                    // passwords; the confirmation only takes part in the local match check.
                    Map<String, String> map = new HashMap<>();
                    map.put("user_id", String.valueOf(mUserSession.getUserId()));
                    map.put("current_pass", currentPasswordInput.getText().toString());
                    map.put("new_pass", newPasswordInput.getText().toString());
                    String url = HttpUrlBuilder.getSyvetorUrlBuilder()
                            .appendPath("change_password")
                            .appendQueryParameter("locale", mDefaultLang)
                            .build()
                            .toString();
                    NetworkRequests.postRequest(mActivity, url, map, true, new NetworkListeners() {
                        @Override
                        public void onResponse(String response, String headers) throws IOException, JSONException {
                            // A "success" value of true closes the dialog; false is treated as a
                            // wrong current password and shown on that field without the retry
                            // toast.
                            JSONObject json = new JSONObject(response);
                            if (json.getBoolean("success")) {
                                mChangePasswordDialog.dismiss();
                                Toast.makeText(mActivity, getString(R.string.password_successfully_updated), Toast.LENGTH_LONG).show();
                            } else {
                                onFail(false);
                                currentPasswordInputLayout.setError(getString(R.string.invalid_password));
                                currentPasswordInput.requestFocus();
                            }
                        }

                        @Override
                        public void onError(VolleyError error, String url) {
                            // Network errors and offline results share onFail with the retry
                            // toast.
                            onFail(true);
                        }

                        @Override
                        public void onOffline(String url) {
                            onFail(true);
                        }

                        // Undoes the submit state: fades the overlay out over 400 ms, unlocks the
                        // inputs and button and hides the progress view with GONE. The toast is
                        // shown only for network errors and offline results.
                        private void onFail(boolean tryAgain) {
                            ViewAnimator.animate(convertView.findViewById(R.id.overLay)).alpha(1,0).duration(400).start();
                            enableChangePasswordInputs(currentPasswordInput, newPasswordInput,
                                    newPasswordConfirmationInput);
                            btnSubmit.setEnabled(true);
                            convertView.findViewById(R.id.progressView).setVisibility(View.GONE);
                            if (tryAgain) {
                                Toast.makeText(mActivity, getString(R.string.try_again_error), Toast.LENGTH_LONG).show();
                            }
                        }
                    }, TAG);
                }
            }
        });
    }

    /**
     * Takes the dialog's layouts as arguments because the dialog views exist only as locals of
     * openChangePasswordDialog.
     */
    public void resetChangePasswordErrors(TextInputLayout mCurrentPasswordInputLayout,
                                          TextInputLayout mNewPasswordInputLayout,
                                          TextInputLayout mNewPasswordConfirmationInputLayout) {
        mCurrentPasswordInputLayout.setError(null);
        mNewPasswordInputLayout.setError(null);
        mNewPasswordConfirmationInputLayout.setError(null);

    }

    /**
     * Locks the three password inputs while the change-password request runs;
     * enableChangePasswordInputs reverses it in onFail.
     */
    private void disableChangePasswordInputs(EditText mCurrentPasswordInput, EditText mNewPasswordInput, EditText mNewPasswordConfirmationInput) {
        mCurrentPasswordInput.setEnabled(false);
        mNewPasswordInput.setEnabled(false);
        mNewPasswordConfirmationInput.setEnabled(false);
    }

    private void enableChangePasswordInputs(EditText mCurrentPasswordInput, EditText mNewPasswordInput, EditText mNewPasswordConfirmationInput) {
        mCurrentPasswordInput.setEnabled(true);
        mNewPasswordInput.setEnabled(true);
        mNewPasswordConfirmationInput.setEnabled(true);
    }

    /**
     * Maps a register field type name to an Android InputType. Both "phone" and "mobile" give the
     * phone class; "mobile" only adds the extra check in submitForm. Any unknown name falls back
     * to plain text.
     */
    private int getInputType(String type)
    {
        switch (type)
        {
            case "text":
                return InputType.TYPE_CLASS_TEXT;
            case "email":
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
            case "phone":
                return InputType.TYPE_CLASS_PHONE;
            case "mobile":
                return InputType.TYPE_CLASS_PHONE;
            case "number":
                return InputType.TYPE_CLASS_NUMBER;
            case "password":
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;

            default:
                return InputType.TYPE_CLASS_TEXT;
        }
    }

}
