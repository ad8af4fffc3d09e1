/*
 * Wraps a ProductDownloadFile for a Parcel, using the same scheme as the other wrappers. Each
 * instance writes an identity id followed by two strings, name then file, and read takes them back
 * in that order. writeToParcel and CREATOR each start a new IdentityCollection. The static write
 * and read methods can be shared with an outer wrapper, so a file referenced twice comes back as
 * one object.
 */
package com.syvetor.store.wooozvg.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * getParcel returns the wrapped instance itself, not a copy.
 */
public class ProductDownloadFile$$Parcelable
    implements Parcelable, ParcelWrapper<com.syvetor.store.wooozvg.model.ProductDownloadFile>
{

  private com.syvetor.store.wooozvg.model.ProductDownloadFile productDownloadFile$$0;

  public ProductDownloadFile$$Parcelable(com.syvetor.store.wooozvg.model.ProductDownloadFile productDownloadFile$$2) {
    productDownloadFile$$0 = productDownloadFile$$2;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
    // A fresh collection numbers ids from scratch for this parcel.
    write(productDownloadFile$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(com.syvetor.store.wooozvg.model.ProductDownloadFile productDownloadFile$$1, android.os.Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
    int identity$$0 = identityMap$$0 .getKey(productDownloadFile$$1);
    // A known instance is written only as its id. -1 from getKey means it has not been seen yet.
    if (identity$$0 != -1) {
      parcel$$1.writeInt(identity$$0);
    } else {
      // Registers the instance and writes its new id before the fields.
      parcel$$1.writeInt(identityMap$$0 .put(productDownloadFile$$1));
      // Name then file. Changing this order without changing read scrambles the two values.
      parcel$$1.writeString(productDownloadFile$$1.mName);
      parcel$$1.writeString(productDownloadFile$$1.mFile);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public com.syvetor.store.wooozvg.model.ProductDownloadFile getParcel() {
    return productDownloadFile$$0;
  }

  public static com.syvetor.store.wooozvg.model.ProductDownloadFile read(android.os.Parcel parcel$$2, IdentityCollection identityMap$$1) {
    // The first int is always the id that write emitted.
    int identity$$1 = parcel$$2.readInt();
    if (identityMap$$1 .containsKey(identity$$1)) {
      // A reserved slot without an object cannot be returned, so reading stops.
      if (identityMap$$1 .isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (com.syvetor.store.wooozvg.model.ProductDownloadFile) identityMap$$1 .get(identity$$1);
    } else {
      // Reserves a slot, then registers the new object before its strings are read.
      int key$$1 = identityMap$$1 .reserve();
      com.syvetor.store.wooozvg.model.ProductDownloadFile productDownloadFile$$3 = new com.syvetor.store.wooozvg.model.ProductDownloadFile();
      identityMap$$1 .put(key$$1, productDownloadFile$$3);
      productDownloadFile$$3.mName = parcel$$2.readString();
      productDownloadFile$$3.mFile = parcel$$2.readString();
      // Also keyed by the id read from the parcel, so repeated references return this instance.
      identityMap$$1 .put(identity$$1, productDownloadFile$$3);
      return productDownloadFile$$3;
    }
  }

  /**
   * Android locates the creator through this exact static field name.
   */
  public static final Parcelable.Creator<ProductDownloadFile$$Parcelable> CREATOR = new Parcelable.Creator<ProductDownloadFile$$Parcelable>() {

    @Override
    public com.syvetor.store.wooozvg.model.ProductDownloadFile$$Parcelable createFromParcel(android.os.Parcel parcel$$3) {
      return new com.syvetor.store.wooozvg.model.ProductDownloadFile$$Parcelable(read(parcel$$3, new IdentityCollection()));
    }

    @Override
    public com.syvetor.store.wooozvg.model.ProductDownloadFile$$Parcelable[] newArray(int size) {
      return new com.syvetor.store.wooozvg.model.ProductDownloadFile$$Parcelable[size];
    }
  };
}
