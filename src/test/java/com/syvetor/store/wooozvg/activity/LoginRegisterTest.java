/*
 * Drives LoginRegisterActivity under Robolectric against the ShopServer stub. It covers password
 * login, the client-side required-field check, password reset, registration with and without the
 * approval plugin, and the two-step SMS login. Every test starts with open, which sets the plugins
 * the stub reports as paid and waits until the app's plugin flags agree before starting the
 * screen. Helpers then find a fragment's view by type, fill its fields and click. Each test ends
 * by waiting either for the activity to finish with RESULT_OK and a filled session, or for the
 * shop's error text while the session stays logged out.
 */
package com.syvetor.store.wooozvg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.syvetor.store.wooozvg.AppTestBase;
import com.syvetor.store.wooozvg.R;
import com.syvetor.store.wooozvg.fragment.LoginFragment;
import com.syvetor.store.wooozvg.fragment.RegisterFragment;
import com.syvetor.store.wooozvg.fragment.SMSLogin.SMSLoginFragment;
import com.syvetor.store.wooozvg.fragment.SMSLogin.VerifyFragment.VerifyFragment;
import com.syvetor.stub.ShopServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** Password login, registration, password reset and SMS login on LoginRegisterActivity. */
public class LoginRegisterTest extends AppTestBase {

    /**
     * Sets the paid plugin list, reloads the options and waits until both plugin flags equal
     * membership in that list, so the screen is built only from the new options. Example:
     * open("user_approve") waits for isHasUserApprovePlugin() true and isHasSMSLoginPlugin()
     * false.
     */
    private LoginRegisterActivity open(String... paidPlugins) {
        List<String> paid = Arrays.asList(paidPlugins);
        ShopServer.setPaidPlugins(paidPlugins);
        loadOptions();
        waitFor(() -> app.isHasSMSLoginPlugin() == paid.contains("login_with_sms")
                && app.isHasUserApprovePlugin() == paid.contains("user_approve"));
        return start(LoginRegisterActivity.class, new Intent(app, LoginRegisterActivity.class));
    }

    /**
     * Polls until a fragment of the type is attached and its view exists, because fragments are
     * added to the manager after the activity starts; callers can call findViewById on the result
     * right away.
     */
    private static View page(LoginRegisterActivity screen, Class<? extends Fragment> type) {
        waitFor(() -> find(screen, type) != null && find(screen, type).getView() != null);
        return find(screen, type).getView();
    }

