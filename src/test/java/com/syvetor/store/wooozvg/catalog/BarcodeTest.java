/*
 * Checks that a barcode read by the home page's scanner opens the matching product, and that an
 * unknown code shows the app's not-in-stock message instead. The scan helper prepares ShopServer
 * and the options, starts HomeActivity, taps the scanner menu item, confirms QRReaderActivity was
 * launched and hands back an OK result carrying the code. Each test then waits, because the lookup
 * that follows the result finishes later.
 */
package com.syvetor.store.wooozvg.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.syvetor.store.wooozvg.AppTestBase;
import com.syvetor.store.wooozvg.R;
import com.syvetor.store.wooozvg.activity.HomeActivity;
import com.syvetor.store.wooozvg.activity.ProductActivity;
import com.syvetor.store.wooozvg.activity.QRReaderActivity;
import com.syvetor.stub.ShopServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The barcode scanner of the home page: a scanned SKU opens its product. */
public class BarcodeTest extends AppTestBase {

    /** Opens Home (the licence answer held back), taps the scanner and hands back what it read. */
    private HomeActivity scan(String barcode) {
        // The scanner menu item is tied to this paid plugin, so it is enabled before loadOptions
        // reads the shop's settings.
        ShopServer.setPaidPlugins("barcodescanner");
        ShopServer.holdLicence();
        loadOptions();
        HomeActivity home = start(HomeActivity.class, new Intent(app, HomeActivity.class));
        shadowOf(home).clickMenuItem(R.id.barcode_scanner);
        Intent scanner = shadowOf(home).getNextStartedActivity();
        assertEquals(QRReaderActivity.class.getName(), scanner.getComponent().getClassName());
        // The result travels under the extra key "barcode", the key the home page reads the
        // scanned value from.
        shadowOf(home).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("barcode", barcode));
        return home;
    }

    @Test
    public void scannedBarcodeOpensItsProduct() {
        HomeActivity home = scan("TS-101");

        // peekNextStartedActivity only looks, so the waiting loop does not use up the intent that
        // getNextStartedActivity takes on the next line.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent product = shadowOf(home).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), product.getComponent().getClassName());
        // SKU TS-101 must resolve to product id 101. The default of 0 makes a missing extra fail
        // the check instead of passing silently.
        assertEquals(101, product.getIntExtra(ProductActivity.EXTRA_PRODUCT_ID, 0));
    }

    @Test
    public void unknownBarcodeShowsTheAppsError() {
        HomeActivity home = scan("NO-SUCH-SKU");

        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(home.getString(R.string.barcode_currently_this_product_is_not_in_stock), ShadowToast.getTextOfLatestToast());
        // The scanner intent was already taken inside scan, so null here means no product screen
        // was started for the unknown code.
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
