package com.syvetor.store.wooozvg.catalog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.fasterxml.jackson.databind.node.TextNode;
import com.syvetor.store.wooozvg.AppTestBase;
import com.syvetor.store.wooozvg.R;
import com.syvetor.store.wooozvg.activity.Categories2Activity;
import com.syvetor.store.wooozvg.activity.CategoriesStickyActivity;
import com.syvetor.store.wooozvg.activity.CategoriesTabBarLayoutActivity;
import com.syvetor.store.wooozvg.activity.ShopActivity;
import com.syvetor.store.wooozvg.fragment.BuyBtnDialog.BuyBtnDialog;
import com.syvetor.store.wooozvg.fragment.SubCategoryFragment;
import com.syvetor.store.wooozvg.model.Category;
import com.syvetor.stub.ShopServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class CategoriesTest extends AppTestBase {

    @Test
    public void tabs() {
        ShadowLog.stream = System.out;
        ShopServer.setPaidPlugins("easy_shopping_cart");
        ShopServer.state().setOption("categories_page_display_type", TextNode.valueOf("v3"));
        loadOptions();
        Categories2Activity top = start(Categories2Activity.class, Categories2Activity.newIntent(app, 0, null, "x"));
        RecyclerView sub = top.findViewById(R.id.subCategoriesRecyclerView);
        waitFor(() -> sub.getChildCount() == 3);
        sub.getChildAt(0).findViewById(R.id.categoryBtn).performClick();
        Intent next = shadowOf(top).getNextStartedActivity();
        CategoriesTabBarLayoutActivity a = start(CategoriesTabBarLayoutActivity.class, next);
        TabLayout tabs = a.findViewById(R.id.tabLayout);
        ViewPager pager = a.findViewById(R.id.pager);
        waitFor(() -> tabs.getTabCount() == 2);
        tabs.getTabAt(1).select();
        SubCategoryFragment page = a.getSubFragmentList()[pager.getCurrentItem()];
        waitFor(() -> texts(page.requireView()).contains("هودی پشمی"));
        System.out.println("TEXTS " + texts(page.requireView()));
        RecyclerView list = page.requireView().findViewById(R.id.recyclerView);
        list.getChildAt(0).findViewById(R.id.addToCardBtn).performClick();
        waitFor(() -> dialogOf(page) != null && dialogOf(page).getView() != null);
        View dialog = dialogOf(page).requireView();
        pick(dialog, "pa_color", "Blue");
        pick(dialog, "pa_size", "M");
        dialog.findViewById(R.id.selectVariationBtn).performClick();
        waitFor(() -> app.getItemsInCartCount() == 1);
        waitFor(() -> texts(a.findViewById(R.id.slidingUpFragment)).contains("هودی پشمی"));
        System.out.println("CART " + texts(a.findViewById(R.id.slidingUpFragment)));
    }

    private static BuyBtnDialog dialogOf(Fragment host) {
        for (Fragment f : host.getChildFragmentManager().getFragments()) {
            if (f instanceof BuyBtnDialog) {
                return (BuyBtnDialog) f;
            }
        }
        return null;
    }

    private static void pick(View dialog, String slug, String label) {
        waitFor(() -> dialog.findViewWithTag(slug) != null);
        Spinner spinner = dialog.findViewWithTag(slug).findViewById(R.id.spinner);
        @SuppressWarnings("unchecked")
        int position = ((ArrayAdapter<String>) spinner.getAdapter()).getPosition(label);
        AdapterView.OnItemSelectedListener listener = spinner.getOnItemSelectedListener();
        listener.onItemSelected(spinner, null, position, position);
        waitFor(() -> true);
    }
}
