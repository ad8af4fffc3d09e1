/*
 * Checks cart pricing against the stub shop on two screens: the cart activity and the slide-up
 * cart under the category tabs. cartWithTwoProducts seeds the app's cart with zero totals; each
 * screen then asks the shop to price it. The helpers tap row buttons, wait for an update to finish
 * and read the total. Expected totals are built from the two unit prices; the cart screen formats
 * them through app.getPrice, while the tab screen uses the fragment's number format and the
 * currency string.
 */
package com.syvetor.store.wooozvg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.syvetor.store.wooozvg.AppContainer;
import com.syvetor.store.wooozvg.AppTestBase;
import com.syvetor.store.wooozvg.R;
import com.syvetor.store.wooozvg.fragment.SlideUpCartFragment;
import com.syvetor.store.wooozvg.model.Category;
import com.syvetor.store.wooozvg.model.ShoppingCart;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

/** The cart screen and the cart under the category tabs, priced by the shop. A tall screen lays out every row. */
@Config(qualifiers = "h1000dp")
public class CartTest extends AppTestBase {

    /**
     * Unit prices as the shop charges them; for example, one shirt and two hoodies cost 199000 +
     * 780000 = 979000.
     */
    private static final double SHIRT = 199000;
    private static final double HOODIE = 390000;

    /** A t-shirt (101) and a blue small hoodie (variation 1023, 3 in stock), one each, as the cart cache holds them. */
    static void cartWithTwoProducts(AppContainer app) throws IOException {
        // All totals are zero, so any non-zero total shown later must come from the shop's
        // pricing. CheckoutTest reuses this helper.
        app.setShoppingCart(app.getObjectMapper().readValue("{\"discount_cart\":0,\"shipping_total\":0,\"subtotal\":0,"
                + "\"cart_content_total\":0,\"total\":0,\"line_items\":[{\"product_id\":101,\"quantity\":1},"
                + "{\"product_id\":102,\"variation_id\":1023,\"quantity\":1,\"variation\":{\"pa_color\":\"blue\",\"pa_size\":\"s\"}}]}",
                ShoppingCart.class));
        app.syncShoppingCartWithCache();
    }

    /**
     * The progress container goes to GONE once the first pricing has been applied.
     */
    private CartActivity openCart() throws IOException {
        cartWithTwoProducts(app);
        loadOptions();
        CartActivity cart = start(CartActivity.class, new Intent(app, CartActivity.class));
        waitFor(() -> cart.findViewById(R.id.network_progress_bar_container).getVisibility() == View.GONE);
        return cart;
    }

    /**
     * Rows are addressed by adapter position, and their view holders exist only when laid out. The
     * wait on mCartIsUpdating keeps the next assertion from seeing a half-finished update.
     */
    private static void tap(CartActivity cart, int row, int button) {
        RecyclerView rows = cart.findViewById(R.id.line_items_recycler_view);
        rows.findViewHolderForAdapterPosition(row).itemView.findViewById(button).performClick();
        waitFor(() -> !cart.mCartIsUpdating);
    }

    private static String total(CartActivity cart) {
        return ((TextView) cart.findViewById(R.id.cart_total_amount)).getText().toString();
    }

    /**
     * Assumes the latest dialog is a MaterialDialog and returns its content text.
     */
    private static String dialogText() {
        return ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString();
    }

    @Test
    public void quantityChangeRepricesTheCartFromTheShop() throws IOException {
        CartActivity cart = openCart();
        // One of each item comes to 589000.
        assertEquals(app.getPrice(SHIRT + HOODIE), total(cart));

        tap(cart, 1, R.id.inc_qty_btn);
        waitFor(() -> total(cart).equals(app.getPrice(SHIRT + 2 * HOODIE)));
        assertEquals(2, app.getShoppingCart().getLineItems().get(1).getQuantity());

        tap(cart, 1, R.id.dec_qty_btn);
        waitFor(() -> total(cart).equals(app.getPrice(SHIRT + HOODIE)));
    }

    @Test
    public void quantityStopsAtTheStockAndRemovingEveryLineEmptiesTheCart() throws IOException {
        CartActivity cart = openCart();
        // Two increments take the hoodie from 1 to its stock of 3, giving 199000 + 1170000 =
        // 1369000.
        tap(cart, 1, R.id.inc_qty_btn);
        tap(cart, 1, R.id.inc_qty_btn);
        waitFor(() -> total(cart).equals(app.getPrice(SHIRT + 3 * HOODIE)));

        // A fourth increment is refused: the quantity stays 3 and the stock-limit message is
        // formatted with 3.
        tap(cart, 1, R.id.inc_qty_btn);
        assertEquals(3, app.getShoppingCart().getLineItems().get(1).getQuantity());
        assertTrue(texts(cart.getWindow().getDecorView()).contains(String.format(cart.getString(R.string.stockQuantityMax), 3)));

        // Removing the hoodie and then the shirt empties the cart, which shows the empty text and
        // disables Done.
        tap(cart, 1, R.id.delete_btn);
        waitFor(() -> total(cart).equals(app.getPrice(SHIRT)));
        tap(cart, 0, R.id.delete_btn);
        waitFor(() -> cart.findViewById(R.id.cart_empty_text).getVisibility() == View.VISIBLE);
        assertFalse(cart.findViewById(R.id.btnDone).isEnabled());
    }

