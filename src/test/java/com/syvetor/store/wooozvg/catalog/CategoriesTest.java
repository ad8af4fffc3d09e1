package com.syvetor.store.wooozvg.catalog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.syvetor.store.wooozvg.AppTestBase;
import com.syvetor.store.wooozvg.R;
import com.syvetor.store.wooozvg.activity.Categories2Activity;
import com.syvetor.store.wooozvg.activity.ShopActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class CategoriesTest extends AppTestBase {

    @Test
    public void aCategoryOpensItsProducts() {
        ShadowLog.stream = System.out;
        loadOptions();
        Categories2Activity categories = start(Categories2Activity.class, Categories2Activity.newIntent(app, 20, "food", "خوراکی"));
        RecyclerView sub = categories.findViewById(R.id.subCategoriesRecyclerView);
        waitFor(() -> sub.getChildCount() == 2);
        System.out.println("TEXTS " + texts(categories.getWindow().getDecorView()));
        sub.getChildAt(0).findViewById(R.id.categoryBtn).performClick();
        Intent next = shadowOf(categories).getNextStartedActivity();
        System.out.println("NEXT " + next);
        ShopActivity shop = start(ShopActivity.class, next);
        RecyclerView list = shop.findViewById(R.id.cardList);
        waitFor(() -> list.getChildCount() > 0);
        System.out.println("SHOP " + texts(list));
    }
}
