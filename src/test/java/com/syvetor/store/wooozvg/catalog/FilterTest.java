/*
 * Checks the hierarchical filter from start to end: choosing terms level by level in a dialog,
 * saving them as a named filter, choosing a saved filter and seeing the shop list narrowed. Setup
 * enables the plugin, loads options and keeps the app's FilterSession. The tests read and seed
 * that session directly, and teardown clears its preferences. The filter screen's rows mirror
 * session.getFilterItems, so openFilters waits until their counts match.
 */
package com.syvetor.store.wooozvg.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.syvetor.store.wooozvg.AppTestBase;
import com.syvetor.store.wooozvg.FilterSession;
import com.syvetor.store.wooozvg.R;
import com.syvetor.store.wooozvg.activity.FilterActivity;
import com.syvetor.store.wooozvg.activity.ShopActivity;
import com.syvetor.stub.ShopServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/** The hierarchical filter: terms chosen level by level, saved in FilterSession, narrowing the lists. */
public class FilterTest extends AppTestBase {

    /**
     * The same FilterSession object the app uses, so items added here show on the filter screen.
     */
    private FilterSession session;

    /**
     * loadOptions runs after the plugin is enabled and before getFilterSession, so the session is
     * read once the options are loaded.
     */
    @Before
    public void filterPlugin() {
        ShopServer.setPaidPlugins("hierarchical_filter");
        loadOptions();
        session = app.getFilterSession();
    }

    /** FilterSession lives as long as the process, so the saved filters would reach later tests. */
    @After
    public void forgetFilters() {
        // commit rather than apply, so the preferences are empty before the next test starts.
        session.getFilterSharedPreferences().edit().clear().commit();
    }

    private FilterActivity openFilters() {
        FilterActivity filters = start(FilterActivity.class, new Intent(app, FilterActivity.class));
        // One row per saved filter item. Until the counts match, row indexes would point at the
        // wrong filters.
        waitFor(() -> rows(filters).getChildCount() == session.getFilterItems().size());
        return filters;
    }

    private static RecyclerView rows(FilterActivity filters) {
        return filters.findViewById(R.id.rv_filter);
    }

    /** Picks a term in one level's spinner once its terms have arrived (the placeholder is 0). */
    private static void pick(Spinner level, int position, int terms) {
        // Terms load per level, and position 0 is a placeholder, so two terms mean an adapter
        // count of 3.
        waitFor(() -> level.getAdapter() != null && level.getAdapter().getCount() == terms + 1);
        // The listener is called directly with a null view and the position as its id, as a real
        // selection would report.
        level.getOnItemSelectedListener().onItemSelected(level, null, position, position);
    }

    /** The titles of the cards the shop list shows. */
    private List<String> shopTitles() {
        ShopActivity shop = start(ShopActivity.class, new Intent(app, ShopActivity.class));
        RecyclerView list = shop.findViewById(R.id.cardList);
        // The list is read only once the loading container is hidden, that is, after the filtered
        // page has arrived.
        waitFor(() -> shop.findViewById(R.id.loading_progress_bar_container).getVisibility() == View.GONE);
        return Cards.titles(list);
    }

    @Test
    public void filterTermNarrowsTheList() {
        FilterActivity filters = openFilters();
        filters.findViewById(R.id.btn_add_filter).performClick();
        // The dialog's lilayout holds the level controls: child 0 is level one, child 1 level two.
        ViewGroup levels = ShadowDialog.getLatestDialog().findViewById(R.id.lilayout);
        // Term 1 of level one's two terms is chosen first, so level two can load its own two
        // terms.
        pick((Spinner) levels.getChildAt(0), 1, 2);
        // A second level-2 choice replaces the first in the filter's name.
        pick((Spinner) levels.getChildAt(1), 2, 2);
        pick((Spinner) levels.getChildAt(1), 1, 2);
        // Child 3 of the same layout saves the filter, which adds a second row to the screen.
        levels.getChildAt(3).performClick();
        waitFor(() -> rows(filters).getChildCount() == 2);
        // The saved name joins the level-one and level-two term names with " - ".
        assertTrue(texts(rows(filters)).contains("جنس - نخی"));

        // Tapping the new row chooses it and closes the filter screen.
        rows(filters).getChildAt(1).findViewById(R.id.rl_filter).performClick();
        assertTrue(filters.isFinishing());

        assertEquals(Arrays.asList("تی‌شرت نخی"), shopTitles());
    }

    @Test
    public void deletingASavedFilterKeepsTheChosenOne() {
        // Two filters are seeded directly. setFilterIndex(2) selects the second one added.
        session.AddFilterItem(502, "نخی", null);
        session.AddFilterItem(511, "آقایان", null);
        session.setFilterIndex(2);
        FilterActivity filters = openFilters();

        rows(filters).getChildAt(1).findViewById(R.id.iv_filter_delete).performClick();
        // Deleting row 1, the first seeded filter, leaves two rows, and the selection must move
        // with the list so it still names the second filter.
        waitFor(() -> rows(filters).getChildCount() == 2);
        assertEquals("آقایان", session.getSelectedFilter().getName());

        rows(filters).getChildAt(1).findViewById(R.id.rl_filter).performClick();
        assertEquals("آقایان", session.getSelectedFilter().getName());
        // The remaining filter narrows the shop list to two products.
        assertEquals(Arrays.asList("تی‌شرت نخی", "هودی پشمی"), shopTitles());
    }
}
