/*
 * Moves a ProductImage through an Android Parcel as an identity int, then nine fields the first
 * time the instance appears. Both writeToParcel and the CREATOR start a fresh IdentityCollection
 * before calling the static write and read. Within one call, a repeated image is written once as a
 * back-reference and comes back as one shared object. read must keep write's exact order, since
 * the parcel holds no field names: size512, src, position, id, title, size1080, size960, size256,
 * alt.
 */
package com.syvetor.store.wooozvg.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ProductImage$$Parcelable
    implements Parcelable, ParcelWrapper<com.syvetor.store.wooozvg.model.ProductImage>
{

  private com.syvetor.store.wooozvg.model.ProductImage productImage$$0;

  public ProductImage$$Parcelable(com.syvetor.store.wooozvg.model.ProductImage productImage$$2) {
    productImage$$0 = productImage$$2;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
    write(productImage$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(com.syvetor.store.wooozvg.model.ProductImage productImage$$1, android.os.Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
    // getKey gives -1 for an image not yet written in this pass; for any other value, only that
    // number is written.
    int identity$$0 = identityMap$$0 .getKey(productImage$$1);
    if (identity$$0 != -1) {
      parcel$$1.writeInt(identity$$0);
    } else {
      // put returns the new identity number, written ahead of the fields so read can register the
      // rebuilt image under it.
      parcel$$1.writeInt(identityMap$$0 .put(productImage$$1));
      parcel$$1.writeString(productImage$$1.mSize512);
      parcel$$1.writeString(productImage$$1.mSrc);
      // Ints and strings are interleaved here, so swapping any pair on one side only would shift
      // every later read.
      parcel$$1.writeInt(productImage$$1.mPosition);
      parcel$$1.writeInt(productImage$$1.mId);
      parcel$$1.writeString(productImage$$1.mTitle);
      parcel$$1.writeString(productImage$$1.mSize1080);
      parcel$$1.writeString(productImage$$1.mSize960);
      parcel$$1.writeString(productImage$$1.mSize256);
      parcel$$1.writeString(productImage$$1.mAlt);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public com.syvetor.store.wooozvg.model.ProductImage getParcel() {
    return productImage$$0;
  }

  public static com.syvetor.store.wooozvg.model.ProductImage read(android.os.Parcel parcel$$2, IdentityCollection identityMap$$1) {
    int identity$$1 = parcel$$2.readInt();
    // A known identity is a back-reference; a slot still reserved means the image is mid-build,
    // and the library throws instead of returning it.
    if (identityMap$$1 .containsKey(identity$$1)) {
      if (identityMap$$1 .isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (com.syvetor.store.wooozvg.model.ProductImage) identityMap$$1 .get(identity$$1);
    } else {
      // The reserved key holds the image's place while its nine fields are read.
      int key$$1 = identityMap$$1 .reserve();
      com.syvetor.store.wooozvg.model.ProductImage productImage$$3 = new com.syvetor.store.wooozvg.model.ProductImage();
      identityMap$$1 .put(key$$1, productImage$$3);
      productImage$$3.mSize512 = parcel$$2.readString();
      productImage$$3.mSrc = parcel$$2.readString();
      productImage$$3.mPosition = parcel$$2.readInt();
      productImage$$3.mId = parcel$$2.readInt();
      productImage$$3.mTitle = parcel$$2.readString();
      productImage$$3.mSize1080 = parcel$$2.readString();
      productImage$$3.mSize960 = parcel$$2.readString();
      productImage$$3.mSize256 = parcel$$2.readString();
      productImage$$3.mAlt = parcel$$2.readString();
      // Adding the parcel's identity lets later back-references resolve to this same image.
      identityMap$$1 .put(identity$$1, productImage$$3);
      return productImage$$3;
    }
  }

  public static final Parcelable.Creator<ProductImage$$Parcelable> CREATOR = new Parcelable.Creator<ProductImage$$Parcelable>() {

    @Override
    public com.syvetor.store.wooozvg.model.ProductImage$$Parcelable createFromParcel(android.os.Parcel parcel$$3) {
      return new com.syvetor.store.wooozvg.model.ProductImage$$Parcelable(read(parcel$$3, new IdentityCollection()));
    }

    @Override
    public com.syvetor.store.wooozvg.model.ProductImage$$Parcelable[] newArray(int size) {
      return new com.syvetor.store.wooozvg.model.ProductImage$$Parcelable[size];
    }
  };
}