    /**
     * Returns the first attached fragment that is an instance of type (subclasses match too), or
     * null. Only the activity's own manager is searched, not child managers, which is why
     * verifyStep walks the SMS fragment's children itself.
     */
    private static Fragment find(LoginRegisterActivity screen, Class<? extends Fragment> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f;
        }
        return null;
    }

    /**
     * The cast requires id to name a TextView or a subclass such as an EditText; an id absent from
     * root gives a NullPointerException.
     */
    private static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /**
     * Both fields are filled before the click so the fragment's validation sees them; an empty
     * password is stopped before any request, as the empty-password test checks.
     */
    private static void logIn(View login, String username, String password) {
        type(login, R.id.emailInput, username);
        type(login, R.id.passwordInput, password);
        login.findViewById(R.id.signInButton).performClick();
    }

    /**
     * Null when no toast has been shown in the test, which the empty-password test relies on.
     */
    private static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void loginWithTheRightPasswordFillsTheSession() {
        LoginRegisterActivity screen = open();
        logIn(page(screen, LoginFragment.class), "ali", "secret123");

        // Success is judged by the activity finishing with RESULT_OK, then by what the app parsed
        // into the session: user id 7 and the billing phone are the stub's data for this login.
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(7, app.getUserSession().getUserId());
        assertEquals("ali", app.getCustomer().getUsername());
        assertEquals("09121234567", app.getCustomer().getBillingAddress().getPhone());
    }

    @Test
    public void loginWithAWrongPasswordShowsTheShopsError() {
        LoginRegisterActivity screen = open();
        logIn(page(screen, LoginFragment.class), "ali", "wrong");

        // The exact text the stub answers with is awaited, so the app must show the shop's message
        // as sent, not a local string.
        waitFor(() -> "نام کاربری یا رمز عبور اشتباه است.".equals(latestToast()));
        assertFalse(screen.isFinishing());
        assertFalse(app.getUserSession().userIsLoggedIn());
    }

    @Test
    public void loginWithAnEmptyPasswordAsksForItWithoutSending() {
        LoginRegisterActivity screen = open();
        View login = page(screen, LoginFragment.class);
        logIn(login, "ali", "");

        TextInputLayout password = login.findViewById(R.id.passwordInputLayout);
        // The expected error joins two string resources with one space; the form still visible and
        // the null toast show nothing was sent.
        assertEquals(screen.getString(R.string.password) + " " + screen.getString(R.string.is_required), password.getError().toString());
        assertEquals(View.VISIBLE, login.findViewById(R.id.loginForm).getVisibility());
        assertNull(latestToast());
    }

    @Test
    public void resetPasswordSendsTheLinkOrShowsTheShopsError() {
        LoginRegisterActivity screen = open();
        // The forgot-password button opens a dialog whose fields sit outside the activity's view
        // tree, so they are reached through the dialog's decor view.
        page(screen, LoginFragment.class).findViewById(R.id.forgotPasswordButton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();

        type(dialog.getWindow().getDecorView(), R.id.emailInput, "nobody");
        dialog.findViewById(R.id.send_btn).performClick();
        // An unknown user first: the shop's error arrives as a toast and the dialog must stay open
        // for another try.
        waitFor(() -> "کاربری با این نام کاربری یا ایمیل پیدا نشد.".equals(latestToast()));
        assertTrue(dialog.isShowing());

        // Then a known email: the dialog closes and the confirmation text is found among all texts
        // under the window's root view.
        type(dialog.getWindow().getDecorView(), R.id.emailInput, "sara@example.com");
        dialog.findViewById(R.id.send_btn).performClick();
        waitFor(() -> !dialog.isShowing());
        assertTrue(texts(screen.findViewById(R.id.root).getRootView()).contains(screen.getString(R.string.password_recovery_email_sent)));
    }

    /**
     * Names and password are fixed; only username and email vary between tests.
     */
    private static void register(View form, String username, String email) {
        type(form, R.id.firstNameInput, "نگار");
        type(form, R.id.lastNameInput, "کریمی");
        type(form, R.id.usernameInput, username);
        type(form, R.id.emailInput, email);
        type(form, R.id.passwordInput, "negar123");
        form.findViewById(R.id.registerButton).performClick();
    }

    @Test
    public void registrationCreatesTheCustomerAndSignsIn() {
        LoginRegisterActivity screen = open();
        register(page(screen, RegisterFragment.class), "negar", "negar@example.com");

        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The new id is only checked to be above 8, not an exact value, and the stub's stored
        // record for that id is read back to confirm the username reached the shop.
        assertTrue(app.getUserSession().getUserId() > 8);
        assertEquals("negar", app.getCustomer().getUsername());
        assertEquals("negar", ShopServer.state().customerRecord(app.getUserSession().getUserId()).get("username").asText());
    }

    @Test
    public void registrationWithATakenUsernameShowsTheShopsError() {
        LoginRegisterActivity screen = open();
        // Reuses the username from the login tests, which the stub already holds, so the shop
        // refuses it.
        register(page(screen, RegisterFragment.class), "ali", "other@example.com");

        waitFor(() -> "این نام کاربری قبلاً ثبت شده است.".equals(latestToast()));
        assertFalse(screen.isFinishing());
        assertFalse(app.getUserSession().userIsLoggedIn());
    }

    @Test
    public void registrationAwaitingApprovalKeepsTheSessionOut() {
        // With user_approve paid, registration still finishes the screen, but it shows the
        // approval message and leaves the session logged out.
        LoginRegisterActivity screen = open("user_approve");
        register(page(screen, RegisterFragment.class), "negar", "negar@example.com");

        waitFor(screen::isFinishing);
        assertEquals(screen.getString(R.string.user_must_approve_message), latestToast());
        assertFalse(app.getUserSession().userIsLoggedIn());
    }

    /**
     * The same number the stub gives as customer 7's billing phone, so the SMS round trip signs in
     * as id 7.
     */
    private static final String MOBILE = "09121234567";

    /** Asks for a code for ali's mobile and returns the code step once the shop has sent one. */
    private static View askForCode(LoginRegisterActivity screen) {
        // The SMS fragment's view can be ready before its mobile field is found, so the field is
        // waited on separately before typing.
        View mobile = page(screen, SMSLoginFragment.class);
        waitFor(() -> mobile.findViewById(R.id.mobileInptET) != null);
        type(mobile, R.id.mobileInptET, MOBILE);
        mobile.findViewById(R.id.submitBtn).performClick();
        SMSLoginFragment host = (SMSLoginFragment) find(screen, SMSLoginFragment.class);
        // Waits both for the stub to record a code for MOBILE and for the verify step's view, so
        // the caller can read the real code and type it at once.
        waitFor(() -> ShopServer.state().smsCode(MOBILE) != null && verifyStep(host) != null);
        return verifyStep(host);
    }

    /**
     * The verify step lives in the SMS fragment's child manager; returns the view of the first
     * VerifyFragment that has one, or null.
     */
    private static View verifyStep(SMSLoginFragment host) {
        for (Fragment f : host.getChildFragmentManager().getFragments()) {
            if (f instanceof VerifyFragment && f.getView() != null) return f.getView();
        }
        return null;
    }

    @Test
    public void smsCodeRoundTripSignsTheCustomerIn() {
        LoginRegisterActivity screen = open("login_with_sms");
        View verify = askForCode(screen);
        // The code is taken from the stub's state, so the test does not depend on how codes are
        // generated.
        type(verify, R.id.codeInptET, ShopServer.state().smsCode(MOBILE));
        verify.findViewById(R.id.submitBtn).performClick();

        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(7, app.getUserSession().getUserId());
        // The session's customer was written by Moshi; the rest of the app reads it with Jackson.
        assertEquals("ali", app.getCustomer().getUsername());
        assertEquals("09121234567", app.getCustomer().getBillingAddress().getPhone());
    }

    @Test
    public void wrongSmsCodeShowsTheShopsError() {
        LoginRegisterActivity screen = open("login_with_sms");
        View verify = askForCode(screen);
        String code = ShopServer.state().smsCode(MOBILE);
        // Chooses a code that surely differs from the real one: if the stub sent 12345 it types
        // 54321, otherwise 12345.
        type(verify, R.id.codeInptET, code.equals("12345") ? "54321" : "12345");
        verify.findViewById(R.id.submitBtn).performClick();

        // This error is looked for among the window's texts rather than as a toast.
        waitFor(() -> texts(screen.getWindow().getDecorView()).contains("کد تایید اشتباه است."));
        assertFalse(screen.isFinishing());
        assertFalse(app.getUserSession().userIsLoggedIn());
    }
}
