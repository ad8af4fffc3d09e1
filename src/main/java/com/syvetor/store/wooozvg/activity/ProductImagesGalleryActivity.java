/*
 * Full-screen gallery for swiping through a product's images. onCreate unwraps the image list from
 * a Parceler extra, attaches a ViewPager adapter, jumps to the requested image, and sets up a
 * toolbar whose up button shows a close icon. The product title appears in titleTextView rather
 * than in the bar.
 */
package com.syvetor.store.wooozvg.activity;

import android.graphics.Point;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.syvetor.store.wooozvg.R;
import com.syvetor.store.wooozvg.adapter.ProductImagesViewPagerAdapter;
import com.syvetor.store.wooozvg.model.ProductImage;

import java.util.List;

import org.parceler.Parcels;

public class ProductImagesGalleryActivity extends CustomActivity {

    Toolbar mToolbar;
    List<ProductImage> mProductImages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_gallery);

        // The "PRODUCT_IMAGES" extra holds a Parceler-wrapped list; the position extra defaults to
        // 0, the first image.
        mProductImages = Parcels.unwrap(getIntent().getParcelableExtra("PRODUCT_IMAGES"));
        int currentImagePosition = getIntent().getIntExtra("CURRENT_IMAGE_POSITION", 0);
        String productTitle = getIntent().getStringExtra("PRODUCT_TITLE");
        Point windowSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(windowSize);

        // When the list is empty, no adapter is attached to the pager.
        if (mProductImages.size() > 0) {
            ViewPager viewPager = findViewById(R.id.viewPager);
            viewPager.setAdapter(new ProductImagesViewPagerAdapter(getSupportFragmentManager(), this, mProductImages));
            viewPager.setCurrentItem(currentImagePosition);
        }

        mToolbar = findViewById(R.id.toolbar);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            ActionBar ab = getSupportActionBar();
            if (ab != null) {
                ab.setTitle(productTitle);
                // The close icon replaces the default up arrow; the bar's own title is hidden and
                // the same text goes to titleTextView below.
                ab.setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);
                ab.setDisplayHomeAsUpEnabled(true);
                ab.setDisplayShowTitleEnabled(false);
            }
        }
        ((TextView)findViewById(R.id.titleTextView)).setText(productTitle);
    }
}
