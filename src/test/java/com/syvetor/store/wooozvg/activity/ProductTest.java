package com.syvetor.store.wooozvg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.syvetor.store.wooozvg.AppTestBase;
import com.syvetor.store.wooozvg.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class ProductTest extends AppTestBase {

    private ProductActivity open(int id) {
        loadOptions();
        ProductActivity page = start(ProductActivity.class, ProductActivity.newIntent(app, id, "..."));
        waitFor(() -> page.findViewById(R.id.loading_data_progress_bar).getVisibility() == View.GONE);
        return page;
    }

    @Test
    public void pageShowsTheShopsProduct() {
        ShadowLog.stream = System.out;
        ProductActivity page = open(101);
        waitFor(() -> page.mRelatedProductsAdapter.getItemCount() == 2);

        System.out.println("TEXTS " + texts(page.findViewById(R.id.root)));
        assertEquals("تی‌شرت نخی", ((TextView) page.findViewById(R.id.product_title)).getText().toString());
    }
}