    @Test
    public void couponLowersTheTotalAndUnknownCodeShowsTheShopsError() throws IOException {
        CartActivity cart = openCart();
        TextView code = cart.findViewById(R.id.coupon_code_edit_text);

        code.setText("nope");
        cart.findViewById(R.id.apply_coupon_btn).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // The shop's error names the unknown code, and the cart keeps no coupon.
        assertEquals("کد تخفیف «nope» وجود ندارد.", dialogText());
        assertNull(app.getShoppingCart().getCouponCode());
        // The refused code does not spoil the cart: it is still priced and changed.
        tap(cart, 0, R.id.inc_qty_btn);
        waitFor(() -> total(cart).equals(app.getPrice(2 * SHIRT + HOODIE)));

        code.setText("off10");
        cart.findViewById(R.id.apply_coupon_btn).performClick();
        // off10 takes 10%: two shirts and a hoodie come to 788000, and 788000 × 0.9 = 709200.
        waitFor(() -> total(cart).equals(app.getPrice((2 * SHIRT + HOODIE) * 0.9)));
        assertEquals(View.VISIBLE, cart.findViewById(R.id.remove_coupon_btn).getVisibility());

        // Removing the coupon brings the total back to 788000.
        cart.findViewById(R.id.remove_coupon_btn).performClick();
        waitFor(() -> total(cart).equals(app.getPrice(2 * SHIRT + HOODIE)));
    }

    @Test
    public void totalRowComesBackWhenACouponDiscountsACartWithNoSale() throws IOException {
        CartActivity cart = openCart();
        // With the shirt removed, only the hoodie remains, and the total row is hidden. A coupon
        // brings the row back at 390000 × 0.9 = 351000.
        tap(cart, 0, R.id.delete_btn);
        waitFor(() -> cart.findViewById(R.id.total_container).getVisibility() == View.GONE);

        ((TextView) cart.findViewById(R.id.coupon_code_edit_text)).setText("off10");
        cart.findViewById(R.id.apply_coupon_btn).performClick();
        waitFor(() -> total(cart).equals(app.getPrice(HOODIE * 0.9)));
        assertEquals(View.VISIBLE, cart.findViewById(R.id.total_container).getVisibility());
    }

    @Test
    public void couponAppliedThroughTheAppRefreshesTheCartScreenOrShowsTheError() throws IOException {
        CartActivity cart = openCart();

        // Applying through the app with the cart screen passed in must refresh that screen: 589000
        // − 50000 = 539000, and the code is shown in the field.
        app.applyCouponToShoppingCart("save50k", cart);
        waitFor(() -> total(cart).equals(app.getPrice(SHIRT + HOODIE - 50000)));
        assertEquals("save50k", ((TextView) cart.findViewById(R.id.coupon_code_edit_text)).getText().toString());

        app.applyCouponToShoppingCart("nope", cart);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("کد تخفیف «nope» وجود ندارد.", dialogText());
        assertNull(app.getShoppingCart().getCouponCode());
    }

    @Test
    public void cartUnderTheCategoryTabsChangesQuantitiesAndTakesOrRefusesACoupon() throws IOException {
        // The tab page for category 30 hosts the slide-up cart fragment, whose total is formatted
        // as number, space, currency.
        cartWithTwoProducts(app);
        loadOptions();
        Category category = new Category();
        category.setId(30);
        CategoriesTabBarLayoutActivity page = start(CategoriesTabBarLayoutActivity.class,
                CategoriesTabBarLayoutActivity.Companion.showCategoriesTabBarLayoutActivity(category, app));
        SlideUpCartFragment fragment = (SlideUpCartFragment) page.getSupportFragmentManager().findFragmentById(R.id.slidingUpFragment);
        TextView total = page.findViewById(R.id.cartTotalAmountTV);
        TextView code = page.findViewById(R.id.couponCodeEditText);
        String full = fragment.getNumberFormat().format(SHIRT + HOODIE) + " " + app.getCurrencyString();
        waitFor(() -> total.getText().toString().equals(full));

        code.setText("nope");
        page.findViewById(R.id.applyCouponBtn).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("کد تخفیف «nope» وجود ندارد.", dialogText());

        assertNull(app.getShoppingCart().getCouponCode());

        // The padded code is expected to be accepted. While it is applied, the field is disabled
        // and the remove button is shown.
        code.setText(" off10 ");
        page.findViewById(R.id.applyCouponBtn).performClick();
        String off = fragment.getNumberFormat().format((SHIRT + HOODIE) * 0.9) + " " + app.getCurrencyString();
        waitFor(() -> total.getText().toString().equals(off));
        assertFalse(code.isEnabled());
        assertEquals(View.VISIBLE, page.findViewById(R.id.removeCouponBtn).getVisibility());

        RecyclerView rows = page.findViewById(R.id.recyclerView);
        // Adding a shirt keeps the discount: 788000 × 0.9 = 709200.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.inc_qty_btn).performClick();
        String more = fragment.getNumberFormat().format((2 * SHIRT + HOODIE) * 0.9) + " " + app.getCurrencyString();
        waitFor(() -> total.getText().toString().equals(more));

        // Removing the coupon restores 788000 and enables the field again.
        page.findViewById(R.id.removeCouponBtn).performClick();
        String restored = fragment.getNumberFormat().format(2 * SHIRT + HOODIE) + " " + app.getCurrencyString();
        waitFor(() -> total.getText().toString().equals(restored));
        assertTrue(code.isEnabled());
    }
}
