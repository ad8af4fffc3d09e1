/*
 * Writes an AddToCartProductVariation into an Android Parcel and rebuilds it, field by field, in
 * one fixed sequence that read must follow exactly. Doubles and ints go in as they are, and
 * booleans become 1 or 0. A nullable Integer or Long is written as a 1 flag plus the value, or as
 * a lone -1. The download list and attribute map are prefixed by their size, or by -1 for null.
 * Download files go through ProductDownloadFile$$Parcelable with the same IdentityCollection,
 * which writeToParcel and CREATOR each create fresh for the whole tree.
 */
package com.syvetor.store.wooozvg.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.parceler.IdentityCollection;
import org.parceler.MapsUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class AddToCartProductVariation$$Parcelable implements Parcelable, ParcelWrapper<AddToCartProductVariation> {

    private AddToCartProductVariation addToCartProductVariation$$0;

    public AddToCartProductVariation$$Parcelable(AddToCartProductVariation variation) {
        this.addToCartProductVariation$$0 = variation;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(addToCartProductVariation$$0, parcel, flags, new IdentityCollection());
    }

    /**
     * Writes only the key if this variation was already written in the current pass. Otherwise it
     * writes a new key and then the fields in this order: price, max quantity, virtual, regular
     * price, sale end, in stock, downloadable, id, downloads, sale price, visible, display price,
     * purchasable, on sale, sale start, attributes, active, display regular price.
     */
    public static void write(AddToCartProductVariation variation, Parcel parcel, int flags, IdentityCollection identityCollection) {
        int key = identityCollection.getKey(variation);
        if (key != -1) {
            parcel.writeInt(key);
        } else {
            parcel.writeInt(identityCollection.put(variation));
            parcel.writeDouble(variation.mPrice);
            // Flag then value: a max quantity of 5 writes 1 and then 5, while null writes only -1,
            // so the reader knows whether a second int follows.
            if (variation.mMaxQty == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(variation.mMaxQty);
            }
            // Booleans travel as ints, and read treats only 1 as true.
            parcel.writeInt(variation.mIsVirtual ? 1 : 0);
            parcel.writeDouble(variation.mRegularPrice);
            if (variation.mSalePriceDatesTo == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeLong(variation.mSalePriceDatesTo);
            }
            parcel.writeInt(variation.mIsInStock ? 1 : 0);
            parcel.writeInt(variation.mIsDownloadable ? 1 : 0);
            parcel.writeInt(variation.mVariationId);
            if (variation.mDownloads == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(variation.mDownloads.size());
                // Every file shares the identity collection, so a file object listed twice is
                // written in full once and then as its key.
                for (ProductDownloadFile downloadFile : variation.mDownloads) {
                    ProductDownloadFile$$Parcelable.write(downloadFile, parcel, flags, identityCollection);
                }
            }
            parcel.writeDouble(variation.mSalePrice);
            parcel.writeInt(variation.mVariationIsVisible ? 1 : 0);
            parcel.writeDouble(variation.mDisplayPrice);
            parcel.writeInt(variation.mIsPurchasable ? 1 : 0);
            parcel.writeInt(variation.mOnSale ? 1 : 0);
            if (variation.mSalePriceDatesFrom == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeLong(variation.mSalePriceDatesFrom);
            }
            if (variation.mAttributes == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(variation.mAttributes.size());
                // Each entry is written as two strings, key then value, so a map of 3 entries
                // writes 3 followed by six strings.
                for (Map.Entry<String, String> entry : variation.mAttributes.entrySet()) {
                    parcel.writeString(entry.getKey());
                    parcel.writeString(entry.getValue());
                }
            }
            parcel.writeInt(variation.mVariationIsActive ? 1 : 0);
            parcel.writeDouble(variation.mDisplayRegularPrice);
        }
    }

    @Override
    public AddToCartProductVariation getParcel() {
        return addToCartProductVariation$$0;
    }

    public static final Creator<AddToCartProductVariation$$Parcelable> CREATOR = new Creator<AddToCartProductVariation$$Parcelable>() {
        @Override
        public AddToCartProductVariation$$Parcelable createFromParcel(Parcel parcel) {
            return new AddToCartProductVariation$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public AddToCartProductVariation$$Parcelable[] newArray(int size) {
            return new AddToCartProductVariation$$Parcelable[size];
        }
    };

    public static AddToCartProductVariation read(Parcel parcel, IdentityCollection identityCollection) {
        int key = parcel.readInt();
        // A known key returns the earlier instance, or throws if that slot is still only reserved
        // because the object is mid-construction.
        if (identityCollection.containsKey(key)) {
            if (identityCollection.isReserved(key)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (AddToCartProductVariation) identityCollection.get(key);
        }
        // Registering the empty object under a reserved slot first lets nested reads detect a loop
        // back to it.
        int reserve = identityCollection.reserve();
        AddToCartProductVariation variation = new AddToCartProductVariation();
        identityCollection.put(reserve, variation);
        variation.mPrice = parcel.readDouble();
        int maxQtyFlag = parcel.readInt();
        // Any non-negative flag means an int value follows, and -1 leaves the field null.
        variation.mMaxQty = maxQtyFlag < 0 ? null : Integer.valueOf(parcel.readInt());
        boolean isVirtual = parcel.readInt() == 1;
        variation.mIsVirtual = isVirtual;
        variation.mRegularPrice = parcel.readDouble();
        // The sale-end flag is consumed inline here; a negative flag means no long follows.
        variation.mSalePriceDatesTo = parcel.readInt() < 0 ? null : Long.valueOf(parcel.readLong());
        boolean isInStock = parcel.readInt() == 1;
        variation.mIsInStock = isInStock;
        boolean isDownloadable = parcel.readInt() == 1;
        variation.mIsDownloadable = isDownloadable;
        variation.mVariationId = parcel.readInt();
        ArrayList<ProductDownloadFile> downloads;
        int size = parcel.readInt();
        if (size < 0) {
            downloads = null;
        } else {
            downloads = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                downloads.add(ProductDownloadFile$$Parcelable.read(parcel, identityCollection));
            }
        }
        variation.mDownloads = downloads;
        variation.mSalePrice = parcel.readDouble();
        boolean isVisible = parcel.readInt() == 1;
        variation.mVariationIsVisible = isVisible;
        variation.mDisplayPrice = parcel.readDouble();
        boolean isPurchasable = parcel.readInt() == 1;
        variation.mIsPurchasable = isPurchasable;
        boolean onSale = parcel.readInt() == 1;
        variation.mOnSale = onSale;
        variation.mSalePriceDatesFrom = parcel.readInt() < 0 ? null : Long.valueOf(parcel.readLong());
        int attributesSize = parcel.readInt();
        if (attributesSize < 0) {
            variation.mAttributes = null;
        } else {
            // The capacity is derived from the entry count through MapsUtil before filling. A
            // negative count restores null instead of an empty map.
            HashMap<String, String> attributes = new HashMap<>(MapsUtil.initialHashMapCapacity(attributesSize));
            for (int i = 0; i < attributesSize; i++) {
                attributes.put(parcel.readString(), parcel.readString());
            }
            variation.mAttributes = attributes;
        }
        boolean isActive = parcel.readInt() == 1;
        variation.mVariationIsActive = isActive;
        variation.mDisplayRegularPrice = parcel.readDouble();
        // Stores the finished variation under the parcel's own key so later back-references
        // resolve to it.
        identityCollection.put(key, variation);
        return variation;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
