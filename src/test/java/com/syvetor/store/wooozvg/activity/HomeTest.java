/*
 * Robolectric tests that start HomeActivity against the ShopServer stub and check the home page
 * elements built from the shop's homepage_config. The elements are built only after
 * onWindowFocusChanged(true), so withElements fires it and then waits for the lists to fill. The
 * element helpers index mElementsContainer by position, so the tests depend on the stub's element
 * order: slider at 0, grid at 5, product lists at 6 to 9, category slider at 10, filter at 11 and
 * lottery board at 12. Tests that change stub options do so before home(), because home() loads
 * the options.
 */
package com.syvetor.store.wooozvg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.slider.library.SliderLayout;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.TextNode;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.syvetor.store.wooozvg.AppTestBase;
import com.syvetor.store.wooozvg.R;
import com.syvetor.store.wooozvg.activity.BlogActivityNew.BlogActivityNew;
import com.syvetor.store.wooozvg.model.HomePageElement;
import com.syvetor.stub.ShopServer;

import cn.iwgang.countdownview.CountdownView;

import org.junit.Test;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/** The home page built from the shop's homepage_config, its links and the bottom navigation. */
public class HomeTest extends AppTestBase {

    /** Home as the launcher opens it, with the licence answer held back so Home is not turned away. */
    private HomeActivity home() {
        ShopServer.holdLicence();
        loadOptions();
        return start(HomeActivity.class, new Intent(app, HomeActivity.class));
    }

    /** Builds the elements (done when the window gains focus) and waits for their lists. */
    private static HomeActivity withElements(HomeActivity home) {
        home.onWindowFocusChanged(true);
        // Waits for the adapters of the four product lists and the category slider, plus one
        // product title inside the elements, so the item counts read later come from loaded data.
        waitFor(() -> list(home, 6).getAdapter() != null && list(home, 7).getAdapter() != null && list(home, 8).getAdapter() != null
                && list(home, 9).getAdapter() != null && categories(home).getAdapter() != null
                && texts(home.mElementsContainer).contains("تی‌شرت نخی"));
        return home;
    }

    private static RecyclerView list(HomeActivity home, int index) {
        // Product-list elements hold productsRecyclerView, while element 10 holds
        // carSliderRecyclerView.
        return element(home, index).findViewById(R.id.productsRecyclerView);
    }

    private static RecyclerView categories(HomeActivity home) {
        return element(home, 10).findViewById(R.id.carSliderRecyclerView);
    }

    private static View element(HomeActivity home, int index) {
        return home.mElementsContainer.getChildAt(index);
    }

    private static Intent nextStarted(HomeActivity home) {
        return shadowOf(home).getNextStartedActivity();
    }

    private static String started(HomeActivity home) {
        return nextStarted(home).getComponent().getClassName();
    }

    @Test
    public void homeShowsEveryElementOfTheShopsHomePage() {
        HomeActivity home = withElements(home());
        List<HomePageElement> elements = app.getShopOptions().getHomepageConfig().getElements();
        // There is one child view per configured element, in config order, and the index-based
        // helpers rely on that order.
        assertEquals(elements.size(), home.mElementsContainer.getChildCount());

        List<String> texts = texts(home.getWindow().getDecorView());
        for (String text : new String[]{"همه دسته‌بندی‌ها", "جستجو", "تازه‌ها", "پرفروش‌های پوشاک", "از وبلاگ",
                "جدول قرعه‌کشی بهاره", "ارسال رایگان برای خریدهای بالای یک میلیون تومان"}) {
            assertTrue(text, texts.contains(text));
        }
        // Six recent products, the three of the clothing category, the two on sale, three posts, the
        // two sub-categories of food, and the lottery's board.
        assertEquals(6, list(home, 6).getAdapter().getItemCount());
        assertEquals(3, list(home, 7).getAdapter().getItemCount());
        assertEquals(2, list(home, 8).getAdapter().getItemCount());
        assertEquals(3, list(home, 9).getAdapter().getItemCount());
        assertEquals(2, categories(home).getAdapter().getItemCount());
        // The board's expected row count is taken from the config itself rather than a fixed
        // number.
        assertEquals(elements.get(12).getLeaderBoard().size(), list(home, 12).getAdapter().getItemCount());
        // The slider holds the three slides, the grid its four cells.
        SliderLayout slider = element(home, 0).findViewById(R.id.slider);
        for (int i = 0; i < 3; i++) {
            // Moving without animation makes getCurrentSlider return slide i at once. Each slide
            // must show the image URL of its config item, in order.
            slider.setCurrentPosition(i, false);
            assertEquals(elements.get(0).getItems().get(i).getImage(), slider.getCurrentSlider().getUrl());
        }
        assertEquals(4, ((ViewGroup) element(home, 5)).getChildCount());
        // The special offer counts down the seconds it was given.
        CountdownView countdown = element(home, 8).findViewById(R.id.specialOfferCountDown);
        // getRemaining is in seconds, so multiplying by 1000 gives milliseconds. The countdown has
        // already ticked, so its value must be no more than that and less than one minute below
        // it; a remaining of 3600 allows 3 540 001 to 3 600 000 ms.
        long remaining = elements.get(8).getRemaining() * 1000L;
        assertTrue(countdown.getRemainTime() <= remaining && countdown.getRemainTime() > remaining - 60_000);
        // The filter offers its placeholder and the two top-level terms.
        Spinner levelOne = (Spinner) ((ViewGroup) element(home, 11).findViewById(R.id.lilayout)).getChildAt(0);
        // The count of 3 is the placeholder plus two terms. The terms arrive after the element is
        // built, hence the wait.
        waitFor(() -> levelOne.getAdapter() != null && levelOne.getAdapter().getCount() == 3);
        assertEquals(View.VISIBLE, home.findViewById(R.id.wide_serach).getVisibility());
    }

