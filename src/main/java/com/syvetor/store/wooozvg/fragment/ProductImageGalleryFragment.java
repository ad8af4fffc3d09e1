/*
 * Shows one product image, fetched from its large-size URL and loaded into the item_image_gallery
 * layout with Picasso. The image reaches the fragment through its arguments, wrapped with Parceler
 * under the "PRODUCT_IMAGE" key. That is why instances must come from newInstance: onCreate
 * unwraps that argument, and onCreateView then reads the unwrapped image.
 */
package com.syvetor.store.wooozvg.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.syvetor.store.wooozvg.R;
import com.syvetor.store.wooozvg.model.ProductImage;
import com.squareup.picasso.Picasso;

import org.parceler.Parcels;

public class ProductImageGalleryFragment extends Fragment {

    /**
     * Wraps the image with Parcels.wrap so the model can be put in the argument Bundle as a
     * Parcelable.
     */
    public static ProductImageGalleryFragment newInstance(ProductImage productImage) {
        ProductImageGalleryFragment fragment = new ProductImageGalleryFragment();
        Bundle args = new Bundle();
        args.putParcelable("PRODUCT_IMAGE", Parcels.wrap(productImage));
        fragment.setArguments(args);
        return fragment;
    }

    ProductImage mProductImage;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes arguments set by newInstance, since getArguments() is dereferenced without a
        // null check.
        Parcelable parcelable = getArguments().getParcelable("PRODUCT_IMAGE");
        mProductImage = Parcels.unwrap(parcelable);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_image_gallery, container, false);
        Log.i(ProductImageGalleryFragment.class.getSimpleName(), "mProductImage.getLargeUrl(): " + mProductImage.getLargeUrl());
        // Picasso loads the large URL asynchronously into the image view of the freshly inflated
        // layout.
        Picasso.with(getContext()).load(mProductImage.getLargeUrl()).into(((ImageView) view.findViewById(R.id.image)));
        return view;
    }
}
