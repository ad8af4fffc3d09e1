/*
 * Tests ProductActivity against the stub shop and the screens it opens: image gallery,
 * specifications, video player, and the free download link. Each test waits for the page's loading
 * indicator to be gone, or for a plugin-driven view to fill, before checking what is shown. Plugin
 * tests set the paid plugin on ShopServer, reload options and wait for the app's flag before
 * starting the page, so the page sees the plugin. Screens the page opens are started by hand from
 * the intent Robolectric recorded.
 */
package com.syvetor.store.wooozvg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.syvetor.store.wooozvg.AppTestBase;
import com.syvetor.store.wooozvg.R;
import com.syvetor.store.wooozvg.fragment.ProductImageGalleryFragment;
import com.syvetor.store.wooozvg.model.ProductImage;
import com.syvetor.stub.ShopServer;

import org.junit.Test;
import org.parceler.Parcels;

import java.util.List;

/** The product page and the screens it opens: gallery, specifications, video and free downloads. */
public class ProductTest extends AppTestBase {

    /**
     * Loads options, starts the page for product id and waits until the loading progress bar is
     * GONE, the point from which the product's fields are filled.
     */
    private ProductActivity open(int id) {
        loadOptions();
        ProductActivity page = start(ProductActivity.class, ProductActivity.newIntent(app, id, "..."));
        waitFor(() -> page.findViewById(R.id.loading_data_progress_bar).getVisibility() == View.GONE);
        return page;
    }

