/*
 * Converts a Product to and from an Android Parcel by writing and reading each field in one fixed
 * order, which write and read must both follow. The wrapper holds a single Product. writeToParcel
 * starts write with a new IdentityCollection, and CREATOR starts read with another, so each
 * top-level parcel has its own identity table. Nested images, downloads, custom tabs, variations
 * and dimensions go to the static write and read of their own Parcelable classes, using the same
 * collection and flags. Nullable values and collections are preceded by an int marker: -1 means
 * null, otherwise 1 or the element count.
 */
package com.syvetor.store.wooozvg.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.parceler.IdentityCollection;
import org.parceler.MapsUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Wraps one Product so it can be passed anywhere Android accepts a Parcelable; getParcel returns
 * the wrapped instance.
 */
public class Product$$Parcelable
    implements Parcelable, ParcelWrapper<Product>
{

  /**
   * The product that writeToParcel serializes and getParcel returns; in the shown code it is
   * assigned only by the constructor.
   */
  private Product product$$0;

  /**
   * Stores the reference only; nothing is written until writeToParcel is called.
   */
  public Product$$Parcelable(Product product$$2) {
    product$$0 = product$$2;
  }

  @Override
  public Product getParcel() {
    return product$$0;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    // A new IdentityCollection on every call means identity keys only have meaning inside this one
    // parcel; flags are passed down to the nested writers and to writeParcelable for attributes.
    write(product$$0, parcel$$0, flags, new IdentityCollection());
  }

  /**
   * Writes the identity key first. If getKey finds the product already in the collection, only
   * that key is written and the method returns, so a product reached twice in one graph is not
   * written twice. For example, the first time it writes key k followed by every field, and the
   * second time it writes k alone.
   */
  public static void write(Product product$$1, Parcel parcel$$1, int flags, IdentityCollection identityCollection$$0) {
    int identity$$0 = identityCollection$$0 .getKey(product$$1);
    if (identity$$0 != -1) {
      parcel$$1 .writeInt(identity$$0);
    }  else  {
      // Registers the product before any field is written, so any nested write that reaches this
      // same product finds its key and writes only that key.
      identity$$0 = identityCollection$$0 .put(product$$1);
      parcel$$1 .writeInt(identity$$0);
      // Lists are written as a count followed by the elements; -1 marks a null list, so read can
      // tell null apart from an empty list, which has count 0.
      if (product$$1 .mTags == null) {
        parcel$$1 .writeInt(-1);
      }  else  {
        parcel$$1 .writeInt(product$$1 .mTags.size());
        for (String object$$3 : product$$1 .mTags) {
          parcel$$1 .writeString(object$$3);
        }
      }
      // Primitive fields are written directly with no marker because they cannot be null; read
      // consumes them with the matching typed call.
      parcel$$1 .writeInt(product$$1 .mTotalSales);
      parcel$$1 .writeDouble(product$$1 .mStockQuantity);
      if (product$$1 .mImages == null) {
        parcel$$1 .writeInt(-1);
      }  else  {
        // Each image goes through its own writer, using this call's identity collection and flags,
        // so the image section is as long as that writer makes it.
        parcel$$1 .writeInt(product$$1 .mImages.size());
        for (ProductImage object$$4 : product$$1 .mImages) {
          ProductImage$$Parcelable .write(object$$4, parcel$$1, flags, identityCollection$$0);
        }
      }
      // A boxed Double is written as marker -1 for null, or as 1 followed by the value; read
      // checks readInt() < 0 before deciding whether to read a double.
      if (product$$1 .mRegularPrice == null) {
        parcel$$1 .writeInt(-1);
      }  else  {
        parcel$$1 .writeInt(1);
        parcel$$1 .writeDouble(product$$1 .mRegularPrice);
      }
      if (product$$1 .mRelatedIds == null) {
        parcel$$1 .writeInt(-1);
      }  else  {
        parcel$$1 .writeInt(product$$1 .mRelatedIds.size());
        // Each Integer element carries its own null marker because list elements may be null. For
        // example, [5, null] is written as 2, 1, 5, -1.
        for (int i$$0 = 0; i$$0 < product$$1 .mRelatedIds.size(); i$$0 ++) {
          if (product$$1 .mRelatedIds.get(i$$0) == null) {
            parcel$$1 .writeInt(-1);
          }  else  {
            parcel$$1 .writeInt(1);
            parcel$$1 .writeInt(product$$1 .mRelatedIds.get(i$$0));
          }
        }
      }
      if (product$$1 .mSalePrice == null) {
        parcel$$1 .writeInt(-1);
      }  else  {
        parcel$$1 .writeInt(1);
        parcel$$1 .writeDouble(product$$1 .mSalePrice);
      }
      if (product$$1 .mDownloads == null) {
        parcel$$1 .writeInt(-1);
      }  else  {
        parcel$$1 .writeInt(product$$1 .mDownloads.size());
        for (ProductDownloadFile object$$5 : product$$1 .mDownloads) {
          ProductDownloadFile$$Parcelable .write(object$$5, parcel$$1, flags, identityCollection$$0);
        }
      }
      // Parcel.writeString accepts null, so String fields need no separate marker; readString
      // returns the null again.
      parcel$$1 .writeString(product$$1 .mDescription);
      parcel$$1 .writeString(product$$1 .mShortDescription);
      parcel$$1 .writeString(product$$1 .mMeasurementUnit);
      if (product$$1 .mCategories == null) {
        parcel$$1 .writeInt(-1);
      }  else  {
        parcel$$1 .writeInt(product$$1 .mCategories.size());
        for (String object$$6 : product$$1 .mCategories) {
          parcel$$1 .writeString(object$$6);
        }
      }
      parcel$$1 .writeString(product$$1 .mFeaturedSrc256);
      // Booleans are written as 1 or 0; read treats only 1 as true.
      parcel$$1 .writeInt(product$$1 .mFeatured ? 1 : 0);
      parcel$$1 .writeString(product$$1 .mFormType);
      if (product$$1 .mCategoryIds == null) {
        parcel$$1 .writeInt(-1);
      }  else  {
        parcel$$1 .writeInt(product$$1 .mCategoryIds.size());
        for (int i$$1 = 0; i$$1 < product$$1 .mCategoryIds.size(); i$$1 ++) {
          if (product$$1 .mCategoryIds.get(i$$1) == null) {
            parcel$$1 .writeInt(-1);
          }  else  {
            parcel$$1 .writeInt(1);
            parcel$$1 .writeInt(product$$1 .mCategoryIds.get(i$$1));
          }
        }
      }
      parcel$$1 .writeInt(product$$1 .mOnSale ? 1 : 0);
      if (product$$1 .mSalePriceDatesFrom == null) {
        parcel$$1 .writeInt(-1);
      }  else  {
        parcel$$1 .writeInt(1);
        // The sale start value is written as a long behind the same -1/1 marker that the boxed
        // Double fields use.
        parcel$$1 .writeLong(product$$1 .mSalePriceDatesFrom);
      }
      parcel$$1 .writeString(product$$1 .mFeaturedSrc1080);
      if (product$$1 .mMinValue == null) {
        parcel$$1 .writeInt(-1);
      }  else  {
        parcel$$1 .writeInt(1);
        // The Float fields (min, max and step values) use the -1/1 marker followed by writeFloat,
        // and read mirrors this with readFloat.
        parcel$$1 .writeFloat(product$$1 .mMinValue);
      }
      parcel$$1 .writeInt(product$$1 .mVisible ? 1 : 0);
      parcel$$1 .writeString(product$$1 .mFeaturedSrc);
      if (product$$1 .mMaxValue == null) {
        parcel$$1 .writeInt(-1);
      }  else  {
        parcel$$1 .writeInt(1);
        parcel$$1 .writeFloat(product$$1 .mMaxValue);
      }
      if (product$$1 .mCustomTabs == null) {
        parcel$$1 .writeInt(-1);
      }  else  {
        parcel$$1 .writeInt(product$$1 .mCustomTabs.size());
        for (ProductCustomTab object$$7 : product$$1 .mCustomTabs) {
          ProductCustomTab$$Parcelable .write(object$$7, parcel$$1, flags, identityCollection$$0);
        }
      }
      parcel$$1 .writeString(product$$1 .mUnitTitle);
      parcel$$1 .writeString(product$$1 .mCatalogVisibility);
      parcel$$1 .writeString(product$$1 .mTitle);
      parcel$$1 .writeInt(product$$1 .stepCount);
      parcel$$1 .writeInt(product$$1 .mVirtual ? 1 : 0);
      parcel$$1 .writeInt(product$$1 .mInStock ? 1 : 0);
      if (product$$1 .mPrice == null) {
        parcel$$1 .writeInt(-1);
      }  else  {
        parcel$$1 .writeInt(1);
        parcel$$1 .writeDouble(product$$1 .mPrice);
      }
      parcel$$1 .writeString(product$$1 .mSku);
      if (product$$1 .mStepValue == null) {
        parcel$$1 .writeInt(-1);
      }  else  {
        parcel$$1 .writeInt(1);
        parcel$$1 .writeFloat(product$$1 .mStepValue);
      }
      if (product$$1 .mVariations == null) {
        parcel$$1 .writeInt(-1);
      }  else  {
        parcel$$1 .writeInt(product$$1 .mVariations.size());
        for (ProductVariation object$$8 : product$$1 .mVariations) {
          ProductVariation$$Parcelable .write(object$$8, parcel$$1, flags, identityCollection$$0);
        }
      }
      if (product$$1 .customFields == null) {
        parcel$$1 .writeInt(-1);
      }  else  {
        parcel$$1 .writeInt(product$$1 .customFields.size());
        for (ProductCustomField object$$9 : product$$1 .customFields) {
          // Custom fields are written with Java serialization rather than a Parceler writer, so
          // ProductCustomField must stay Serializable for this call and for the readSerializable
          // cast in read.
          parcel$$1 .writeSerializable(object$$9);
        }
      }
      parcel$$1 .writeInt(product$$1 .mPurchaseable ? 1 : 0);
      if (product$$1 .mSalePriceDatesTo == null) {
        parcel$$1 .writeInt(-1);
      }  else  {
        parcel$$1 .writeInt(1);
        parcel$$1 .writeLong(product$$1 .mSalePriceDatesTo);
      }
      // mQtyInCart has no JSON annotation but is still written here, so a value set through
      // setQtyInCart survives a round trip through a parcel.
      parcel$$1 .writeInt(product$$1 .mQtyInCart);
      if (product$$1 .mCrossSellIds == null) {
        parcel$$1 .writeInt(-1);
      }  else  {
        parcel$$1 .writeInt(product$$1 .mCrossSellIds.size());
        for (int i$$2 = 0; i$$2 < product$$1 .mCrossSellIds.size(); i$$2 ++) {
          if (product$$1 .mCrossSellIds.get(i$$2) == null) {
            parcel$$1 .writeInt(-1);
          }  else  {
            parcel$$1 .writeInt(1);
            parcel$$1 .writeInt(product$$1 .mCrossSellIds.get(i$$2));
          }
        }
      }
      parcel$$1 .writeInt(product$$1 .mSoldIndividually ? 1 : 0);
      if (product$$1 .mLimitedFormNumbers == null) {
        parcel$$1 .writeInt(-1);
      }  else  {
        parcel$$1 .writeInt(product$$1 .mLimitedFormNumbers.size());
        // Float list elements each carry their own -1/1 marker, in the same way as the Integer
        // lists.
        for (int i$$3 = 0; i$$3 < product$$1 .mLimitedFormNumbers.size(); i$$3 ++) {
          if (product$$1 .mLimitedFormNumbers.get(i$$3) == null) {
            parcel$$1 .writeInt(-1);
          }  else  {
            parcel$$1 .writeInt(1);
            parcel$$1 .writeFloat(product$$1 .mLimitedFormNumbers.get(i$$3));
          }
        }
      }
      parcel$$1 .writeString(product$$1 .mFeaturedSrc512);
      parcel$$1 .writeInt(product$$1 .mSpecialOfferRemainingTime);
      parcel$$1 .writeString(product$$1 .mPriceHtml);
      parcel$$1 .writeInt(product$$1 .mDownloadable ? 1 : 0);
      parcel$$1 .writeString(product$$1 .mButtonText);
      if (product$$1 .mVariationsOptions == null) {
        parcel$$1 .writeInt(-1);
      }  else  {
        parcel$$1 .writeInt(product$$1 .mVariationsOptions.size());
        // Writes the outer entry count, then for each entry its key, then the inner map as a count
        // (or -1 for null) followed by key and value strings. For example, {"color": {"red":
        // "red"}} becomes 1, "color", 1, "red", "red".
        for (java.util.Map .Entry<String, Map<String, String>> entry$$2 : product$$1 .mVariationsOptions.entrySet()) {
          parcel$$1 .writeString(entry$$2 .getKey());
          if (entry$$2 .getValue()== null) {
            parcel$$1 .writeInt(-1);
          }  else  {
            parcel$$1 .writeInt(entry$$2 .getValue().size());
            for (java.util.Map .Entry<String, String> entry$$1 : entry$$2 .getValue().entrySet()) {
              parcel$$1 .writeString(entry$$1 .getKey());
              parcel$$1 .writeString(entry$$1 .getValue());
            }
          }
        }
      }
      parcel$$1 .writeString(product$$1 .mUnitType);
      parcel$$1 .writeString(product$$1 .mSyvetorVideoPost);
      parcel$$1 .writeInt(product$$1 .mId);
      parcel$$1 .writeInt(product$$1 .mRatingCount);
      parcel$$1 .writeString(product$$1 .mType);
      parcel$$1 .writeString(product$$1 .mPermalink);
      parcel$$1 .writeString(product$$1 .mFeaturedSrc960);
      parcel$$1 .writeInt(product$$1 .mBackordersAllowed ? 1 : 0);
      parcel$$1 .writeInt(product$$1 .mReviewsAllowed ? 1 : 0);
      if (product$$1 .mUpsellIds == null) {
        parcel$$1 .writeInt(-1);
      }  else  {
        parcel$$1 .writeInt(product$$1 .mUpsellIds.size());
        for (int i$$4 = 0; i$$4 < product$$1 .mUpsellIds.size(); i$$4 ++) {
          if (product$$1 .mUpsellIds.get(i$$4) == null) {
            parcel$$1 .writeInt(-1);
          }  else  {
            parcel$$1 .writeInt(1);
            parcel$$1 .writeInt(product$$1 .mUpsellIds.get(i$$4));
          }
        }
      }
      parcel$$1 .writeDouble(product$$1 .mAverageRating);
      parcel$$1 .writeInt(product$$1 .mBackordered ? 1 : 0);
      parcel$$1 .writeString(product$$1 .mBackorder);
      parcel$$1 .writeString(product$$1 .mWeight);
      if (product$$1 .mAttributes == null) {
        parcel$$1 .writeInt(-1);
      }  else  {
        parcel$$1 .writeInt(product$$1 .mAttributes.size());
        for (ProductAttribute object$$10 : product$$1 .mAttributes) {
          // Attributes use the platform writeParcelable, which records the class along with the
          // data, so read restores them with readParcelable and a class loader instead of a static
          // reader.
          parcel$$1 .writeParcelable(object$$10, flags);
        }
      }
      parcel$$1 .writeInt(product$$1 .mManagingStock ? 1 : 0);
      parcel$$1 .writeString(product$$1 .productUrl);
      // Dimensions come last and get no null marker here; the value, even if null, is passed
      // straight to the dimensions writer.
      ProductDimensions$$Parcelable .write(product$$1 .mDimensions, parcel$$1, flags, identityCollection$$0);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Mirrors write step for step. Every value must be consumed in the same order and with the same
   * markers, or every later field is read from the wrong position. Reads the identity key first
   * and returns the instance already built for a known key. A key that is only reserved means the
   * object is still being built, so the method throws rather than return a half-built product.
   */
  public static Product read(Parcel parcel$$2, IdentityCollection identityCollection$$1) {
    int identity$$1 = parcel$$2 .readInt();
    if (identityCollection$$1 .containsKey(identity$$1)) {
      if (identityCollection$$1 .isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return((Product) identityCollection$$1 .get(identity$$1));
    }
    // Reserves a slot and stores the new, empty Product there before reading any field.
    int key$$1 = identityCollection$$1 .reserve();
    Product product$$3 = new Product();
    identityCollection$$1 .put(key$$1, product$$3);
    List<String> list$$0;
    int count$$0 = parcel$$2 .readInt();
    // A negative count reproduces a null list; a count of 0 yields an empty list, not null.
    if (count$$0 < 0) {
      list$$0 = null;
    }  else  {
      // Sizes the ArrayList to the count that was read, so filling it never grows the backing
      // array.
      list$$0 = new ArrayList<String>(count$$0);
      for (int i$$5 = 0; i$$5 < count$$0; i$$5 ++) {
        list$$0 .add(parcel$$2 .readString());
      }
    }
    product$$3 .mTags = list$$0;
    product$$3 .mTotalSales = parcel$$2 .readInt();
    product$$3 .mStockQuantity = parcel$$2 .readDouble();
    List<ProductImage> list$$1;
    int count$$1 = parcel$$2 .readInt();
    if (count$$1 < 0) {
      list$$1 = null;
    }  else  {
      list$$1 = new ArrayList<ProductImage>(count$$1);
      for (int i$$6 = 0; i$$6 < count$$1; i$$6 ++) {
        list$$1 .add(ProductImage$$Parcelable .read(parcel$$2, identityCollection$$1));
      }
    }
    product$$3 .mImages = list$$1;
    // Reads the marker first and reads the double only when the marker is not negative. A -1
    // therefore consumes a single int and leaves the field null.
    product$$3 .mRegularPrice = ((Double) ((parcel$$2 .readInt() < 0)?null:Double .valueOf(parcel$$2 .readDouble())));
    List<Integer> list$$2;
    int count$$2 = parcel$$2 .readInt();
    if (count$$2 < 0) {
      list$$2 = null;
    }  else  {
      list$$2 = new ArrayList<Integer>(count$$2);
      for (int i$$7 = 0; i$$7 < count$$2; i$$7 ++) {
        // Reads the per-element marker, so null entries come back as null in the same positions.
        list$$2 .add(((Integer) ((parcel$$2 .readInt() < 0)?null:Integer .valueOf(parcel$$2 .readInt()))));
      }
    }
    product$$3 .mRelatedIds = list$$2;
    product$$3 .mSalePrice = ((Double) ((parcel$$2 .readInt() < 0)?null:Double .valueOf(parcel$$2 .readDouble())));
    List<ProductDownloadFile> list$$3;
    int count$$3 = parcel$$2 .readInt();
    if (count$$3 < 0) {
      list$$3 = null;
    }  else  {
      list$$3 = new ArrayList<ProductDownloadFile>(count$$3);
      for (int i$$8 = 0; i$$8 < count$$3; i$$8 ++) {
        list$$3 .add(ProductDownloadFile$$Parcelable .read(parcel$$2, identityCollection$$1));
      }
    }
    product$$3 .mDownloads = list$$3;
    product$$3 .mDescription = parcel$$2 .readString();
    product$$3 .mShortDescription = parcel$$2 .readString();
    product$$3 .mMeasurementUnit = parcel$$2 .readString();
    List<String> list$$4;
    int count$$4 = parcel$$2 .readInt();
    if (count$$4 < 0) {
      list$$4 = null;
    }  else  {
      list$$4 = new ArrayList<String>(count$$4);
      for (int i$$9 = 0; i$$9 < count$$4; i$$9 ++) {
        list$$4 .add(parcel$$2 .readString());
      }
    }
    product$$3 .mCategories = list$$4;
    product$$3 .mFeaturedSrc256 = parcel$$2 .readString();
    // Only the value 1 maps to true, matching the 1/0 that write produces.
    product$$3 .mFeatured = parcel$$2 .readInt() == 1;
    product$$3 .mFormType = parcel$$2 .readString();
    List<Integer> list$$5;
    int count$$5 = parcel$$2 .readInt();
    if (count$$5 < 0) {
      list$$5 = null;
    }  else  {
      list$$5 = new ArrayList<Integer>(count$$5);
      for (int i$$10 = 0; i$$10 < count$$5; i$$10 ++) {
        list$$5 .add(((Integer) ((parcel$$2 .readInt() < 0)?null:Integer .valueOf(parcel$$2 .readInt()))));
      }
    }
    product$$3 .mCategoryIds = list$$5;
    product$$3 .mOnSale = parcel$$2 .readInt() == 1;
    product$$3 .mSalePriceDatesFrom = ((Long) ((parcel$$2 .readInt() < 0)?null:Long .valueOf(parcel$$2 .readLong())));
    product$$3 .mFeaturedSrc1080 = parcel$$2 .readString();
    product$$3 .mMinValue = ((Float) ((parcel$$2 .readInt() < 0)?null:Float .valueOf(parcel$$2 .readFloat())));
    product$$3 .mVisible = parcel$$2 .readInt() == 1;
    product$$3 .mFeaturedSrc = parcel$$2 .readString();
    product$$3 .mMaxValue = ((Float) ((parcel$$2 .readInt() < 0)?null:Float .valueOf(parcel$$2 .readFloat())));
    List<ProductCustomTab> list$$6;
    int count$$6 = parcel$$2 .readInt();
    if (count$$6 < 0) {
      list$$6 = null;
    }  else  {
      list$$6 = new ArrayList<ProductCustomTab>(count$$6);
      for (int i$$11 = 0; i$$11 < count$$6; i$$11 ++) {
        list$$6 .add(ProductCustomTab$$Parcelable .read(parcel$$2, identityCollection$$1));
      }
    }
    product$$3 .mCustomTabs = list$$6;
    product$$3 .mUnitTitle = parcel$$2 .readString();
    product$$3 .mCatalogVisibility = parcel$$2 .readString();
    product$$3 .mTitle = parcel$$2 .readString();
    product$$3 .stepCount = parcel$$2 .readInt();
    product$$3 .mVirtual = parcel$$2 .readInt() == 1;
    product$$3 .mInStock = parcel$$2 .readInt() == 1;
    product$$3 .mPrice = ((Double) ((parcel$$2 .readInt() < 0)?null:Double .valueOf(parcel$$2 .readDouble())));
    product$$3 .mSku = parcel$$2 .readString();
    product$$3 .mStepValue = ((Float) ((parcel$$2 .readInt() < 0)?null:Float .valueOf(parcel$$2 .readFloat())));
    List<ProductVariation> list$$7;
    int count$$7 = parcel$$2 .readInt();
    if (count$$7 < 0) {
      list$$7 = null;
    }  else  {
      list$$7 = new ArrayList<ProductVariation>(count$$7);
      for (int i$$12 = 0; i$$12 < count$$7; i$$12 ++) {
        list$$7 .add(ProductVariation$$Parcelable .read(parcel$$2, identityCollection$$1));
      }
    }
    product$$3 .mVariations = list$$7;
    List<ProductCustomField> list$$8;
    int count$$8 = parcel$$2 .readInt();
    if (count$$8 < 0) {
      list$$8 = null;
    }  else  {
      list$$8 = new ArrayList<ProductCustomField>(count$$8);
      for (int i$$13 = 0; i$$13 < count$$8; i$$13 ++) {
        // Reads with Java serialization and casts; the stream must hold a ProductCustomField at
        // this point, or the cast throws ClassCastException.
        list$$8 .add(((ProductCustomField) parcel$$2 .readSerializable()));
      }
    }
    product$$3 .customFields = list$$8;
    product$$3 .mPurchaseable = parcel$$2 .readInt() == 1;
    product$$3 .mSalePriceDatesTo = ((Long) ((parcel$$2 .readInt() < 0)?null:Long .valueOf(parcel$$2 .readLong())));
    product$$3 .mQtyInCart = parcel$$2 .readInt();
    List<Integer> list$$9;
    int count$$9 = parcel$$2 .readInt();
    if (count$$9 < 0) {
      list$$9 = null;
    }  else  {
      list$$9 = new ArrayList<Integer>(count$$9);
      for (int i$$14 = 0; i$$14 < count$$9; i$$14 ++) {
        list$$9 .add(((Integer) ((parcel$$2 .readInt() < 0)?null:Integer .valueOf(parcel$$2 .readInt()))));
      }
    }
    product$$3 .mCrossSellIds = list$$9;
    product$$3 .mSoldIndividually = parcel$$2 .readInt() == 1;
    List<Float> list$$10;
    int count$$10 = parcel$$2 .readInt();
    if (count$$10 < 0) {
      list$$10 = null;
    }  else  {
      list$$10 = new ArrayList<Float>(count$$10);
      for (int i$$15 = 0; i$$15 < count$$10; i$$15 ++) {
        list$$10 .add(((Float) ((parcel$$2 .readInt() < 0)?null:Float .valueOf(parcel$$2 .readFloat()))));
      }
    }
    product$$3 .mLimitedFormNumbers = list$$10;
    product$$3 .mFeaturedSrc512 = parcel$$2 .readString();
    product$$3 .mSpecialOfferRemainingTime = parcel$$2 .readInt();
    product$$3 .mPriceHtml = parcel$$2 .readString();
    product$$3 .mDownloadable = parcel$$2 .readInt() == 1;
    product$$3 .mButtonText = parcel$$2 .readString();
    Map<String, Map<String, String>> map$$1;
    int count$$11 = parcel$$2 .readInt();
    if (count$$11 < 0) {
      map$$1 = null;
    }  else  {
      // Sizes the outer HashMap from the entry count using Parceler's MapsUtil helper.
      map$$1 = new HashMap<String, Map<String, String>>(MapsUtil.initialHashMapCapacity (count$$11));
      for (int i$$16 = 0; i$$16 < count$$11; i$$16 ++) {
        String key$$0 = parcel$$2 .readString();
        Map<String, String> map$$0;
        int count$$12 = parcel$$2 .readInt();
        if (count$$12 < 0) {
          map$$0 = null;
        }  else  {
          map$$0 = new HashMap<String, String>(MapsUtil.initialHashMapCapacity (count$$12));
          for (int i$$17 = 0; i$$17 < count$$12; i$$17 ++) {
            String key$$2 = parcel$$2 .readString();
            map$$0 .put(key$$2, parcel$$2 .readString());
          }
        }
        // An inner map written as -1 is stored as a null value under its key, so the key itself is
        // kept.
        map$$1 .put(key$$0, map$$0);
      }
    }
    product$$3 .mVariationsOptions = map$$1;
    product$$3 .mUnitType = parcel$$2 .readString();
    product$$3 .mSyvetorVideoPost = parcel$$2 .readString();
    product$$3 .mId = parcel$$2 .readInt();
    product$$3 .mRatingCount = parcel$$2 .readInt();
    product$$3 .mType = parcel$$2 .readString();
    product$$3 .mPermalink = parcel$$2 .readString();
    product$$3 .mFeaturedSrc960 = parcel$$2 .readString();
    product$$3 .mBackordersAllowed = parcel$$2 .readInt() == 1;
    product$$3 .mReviewsAllowed = parcel$$2 .readInt() == 1;
    List<Integer> list$$11;
    int count$$13 = parcel$$2 .readInt();
    if (count$$13 < 0) {
      list$$11 = null;
    }  else  {
      list$$11 = new ArrayList<Integer>(count$$13);
      for (int i$$18 = 0; i$$18 < count$$13; i$$18 ++) {
        list$$11 .add(((Integer) ((parcel$$2 .readInt() < 0)?null:Integer .valueOf(parcel$$2 .readInt()))));
      }
    }
    product$$3 .mUpsellIds = list$$11;
    product$$3 .mAverageRating = parcel$$2 .readDouble();
    product$$3 .mBackordered = parcel$$2 .readInt() == 1;
    product$$3 .mBackorder = parcel$$2 .readString();
    product$$3 .mWeight = parcel$$2 .readString();
    List<ProductAttribute> list$$12;
    int count$$14 = parcel$$2 .readInt();
    if (count$$14 < 0) {
      list$$12 = null;
    }  else  {
      list$$12 = new ArrayList<ProductAttribute>(count$$14);
      for (int i$$19 = 0; i$$19 < count$$14; i$$19 ++) {
        // Uses this class's class loader to load the ProductAttribute class that writeParcelable
        // recorded.
        list$$12 .add(((ProductAttribute) parcel$$2 .readParcelable(Product$$Parcelable.class.getClassLoader())));
      }
    }
    product$$3 .mAttributes = list$$12;
    product$$3 .mManagingStock = parcel$$2 .readInt() == 1;
    product$$3 .productUrl = parcel$$2 .readString();
    product$$3 .mDimensions = ProductDimensions$$Parcelable .read(parcel$$2, identityCollection$$1);
    // Registers the finished product under the identity key read from the parcel, so later
    // references to that key in this parcel resolve to this instance.
    identityCollection$$1 .put(identity$$1, product$$3);
    return product$$3;
  }

  /**
   * The Creator that Android requires for every Parcelable; it rebuilds the product with a fresh
   * identity table and wraps it.
   */
  public static final Parcelable.Creator<Product$$Parcelable> CREATOR = new Parcelable.Creator<Product$$Parcelable>() {


    @Override
    public Product$$Parcelable createFromParcel(Parcel parcel$$3) {
      return new Product$$Parcelable(Product$$Parcelable.read(parcel$$3, new IdentityCollection()));
    }

    @Override
    public Product$$Parcelable[] newArray(int size) {
      // Returns an array of empty slots of the requested size, as the Creator contract requires.
      return new Product$$Parcelable[size];
    }
  }
  ;

}
