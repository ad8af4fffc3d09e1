/*
 * Moves a ProductAttribute through an Android Parcel by writing its fields directly, without using
 * the attribute's own writeToParcel. writeToParcel and the CREATOR start a fresh
 * IdentityCollection and call the static write and read. These two methods share that collection,
 * so an instance met twice is written once and read back as one object. write and read must handle
 * the fields in the same order: variation, position, id, name, orderBy, options, slug, type,
 * visible. A shift in either method would misread every later field.
 */
package com.syvetor.store.wooozvg.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ProductAttribute$$Parcelable
    implements Parcelable, ParcelWrapper<com.syvetor.store.wooozvg.model.ProductAttribute>
{

  private com.syvetor.store.wooozvg.model.ProductAttribute productAttribute$$0;

  public ProductAttribute$$Parcelable(com.syvetor.store.wooozvg.model.ProductAttribute productAttribute$$2) {
    productAttribute$$0 = productAttribute$$2;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
    write(productAttribute$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(com.syvetor.store.wooozvg.model.ProductAttribute productAttribute$$1, android.os.Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
    // -1 from getKey means this instance is new in the current pass; otherwise only its identity
    // number goes into the parcel.
    int identity$$0 = identityMap$$0 .getKey(productAttribute$$1);
    if (identity$$0 != -1) {
      parcel$$1.writeInt(identity$$0);
    } else {
      parcel$$1.writeInt(identityMap$$0 .put(productAttribute$$1));
      // Booleans travel as ints 1 or 0, and read treats only 1 as true.
      parcel$$1.writeInt(productAttribute$$1.mVariation ? 1 : 0);
      parcel$$1.writeInt(productAttribute$$1.mPosition);
      parcel$$1.writeInt(productAttribute$$1.mId);
      parcel$$1.writeString(productAttribute$$1.mName);
      parcel$$1.writeString(productAttribute$$1.mOrderBy);
      // A null list is written as count -1 so read can tell it apart from an empty list, which is
      // count 0 with no strings after it.
      if (productAttribute$$1.mOptions == null) {
        parcel$$1.writeInt(-1);
      } else {
        // The count comes first so read knows how many strings follow; options [S, M] become 2, S,
        // M in the parcel.
        parcel$$1.writeInt(productAttribute$$1.mOptions.size());
        for (java.lang.String string$$0 : productAttribute$$1.mOptions) {
          parcel$$1.writeString(string$$0);
        }
      }
      parcel$$1.writeString(productAttribute$$1.mSlug);
      parcel$$1.writeString(productAttribute$$1.mType);
      parcel$$1.writeInt(productAttribute$$1.mVisible ? 1 : 0);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public com.syvetor.store.wooozvg.model.ProductAttribute getParcel() {
    return productAttribute$$0;
  }

  public static com.syvetor.store.wooozvg.model.ProductAttribute read(android.os.Parcel parcel$$2, IdentityCollection identityMap$$1) {
    int identity$$1 = parcel$$2.readInt();
    // A known identity is a back-reference; a slot still marked reserved means the object is
    // mid-build, so the library throws instead of handing out a partly filled attribute.
    if (identityMap$$1 .containsKey(identity$$1)) {
      if (identityMap$$1 .isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (com.syvetor.store.wooozvg.model.ProductAttribute) identityMap$$1 .get(identity$$1);
    } else {
      // The reserved key holds the new object's place while its fields are read, and the identity
      // from the parcel is added once it is complete.
      int key$$1 = identityMap$$1 .reserve();
      com.syvetor.store.wooozvg.model.ProductAttribute productAttribute$$3 = new com.syvetor.store.wooozvg.model.ProductAttribute();
      identityMap$$1 .put(key$$1, productAttribute$$3);
      productAttribute$$3.mVariation = parcel$$2.readInt() == 1;
      productAttribute$$3.mPosition = parcel$$2.readInt();
      productAttribute$$3.mId = parcel$$2.readInt();
      productAttribute$$3.mName = parcel$$2.readString();
      productAttribute$$3.mOrderBy = parcel$$2.readString();
      int int$$1 = parcel$$2.readInt();
      java.util.ArrayList<java.lang.String> list$$0;
      // Any negative count rebuilds a null list, matching the -1 that write uses for null.
      if (int$$1 < 0) {
        list$$0 = null;
      } else {
        list$$0 = new java.util.ArrayList<java.lang.String>(int$$1);
        for (int int$$0 = 0; int$$0 < int$$1; int$$0++) {
          java.lang.String string$$1;
          string$$1 = parcel$$2.readString();
          list$$0 .add(string$$1);
        }
      }
      productAttribute$$3.mOptions = list$$0;
      productAttribute$$3.mSlug = parcel$$2.readString();
      productAttribute$$3.mType = parcel$$2.readString();
      productAttribute$$3.mVisible = parcel$$2.readInt() == 1;
      // Registering under the parcel's identity lets later back-references with that number
      // resolve to this instance.
      identityMap$$1 .put(identity$$1, productAttribute$$3);
      return productAttribute$$3;
    }
  }

  public static final Parcelable.Creator<ProductAttribute$$Parcelable> CREATOR = new Parcelable.Creator<ProductAttribute$$Parcelable>() {

    @Override
    public com.syvetor.store.wooozvg.model.ProductAttribute$$Parcelable createFromParcel(android.os.Parcel parcel$$3) {
      return new com.syvetor.store.wooozvg.model.ProductAttribute$$Parcelable(read(parcel$$3, new IdentityCollection()));
    }

    @Override
    public com.syvetor.store.wooozvg.model.ProductAttribute$$Parcelable[] newArray(int size) {
      return new com.syvetor.store.wooozvg.model.ProductAttribute$$Parcelable[size];
    }
  };
}
