/*
 * Moves a ProductDimensions through an Android Parcel as an identity int followed by four strings.
 * writeToParcel and the CREATOR each start a new IdentityCollection and call the static write and
 * read. Callers that pass one shared collection get each instance written once and restored as the
 * same object. read must take the strings in the order write emits them: height, width, length,
 * unit. This order differs from the field order in the model class, so it has to be checked
 * against write and not against the model.
 */
package com.syvetor.store.wooozvg.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ProductDimensions$$Parcelable
    implements Parcelable, ParcelWrapper<com.syvetor.store.wooozvg.model.ProductDimensions>
{

  private com.syvetor.store.wooozvg.model.ProductDimensions productDimensions$$0;

  public ProductDimensions$$Parcelable(com.syvetor.store.wooozvg.model.ProductDimensions productDimensions$$2) {
    productDimensions$$0 = productDimensions$$2;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
    write(productDimensions$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(com.syvetor.store.wooozvg.model.ProductDimensions productDimensions$$1, android.os.Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
    // Any value other than -1 means this instance was already written in the current pass, so only
    // its number is written and the fields are skipped.
    int identity$$0 = identityMap$$0 .getKey(productDimensions$$1);
    if (identity$$0 != -1) {
      parcel$$1.writeInt(identity$$0);
    } else {
      parcel$$1.writeInt(identityMap$$0 .put(productDimensions$$1));
      // writeString also carries null, so a dimension missing from the JSON comes back as null
      // rather than an empty string.
      parcel$$1.writeString(productDimensions$$1.mHeight);
      parcel$$1.writeString(productDimensions$$1.mWidth);
      parcel$$1.writeString(productDimensions$$1.mLength);
      parcel$$1.writeString(productDimensions$$1.mUnit);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public com.syvetor.store.wooozvg.model.ProductDimensions getParcel() {
    return productDimensions$$0;
  }

  public static com.syvetor.store.wooozvg.model.ProductDimensions read(android.os.Parcel parcel$$2, IdentityCollection identityMap$$1) {
    int identity$$1 = parcel$$2.readInt();
    // A known identity is a back-reference to an object read earlier; if it is still only
    // reserved, building has not finished and the library throws.
    if (identityMap$$1 .containsKey(identity$$1)) {
      if (identityMap$$1 .isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (com.syvetor.store.wooozvg.model.ProductDimensions) identityMap$$1 .get(identity$$1);
    } else {
      // Reserving first marks the new object as under construction while its four strings are
      // read.
      int key$$1 = identityMap$$1 .reserve();
      com.syvetor.store.wooozvg.model.ProductDimensions productDimensions$$3 = new com.syvetor.store.wooozvg.model.ProductDimensions();
      identityMap$$1 .put(key$$1, productDimensions$$3);
      productDimensions$$3.mHeight = parcel$$2.readString();
      productDimensions$$3.mWidth = parcel$$2.readString();
      productDimensions$$3.mLength = parcel$$2.readString();
      productDimensions$$3.mUnit = parcel$$2.readString();
      // Adding the parcel's identity number lets later back-references with the same number return
      // this instance.
      identityMap$$1 .put(identity$$1, productDimensions$$3);
      return productDimensions$$3;
    }
  }

  public static final Parcelable.Creator<ProductDimensions$$Parcelable> CREATOR = new Parcelable.Creator<ProductDimensions$$Parcelable>() {

    @Override
    public com.syvetor.store.wooozvg.model.ProductDimensions$$Parcelable createFromParcel(android.os.Parcel parcel$$3) {
      return new com.syvetor.store.wooozvg.model.ProductDimensions$$Parcelable(read(parcel$$3, new IdentityCollection()));
    }

    @Override
    public com.syvetor.store.wooozvg.model.ProductDimensions$$Parcelable[] newArray(int size) {
      return new com.syvetor.store.wooozvg.model.ProductDimensions$$Parcelable[size];
    }
  };
}
