/*
 * Copies a ProductVariation into and out of an Android Parcel field by field. writeToParcel and
 * the CREATOR start a fresh IdentityCollection and call the static write and read. These pass that
 * same collection down to the ProductImage, ProductVariationAttribute and ProductDimensions
 * wrappers, so an object reached twice is written once and read back as one instance. read must
 * consume values in exactly the order write produced them, so adding or moving a field means
 * changing both methods together.
 */
package com.syvetor.store.wooozvg.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ProductVariation$$Parcelable implements Parcelable, ParcelWrapper<ProductVariation> {

	private ProductVariation productVariation$$0;

	public ProductVariation$$Parcelable(ProductVariation productVariation$$2) {
		productVariation$$0 = productVariation$$2;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel parcel$$2, int flags) {
		write(productVariation$$0, parcel$$2, flags, new IdentityCollection());
	}

	public static void write(ProductVariation productVariation$$1, Parcel parcel$$3, int flags, IdentityCollection identityMap$$1) {
		// -1 means this variation has not yet been written in this parcel. Otherwise only its key
		// is written, and read returns the instance already built for it.
		int key$$1 = identityMap$$1.getKey(productVariation$$1);
		if (key$$1 != -1) {
    		parcel$$3.writeInt(key$$1);
    	} else {
    		parcel$$3.writeInt(identityMap$$1.put(productVariation$$1));
    		// Booleans go out as 1 or 0, and read maps exactly 1 to true.
    		parcel$$3.writeInt(productVariation$$1.mInStock ? 1 : 0);
    		// Each nullable boxed value is preceded by a marker int: -1 for null, or 1 followed by
    		// the value. For example, a null price writes just -1, and a price of 9.5 writes 1
    		// then 9.5.
    		if (productVariation$$1.mPrice == null) {
    			parcel$$3.writeInt(-1);
    		} else {
    			parcel$$3.writeInt(1);
    			parcel$$3.writeDouble(productVariation$$1.mPrice);
    		}
    		// writeString carries null by itself, so the sku needs no marker.
    		parcel$$3.writeString(productVariation$$1.mSku);
    		parcel$$3.writeDouble(productVariation$$1.mStockQuantity);
    		if (productVariation$$1.mRegularPrice == null) {
    			parcel$$3.writeInt(-1);
    		} else {
    			parcel$$3.writeInt(1);
    			parcel$$3.writeDouble(productVariation$$1.mRegularPrice);
    		}
    		parcel$$3.writeInt(productVariation$$1.mPurchaseable ? 1 : 0);
    		if (productVariation$$1.mSalePriceDatesTo == null) {
    			parcel$$3.writeInt(-1);
    		} else {
    			parcel$$3.writeInt(1);
    			parcel$$3.writeLong(productVariation$$1.mSalePriceDatesTo);
    		}
    		parcel$$3.writeInt(productVariation$$1.mId);
    		if (productVariation$$1.mSalePrice == null) {
    			parcel$$3.writeInt(-1);
    		} else {
    			parcel$$3.writeInt(1);
    			parcel$$3.writeDouble(productVariation$$1.mSalePrice);
    		}
    		parcel$$3.writeInt(productVariation$$1.mBackordersAllowed ? 1 : 0);
    		parcel$$3.writeInt(productVariation$$1.mBackordered ? 1 : 0);
    		parcel$$3.writeInt(productVariation$$1.mOnSale ? 1 : 0);
    		if (productVariation$$1.mImage == null) {
    			parcel$$3.writeInt(-1);
    		} else {
    			// A list is written as its size followed by each element, or as -1 alone when it
    			// is null. An empty list writes 0 and reads back as an empty list, not null.
    			parcel$$3.writeInt(productVariation$$1.mImage.size());
    			for (ProductImage productImage$$1 : productVariation$$1.mImage) {
    				// Passing the same identityMap means an image shared with other objects in the
    				// parcel is written once and referenced by key after that.
    				ProductImage$$Parcelable.write(productImage$$1, parcel$$3, flags, identityMap$$1);
    			}
    		}
    		if (productVariation$$1.mSalePriceDatesFrom == null) {
    			parcel$$3.writeInt(-1);
    		} else {
    			parcel$$3.writeInt(1);
    			parcel$$3.writeLong(productVariation$$1.mSalePriceDatesFrom);
    		}
    		if (productVariation$$1.mAttributes == null) {
    			parcel$$3.writeInt(-1);
    		} else {
    			parcel$$3.writeInt(productVariation$$1.mAttributes.size());
    			for (ProductVariationAttribute productVariationAttribute$$1 : productVariation$$1.mAttributes) {
    				ProductVariationAttribute$$Parcelable.write(productVariationAttribute$$1, parcel$$3, flags, identityMap$$1);
    			}
    		}
    		parcel$$3.writeInt(productVariation$$1.mManagingStock ? 1 : 0);
    		// Dimensions are written without a null marker here. Any null handling is done inside
    		// ProductDimensions$$Parcelable.write.
    		ProductDimensions$$Parcelable.write(productVariation$$1.mDimensions, parcel$$3, flags, identityMap$$1);
    	}
		
	}

	public ProductVariation getParcel() {
		return productVariation$$0;
	}

	public static final Parcelable.Creator<ProductVariation$$Parcelable> CREATOR = new Parcelable.Creator<ProductVariation$$Parcelable>() {
		public ProductVariation$$Parcelable createFromParcel(Parcel parcel$$5) {
			return new ProductVariation$$Parcelable(read(parcel$$5, new IdentityCollection()));
		}
		public ProductVariation$$Parcelable[] newArray(int size) {
			return new ProductVariation$$Parcelable[size];
		}
	};

	public static ProductVariation read(Parcel parcel$$6, IdentityCollection identityMap$$2) {
		int key$$2 = parcel$$6.readInt();
		if (identityMap$$2.containsKey(key$$2)) {
			// A reserved key points at an object whose read has not finished. Reaching it again
			// means there is a cycle that cannot be rebuilt.
			if (identityMap$$2.isReserved(key$$2)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return (ProductVariation) identityMap$$2.get(key$$2);
		} else {
			ProductVariation productVariation$$3;
			// A key is reserved and the empty instance is stored under it before any field is
			// read. Nested objects read below then take later keys, matching the order in which
			// write assigned them.
			int reserve$$1 = identityMap$$2.reserve();
			productVariation$$3 = new ProductVariation();
			identityMap$$2.put(reserve$$1, productVariation$$3);
			// Fields are read in the same order write emitted them, starting with mInStock.
			productVariation$$3.mInStock = parcel$$6.readInt() == 1;
			int i$$2 = parcel$$6.readInt();
			// A negative marker means null, so -1 gives a null price, while 1 is followed by the
			// double.
			productVariation$$3.mPrice = i$$2 < 0 ? null : parcel$$6.readDouble();
			productVariation$$3.mSku = parcel$$6.readString();
			productVariation$$3.mStockQuantity = parcel$$6.readDouble();
			int i$$3 = parcel$$6.readInt();
			productVariation$$3.mRegularPrice = i$$3 < 0 ? null : parcel$$6.readDouble();
			productVariation$$3.mPurchaseable = parcel$$6.readInt() == 1;
			int i$$4 = parcel$$6.readInt();
			productVariation$$3.mSalePriceDatesTo = i$$4 < 0 ? null : parcel$$6.readLong();
			productVariation$$3.mId = parcel$$6.readInt();
			int i$$5 = parcel$$6.readInt();
			productVariation$$3.mSalePrice = i$$5 < 0 ? null : parcel$$6.readDouble();
			productVariation$$3.mBackordersAllowed = parcel$$6.readInt() == 1;
			productVariation$$3.mBackordered = parcel$$6.readInt() == 1;
			productVariation$$3.mOnSale = parcel$$6.readInt() == 1;
			int int$$6 = parcel$$6.readInt();
			List<ProductImage> list$$6;
			if (int$$6 < 0) {
				list$$6 = null;
			} else {
				// A negative count restores null. Otherwise the count sizes the list and that many
				// images are read.
				list$$6 = new ArrayList<ProductImage>(int$$6);
				for (int i$$6 = 0; i$$6 < int$$6; i$$6++) {
					list$$6.add((ProductImage$$Parcelable.read(parcel$$6, identityMap$$2)));
				}
			}
			productVariation$$3.mImage = list$$6;
			int i$$7 = parcel$$6.readInt();
			productVariation$$3.mSalePriceDatesFrom = i$$7 < 0 ? null : parcel$$6.readLong();
			int int$$7 = parcel$$6.readInt();
			List<ProductVariationAttribute> list$$7;
			if (int$$7 < 0) {
				list$$7 = null;
			} else {
				list$$7 = new ArrayList<ProductVariationAttribute>(int$$7);
				for (int i$$8 = 0; i$$8 < int$$7; i$$8++) {
					list$$7.add((ProductVariationAttribute$$Parcelable.read(parcel$$6, identityMap$$2)));
				}
			}
			productVariation$$3.mAttributes = list$$7;
			productVariation$$3.mManagingStock = parcel$$6.readInt() == 1;
			ProductDimensions productDimensions$$1;
			productDimensions$$1 = ProductDimensions$$Parcelable.read(parcel$$6, identityMap$$2);
			productVariation$$3.mDimensions = productDimensions$$1;
			// Also stores the finished instance under the key read at the start.
			identityMap$$2.put(key$$2, productVariation$$3);
			return productVariation$$3;
		}
	}
}
