package com.syvetor.store.wooozvg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvetor.store.wooozvg.AppTestBase;
import com.syvetor.store.wooozvg.R;
import com.syvetor.store.wooozvg.model.ShoppingCart;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;

public class CartTest extends AppTestBase {

    /** A t-shirt (101, 199,000) and a blue small hoodie (1023, 390,000, 3 in stock), one each. */
    private CartActivity openCartWithTwoProducts() throws IOException {
        app.setShoppingCart(app.getObjectMapper().readValue("{\"line_items\":["
                + "{\"product_id\":101,\"quantity\":1},"
                + "{\"product_id\":102,\"variation_id\":1023,\"quantity\":1,\"variation\":{\"pa_color\":\"blue\",\"pa_size\":\"s\"}}]}",
                ShoppingCart.class));
        app.syncShoppingCartWithCache();
        loadOptions();
        CartActivity cart = start(CartActivity.class, new android.content.Intent(app, CartActivity.class));
        waitFor(() -> cart.findViewById(R.id.network_progress_bar_container).getVisibility() == View.GONE);
        return cart;
    }

    private static String total(CartActivity cart) {
        return ((TextView) cart.findViewById(R.id.cart_total_amount)).getText().toString();
    }

    @Test
    public void explore() throws IOException {
        ShadowLog.stream = System.out;
        CartActivity cart = openCartWithTwoProducts();
        System.out.println("TEXTS " + texts(cart.findViewById(R.id.root)));
        RecyclerView rows = cart.findViewById(R.id.line_items_recycler_view);
        System.out.println("ROWS " + rows.getChildCount());
        assertEquals(app.getPrice(589000), total(cart));
    }
}