    @Test
    public void productListCardOpensTheProduct() {
        HomeActivity home = withElements(home());
        RecyclerView list = list(home, 6);
        View card = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            // The last child with that title wins, and card stays null if no bound child shows the
            // title.
            if (texts(list.getChildAt(i)).contains("تی‌شرت نخی")) card = list.getChildAt(i).findViewById(R.id.card_view);
        }
        card.performClick();

        Intent product = nextStarted(home);
        assertEquals(ProductActivity.class.getName(), product.getComponent().getClassName());
        assertEquals(101, product.getIntExtra(ProductActivity.EXTRA_PRODUCT_ID, 0));
    }

    @Test
    public void linkedElementsOpenTheirTargets() {
        HomeActivity home = withElements(home());

        element(home, 1).findViewById(R.id.button).performClick();
        Intent categories = nextStarted(home);
        assertEquals(Categories2Activity.class.getName(), categories.getComponent().getClassName());
        // The all-categories button must pass category id 0. The -1 default makes a missing extra
        // fail.
        assertEquals(0, categories.getIntExtra(Categories2Activity.EXTRA_CATEGORY_ID, -1));
        // A category with children opens its sub-categories; a leaf opens its products.
        element(home, 3).findViewById(R.id.image).performClick();
        assertEquals(20, nextStarted(home).getIntExtra(Categories2Activity.EXTRA_CATEGORY_ID, -1));
        element(home, 4).findViewById(R.id.image).performClick();
        assertEquals(PostDetailActivity.class.getName(), started(home));

        ViewGroup grid = (ViewGroup) element(home, 5);
        grid.getChildAt(0).performClick();
        assertEquals(102, nextStarted(home).getIntExtra(ProductActivity.EXTRA_PRODUCT_ID, 0));
        grid.getChildAt(1).performClick();
        assertEquals(ShopActivity.class.getName(), started(home));
        grid.getChildAt(2).performClick();
        assertEquals(BlogActivityNew.class.getName(), started(home));
        grid.getChildAt(3).performClick();
        // The fourth cell links a page by URL rather than an activity class, so only the data
        // string is checked.
        assertTrue(nextStarted(home).getDataString().endsWith("/syvetor/pages/301"));

        SliderLayout slider = element(home, 0).findViewById(R.id.slider);
        // Slide 2 links lottery 701, and the lottery board's view button must open that same
        // lottery.
        slider.setCurrentPosition(2, false);
        slider.getCurrentSlider().getView().performClick();
        Intent lottery = nextStarted(home);
        assertEquals(LotteryDetailsActivity.class.getName(), lottery.getComponent().getClassName());
        assertEquals(701, lottery.getIntExtra("id", 0));
        element(home, 12).findViewById(R.id.viewBtn).performClick();
        assertEquals(701, nextStarted(home).getIntExtra("id", 0));

        // The search button is clicked only once mSearchView exists. The click must expand it, so
        // it is no longer iconified.
        waitFor(() -> home.mSearchView != null);
        element(home, 2).findViewById(R.id.button).performClick();
        waitFor(() -> !home.mSearchView.isIconified());
    }

    @Test
    public void listsThatFailToLoadAreHiddenWhileTheRestStays() {
        HomeActivity home = home();
        // The stub is stopped after the options are loaded but before focus starts the element
        // loading, so the list requests fail.
        ShopServer.stop();
        home.onWindowFocusChanged(true);

        waitFor(() -> element(home, 6).findViewById(R.id.views_container).getVisibility() == View.GONE
                && element(home, 9).findViewById(R.id.views_container).getVisibility() == View.GONE
                && element(home, 10).findViewById(R.id.views_container).getVisibility() == View.GONE
                && element(home, 8).findViewById(R.id.views_container).getVisibility() == View.GONE);
        // An element that only links somewhere, such as the all-categories button, stays visible.
        assertEquals(View.VISIBLE, element(home, 1).getVisibility());
        assertTrue(texts(home.mElementsContainer).contains("همه دسته‌بندی‌ها"));
    }

    @Test
    public void storeClosedBannerShowsWhileTheScheduleCoversNow() throws Exception {
        // Every day closed from 00:00 to 23:59 (Tehran); hours have whole minutes, so 23:59 itself is open.
        Calendar tehran = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tehran"));
        // The schedule is closed from 00:00 to 23:59 and open at 23:59 itself, so a run that
        // starts in that minute sleeps into the next one. For example, at 23:59:20 it sleeps 61
        // 000 - 20 000 = 41 000 ms and wakes at 00:00:01.
        if (tehran.get(Calendar.HOUR_OF_DAY) == 23 && tehran.get(Calendar.MINUTE) == 59) {
            Thread.sleep(61_000 - tehran.get(Calendar.SECOND) * 1000L);
        }
        StringBuilder days = new StringBuilder();
        // Builds days 0 to 6, joined with commas, each closed for the whole day.
        for (int day = 0; day < 7; day++) {
            days.append(day == 0 ? "" : ",").append("{\"day\":").append(day).append(",\"hours\":[{\"start\":\"00:00\",\"end\":\"23:59\"}]}");
        }
        ShopServer.state().setOption("schedule_time", new ObjectMapper().readTree(
                "{\"status\":\"enable\",\"message\":\"فروشگاه بسته است\",\"schedule_time\":[" + days + "]}"));
        // The schedule plugin is paid so that the app applies the option, and the wait below holds
        // until the app reports it.
        ShopServer.setPaidPlugins("schedule");
        ShopServer.holdLicence();
        loadOptions();
        waitFor(app::isHasStoreOpenSchedulePlugin);

        HomeActivity home = start(HomeActivity.class, new Intent(app, HomeActivity.class));
        TextView banner = home.findViewById(R.id.storeClosedMessageTextView);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("فروشگاه بسته است", banner.getText().toString());
    }

    @Test
    public void withoutBottomNavigationTheToolbarShowsWithItsHints() {
        // Set before home() loads the options.
        ShopServer.state().setOption("bottom_navigation_config", new ObjectMapper().createObjectNode().put("enable", false));
        HomeActivity home = home();
        assertEquals(View.VISIBLE, home.findViewById(R.id.toolbar).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.bottom_navigation).getVisibility());
        // Without bottom navigation a TapTargetView hint must appear, and the app must record that
        // it was shown.
        waitFor(() -> tapTarget(home) != null);
        assertTrue(app.getHomeTapTargetShown());
    }

    private static View tapTarget(HomeActivity home) {
        ViewGroup decor = (ViewGroup) home.getWindow().getDecorView();
        // Only the decor view's direct children are searched.
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof TapTargetView) return decor.getChildAt(i);
        }
        return null;
    }

    @Test
    public void bottomNavigationOpensHomeCategoriesByDisplayTypeCartAndTheDrawer() {
        HomeActivity home = home();
        BottomNavigationView nav = home.findViewById(R.id.syvetor_bottom_navigation_view);
        assertEquals(View.GONE, home.findViewById(R.id.toolbar).getVisibility());

        // Each selection starts an activity, and started consumes the intents in order; even the
        // home tab starts HomeActivity again.
        nav.setSelectedItemId(R.id.bottom_navigation_category);
        assertEquals(Categories2Activity.class.getName(), started(home));
        nav.setSelectedItemId(R.id.bottom_navigation_cart);
        assertEquals(CartActivity.class.getName(), started(home));
        nav.setSelectedItemId(R.id.bottom_navigation_home);
        assertEquals(HomeActivity.class.getName(), started(home));
        nav.setSelectedItemId(R.id.bottom_navigation_account);
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // The drawer slides in as frames are drawn; here time is moved on and the slide stepped by hand.
        waitFor(() -> {
            // Each poll advances the main looper by 100 ms and steps the drawer's scroller once,
            // and it repeats until the drawer is visible.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            drawer.computeScroll();
            return drawer.isDrawerVisible(GravityCompat.START);
        });

        // With categories_page_display_type set to v2, the category tab opens
        // CategoriesStickyActivity. The option is set before a new home() loads it.
        ShopServer.state().setOption("categories_page_display_type", TextNode.valueOf("v2"));
        HomeActivity sticky = home();
        ((BottomNavigationView) sticky.findViewById(R.id.syvetor_bottom_navigation_view)).setSelectedItemId(R.id.bottom_navigation_category);
        assertEquals(CategoriesStickyActivity.class.getName(), started(sticky));
    }
}
