/*
 * Shows the user's favorite products as a two-column card grid inside the drawer screen, and
 * reacts to add-to-cart results reported back by the card adapter. onCreate copies the favorites
 * map held by the app container into a list. It hands that list to ProductCardAdapter with this
 * activity as the listener, and has the adapter fill in cart quantities before attaching it. A
 * failed add opens an error dialog. A successful add shows a snackbar, then recounts that
 * product's quantity in the cart to refresh the matching cards.
 */
package com.syvetor.store.wooozvg.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.syvetor.store.wooozvg.R;
import com.syvetor.store.wooozvg.adapter.ProductAdapterInterface;
import com.syvetor.store.wooozvg.adapter.ProductCardAdapter;
import com.syvetor.store.wooozvg.interfaces.ProductsListOnAddToCartListener;
import com.syvetor.store.wooozvg.model.CartLineItem;
import com.syvetor.store.wooozvg.model.Product;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jsoup.Jsoup;

public class FavoriteProductsActivity extends DrawerActivity implements ProductsListOnAddToCartListener {

    public static final String TAG = "FavoritesActivity";
    ProductCardAdapter mProductCardAdapter;
    List<Product> mProducts;
    RecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_favorite_products);
        initToolbar();
        setupDrawer();

        mProducts = new ArrayList<>();

        // The list follows the HashMap's iteration order, which is not tied to the order in which
        // favorites were added; the keys serve only to read each value.
        HashMap<Integer, Product> tempProducts = mAppContainer.getFavoriteProducts();
        for (int key : tempProducts.keySet()) {
            mProducts.add(tempProducts.get(key));
        }
        mRecyclerView = (RecyclerView) findViewById(R.id.cardList);
        mRecyclerView.setHasFixedSize(true);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mProductCardAdapter = new ProductCardAdapter(this, this, mProducts, this, getSupportFragmentManager());
        // Called before setAdapter so the cards show current cart quantities on their first bind.
        mProductCardAdapter.setProductsQtyInCart();
        mRecyclerView.setAdapter(mProductCardAdapter);

        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setTitle(getString(R.string.favorites));
            actionbar.setDisplayShowTitleEnabled(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        checkForLogin();
    }

    @Override
    public void onListAddToCartFail(String message, Product product) {
        // The server message may carry HTML, so Jsoup reduces it to plain text before it becomes
        // the dialog body. The dialog is forced right-to-left, and its title, body and button get
        // the app's bold or regular typefaces. The body and neutral button are checked for null
        // before they are styled.
        MaterialDialog dialog = new MaterialDialog.Builder(mActivity)
                .title(R.string.error)
                .titleColor(ContextCompat.getColor(mActivity, R.color.defaultTextColor))
                .content(Jsoup.parse(message).text())
                .neutralText(R.string.ok)
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .build();
        dialog.getView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        dialog.getTitleView().setTypeface(mAppContainer.getIranSansBoldTypeFace());
        if (dialog.getContentView() != null)
            dialog.getContentView().setTypeface(mAppContainer.getIranSansRegularTypeFace());
        if (dialog.getActionButton(DialogAction.NEUTRAL) != null)
            dialog.getActionButton(DialogAction.NEUTRAL).setTypeface(mAppContainer.getIranSansBoldTypeFace());
        dialog.show();
    }

    @Override
    public void onListAddToCartSuccess(String message, Product product) {
        Snackbar snackbar = Snackbar.make(findViewById(R.id.drawer_layout), message,
                Snackbar.LENGTH_LONG);
        TextView snackBarView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        snackBarView.setTextColor(getResources().getColor(R.color.text_white));
        // The bold typeface is applied only when the default language is "fa"; other languages
        // keep the snackbar's own font.
        if(mDefaultLang.equals("fa")){
            snackBarView.setTypeface(mAppContainer.getIranSansBoldTypeFace());
        }
        snackbar.show();
        // Sums the quantity of every cart line whose product id matches, since one product can sit
        // on several lines: lines of 2 and 1 for the same id give 3. An absent or empty cart
        // leaves the count at 0.
        int qtyInCart = 0;
        // count for this single product
        if (mAppContainer.getShoppingCart() != null && mAppContainer.getShoppingCart().getLineItems() != null && mAppContainer.getShoppingCart().getLineItems().size() > 0) {
            int temp = 0;
            for (CartLineItem lineItem : mAppContainer.getShoppingCart().getLineItems()) {
                if (lineItem.getProductId() == product.getId()) {
                    temp += lineItem.getQuantity();
                }
            }
            qtyInCart = temp;
        }
        //check for updating values in cards
        for (int i = 0; i < mProductCardAdapter.getProductsSize(); i++) {
            if (mProductCardAdapter.getProduct(i).getId() == product.getId()) {
                mProductCardAdapter.getProduct(i).setQtyInCart(qtyInCart);
                mProductCardAdapter.notifyItemChanged(i);
            }
        }
    }

    @Override
    public int getActiveDrawerPosition() {
        return 3;
    }

    @Nullable
    @Override
    public List<ProductAdapterInterface> getAdapterList() {
        return null;
    }

    @NotNull
    @Override
    public View getLoadingView() {
        return null;
    }

    @Override
    public void onListAddToCartClick(@NotNull Product product) {
    }
}
