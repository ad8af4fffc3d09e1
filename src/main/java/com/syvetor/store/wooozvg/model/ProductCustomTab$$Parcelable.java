/*
 * Wraps a ProductCustomTab so that it can be put in a Parcel. writeToParcel and CREATOR each start
 * a fresh IdentityCollection and delegate to the static write and read methods. Other wrappers can
 * call those methods with a shared collection. Within one collection each tab's fields are written
 * once, and a repeated reference writes only its id, so it comes back as the same object. read
 * must consume values in exactly the order write produced them.
 */
package com.syvetor.store.wooozvg.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for ProductCustomTab. A null Double or list is written as -1; a Double
 * otherwise as 1 and its value, a list as its size and its items.
 */
public class ProductCustomTab$$Parcelable
    implements Parcelable, ParcelWrapper<com.syvetor.store.wooozvg.model.ProductCustomTab>
{

  /**
   * getParcel returns this same reference, not a copy.
   */
  private com.syvetor.store.wooozvg.model.ProductCustomTab productCustomTab$$0;

  public ProductCustomTab$$Parcelable(com.syvetor.store.wooozvg.model.ProductCustomTab productCustomTab$$2) {
    productCustomTab$$0 = productCustomTab$$2;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
    // A new collection per top-level write means ids are numbered from scratch for each parcel.
    write(productCustomTab$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(com.syvetor.store.wooozvg.model.ProductCustomTab productCustomTab$$1, android.os.Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
    // -1 means this instance has not yet been written in this collection.
    int identity$$0 = identityMap$$0 .getKey(productCustomTab$$1);
    if (identity$$0 != -1) {
      // Already written: only its id goes out, and read returns the object it built earlier.
      parcel$$1.writeInt(identity$$0);
    } else {
      // put registers the instance and returns its new id, which is written ahead of the fields.
      parcel$$1.writeInt(identityMap$$0 .put(productCustomTab$$1));
      // Field order here is the wire format, and read must follow it.
      parcel$$1.writeString(productCustomTab$$1.mTitle);
      parcel$$1.writeString(productCustomTab$$1.mDesc);
      parcel$$1.writeString(productCustomTab$$1.mType);
      // The marker decides whether a double follows. Read tests for a value below 0, so -1 yields
      // null and no double is consumed.
      if (productCustomTab$$1.mLat == null) {
        parcel$$1.writeInt(-1);
      } else {
        parcel$$1.writeInt(1);
        parcel$$1.writeDouble(productCustomTab$$1.mLat);
      }
      if (productCustomTab$$1.mLng == null) {
        parcel$$1.writeInt(-1);
      } else {
        parcel$$1.writeInt(1);
        parcel$$1.writeDouble(productCustomTab$$1.mLng);
      }
      // An empty list writes 0 and reads back as an empty list, which is different from null. For
      // example, ["a","b"] writes 2, "a", "b".
      if (productCustomTab$$1.mTels == null) {
        parcel$$1.writeInt(-1);
      } else {
        parcel$$1.writeInt(productCustomTab$$1.mTels.size());
        for (String tel$$0 : productCustomTab$$1.mTels) {
          parcel$$1.writeString(tel$$0);
        }
      }
    }
  }

  @Override
  public int describeContents() {
    // 0 means the parcel holds no file descriptors.
    return 0;
  }

  @Override
  public com.syvetor.store.wooozvg.model.ProductCustomTab getParcel() {
    return productCustomTab$$0;
  }

  public static com.syvetor.store.wooozvg.model.ProductCustomTab read(android.os.Parcel parcel$$2, IdentityCollection identityMap$$1) {
    // Every read begins with the id that write put first.
    int identity$$1 = parcel$$2.readInt();
    if (identityMap$$1 .containsKey(identity$$1)) {
      // The id points at a slot that is reserved but not yet filled, so the object cannot be
      // returned.
      if (identityMap$$1 .isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (com.syvetor.store.wooozvg.model.ProductCustomTab) identityMap$$1 .get(identity$$1);
    } else {
      // A fresh slot is reserved before the tab is built.
      int key$$1 = identityMap$$1 .reserve();
      com.syvetor.store.wooozvg.model.ProductCustomTab productCustomTab$$3 = new com.syvetor.store.wooozvg.model.ProductCustomTab();
      // The tab is registered right after creation, before any field is read.
      identityMap$$1 .put(key$$1, productCustomTab$$3);
      productCustomTab$$3.mTitle = parcel$$2.readString();
      productCustomTab$$3.mDesc = parcel$$2.readString();
      productCustomTab$$3.mType = parcel$$2.readString();
      // The ternary reads the marker first and reads the double only when the marker is not
      // negative, mirroring write.
      productCustomTab$$3.mLat = ((parcel$$2.readInt() < 0) ? null : Double.valueOf(parcel$$2.readDouble()));
      productCustomTab$$3.mLng = ((parcel$$2.readInt() < 0) ? null : Double.valueOf(parcel$$2.readDouble()));
      List<String> list$$0;
      // A count of -1 restores null; 0 or more reads that many strings.
      int count$$0 = parcel$$2.readInt();
      if (count$$0 < 0) {
        list$$0 = null;
      } else {
        list$$0 = new ArrayList<String>(count$$0);
        for (int i$$0 = 0; i$$0 < count$$0; i$$0 ++) {
          list$$0 .add(parcel$$2.readString());
        }
      }
      productCustomTab$$3.mTels = list$$0;
      // Also stored under the id from the parcel, so later references carrying that id resolve to
      // this instance.
      identityMap$$1 .put(identity$$1, productCustomTab$$3);
      return productCustomTab$$3;
    }
  }

  /**
   * Android finds the creator through this exact static field name.
   */
  public static final Parcelable.Creator<ProductCustomTab$$Parcelable> CREATOR = new Parcelable.Creator<ProductCustomTab$$Parcelable>() {

    @Override
    public com.syvetor.store.wooozvg.model.ProductCustomTab$$Parcelable createFromParcel(android.os.Parcel parcel$$3) {
      // Uses a fresh collection, matching the fresh one used in writeToParcel.
      return new com.syvetor.store.wooozvg.model.ProductCustomTab$$Parcelable(read(parcel$$3, new IdentityCollection()));
    }

    @Override
    public com.syvetor.store.wooozvg.model.ProductCustomTab$$Parcelable[] newArray(int size) {
      return new com.syvetor.store.wooozvg.model.ProductCustomTab$$Parcelable[size];
    }
  };
}
