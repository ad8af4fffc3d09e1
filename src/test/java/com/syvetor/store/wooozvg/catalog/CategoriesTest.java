/*
 * Drives the three categories pages and follows their taps into product lists. Categories2Activity
 * shows sub-categories plus best-seller and newest rows. The sticky page shows parents and
 * children in one pinned list. With display type v3, tapping a sub-category opens a tab bar page
 * whose tabs each hold a SubCategoryFragment. Every screen fills in after ShopServer answers, so
 * each step waits for its views before reading them. The tab bar test also buys from a card
 * through BuyBtnDialog and checks the variation ShopServer records.
 */
package com.syvetor.store.wooozvg.catalog;

import static com.syvetor.store.wooozvg.catalog.Cards.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fasterxml.jackson.databind.node.TextNode;
import com.google.android.material.tabs.TabLayout;
import com.syvetor.store.wooozvg.AppTestBase;
import com.syvetor.store.wooozvg.activity.AddToCartTest;
import com.syvetor.store.wooozvg.R;
import com.syvetor.store.wooozvg.activity.Categories2Activity;
import com.syvetor.store.wooozvg.activity.CategoriesStickyActivity;
import com.syvetor.store.wooozvg.activity.CategoriesTabBarLayoutActivity;
import com.syvetor.store.wooozvg.activity.ShopActivity;
import com.syvetor.store.wooozvg.fragment.BuyBtnDialog.BuyBtnDialog;
import com.syvetor.store.wooozvg.fragment.SubCategoryFragment;
import com.syvetor.store.wooozvg.widgets.PinnedSectionListView;
import com.syvetor.stub.ShopServer;

import org.junit.Test;

import java.util.Arrays;

/** The three categories pages (display types v1, v2 and v3) and the products they lead to. */
public class CategoriesTest extends AppTestBase {

    /**
     * The page is returned only after at least one sub-category row is laid out, so callers can
     * tap rows by index straight away.
     */
    private Categories2Activity categories(int id, String slug, String name) {
        Categories2Activity page = start(Categories2Activity.class, Categories2Activity.newIntent(app, id, slug, name));
        waitFor(() -> subCategories(page).getChildCount() > 0);
        return page;
    }

    private static RecyclerView subCategories(Categories2Activity page) {
        return page.findViewById(R.id.subCategoriesRecyclerView);
    }

