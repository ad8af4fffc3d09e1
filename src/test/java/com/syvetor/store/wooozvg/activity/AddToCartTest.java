/*
 * Drives the product page's buy button through the purchase dialog against the stub shop server,
 * then checks both the body the shop received and the app's cart. Each test opens a product by id
 * with open, which loads the shop options and waits for the page's own buy button. buy then clicks
 * that button and returns the dialog fragment's view. pick chooses attribute options the way a
 * user would. Assertions compare ShopServer.state().lastAddedToCart() with the app's item count,
 * badge and buttons, and ShadowDialog supplies whatever dialog the app shows afterwards.
 */
package com.syvetor.store.wooozvg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.android.material.textfield.TextInputLayout;
import com.syvetor.store.wooozvg.AppTestBase;
import com.syvetor.store.wooozvg.R;
import com.syvetor.store.wooozvg.fragment.BuyBtnDialog.BuyBtnDialog;
import com.syvetor.store.wooozvg.model.CartLineItem;
import com.syvetor.stub.ShopServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The buy button of the product page, through BuyBtnDialog to the shop's add_to_cart. */
public class AddToCartTest extends AppTestBase {

    /**
     * Options are loaded before the activity starts, so the page is built with the shop's
     * settings. Waiting on isShown keeps the tests from clicking before the page has laid out its
     * buy button.
     */
    private ProductActivity open(int id) {
        loadOptions();
        ProductActivity page = start(ProductActivity.class, ProductActivity.newIntent(app, id, "..."));
        waitFor(() -> buyButton(page).isShown());
        return page;
    }

