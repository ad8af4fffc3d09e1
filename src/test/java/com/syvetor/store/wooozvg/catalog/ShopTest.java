/*
 * Checks the shop's product list: re-sorting through the sort dialog, loading further pages while
 * scrolling until an empty page, and search intents. open loads the options, starts ShopActivity
 * with the given intent and returns once the loading container is hidden. sortBy then taps a
 * dialog row and waits for the reload. ShopServer serves seven products, and its page size and
 * request log drive the paging test.
 */
package com.syvetor.store.wooozvg.catalog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.syvetor.store.wooozvg.AppTestBase;
import com.syvetor.store.wooozvg.R;
import com.syvetor.store.wooozvg.activity.ShopActivity;
import com.syvetor.stub.ShopServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/** The shop's product list: sorting, paging and search. */
public class ShopTest extends AppTestBase {

    /** Rows of the sort dialog. */
    private static final int MOST_EXPENSIVE = 3;
    /**
     * Row indexes in the sort dialog's list. The dialog's other rows are not used here.
     */
    private static final int CHEAPEST = 4;

    private ShopActivity open(Intent intent) {
        // Options are loaded before the activity starts, so every test opens the shop with the
        // same settings.
        loadOptions();
        ShopActivity shop = start(ShopActivity.class, intent);
        waitFor(() -> shop.findViewById(R.id.loading_progress_bar_container).getVisibility() == View.GONE);
        return shop;
    }

    private ShopActivity openAll() {
        return open(new Intent(app, ShopActivity.class));
    }

    private static RecyclerView list(ShopActivity shop) {
        return shop.findViewById(R.id.cardList);
    }

    private static List<String> titles(ShopActivity shop) {
        return Cards.titles(list(shop));
    }

    private static void sortBy(ShopActivity shop, int choice) {
        shadowOf(shop).clickMenuItem(R.id.sort);
        // The sort menu item opens an AlertDialog. Its ListView holds the sort choices.
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The row is clicked with a null view and its position as its id.
        choices.performItemClick(null, choice, choice);
        // Both conditions are needed: the old cards may still be shown while the new order loads.
        waitFor(() -> shop.findViewById(R.id.loading_progress_bar_container).getVisibility() == View.GONE
                && list(shop).getChildCount() > 0);
    }

    @Test
    public void sortByPriceChangesTheOrder() {
        ShopActivity shop = openAll();
        // Without a sort choice, this product comes first.
        assertEquals("تی‌شرت نخی", titles(shop).get(0));

        sortBy(shop, MOST_EXPENSIVE);
        assertEquals(Arrays.asList("قهوه عربیکا (وزنی)", "هودی پشمی"), titles(shop).subList(0, 2));

        sortBy(shop, CHEAPEST);
        assertEquals(Arrays.asList("کتاب الکترونیکی دم‌آوری قهوه", "زعفران سرگل (گرمی)"), titles(shop).subList(0, 2));
    }

    @Test
    public void pageTwoLoadsAndAnEmptyPageEndsPaging() {
        // Seven products at five per page: page 1 holds 5, page 2 holds 2 and page 3 comes back
        // empty.
        ShopServer.state().setPageSize(5);
        ShopActivity shop = openAll();
        RecyclerView list = list(shop);
        View loading = shop.findViewById(R.id.loading_progress_bar_container);
        assertEquals(5, list.getAdapter().getItemCount());

        // Scrolling past the last card asks for page 2, which brings the count from 5 to 7.
        list.scrollBy(0, 10_000);
        waitFor(() -> list.getAdapter().getItemCount() == 7 && loading.getVisibility() == View.GONE);

        list.scrollBy(0, 10_000);
        // The request log shows that page 3 was asked for. Its empty answer must stop paging.
        waitFor(() -> ShopServer.requests().stream().anyMatch(r -> r.contains("page=3")) && loading.getVisibility() == View.GONE);
        // Scrolling back and then down again must not start another load: loading stays hidden and
        // the count stays at 7.
        list.scrollBy(0, -200);
        list.scrollBy(0, 10_000);
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(7, list.getAdapter().getItemCount());
    }

    @Test
    public void searchListsOnlyMatchingProducts() {
        Intent search = new Intent(Intent.ACTION_SEARCH).setPackage(app.getPackageName()).putExtra(SearchManager.QUERY, "قهوه");
        // The component is the one the package manager resolves for the search action in this
        // package, so the test follows the app's declared handler for search.
        search.setComponent(app.getPackageManager().resolveActivity(search, 0).getComponentInfo().getComponentName());

        ShopActivity shop = open(search);

        assertEquals(Arrays.asList("قهوه عربیکا (وزنی)", "کتاب الکترونیکی دم‌آوری قهوه"), titles(shop));
    }

    @Test
    public void emptySearchListsEverythingAndAnUnmatchedOneSaysSo() {
        // An empty query is not a filter, so all seven products are listed.
        ShopActivity all = open(new Intent(Intent.ACTION_SEARCH, null, app, ShopActivity.class).putExtra(SearchManager.QUERY, ""));
        assertEquals(7, list(all).getAdapter().getItemCount());

        ShopActivity none = start(ShopActivity.class,
                new Intent(Intent.ACTION_SEARCH, null, app, ShopActivity.class).putExtra(SearchManager.QUERY, "تلویزیون"));
        waitFor(() -> none.findViewById(R.id.noResultTextView).getVisibility() == View.VISIBLE);
        // An unmatched query shows the no-result text and hides the list itself.
        assertEquals(View.GONE, list(none).getVisibility());
    }
}