    /** Taps a row of the sub-categories list and starts the screen it asks for. */
    private static Intent tapSubCategory(Categories2Activity page, int row) {
        // The click goes to the row's categoryBtn rather than to the row itself. The activity the
        // page starts in response is taken from the shadow and returned for the caller to start.
        subCategories(page).getChildAt(row).findViewById(R.id.categoryBtn).performClick();
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void categoryOpensItsProducts() {
        loadOptions();
        Categories2Activity food = categories(20, "food", "خوراکی");
        RecyclerView bestSellers = food.findViewById(R.id.topSalesProductsRecyclerView);
        RecyclerView newest = food.findViewById(R.id.newestProductsRecyclerView);
        // Both product rows come from their own requests. Their containers are checked for being
        // shown before the first card titles are read.
        waitFor(() -> food.findViewById(R.id.topSalesProductsContainer).isShown() && food.findViewById(R.id.newestProductsContainer).isShown());
        assertEquals(Arrays.asList("قهوه", "ادویه"), texts(subCategories(food)));
        assertEquals("کتاب الکترونیکی دم‌آوری قهوه", titles(bestSellers).get(0));
        assertEquals("زعفران سرگل (گرمی)", titles(newest).get(0));

        // Row 0 is the first sub-category. The intent it asked for is started as a real
        // ShopActivity so its list can be checked.
        ShopActivity coffee = start(ShopActivity.class, tapSubCategory(food, 0));
        RecyclerView list = coffee.findViewById(R.id.cardList);
        waitFor(() -> list.getChildCount() > 0);
        assertEquals(Arrays.asList("قهوه عربیکا (وزنی)", "کتاب الکترونیکی دم‌آوری قهوه"), titles(list));
    }

    @Test
    public void stickyPageListsSubCategoriesUnderTheirParents() {
        loadOptions();
        CategoriesStickyActivity page = start(CategoriesStickyActivity.class, new Intent(app, CategoriesStickyActivity.class));
        ListView list = page.findViewById(R.id.categoriesListView);
        waitFor(() -> list.getChildCount() > 0);

        // The page must use the pinned-section list rather than a plain ListView.
        assertTrue(list instanceof PinnedSectionListView);
        // Each parent row is directly followed by its children: two parents, each with two
        // children, in one flat list of six.
        assertEquals(Arrays.asList("پوشاک", "تی‌شرت", "هودی و سویشرت", "خوراکی", "قهوه", "ادویه"), texts(list));
        // Row 1 is the first child of the first parent, so the shop it opens must carry that
        // child's title.
        list.getChildAt(1).performClick();
        ShopActivity shirts = start(ShopActivity.class, shadowOf(page).getNextStartedActivity());
        assertEquals("تی‌شرت", ((TextView) shirts.findViewById(R.id.titleTextView)).getText().toString());
    }

    @Test
    public void tabBarPageShowsEachSubCategoryAndSellsFromItsCards() {
        ShopServer.setPaidPlugins("easy_shopping_cart");
        // The v3 option is set before loadOptions so that sub-category taps lead to the tab bar
        // page instead of a shop list.
        ShopServer.state().setOption("categories_page_display_type", TextNode.valueOf("v3"));
        loadOptions();
        // Id 0 with a null slug opens the top-level categories. Row 0, the first top-level
        // category, is the one whose page is started here.
        CategoriesTabBarLayoutActivity clothing = start(CategoriesTabBarLayoutActivity.class, tapSubCategory(categories(0, null, "دسته‌ها"), 0));
        TabLayout tabs = clothing.findViewById(R.id.tabLayout);
        ViewPager pager = clothing.findViewById(R.id.pager);
        // The two tabs stand for the category's two sub-categories.
        waitFor(() -> tabs.getTabCount() == 2);

        tabs.getTabAt(1).select();
        // The fragment of the now selected page is read back from the pager's adapter so its own
        // card list can be searched.
        SubCategoryFragment hoodies = (SubCategoryFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        RecyclerView cards = hoodies.requireView().findViewById(R.id.recyclerView);
        waitFor(() -> titles(cards).contains("هودی پشمی"));
        assertEquals("هودی و سویشرت", texts(tabs.getTabAt(1).getCustomView()).get(0));
        assertEquals(Arrays.asList("هودی پشمی"), titles(cards));

        cards.getChildAt(0).findViewById(R.id.addToCardBtn).performClick();
        // The buy dialog is a child fragment of the sub-category fragment. It is used only once it
        // exists and its view has been created.
        waitFor(() -> buyDialog(hoodies) != null && buyDialog(hoodies).getView() != null);
        View dialog = buyDialog(hoodies).requireView();
        // Both a colour and a size must be chosen before the variation button can identify one
        // variation.
        AddToCartTest.pick(dialog, "pa_color", "Blue");
        AddToCartTest.pick(dialog, "pa_size", "M");
        dialog.findViewById(R.id.selectVariationBtn).performClick();
        waitFor(() -> texts(clothing.findViewById(R.id.slidingUpFragment)).contains("هودی پشمی"));
        // ShopServer keeps the last add-to-cart body. Blue in size M must arrive as variation
        // 1024.
        assertEquals(1024, ShopServer.state().lastAddedToCart().get("variation_id").asInt());
    }

    /**
     * Returns the first BuyBtnDialog among the host's child fragments, or null while none has been
     * added yet.
     */
    private static BuyBtnDialog buyDialog(Fragment host) {
        for (Fragment f : host.getChildFragmentManager().getFragments()) {
            if (f instanceof BuyBtnDialog) {
                return (BuyBtnDialog) f;
            }
        }
        return null;
    }
}
