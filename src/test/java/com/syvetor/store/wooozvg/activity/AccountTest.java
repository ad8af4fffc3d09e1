/*
 * Tests the signed-in customer's screens against the ShopServer. Each test loads the shop's
 * options through the launcher, usually signs ali in through the real login screen, then starts
 * one screen with start and waits with waitFor until its requests have landed. It then checks both
 * what the views show and what the ShopServer has stored, mostly in customer record 7. The helpers
 * signInWithOptions, type and listed are shared across the tests. Plugins and options set on the
 * ShopServer must be set before loadOptions so that the app reads them.
 */
package com.syvetor.store.wooozvg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.syvetor.store.wooozvg.AppTestBase;
import com.syvetor.store.wooozvg.R;
import com.syvetor.store.wooozvg.fragment.LoginFragment;
import com.syvetor.stub.ShopServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The signed-in customer's screens: profile, password, orders, wallet, notifications; forced login. */
public class AccountTest extends AppTestBase {

    /** Loads the options and signs ali in through the login screen. */
    private void signInWithOptions() {
        // Options come first: signIn starts the login screen, which is meant to run behind a
        // launcher that has already loaded them.
        loadOptions();
        signIn();
    }

    /**
     * root may be a screen's or a dialog's decor view, so the same helper also fills the password
     * dialog's form.
     */
    private static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /**
     * Covers a name edit: it must reach the shop's record, the app's customer, and survive a fresh
     * login.
     */
    @Test
    public void profileChangeReachesTheShopAndTheNextLogin() {
        signInWithOptions();
        // The address screen sends the whole customer, with keys the shop does not keep.
        CustomerAddressActivity address = start(CustomerAddressActivity.class, new Intent(app, CustomerAddressActivity.class));
        // Two cities means the address screen's requests have returned, so the click sends a fully
        // loaded customer.
        waitFor(() -> address.mCities.size() == 2);
        address.findViewById(R.id.btn_next).performClick();
        waitFor(address::isFinishing);
        EditProfileActivity screen = start(EditProfileActivity.class, new Intent(app, EditProfileActivity.class));
        // The seeded first name, read before the edit.
        assertEquals("علی", ((TextView) screen.findViewById(R.id.firstNameInput)).getText().toString());
        type(screen.getWindow().getDecorView(), R.id.firstNameInput, "علیرضا");
        screen.findViewById(R.id.btn_save).performClick();

        // The success toast marks the end of the save request, so the assertions after it read
        // settled server and app state.
        waitFor(() -> screen.getString(R.string.profile_successfully_updated).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("علیرضا", ShopServer.state().customerRecord(7).get("first_name").asText());
        assertEquals("علیرضا", app.getCustomer().getFirstName());
        // Logging in again replaces the customer from the shop's answer, so the name now comes
        // from the server record.
        signIn();
        assertEquals("علیرضا", app.getCustomer().getFirstName());
    }

    @Test
    public void aGeneratedEmailShownEmptyIsKeptWhenTheNamesAreSaved() {
        signInWithOptions();
        EditProfileActivity first = start(EditProfileActivity.class, new Intent(app, EditProfileActivity.class));
        // The first save stores an email of this form, and the wait confirms the app's customer
        // holds it.
        type(first.getWindow().getDecorView(), R.id.emailInput, "ali@https://shop.example/");
        first.findViewById(R.id.btn_save).performClick();
        waitFor(() -> "ali@https://shop.example/".equals(app.getCustomer().getEmail()));

        EditProfileActivity screen = start(EditProfileActivity.class, new Intent(app, EditProfileActivity.class));
        // The second screen shows that stored email as an empty field.
        assertEquals("", ((TextView) screen.findViewById(R.id.emailInput)).getText().toString());
        type(screen.getWindow().getDecorView(), R.id.firstNameInput, "علیرضا");
        screen.findViewById(R.id.btn_save).performClick();

        waitFor(() -> "علیرضا".equals(app.getCustomer().getFirstName()));
        // Saving only the names must leave the stored email unchanged, even though the field was
        // empty.
        assertEquals("ali@https://shop.example/", ShopServer.state().customerRecord(7).get("email").asText());
        assertEquals("ali@https://shop.example/", app.getCustomer().getEmail());
    }

    @Test
    public void changePasswordRefusesAWrongCurrentPasswordThenChangesIt() {
        signInWithOptions();
        EditProfileActivity screen = start(EditProfileActivity.class, new Intent(app, EditProfileActivity.class));
        screen.findViewById(R.id.change_password_btn).performClick();
        // The dialog is the latest one shown. The same form is reused for the second attempt, so
        // the new-password fields keep their text.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View form = dialog.getWindow().getDecorView();
        type(form, R.id.currentPasswordInput, "wrong");
        type(form, R.id.newPasswordInput, "newpass1");
        type(form, R.id.newPasswordConfirmationInput, "newpass1");
        form.findViewById(R.id.btnSubmit).performClick();

        TextInputLayout current = form.findViewById(R.id.currentPasswordInputLayout);
        waitFor(() -> current.getError() != null);
        assertEquals(screen.getString(R.string.invalid_password), current.getError().toString());
        // A refused change leaves the seeded password untouched.
        assertEquals("secret123", ShopServer.state().customerRecord(7).get("password").asText());

        type(form, R.id.currentPasswordInput, "secret123");
        form.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> !dialog.isShowing());
        assertEquals("newpass1", ShopServer.state().customerRecord(7).get("password").asText());
    }

