/*
 * Wraps a ProductVariationAttribute so it can travel in an Android Parcel using Parceler's
 * identity tracking. writeToParcel passes the wrapped instance to the static write, which emits an
 * identity int followed by three strings. CREATOR.createFromParcel calls the static read, which
 * consumes the same sequence and rebuilds the object. Both static methods keep an
 * IdentityCollection, so an instance met twice in one parcel is written once and restored as the
 * same object.
 */
package com.syvetor.store.wooozvg.model;

public class ProductVariationAttribute$$Parcelable
    implements android.os.Parcelable, org.parceler.ParcelWrapper<com.syvetor.store.wooozvg.model.ProductVariationAttribute>
{

  /**
   * The wrapped instance; getParcel hands back this same reference.
   */
  private com.syvetor.store.wooozvg.model.ProductVariationAttribute productVariationAttribute$$0;

  public ProductVariationAttribute$$Parcelable(com.syvetor.store.wooozvg.model.ProductVariationAttribute productVariationAttribute$$2) {
    productVariationAttribute$$0 = productVariationAttribute$$2;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
    // A new IdentityCollection for each top-level write means identity keys start over for every
    // parcel.
    write(productVariationAttribute$$0, parcel$$0, flags, new org.parceler.IdentityCollection());
  }

  public static void write(com.syvetor.store.wooozvg.model.ProductVariationAttribute productVariationAttribute$$1, android.os.Parcel parcel$$1, int flags$$0, org.parceler.IdentityCollection identityMap$$0) {
    // getKey gives -1 when this instance has not yet been written in the current pass; otherwise
    // only its key is written.
    int identity$$0 = identityMap$$0.getKey(productVariationAttribute$$1);
    if (identity$$0 != -1) {
      parcel$$1.writeInt(identity$$0);
    } else {
      // put registers the instance and returns its new key, written ahead of the fields so read
      // can find it; the string order option, name, slug must match read exactly.
      parcel$$1.writeInt(identityMap$$0.put(productVariationAttribute$$1));
      parcel$$1.writeString(productVariationAttribute$$1.mOption);
      parcel$$1.writeString(productVariationAttribute$$1.mName);
      parcel$$1.writeString(productVariationAttribute$$1.mSlug);
    }
  }

  @Override
  public com.syvetor.store.wooozvg.model.ProductVariationAttribute getParcel() {
    return productVariationAttribute$$0;
  }

  @Override
  public int describeContents() {
    // Only ints and strings are written, never file descriptors, so no content flags are reported.
    return 0;
  }

  /**
   * Rebuilds an instance from the parcel, or returns the one already rebuilt when the identity int
   * repeats.
   */
  public static com.syvetor.store.wooozvg.model.ProductVariationAttribute read(android.os.Parcel parcel$$2, org.parceler.IdentityCollection identityMap$$1) {
    int identity$$1 = parcel$$2.readInt();
    // A known identity refers to an object read earlier in this pass, so it is returned without
    // reading any fields.
    if (identityMap$$1.containsKey(identity$$1)) {
      // A reserved key means that object is still being built, which would be a reference loop.
      if (identityMap$$1.isReserved(identity$$1)) {
        throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (com.syvetor.store.wooozvg.model.ProductVariationAttribute) identityMap$$1.get(identity$$1);
    }
    // Reserving a slot before reading fields marks construction as in progress for the loop check
    // above.
    int key$$0 = identityMap$$1.reserve();
    com.syvetor.store.wooozvg.model.ProductVariationAttribute productVariationAttribute$$3 = new com.syvetor.store.wooozvg.model.ProductVariationAttribute();
    identityMap$$1.put(key$$0, productVariationAttribute$$3);
    productVariationAttribute$$3.mOption = parcel$$2.readString();
    productVariationAttribute$$3.mName = parcel$$2.readString();
    productVariationAttribute$$3.mSlug = parcel$$2.readString();
    // Storing under the identity read from the parcel lets later references to that identity
    // return this same instance.
    identityMap$$1.put(identity$$1, productVariationAttribute$$3);
    return productVariationAttribute$$3;
  }

  public static final android.os.Parcelable.Creator<ProductVariationAttribute$$Parcelable> CREATOR = new android.os.Parcelable.Creator<ProductVariationAttribute$$Parcelable>() {
        @Override
        public ProductVariationAttribute$$Parcelable createFromParcel(android.os.Parcel parcel$$3) {
          // Each createFromParcel starts its own IdentityCollection, matching the fresh one
          // writeToParcel uses.
          return new ProductVariationAttribute$$Parcelable(read(parcel$$3, new org.parceler.IdentityCollection()));
        }
        @Override
        public ProductVariationAttribute$$Parcelable[] newArray(int size) {
          return new ProductVariationAttribute$$Parcelable[size];
        }
      };

}
