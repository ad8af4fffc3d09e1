/*
 * Robolectric tests that start HomeActivity against the ShopServer stub and check its drawer. Each
 * test first loads the shop options with a chosen set of paid plugins, may sign in, and then
 * starts Home. The helpers read the drawer's ListView and skip the header at adapter position 0,
 * so titles and clicks work on menu rows only. Clicks go through ListView.performItemClick, and
 * each started activity is popped from the Robolectric shadow in order, so every check consumes
 * one started intent.
 */
package com.syvetor.store.wooozvg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.syvetor.store.wooozvg.AppTestBase;
import com.syvetor.store.wooozvg.R;
import com.syvetor.store.wooozvg.activity.BlogActivityNew.BlogActivityNew;
import com.syvetor.store.wooozvg.fragment.LoginFragment;
import com.syvetor.store.wooozvg.model.DrawerMenuItem;
import com.syvetor.stub.ShopServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The drawer of Home: its items by options and paid plugins, its header, logout and the language choice. */
public class DrawerTest extends AppTestBase {

    /** Loads the options with these plugins paid (multi_language among any), the licence answer held back. */
    private void options(String... paidPlugins) {
        ShopServer.holdLicence();
        ShopServer.setPaidPlugins(paidPlugins);
        loadOptions();
        // With no paid plugins there is nothing to wait for. Otherwise the wait holds until the
        // app reports the multi_language plugin, so a caller that passes plugins without
        // multi_language gives a condition that never becomes true.
        waitFor(() -> paidPlugins.length == 0 || app.isHasMultiLanguagePlugin());
    }


    private HomeActivity home() {
        return start(HomeActivity.class, new Intent(app, HomeActivity.class));
    }

    /** The drawer's menu items; the header is the list's position 0. */
    private static List<DrawerMenuItem> items(HomeActivity home) {
        ListView list = home.findViewById(R.id.right_drawer);
        List<DrawerMenuItem> items = new ArrayList<>();
        // Position 0 is the header view, so rows start at 1. With three menu rows the adapter
        // counts 4, and the loop reads positions 1 to 3.
        for (int i = 1; i < list.getAdapter().getCount(); i++) items.add((DrawerMenuItem) list.getAdapter().getItem(i));
        return items;
    }

    private static List<String> titles(HomeActivity home) {
        List<String> titles = new ArrayList<>();
        for (DrawerMenuItem item : items(home)) {
            // Dividers are dropped, so the expected lists in the tests hold only the titled rows.
            if (item.getType() != DrawerMenuItem.Type.DIVIDER) titles.add(item.getTitle());
        }
        return titles;
    }

    private static void click(HomeActivity home, DrawerMenuItem item) {
        ListView list = home.findViewById(R.id.right_drawer);
        // Adding 1 turns the index in items() back into an adapter position past the header. An
        // item that is not found gives indexOf -1, which makes the position 0, the header.
        int position = items(home).indexOf(item) + 1;
        // The view is null and the id equals the position; both are handed to the list's item
        // click listener.
        list.performItemClick(null, position, position);
    }

    private static void click(HomeActivity home, DrawerMenuItem.Type type) {
        for (DrawerMenuItem item : items(home)) {
            if (item.getType() == type) {
                click(home, item);
                return;
            }
        }
        // Reached only when no row of that type exists, for example LOGOUT in a guest drawer, so
        // the failure names the missing type.
        throw new AssertionError("no " + type + " in the drawer");
    }