    /**
     * Returns null while no purchase dialog is attached. Tests use this both to wait for the
     * dialog to appear and to wait for it to go after a cancel or a refusal.
     */
    private static BuyBtnDialog dialogOf(ProductActivity page) {
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof BuyBtnDialog) {
                return (BuyBtnDialog) f;
            }
        }
        return null;
    }

    /** Taps the page's buy button and returns the dialog's view. */
    private static View buy(ProductActivity page) {
        buyButton(page).performClick();
        // The fragment is in the manager before its view exists, so both are awaited; requireView
        // would throw in between.
        waitFor(() -> dialogOf(page) != null && dialogOf(page).getView() != null);
        return dialogOf(page).requireView();
    }

    /** Picks an option by its label in the spinner of one attribute, as a user does. */
    public static void pick(View dialog, String slug, String label) {
        // Each attribute row carries its slug as a tag, so this waits until the dialog has built
        // that row from the product's attributes.
        waitFor(() -> dialog.findViewWithTag(slug) != null);
        Spinner spinner = dialog.findViewWithTag(slug).findViewById(R.id.spinner);
        @SuppressWarnings("unchecked")
        int position = ((ArrayAdapter<String>) spinner.getAdapter()).getPosition(label);
        AdapterView.OnItemSelectedListener listener = spinner.getOnItemSelectedListener();
        // The listener is invoked directly instead of calling setSelection, which the spinner
        // reports only on a later frame. The id argument simply repeats the position.
        listener.onItemSelected(spinner, null, position, position);
        waitFor(() -> true);
    }

    /**
     * A hidden badge yields "", so a product page with an empty cart compares equal to the empty
     * string.
     */
    private static String badge(ProductActivity page) {
        TextView badge = page.findViewById(R.id.toolbar).findViewById(R.id.cartBadge);
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    /** The page's own buy button (related product cards hold views with the same id). */
    private static View buyButton(ProductActivity page) {
        // Scoping the search to buyBtnContainer first avoids matching a related card's buyBtn,
        // which a plain findViewById on the page could return.
        return page.findViewById(R.id.buyBtnContainer).findViewById(R.id.buyBtn);
    }

    @Test
    public void chosenVariationGoesToTheCartAndTheBadgeCountsIt() {
        // Product 102 has colour and size attributes; the empty badge confirms the cart starts
        // empty.
        ProductActivity page = open(102);
        assertEquals("", badge(page));

        View dialog = buy(page);
        pick(dialog, "pa_color", "Blue");
        pick(dialog, "pa_size", "M");
        // With both attributes picked, the select button is expected to be enabled.
        assertTrue(dialog.findViewById(R.id.selectVariationBtn).isEnabled());
        dialog.findViewById(R.id.selectVariationBtn).performClick();
        waitFor(() -> app.getItemsInCartCount() == 1);

        // The add request carries the variation resolved from Blue and M, 1024, and each attribute
        // as attribute_ plus its slug, with the option's lower-case value.
        JsonNode sent = ShopServer.state().lastAddedToCart();
        assertEquals(1024, sent.get("variation_id").asInt());
        assertEquals("blue", sent.get("attribute_pa_color").asText());
        assertEquals("m", sent.get("attribute_pa_size").asText());
        CartLineItem line = app.getShoppingCart().getLineItems().get(0);
        assertEquals(1024, line.getVariationId());
        // The badge shows the count of one in the app's own digit form.
        assertEquals("۱", badge(page));
        assertTrue(buyButton(page).isEnabled());
    }

    @Test
    public void requiredCustomFieldLeftEmptyIsRefused() {
        // Product 104 has a required custom field tagged print_text.
        ProductActivity page = open(104);

        View dialog = buy(page);
        waitFor(() -> dialog.findViewWithTag("print_text") != null);
        // Applying with the field empty must put the error on the field's layout and send nothing,
        // so the last add stays null and the count stays 0.
        dialog.findViewById(R.id.customFieldsApplyBtn).performClick();
        waitFor(() -> true);

        TextInputLayout printText = dialog.findViewWithTag("print_text");
        assertEquals("فیلد متن چاپ الزامی است.", String.valueOf(printText.getError()));
        assertNull(ShopServer.state().lastAddedToCart());
        assertEquals(0, app.getItemsInCartCount());

        ((EditText) printText.findViewById(R.id.customFieldET)).setText("Hello");
        dialog.findViewById(R.id.customFieldsApplyBtn).performClick();
        waitFor(() -> app.getItemsInCartCount() == 1);
        assertEquals("Hello", ShopServer.state().lastAddedToCart().get("print_text").asText());
    }

    @Test
    public void weightProductSendsTheChosenWeight() {
        // Product 103 is sold by weight: the picker starts at 0.25, and each increment adds 0.25,
        // so 0.25, 0.5, 0.75.
        ProductActivity page = open(103);

        View dialog = buy(page);
        View weight = dialog.findViewById(R.id.weightSelectContainer);
        waitFor(() -> weight.getVisibility() == View.VISIBLE);
        assertEquals("0.25", ((TextView) weight.findViewById(R.id.quickBuyQtyText)).getText().toString());
        weight.findViewById(R.id.quickBuyIncBtn).performClick();
        weight.findViewById(R.id.quickBuyIncBtn).performClick();
        assertEquals("0.75", ((TextView) weight.findViewById(R.id.quickBuyQtyText)).getText().toString());
        dialog.findViewById(R.id.dialog_select_weight_ok_btn).performClick();
        waitFor(() -> app.getItemsInCartCount() == 1);

        assertEquals("0.75", ShopServer.state().lastAddedToCart().get("weight_needed").asText());
    }

    @Test
    public void keyboardButtonTypeAsksForTheQuantity() {
        ProductActivity page = open(101);
        // The button type changes after the page opens but before the buy click, and the dialog
        // then shows the quantity picker.
        app.getShopOptions().setCartButtonType("keyboard");

        View dialog = buy(page);
        View picker = dialog.findViewById(R.id.qtySelectContainer);
        waitFor(() -> picker.getVisibility() == View.VISIBLE);
        // Two increments show 2, and the item count becomes 2, so getItemsInCartCount counts
        // quantities rather than lines.
        picker.findViewById(R.id.quickBuyIncBtn).performClick();
        picker.findViewById(R.id.quickBuyIncBtn).performClick();
        assertEquals("2", ((TextView) picker.findViewById(R.id.quickBuyQtyText)).getText().toString());
        picker.findViewById(R.id.buyBtn).performClick();
        waitFor(() -> app.getItemsInCartCount() == 2);

        assertEquals(2, ShopServer.state().lastAddedToCart().get("quantity").asInt());
    }

    @Test
    public void cancellingTheDialogLeavesTheBuyButtonUsable() {
        ProductActivity page = open(102);

        View dialog = buy(page);
        waitFor(() -> dialog.findViewWithTag("pa_color") != null);
        // After a cancel, the button must be enabled and the progress view INVISIBLE, so the page
        // is not left waiting on a dialog that has gone.
        dialogOf(page).getDialog().cancel();
        waitFor(() -> dialogOf(page) == null);

        assertTrue(buyButton(page).isEnabled());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.addToCartProgress).getVisibility());
    }

    @Test
    public void shopRefusingTheAddShowsItsMessageAndKeepsTheButton() {
        ProductActivity page = open(102);

        View dialog = buy(page);
        // Red in size M is refused by the stub shop for this product.
        pick(dialog, "pa_color", "Red");
        pick(dialog, "pa_size", "M");
        dialog.findViewById(R.id.selectVariationBtn).performClick();
        // The latest dialog could still be the purchase dialog itself. Requiring dialogOf to be
        // null as well means the showing dialog checked below is the shop's error.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && dialogOf(page) == null);

        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(texts(error.getWindow().getDecorView()).contains("«هودی پشمی» موجود نیست."));
        assertEquals(0, app.getItemsInCartCount());
        assertTrue(buyButton(page).isEnabled());
    }

    @Test
    public void crossSellProductsAreOfferedAfterAddingWithEasyShoppingCart() {
        // The paid plugin is set before the page opens so that loading the options sees it. The
        // flag is awaited because the plugin list arrives asynchronously.
        ShopServer.setPaidPlugins("easy_shopping_cart");
        ProductActivity page = open(101);
        waitFor(() -> app.isHasEasyShoppingCartPlugin());

        // Product 101 goes straight to the cart without a dialog. A dialog naming a cross-sell
        // product is then expected.
        buyButton(page).performClick();
        waitFor(() -> app.getItemsInCartCount() == 1);

        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("ماگ با چاپ دلخواه"));
    }

    @Test
    public void cartRedirectOptionOpensTheCartAfterAdding() {
        // The page is opened inline because the option must change between loading the options and
        // starting the page. setShopOptions is handed the same, changed object so the app holds
        // the new setting.
        loadOptions();
        app.getShopOptions().setWoocommerceCartRedirectAfterAdd(true);
        app.setShopOptions(app.getShopOptions());
        ProductActivity page = start(ProductActivity.class, ProductActivity.newIntent(app, 101, "..."));
        waitFor(() -> buyButton(page).isShown());

        buyButton(page).performClick();
        waitFor(() -> app.getItemsInCartCount() == 1);

        assertEquals(CartActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
