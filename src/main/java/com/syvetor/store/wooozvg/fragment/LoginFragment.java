/*
 * Signs a customer in with a username or phone number and a password, and offers a dialog that
 * asks the server to start a password reset. onCreate picks the field labels, the keyboard type
 * and the username kind, either defaults or the shop's custom login fields. onViewCreated binds
 * the form and routes Enter, Done or the button to attemptLogin. That method checks the input,
 * posts the login request and, when it succeeds, fetches the customer record by id. It stores the
 * id and the customer in the shared UserSession and AppContainer, then reports success to the host
 * activity; every failure goes through showError, which brings the form back.
 */
package com.syvetor.store.wooozvg.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.syvetor.store.wooozvg.AppContainer;
import com.syvetor.store.wooozvg.R;
import com.syvetor.store.wooozvg.UserSession;
import com.syvetor.store.wooozvg.activity.LoginRegisterActivity;
import com.syvetor.store.wooozvg.interfaces.NetworkListeners;
import com.syvetor.store.wooozvg.model.Customer;
import com.syvetor.store.wooozvg.model.LoginField;
import com.syvetor.store.wooozvg.utils.HttpUrlBuilder;
import com.syvetor.store.wooozvg.utils.NetworkRequests;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.florent37.viewanimator.ViewAnimator;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.onesignal.OneSignal;
import com.rey.material.widget.ProgressView;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends Fragment {
    /**
     * Used as the log tag and passed as the last argument of every network request made here.
     */
    private static final String TAG = "LoginFragment";
    AppContainer mAppContainer;
    String mDefaultLang;
    //UI References
    EditText mEmailInput;
    EditText mPasswordInput;
    Button mSignInButton;
    ProgressBar mProgressBar;
    View mLoginForm;
    View mForgotPasswordButton;
    TextInputLayout mEmailInputLayout;
    TextInputLayout mPasswordInputLayout;
    String mUsernameLabel;
    String mPasswordLabel;
    int mUsernameInputType;
    String mUsernameType;
    UserSession mUserSession;
    //OneSignal Info
    String mOneSignalRegistrationId;

    protected ObjectMapper mObjectMapper;

    /**
     * Stays null until the dialog is first opened; each open replaces it, and the reset callbacks
     * dismiss whatever dialog it holds at that point.
     */
    AlertDialog mForgotPasswordDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**
         * Loading AppContainer instance from activity.
         */
        mAppContainer = (AppContainer) getActivity().getApplication();
        // A null language falls back to "fa", so the later mDefaultLang.equals calls never see
        // null.
        mDefaultLang = mAppContainer.getDefaultLang();
        if (mDefaultLang == null) {
            mDefaultLang = "fa";
        }
        mUserSession = mAppContainer.getUserSession();
        //getting current onesignalRegistrationId
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(String playerId, String registrationId) {
                if (playerId != null) {
                    mOneSignalRegistrationId = playerId;
                }
            }
        });

        mObjectMapper = new ObjectMapper();
        // With this off, fields in the customer JSON that Customer does not map are ignored
        // instead of making readValue throw.
        mObjectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        mUsernameLabel = getString(R.string.username_or_email);
        mPasswordLabel = getString(R.string.password);
        // These defaults apply unless a custom login field below overrides them.
        mUsernameInputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
        mUsernameType = "email";

        // Custom fields are used only when the flag is set and the list is non-empty. Names other
        // than the two below are ignored, and if a name repeats, the last entry wins.
        if (mAppContainer.isHasCustomRegisterFields()
                && mAppContainer.getShopOptions() != null
                && mAppContainer.getShopOptions().getCustomLoginFields() != null &&
                mAppContainer.getShopOptions().getCustomLoginFields().size() > 0) {
            for (LoginField loginField : mAppContainer.getShopOptions().getCustomLoginFields()) {
                switch (loginField.getName()) {
                    case "username_login":
                        mUsernameLabel = loginField.getTitle();
                        // Only the type string is kept as given; for example a type of "mobile"
                        // has no case in getInputType, so the keyboard falls back to plain text
                        // while attemptLogin still validates the value as a phone number.
                        mUsernameInputType = getInputType(loginField.getType());
                        mUsernameType = loginField.getType();
                        break;
                    case "password_login":
                        mPasswordLabel = loginField.getTitle();
                        break;
                }
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void onViewCreated(final View view, final @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mLoginForm = view.findViewById(R.id.loginForm);
        mProgressBar = view.findViewById(R.id.progressBar);
        mEmailInputLayout = view.findViewById(R.id.emailInputLayout);
        mPasswordInputLayout = view.findViewById(R.id.passwordInputLayout);
        mEmailInput = view.findViewById(R.id.emailInput);
        mPasswordInput = view.findViewById(R.id.passwordInput);
        mSignInButton = view.findViewById(R.id.signInButton);
        mForgotPasswordButton = view.findViewById(R.id.forgotPasswordButton);

        // For the "fa" language the input hints and the sign-in button get the app's IranSans bold
        // typeface.
        if (mDefaultLang.equals("fa")) {
            mEmailInputLayout.setTypeface(mAppContainer.getIranSansBoldTypeFace());
            mPasswordInputLayout.setTypeface(mAppContainer.getIranSansBoldTypeFace());
            mEmailInputLayout.setTypeface(mAppContainer.getIranSansBoldTypeFace());
            mSignInButton.setTypeface(mAppContainer.getIranSansBoldTypeFace());
        }

        mEmailInput.setInputType(mUsernameInputType);
        mEmailInputLayout.setHint(mUsernameLabel);
        mPasswordInputLayout.setHint(mPasswordLabel);

        mPasswordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Fires on a hardware Enter key event or on the IME Done action; returning true
                // consumes the event so the keyboard does not handle it further.
                if ((keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) ||
                        id == EditorInfo.IME_ACTION_DONE) {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });

        mSignInButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin();
            }
        });

        mForgotPasswordButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                openForgotPasswordDialog();
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // mEmailInput is null until onViewCreated has run, and this hint can arrive earlier, hence
        // the guard. post waits until the view is attached before asking for focus and the soft
        // keyboard.
        if (isVisibleToUser) {
            if (mEmailInput != null) {
                mEmailInput.post(new Runnable() {
                    @Override
                    public void run() {
                        mEmailInput.setFocusableInTouchMode(true);
                        mEmailInput.requestFocus();
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(mEmailInput, InputMethodManager.SHOW_IMPLICIT);
                    }
                });
            }
        }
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
        // Same focus and keyboard request as in setUserVisibleHint, with no null check because
        // onViewCreated has already bound the views before resume.
        mEmailInput.post(new Runnable() {
            @Override
            public void run() {
                mEmailInput.setFocusableInTouchMode(true);
                mEmailInput.requestFocus();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mEmailInput, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    private void resetErrors() {
        // Reset errors.
        mEmailInputLayout.setError(null);
        mPasswordInputLayout.setError(null);
    }

    private void disableAllInputs() {
        // Toggles both fields and the sign-in button together; the forgot-password control is not
        // part of this set.
        mEmailInput.setEnabled(false);
        mPasswordInput.setEnabled(false);
        mSignInButton.setEnabled(false);
    }

    private void enableAllInputs() {
        mEmailInput.setEnabled(true);
        mPasswordInput.setEnabled(true);
        mSignInButton.setEnabled(true);
    }


    @Nullable
    private String validateMobile(String value) {
        // Returns null, meaning valid, for every value unless the container's language is exactly
        // "fa". This reads getDefaultLang directly, so the "fa" fallback from onCreate does not
        // apply here. Example: "09123456789" has 11 digits and passes; "912345678" starts with 9
        // but has 9 digits, not 10, so it gets the length message; "12345" starts with neither
        // prefix and is rejected first.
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

    /**
     * Check validation of credentials
     */
    private void attemptLogin() {
        // Reset errors.
        resetErrors();
        // Store values at the time of the login attempt.
        String email = mEmailInput.getText().toString();
        String password = mPasswordInput.getText().toString();
        Log.d("Login", "User: " + email);

        // Check if user entered email.
        if (TextUtils.isEmpty(email)) {
            // Checks stop at the first failure, show its message on that field's layout and return
            // before any request is sent.
            mEmailInputLayout.setError(mUsernameLabel + " " + getString(R.string.is_required));
            // The mEmailInput field needs to get the focus
            mEmailInput.requestFocus();
            return;
        }

        // Phone checks run only when the configured username type is "mobile"; email and other
        // types are sent as typed.
        if (mUsernameType.equals("mobile")) {
            String mobileValidateResult = validateMobile(email);
            if (mobileValidateResult != null) {
                mEmailInputLayout.setError(mobileValidateResult);
                mEmailInput.requestFocus();
                return;
            } else {
                // A valid number keeps only its 10-digit form, so "09123456789" is sent as
                // "9123456789", the same as a user who typed it without the 0.
                if (email.startsWith("09"))
                    email = email.substring(1);
            }
        }

        // Check if user entered password.
        if (TextUtils.isEmpty(password)) {
            mPasswordInputLayout.setError(mPasswordLabel + " " + getString(R.string.is_required));
            // The mPasswordInput field needs to get the focus
            mPasswordInput.requestFocus();
            return;
        }

        // If we got her Data is OK.
        // Show a progress spinner
        showProgress(true);
        // All Is OK, Proceed to Sign in
        String loginUrl = HttpUrlBuilder.getSyvetorUrlBuilder().appendPath("login")
                .appendQueryParameter("locale", mDefaultLang)
                .build().toString();
        // A player id that has not arrived yet is sent as an empty device_id instead of being left
        // out.
        if (mOneSignalRegistrationId == null) {
            mOneSignalRegistrationId = "";
        }
        Map<String, String> params = new HashMap<>();
        params.put("username", email);
        params.put("password", password);
        params.put("device_id", mOneSignalRegistrationId);
        NetworkRequests.postRequest(mAppContainer, loginUrl, params, true, new NetworkListeners() {
            @Override
            public void onResponse(String response, String requestUrl) throws IOException, JSONException {
                // Data must be in json format
                JSONObject dataJson = null;
                try {
                    // Keeps the text from the first "{" to the last "}", so a body like
                    // "x{"ok":1}y" becomes "{"ok":1}". With no "{", indexOf gives -1 and substring
                    // throws StringIndexOutOfBoundsException, which is caught below. A
                    // JSONException is not caught here and leaves onResponse, as its throws clause
                    // allows.
                    dataJson = new JSONObject(response.substring(
                            response.indexOf("{"),
                            response.lastIndexOf("}") + 1));
                    if (dataJson.optBoolean("success")) {
                        // The user id sits two levels deep, under data.data.ID. The session gets
                        // it before the customer fetch, so it is already set even if that fetch
                        // then fails.
                        int userId = dataJson.getJSONObject("data").getJSONObject("data").getInt("ID");
                        Log.d("Login", "userId: " + userId);
                        mUserSession.setUserId(userId);
                        // we have user id, fetch user information now.
                        String customerUrl = HttpUrlBuilder.getSyvetorUrlBuilder().appendPath("customers")
                                .appendPath(String.valueOf(userId))
                                .appendQueryParameter("locale", mDefaultLang)
                                .build().toString();
                        // Second request: loads the full customer record for the id just returned,
                        // in the same locale.
                        NetworkRequests.getRequest(mAppContainer, customerUrl, true, new NetworkListeners() {
                            @Override
                            public void onResponse(String response, String requestUrl) throws IOException, JSONException {
                                // Data must be in json format
                                JSONObject dataJson = null;
                                try {
                                    dataJson = new JSONObject(response.substring(
                                            response.indexOf("{"),
                                            response.lastIndexOf("}") + 1));
                                    JSONObject mObjectCustomer = dataJson.getJSONObject("customer");
                                    Customer customer = mObjectMapper.readValue(mObjectCustomer.toString(), Customer.class);
                                    Log.d("Customer", customer.toString());
                                    // The session JSON is written out again from the parsed
                                    // Customer, so it holds what Customer maps, not the raw
                                    // response object.
                                    mUserSession.setCustomerJson(new JSONObject(mObjectMapper.writeValueAsString(customer)));
                                    //set customer in appcontainer
                                    mAppContainer.setCustomer(customer);

                                    // Reached only after both requests have succeeded and the
                                    // session and container have been updated.
                                    onLoginSuccess();
                                } catch (
                                        StringIndexOutOfBoundsException e) {
                                    Log.e(TAG, e.getMessage(), e);
                                    showError(getString(R.string.login_failed));
                                }
                            }

                            @Override
                            public void onError(VolleyError error, String failMessage) {
                                showError(getString(R.string.login_failed));
                            }

                            @Override
                            public void onOffline(String message) {
                                showError(getString(R.string.login_failed));
                            }
                        }, TAG);
                    } else {
                        // A response without a true "success" shows the server's data.error text,
                        // or the generic login-failed string when that key is missing.
                        showError(dataJson.getJSONObject("data").optString("error", getString(R.string.login_failed)));
                    }
                } catch (
                        StringIndexOutOfBoundsException e) {
                    Log.e(TAG, e.getMessage(), e);
                    showError(getString(R.string.login_failed));
                }
            }

            @Override
            public void onError(VolleyError error, String failMessage) {
                String msg = getString(R.string.login_failed);
                // An HTTP error body is read as JSON for a data.error message; if the body is not
                // JSON in that shape, the JSONException is logged and the generic message stays.
                if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
                    try {
                        JSONObject json = new JSONObject(new String(error.networkResponse.data));
                        msg = json.getJSONObject("data").getString("error");
                    } catch (JSONException e) {
                        Log.e(TAG, e.getMessage(), e);
                    }
                }
                showError(msg);
            }

            @Override
            public void onOffline(String message) {
                // Having no connection gives the same generic failure as the other paths, and the
                // form comes back.
                showError(getString(R.string.login_failed));
            }
        }, TAG);
    }


    private void openForgotPasswordDialog() {

                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        final LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        final View dialogView = inflater.inflate(R.layout.dialog_forgot_password, null);
        dialogBuilder.setView(dialogView);
        TextView DialogTitle = dialogView.findViewById(R.id.title);
        DialogTitle.setBackgroundColor(getResources().getColor(R.color.main_color));
        // For "fa" the title and input layout use the IranSans regular typeface, and the block
        // below does the same for the field and the send button.
        if (mDefaultLang.equals("fa")) {
            DialogTitle.setTypeface(mAppContainer.getIranSansRegularTypeFace());
            TextInputLayout textInputLayout =
                    dialogView.findViewById(R.id.emailInputLayout);
            textInputLayout.setTypeface(mAppContainer.getIranSansRegularTypeFace());

        }

        final EditText emailInput = dialogView.findViewById(R.id.emailInput);
        if (mDefaultLang.equals("fa")) {
            emailInput.setTypeface(mAppContainer.getIranSansRegularTypeFace());
            AppCompatButton sendButton = dialogView.findViewById(R.id.send_btn);
            sendButton.setTypeface(mAppContainer.getIranSansRegularTypeFace());

        }

        mForgotPasswordDialog = dialogBuilder.create();
        // The dialog is shown before the send listener is attached; findViewById works on
        // dialogView either way because it already holds the inflated layout.
        mForgotPasswordDialog.show();

        dialogView.findViewById(R.id.send_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The empty click listener makes the overlay consume taps, so the controls under
                // it cannot be used while it is visible.
                dialogView.findViewById(R.id.overLay).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
                // Only a non-blank value, after trimming, starts a request; otherwise a toast asks
                // for input and the overlay and spinner stay hidden.
                if (!emailInput.getText().toString().trim().isEmpty()) {
                    dialogView.findViewById(R.id.overLay).setVisibility(View.VISIBLE);
                    dialogView.findViewById(R.id.overLay).bringToFront();
                    // Fades the overlay in over 800 ms; the spinner is started and brought to the
                    // front above it.
                    ViewAnimator
                            .animate(dialogView.findViewById(R.id.overLay))
                            .alpha(0, 1)
                            .duration(800)
                            .start();
                    dialogView.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
                    ((ProgressView) dialogView.findViewById(R.id.progressBar)).start();
                    dialogView.findViewById(R.id.progressBar).bringToFront();

                    // Forgot Password Send Network Task
                    final String resetUrl = HttpUrlBuilder.getSyvetorUrlBuilder().appendPath("reset_password").appendQueryParameter("locale", mDefaultLang).build().toString();
                    Map<String, String> params = new HashMap<>();
                    // The trimmed text is sent as user_login, so surrounding spaces never reach
                    // the server.
                    params.put("user_login", emailInput.getText().toString().trim());
                    NetworkRequests.postRequest(getContext(), resetUrl, params, true, new NetworkListeners() {

                        private void onSuccess() {
                            // On success the dialog closes and a long Snackbar appears on the
                            // activity's R.id.root view.
                            mForgotPasswordDialog.dismiss();
                            Snackbar.make(getActivity().findViewById(R.id.root), R.string.password_recovery_email_sent, Snackbar.LENGTH_LONG).show();

                        }

                        // Failure leaves the dialog open with the overlay and spinner hidden, so
                        // the user can edit the value and send again.
                        private void onFail(String message) {
                            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                            dialogView.findViewById(R.id.overLay).setVisibility(View.GONE);
                            dialogView.findViewById(R.id.progressBar).setVisibility(View.GONE);
                        }

                        @Override
                        public void onResponse(String response, String requestUrl) throws IOException, JSONException {
                            // Data must be in json format
                            JSONObject dataJson = null;
                            try {
                                dataJson = new JSONObject(response.substring(
                                        response.indexOf("{"),
                                        response.lastIndexOf("}") + 1));
                                // Unlike the login check, getBoolean throws a JSONException when
                                // "success" is missing; that exception is not caught here.
                                if (dataJson.getBoolean("success")) {
                                    onSuccess();
                                } else {
                                    onFail(dataJson.getJSONObject("data").optString("error", getString(R.string.try_again_error)));
                                }
                            } catch (
                                    StringIndexOutOfBoundsException e) {
                                Log.e(TAG, e.getMessage(), e);
                                onFail(getString(R.string.try_again_error));
                            }
                        }

                        @Override
                        public void onError(VolleyError error, String failMessage) {
                            // Same body parsing as the login onError, but a missing error key
                            // falls back to the try-again text through optString instead of
                            // throwing.
                            String msg = getString(R.string.try_again_error);
                            if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
                                try {
                                    JSONObject json = new JSONObject(new String(error.networkResponse.data));
                                    msg = json.getJSONObject("data").optString("error", getString(R.string.try_again_error));
                                } catch (JSONException e) {
                                    Log.e(TAG, e.getMessage(), e);
                                }
                            }
                            onFail(msg);
                        }

                        @Override
                        public void onOffline(String message) {
                            // Offline failures do not use the listener's message and show the
                            // generic try-again text.
                            onFail(getString(R.string.try_again_error));

                        }
                    }, TAG);


                } else {
                    Toast.makeText(getActivity(), R.string.enter_email_or_username, Toast.LENGTH_LONG).show();
                    dialogView.findViewById(R.id.overLay).setVisibility(View.GONE);
                    dialogView.findViewById(R.id.progressBar).setVisibility(View.GONE);
                }

            }
        });

    }


    /**
     * Shows the progress UI and hides the login form.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {
        // On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
        // for very easy animations. If available, use these APIs to fade-in
        // the progress spinner.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
            // The duration is the platform's short animation time resource, shared by both fades.
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

            // Visibility is set at once and again in onAnimationEnd, so each view ends in the
            // state that matches show whatever the animation does. The alpha goes to 0 or 1 to
            // match.
            mLoginForm.setVisibility(show ? View.GONE : View.VISIBLE);
            mLoginForm.animate().setDuration(shortAnimTime).alpha(
                    show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mLoginForm.setVisibility(show ? View.GONE : View.VISIBLE);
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
            // On SDK levels below HONEYCOMB_MR2 the two views simply swap visibility, with no
            // fade.
            mLoginForm.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    private void showError(final String errorMessage) {
        Log.e(TAG, "Login Error: " + errorMessage);
        // Every login failure passes through here, so the form always comes back before the toast
        // is shown.
        showProgress(false);
        Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
    }

    private void onLoginSuccess() {
        // Notify the caller activity
        ((LoginRegisterActivity) getActivity()).onLoginOrRegisterSuccess();
    }

    private int getInputType(String type) {
        // Maps the custom field type to an InputType constant; "text", null-free unknown strings
        // such as "mobile", and anything else unlisted all fall through to TYPE_CLASS_TEXT.
        switch (type) {
            case "email":
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
            case "number":
                return InputType.TYPE_CLASS_NUMBER;
            case "phone":
                return InputType.TYPE_CLASS_PHONE;
            case "password":
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
            case "text":
            default:
                return InputType.TYPE_CLASS_TEXT;
        }

    }


}