    private static String started(HomeActivity home) {
        // getNextStartedActivity pops the oldest intent that has not been read yet and returns
        // null when there is none, so a click that started nothing fails here.
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void paidPluginsAddTheirItemsAndEveryItemOpensItsScreen() {
        // Seven plugins are paid, multi_language among them so options() has something to wait
        // for. Signing in adds the edit-profile and logout rows.
        options("multi_language", "blog", "notification_log", "lottery", "introduce_to_friends", "wallet", "hierarchical_filter");
        signIn();
        HomeActivity home = home();

        // This is the exact row order. Literal texts stand where a title is not taken from an app
        // string resource.
        assertEquals(Arrays.asList(app.getString(R.string.home), app.getString(R.string.categories), app.getString(R.string.favorites),
                "وبلاگ", app.getString(R.string.order_history), app.getString(R.string.messages), "قرعه‌کشی‌ها",
                app.getString(R.string.change_language), "معرفی به دوستان", app.getString(R.string.wallet_log_history),
                "درباره ما", "قوانین و مقررات", app.getString(R.string.edit_profile), app.getString(R.string.logout)), titles(home));

        // Maps each type that must start a screen to that screen. Types that are not in the map,
        // such as home, change language and logout, are skipped by the loop below.
        Map<DrawerMenuItem.Type, Class<?>> screens = new HashMap<>();
        screens.put(DrawerMenuItem.Type.CATEGORIES, Categories2Activity.class);
        screens.put(DrawerMenuItem.Type.FAVORITES, FavoriteProductsActivity.class);
        screens.put(DrawerMenuItem.Type.BLOG, BlogActivityNew.class);
        screens.put(DrawerMenuItem.Type.ORDERS_HISTORY, OrdersHistoryActivity.class);
        screens.put(DrawerMenuItem.Type.NOTIFICATION_LOG, NotificationsActivity.class);
        screens.put(DrawerMenuItem.Type.LOTTERY, LotteriesActivity.class);
        screens.put(DrawerMenuItem.Type.SHARE_APP, IntroduceToFriendsActivity.class);
        screens.put(DrawerMenuItem.Type.WALLET_LOG, WalletLogsHistoryActivity.class);
        screens.put(DrawerMenuItem.Type.PAGE, PageContentActivity.class);
        screens.put(DrawerMenuItem.Type.EDIT_PROFILE, EditProfileActivity.class);
        for (DrawerMenuItem item : items(home)) {
            if (!screens.containsKey(item.getType())) continue;
            click(home, item);
            Intent next = shadowOf(home).getNextStartedActivity();
            // The row title is the assertion message, so a failure names the row.
            assertEquals(item.getTitle(), screens.get(item.getType()).getName(), next.getComponent().getClassName());
            // A PAGE row must carry its own page id under "page_id". The default of 0 makes a
            // missing extra fail unless the id is 0.
            if (item.getType() == DrawerMenuItem.Type.PAGE) assertEquals((int) item.getPageId(), next.getIntExtra("page_id", 0));
        }

        // The header: the customer (as the shop has it), the wallet credit, charging it and the filter.
        View header = home.mDrawerHeader;
        // The wait compares the header text with the 200000 credit, formatted by app.getPrice and
        // then put into the user_credit_value string.
        waitFor(() -> home.getString(R.string.user_credit_value, app.getPrice(200000))
                .equals(((TextView) header.findViewById(R.id.user_wallet_credit)).getText().toString()));
        assertEquals("علی رضایی", ((TextView) header.findViewById(R.id.user_full_name)).getText().toString());
        // The customer is signed in, so the login/register button is hidden.
        assertEquals(View.GONE, header.findViewById(R.id.login_register_btn).getVisibility());
        header.findViewById(R.id.user_wallet_charge_btn).performClick();
        // started consumes the intent from the charge click before the filter click is checked.
        assertEquals(IncreaseWalletCreditActivity.class.getName(), started(home));
        header.findViewById(R.id.ll_filter).performClick();
        assertEquals(FilterActivity.class.getName(), started(home));
    }

    @Test
    public void guestDrawerOffersTheLoginAndOnlyTheFreeItemsWithHomeTinted() {
        // With no paid plugins and no signIn, options() skips its wait and the drawer holds only
        // the free rows.
        options();
        HomeActivity home = home();

        assertEquals(Arrays.asList(app.getString(R.string.home), app.getString(R.string.categories), app.getString(R.string.favorites),
                app.getString(R.string.order_history), "درباره ما", "قوانین و مقررات"), titles(home));
        View header = home.mDrawerHeader;
        assertEquals(View.GONE, header.findViewById(R.id.logged_in_user_data_container).getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.user_wallet_container).getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.ll_filter).getVisibility());
        header.findViewById(R.id.login_register_btn).performClick();
        assertEquals(LoginRegisterActivity.class.getName(), started(home));

