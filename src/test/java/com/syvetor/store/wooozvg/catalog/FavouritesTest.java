package com.syvetor.store.wooozvg.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.syvetor.store.wooozvg.AppTestBase;
import com.syvetor.store.wooozvg.R;
import com.syvetor.store.wooozvg.activity.FavoriteProductsActivity;
import com.syvetor.store.wooozvg.activity.ProductActivity;

import org.junit.Test;

import java.util.Arrays;

/** The heart on the product page and the favourites list, kept in favorite_products.json. */
public class FavouritesTest extends AppTestBase {

    /** Opens the product's page and taps its heart. */
    private void heart(int id) {
        ProductActivity page = start(ProductActivity.class, ProductActivity.newIntent(app, id, "..."));
        waitFor(() -> page.findViewById(R.id.loading_data_progress_bar).getVisibility() == View.GONE);
        page.findViewById(R.id.btnFavorite).performClick();
    }

    /** As a new start does: the in-memory favourites are gone and the options load them from the cache again. */
    private void restart() {
        app.getFavoriteProducts().clear();
        loadOptions();
    }

    @Test
    public void favouriteSurvivesANewCacheLoadAndIsListed() {
        loadOptions();
        heart(101);

        restart();
        waitFor(() -> app.productIsInFavorites(101));

        FavoriteProductsActivity favourites = start(FavoriteProductsActivity.class, new Intent(app, FavoriteProductsActivity.class));
        RecyclerView list = favourites.findViewById(R.id.cardList);
        waitFor(() -> list.getChildCount() > 0);
        assertEquals(Arrays.asList("تی‌شرت نخی"), Cards.titles(list));
    }

    @Test
    public void heartTappedAgainRemovesTheFavourite() {
        loadOptions();
        heart(101);
        heart(102);
        heart(101);
        assertFalse(app.productIsInFavorites(101));

        restart();
        waitFor(() -> app.productIsInFavorites(102));
        assertEquals(1, app.getFavoriteProducts().size());
    }
}