    private static String text(ProductActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The page's own buy button (related product cards hold views with the same id). */
    private static View buyButton(ProductActivity page) {
        return page.findViewById(R.id.buyBtnContainer).findViewById(R.id.buyBtn);
    }

    @Test
    public void pageShowsTheShopsProductWithRelatedProductsShareAndFavourite() {
        ProductActivity page = open(101);
        waitFor(() -> texts(page.findViewById(R.id.related_products_recycler_view)).contains("شال گردن بافتنی"));

        assertEquals("تی‌شرت نخی", text(page, R.id.product_title));
        // The price starts with the grouped amount 199,000, and the regular price is shown struck
        // through, so product 101 is on sale.
        assertTrue(text(page, R.id.product_price).startsWith("199,000"));
        TextView regular = page.findViewById(R.id.product_regular_price);
        assertEquals(View.VISIBLE, regular.getVisibility());
        assertTrue((regular.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertTrue(buyButton(page).isShown());
        // Related products come in after the page loads, hence the wait for one related title
        // before these checks.
        assertTrue(texts(page.findViewById(R.id.related_products_recycler_view)).contains("هودی پشمی"));
        // The t-shirt has no attributes, so no Specifications button.
        assertEquals(View.GONE, page.findViewById(R.id.btnMoreInfo).getVisibility());

        page.findViewById(R.id.btnShare).performClick();
        Intent share = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share intent carries text ending with the product path for id 101.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/product/101/"));

        page.findViewById(R.id.btnFavorite).performClick();
        assertTrue(app.productIsInFavorites(101));
    }

    @Test
    public void outOfStockProductShowsNoBuyButton() {
        // Product 107 is out of stock: the notice shows while the buy button and price are hidden.
        ProductActivity page = open(107);

        assertEquals("شال گردن بافتنی", text(page, R.id.product_title));
        assertEquals(View.VISIBLE, page.findViewById(R.id.product_out_of_stock).getVisibility());
        assertFalse(buyButton(page).isShown());
        assertFalse(page.findViewById(R.id.product_price).isShown());
    }

    @Test
    public void customTabsShowTheirTextAndPhoneNumbers() {
        // custom_tab must be paid and the flag seen before the page starts, or no tabs are built.
        ShopServer.setPaidPlugins("custom_tab");
        loadOptions();
        waitFor(() -> app.isHasCustomTabs());
        ProductActivity page = start(ProductActivity.class, ProductActivity.newIntent(app, 104, "..."));
        ViewGroup tabs = page.findViewById(R.id.custom_tabs_container);
        waitFor(() -> tabs.getChildCount() == 2);

        // Of product 104's two tabs, only the second has an address, a phone and a visible map
        // image; the first has no map.
        View address = tabs.getChildAt(1);
        assertEquals("فروشگاه حضوری", ((TextView) address.findViewById(R.id.title)).getText().toString());
        assertEquals("تهران، خیابان ولیعصر", ((TextView) address.findViewById(R.id.content)).getText().toString());
        assertEquals("02112345678", ((TextView) address.findViewById(R.id.telTextView)).getText().toString());
        assertEquals(View.VISIBLE, address.findViewById(R.id.mapImage).getVisibility());
        assertEquals(View.GONE, tabs.getChildAt(0).findViewById(R.id.mapImage).getVisibility());
    }

    @Test
    public void tappingAnImageOpensTheGalleryOnThatImage() {
        ProductActivity page = open(101);
        ViewPager pager = page.findViewById(R.id.images_pager);
        // Product 101 has two images; tapping the second should open the gallery on index 1.
        waitFor(() -> pager.getChildCount() == 2);

        pager.getChildAt(1).performClick();
        ProductImagesGalleryActivity gallery = start(ProductImagesGalleryActivity.class, shadowOf(page).getNextStartedActivity());

        ViewPager galleryPager = gallery.findViewById(R.id.viewPager);
        assertEquals(2, galleryPager.getAdapter().getCount());
        assertEquals(1, galleryPager.getCurrentItem());
        assertEquals("تی‌شرت نخی", ((TextView) gallery.findViewById(R.id.titleTextView)).getText().toString());
        boolean backShown = false;
        // Scans the gallery's fragments for a resumed ProductImageGalleryFragment whose image is
        // the back image; |= keeps backShown true once any fragment matches.
        for (Fragment f : gallery.getSupportFragmentManager().getFragments()) {
            ProductImage image = Parcels.unwrap(f.getArguments().getParcelable("PRODUCT_IMAGE"));
            backShown |= f instanceof ProductImageGalleryFragment && f.isResumed() && image.getLargeUrl().endsWith("/img/tshirt-back.png");
        }
        assertTrue(backShown);
    }

    @Test
    public void specificationsListTheProductsAttributes() {
        ProductActivity page = open(102);

        assertEquals(View.VISIBLE, page.findViewById(R.id.btnMoreInfo).getVisibility());
        page.findViewById(R.id.btnMoreInfo).performClick();
        ProductSpecificationsActivity specs = start(ProductSpecificationsActivity.class, shadowOf(page).getNextStartedActivity());

        // The table is read as a flat list of label, value pairs: 4 texts are 2 attributes, each
        // with its options joined by "، ".
        List<String> table = texts(specs.findViewById(R.id.specifications_table));
        assertEquals(4, table.size());
        assertEquals("رنگ", table.get(0));
        assertEquals("Red، Blue", table.get(1));
        assertEquals("سایز", table.get(2));
        assertEquals("S، M", table.get(3));
    }

    @Test
    public void playButtonPlaysTheProductsVideo() {
        ProductActivity page = open(102);

        page.findViewById(R.id.playVideoBtn).performClick();
        VideoPlayerActivity player = start(VideoPlayerActivity.class, shadowOf(page).getNextStartedActivity());

        assertEquals("هودی پشمی", ((TextView) player.findViewById(R.id.titleTextView)).getText().toString());
        String played = shadowOf((VideoView) player.findViewById(R.id.videoView)).getVideoURIString();
        // The URL is passed as the assertion message so a failure prints what was actually played.
        assertTrue(played, played.startsWith("http://") && played.endsWith("/files/hoodie.mp4"));
    }

    @Test
    public void freeDownloadOpensTheFile() {
        // free_download must be paid and seen before the page starts; product 105 then shows a
        // download list instead of a buy area.
        ShopServer.setPaidPlugins("free_download");
        loadOptions();
        waitFor(() -> app.isHasFreeDownloadPlugin());
        ProductActivity page = start(ProductActivity.class, ProductActivity.newIntent(app, 105, "..."));
        RecyclerView files = page.findViewById(R.id.downloadLinksRecyclerView);
        waitFor(() -> files.getChildCount() == 1);

        assertFalse(page.findViewById(R.id.buyContainer).isShown());
        View row = files.getChildAt(0);
        assertEquals("brewing-guide.pdf", ((TextView) row.findViewById(R.id.fileName)).getText().toString());
        row.findViewById(R.id.downloadBtn).performClick();
        Intent view = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The download button opens the file's URL with ACTION_VIEW instead of downloading inside
        // the app.
        assertTrue(view.getDataString().endsWith("/files/brewing-guide.pdf"));
    }
}