        // The active row (Home) is tinted with the main colour at 12% opacity.
        ListView list = home.findViewById(R.id.right_drawer);
        // The wrapped adapter is used so that position 0 is the first menu row (Home) and not the
        // header. The row is built fresh, with no convertView.
        View row = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
        int mainColour = ContextCompat.getColor(app, R.color.main_color);
        // 0x1F is 31 of 255, about 12%. Masking with 0xFFFFFF drops the main colour's own alpha,
        // and OR-ing puts 0x1F in its place; for example, 0xFF336699 gives 0x1F336699.
        assertEquals(0x1F000000 | (mainColour & 0xFFFFFF), ((ColorDrawable) row.findViewById(R.id.lbl).getBackground()).getColor());
    }

    @Test
    public void logoutTellsTheShopAndLeavesAGuestDrawer() {
        options("multi_language", "wallet");
        signIn();
        // The wait holds until customer 7's record on the stub has a device_id, so the later check
        // that logout cleared it starts from a set value.
        waitFor(() -> !ShopServer.state().customerRecord(7).path("device_id").asText().isEmpty());
        HomeActivity home = home();
        String credit = home.getString(R.string.user_credit_value, app.getPrice(200000));
        // Logout is clicked only once the header shows the credit, so its absence afterwards
        // proves it was removed and not just never shown.
        waitFor(() -> texts(home.mDrawerHeader).contains(credit));

        click(home, DrawerMenuItem.Type.LOGOUT);

        // Logout must reach the shop: the stub's record loses its device_id.
        waitFor(() -> ShopServer.state().customerRecord(7).path("device_id").asText().isEmpty());
        assertFalse(app.getUserSession().userIsLoggedIn());
        assertNull(app.getUserSession().getCustomerJson());
        assertEquals(View.VISIBLE, home.mDrawerHeader.findViewById(R.id.login_register_btn).getVisibility());
        assertEquals(View.GONE, home.mDrawerHeader.findViewById(R.id.logged_in_user_data_container).getVisibility());
        assertFalse(texts(home.mDrawerHeader).contains(credit));
        // The logout and edit-profile rows appear only for a signed-in customer, so their absence
        // shows the drawer was rebuilt for a guest.
        assertFalse(titles(home).contains(app.getString(R.string.logout)));
        assertFalse(titles(home).contains(app.getString(R.string.edit_profile)));
    }

    @Test
    public void chosenLanguageIsTheOneTheAppThenRequestsAndApplies() {
        options("multi_language");
        HomeActivity home = home();
        click(home, DrawerMenuItem.Type.CHANGE_LANGUAGE);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Row 1 of the language dialog is picked, and the assertions below expect it to be
        // English.
        dialog.getListView().performItemClick(null, 1, 1);

        // The language pick starts SplashActivity. That intent is passed to launch, and Home is
        // then started with the result.
        Intent splash = shadowOf(home).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        HomeActivity english = start(HomeActivity.class, launch(splash));

        // The options are requested again with locale=en, which shows that the choice reaches the
        // server requests.
        assertTrue(ShopServer.requests().contains("GET /syvetor/get_options_v2?locale=en"));
        assertEquals("en", app.getDefaultLang());
        assertEquals("en", app.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // Gaining focus builds the home elements, and the wait below needs at least one product
        // request that ends with &locale=en.
        english.onWindowFocusChanged(true);
        waitFor(() -> {
            for (String request : ShopServer.requests()) {
                if (request.startsWith("GET /syvetor/products?") && request.endsWith("&locale=en")) return true;
            }
            return false;
        });
    }
}