    /**
     * Waits until both the adapter count and the laid-out rows equal count, so texts reads every
     * row. A list that never reaches count fails after waitFor's 10 seconds.
     */
    private static List<String> listed(RecyclerView list, int count) {
        waitFor(() -> list.getAdapter().getItemCount() == count && list.getChildCount() == count);
        return texts(list);
    }

    @Test
    public void ordersListShowsTheCustomersTwoOrders() {
        signInWithOptions();
        // getOrderStatusTitle returns the raw key until status titles have loaded. Waiting here
        // lets the list show "تکمیل شده" instead of "completed".
        waitFor(() -> !"completed".equals(app.getOrderStatusTitle("completed")));
        OrdersHistoryActivity screen = start(OrdersHistoryActivity.class, new Intent(app, OrdersHistoryActivity.class));

        List<String> shown = listed(screen.findViewById(R.id.orders_recycler_view), 2);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(
                "5002", "در انتظار پرداخت", "1403/02/31", "5001", "تکمیل شده", "1403/01/14")));
    }

    @Test
    public void orderDetailShowsCustomFieldsAndDownloads() {
        signInWithOptions();
        OrderDetailActivity screen = start(OrderDetailActivity.class, OrderDetailActivity.newIntent(app, 5001));
        // The content frame becomes visible only once the order has loaded. listed then waits for
        // the two line items.
        waitFor(() -> screen.findViewById(R.id.content_frame).getVisibility() == View.VISIBLE);
        listed(screen.findViewById(R.id.recycler_view_line_items), 2);

        List<String> shown = texts(screen.findViewById(R.id.root));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(
                "کد رهگیری پست", "زمان تحویل", "دوشنبه ۹ تا ۱۲", "دانلود", "brewing-guide.pdf")));
        // Order 5001 is the completed one, so it offers no pay button. The pending order 5002 in
        // the next test does.
        assertEquals(View.GONE, screen.findViewById(R.id.payBtn).getVisibility());
    }

    @Test
    public void unpaidOrderPayButtonOpensThePayPage() {
        signInWithOptions();
        OrderDetailActivity screen = start(OrderDetailActivity.class, OrderDetailActivity.newIntent(app, 5002));
        waitFor(() -> screen.findViewById(R.id.payBtn).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.payBtn).performClick();

        Intent next = shadowOf(screen).getNextStartedActivity();
        // The pay page address is the shop.url property followed by "syvetor/pay/" and the order
        // id.
        assertEquals(System.getProperty("shop.url") + "syvetor/pay/5002", next.getDataString());
    }

    @Test
    public void walletListsTheLogsAndTheDrawerShowsTheCredit() {
        // Marked paid before the options load, so the loaded options report the wallet. The
        // waitFor confirms that they do.
        ShopServer.setPaidPlugins("wallet");
        signInWithOptions();
        waitFor(app::isHasWalletPlugin);
        WalletLogsHistoryActivity wallet = start(WalletLogsHistoryActivity.class, new Intent(app, WalletLogsHistoryActivity.class));
        // Three wallet logs, each row showing an amount and its description.
        List<String> shown = listed(wallet.findViewById(R.id.wallet_logs_recycler_view), 3);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(
                "20000", "جایزه معرفی دوستان", "120000", "پرداخت سفارش", "300000", "شارژ کیف پول")));

        // OrdersHistoryActivity is used only for its drawer. The expected credit text is
        // user_credit_value filled with the app's price formatting of 200000.
        OrdersHistoryActivity drawer = start(OrdersHistoryActivity.class, new Intent(app, OrdersHistoryActivity.class));
        String credit = drawer.getString(R.string.user_credit_value, app.getPrice(200000));
        waitFor(() -> credit.equals(((TextView) drawer.findViewById(R.id.user_wallet_credit)).getText().toString()));
    }

    @Test
    public void notificationsShowThePublicAndTheCustomersMessages() {
        signInWithOptions();
        NotificationsActivity screen = start(NotificationsActivity.class, new Intent(app, NotificationsActivity.class));
        // Both pages exist once the manager holds two fragments. Index 0 is the public page and
        // index 1 is the customer's.
        waitFor(() -> screen.getSupportFragmentManager().getFragments().size() == 2);
        View publicPage = screen.getSupportFragmentManager().getFragments().get(0).getView();
        View personalPage = screen.getSupportFragmentManager().getFragments().get(1).getView();

        assertTrue(listed(publicPage.findViewById(R.id.notificationsRecyclerView), 2)
                .containsAll(Arrays.asList("حراج تابستانه", "محصول جدید")));
        assertTrue(listed(personalPage.findViewById(R.id.notificationsRecyclerView), 2)
                .containsAll(Arrays.asList("سفارش ارسال شد", "کیف پول")));
    }

    @Test
    public void aLoggedOutVisitorGetsThePublicPageAlone() {
        loadOptions();
        NotificationsActivity screen = start(NotificationsActivity.class, new Intent(app, NotificationsActivity.class));
        // Logged out, the tab strip and the pager each hold only the public page.
        assertEquals(1, ((TabLayout) screen.findViewById(R.id.tab_layout)).getTabCount());
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.pager)).getAdapter().getCount());
    }

    @Test
    public void forcedLoginSendsALoggedOutVisitorToLogin() {
        // Force login needs both the paid plugin and the shop option, and both must be set before
        // the options load.
        ShopServer.setPaidPlugins("force_login");
        ShopServer.state().setOption("force_login", true);
        loadOptions();
        waitFor(app::isHasForceLoginPlugin);
        NotificationsActivity screen = start(NotificationsActivity.class, new Intent(app, NotificationsActivity.class));

        // The screen finishes itself in onCreate, so start never shows it. The next started
        // activity is the login screen.
        assertTrue(screen.isFinishing());
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginRegisterActivity.class.getName(), login.getComponent().getClassName());
        // The login is then its task's only screen, so a good login leads on to Home.
        LoginRegisterActivity loginScreen = CheckoutTest.logIn(login, "ali", "secret123");
        // After a good login the screen starts Home, because no screen sits beneath it to return
        // to.
        assertEquals(HomeActivity.class.getName(), shadowOf(loginScreen).getNextStartedActivity().getComponent().getClassName());
    }
}
