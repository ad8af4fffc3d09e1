/*
 * Wraps an AddToCartProductVariationsData so Android can pass it in a Parcel, and rebuilds it on
 * the other side. write and read form a matched pair: write puts an identity number, then the
 * variations list and then the attributes list, each as a size (-1 for null) followed by items
 * sent through the item types' own Parcelable writers; read consumes the same ints in the same
 * order. One IdentityCollection is shared through a whole write or read, so an instance met twice
 * is sent once and comes back as the same object.
 */
package com.syvetor.store.wooozvg.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class AddToCartProductVariationsData$$Parcelable implements Parcelable, ParcelWrapper<com.syvetor.store.wooozvg.model.AddToCartProductVariationsData> {

  /**
   * Object handed to the constructor, written by writeToParcel and returned unchanged by
   * getParcel.
   */
  private com.syvetor.store.wooozvg.model.AddToCartProductVariationsData variationsData;

  public AddToCartProductVariationsData$$Parcelable(com.syvetor.store.wooozvg.model.AddToCartProductVariationsData variationsData$$2) {
    variationsData = variationsData$$2;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
    // A fresh IdentityCollection for each call, so repeat references are collapsed only within
    // this one parcel.
    write(variationsData, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(com.syvetor.store.wooozvg.model.AddToCartProductVariationsData variationsData$$3, android.os.Parcel parcel$$1, int flags, IdentityCollection identityMap$$0) {
    // getKey gives -1 for an object not yet written; any other value means only that number is
    // sent, so a second reference to the same instance writes just its earlier id.
    int identity$$0 = identityMap$$0.getKey(variationsData$$3);
    if (identity$$0 != -1) {
      parcel$$1.writeInt(identity$$0);
    } else {
      // Registered before its lists are written, so the nested writers, which get the same map,
      // see this instance as already sent.
      identity$$0 = identityMap$$0.put(variationsData$$3);
      parcel$$1.writeInt(identity$$0);
    // -1 marks a null list; an empty list writes 0, so read restores it as an empty list rather
    // than null.
    if (variationsData$$3.mVariations == null) {
      parcel$$1.writeInt(-1);
    } else {
      parcel$$1.writeInt(variationsData$$3.mVariations.size());
      for (com.syvetor.store.wooozvg.model.AddToCartProductVariation aCartProductVariation$$1 : variationsData$$3.mVariations) {
        com.syvetor.store.wooozvg.model.AddToCartProductVariation$$Parcelable.write(aCartProductVariation$$1, parcel$$1, flags, identityMap$$0);
      }
    }
    // Attributes are written after variations, and read relies on this order.
    if (variationsData$$3.mAttributes == null) {
      parcel$$1.writeInt(-1);
    } else {
      parcel$$1.writeInt(variationsData$$3.mAttributes.size());
      for (com.syvetor.store.wooozvg.model.AddToCartProductAttribute aCartProductAttribute$$1 : variationsData$$3.mAttributes) {
        com.syvetor.store.wooozvg.model.AddToCartProductAttribute$$Parcelable.write(aCartProductAttribute$$1, parcel$$1, flags, identityMap$$0);
      }
    }
    
    }
  }

  @Override
  public com.syvetor.store.wooozvg.model.AddToCartProductVariationsData getParcel() {
    return variationsData;
  }

  public static final Creator<AddToCartProductVariationsData$$Parcelable> CREATOR = new Creator<AddToCartProductVariationsData$$Parcelable>() {
    @Override
    public com.syvetor.store.wooozvg.model.AddToCartProductVariationsData$$Parcelable createFromParcel(android.os.Parcel parcel$$2) {
      // Each incoming parcel gets its own IdentityCollection, matching the one used when it was
      // written.
      return new com.syvetor.store.wooozvg.model.AddToCartProductVariationsData$$Parcelable(read(parcel$$2, new IdentityCollection()));
    }

    @Override
    public com.syvetor.store.wooozvg.model.AddToCartProductVariationsData$$Parcelable[] newArray(int size) {
      return new com.syvetor.store.wooozvg.model.AddToCartProductVariationsData$$Parcelable[size];
    }
  };

  public static com.syvetor.store.wooozvg.model.AddToCartProductVariationsData read(android.os.Parcel parcel$$3, IdentityCollection identityMap$$1) {
    int identity$$1 = parcel$$3.readInt();
    // A known id returns the instance already built; if that id is still reserved, read throws
    // ParcelerRuntimeException reporting an instance loop.
    if (identityMap$$1.containsKey(identity$$1)) {
      if (identityMap$$1.isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (com.syvetor.store.wooozvg.model.AddToCartProductVariationsData) identityMap$$1.get(identity$$1);
    }
    int realListSize$$0;
    com.syvetor.store.wooozvg.model.AddToCartProductVariationsData variationsData$$1 = null;
    // The new object is put under the reserved id before its lists are read, so nested reads that
    // point back to it get this same instance.
    identity$$1 = identityMap$$1.reserve();
    variationsData$$1 = new com.syvetor.store.wooozvg.model.AddToCartProductVariationsData();
    identityMap$$1.put(identity$$1, variationsData$$1);
    int listSize$$0 = parcel$$3.readInt();
    // Any negative size, such as the -1 written for null, yields a null list.
    if (listSize$$0 < 0) {
      realListSize$$0 = -1;
    } else {
      realListSize$$0 = listSize$$0;
    }
    java.util.ArrayList<com.syvetor.store.wooozvg.model.AddToCartProductVariation> list$$0 = null;
    if (realListSize$$0 >= 0) {
      list$$0 = new java.util.ArrayList<com.syvetor.store.wooozvg.model.AddToCartProductVariation>(realListSize$$0);
      for (int i$$0 = 0; i$$0 < realListSize$$0; i$$0++) {
        com.syvetor.store.wooozvg.model.AddToCartProductVariation item$$0 = null;
        item$$0 = com.syvetor.store.wooozvg.model.AddToCartProductVariation$$Parcelable.read(parcel$$3, identityMap$$1);
        list$$0.add(item$$0);
      }
    }
    variationsData$$1.mVariations = list$$0;
    // The same steps again for the attributes list, reusing the size variables.
    listSize$$0 = parcel$$3.readInt();
    if (listSize$$0 < 0) {
      realListSize$$0 = -1;
    } else {
      realListSize$$0 = listSize$$0;
    }
    java.util.ArrayList<com.syvetor.store.wooozvg.model.AddToCartProductAttribute> list$$1 = null;
    if (realListSize$$0 >= 0) {
      list$$1 = new java.util.ArrayList<com.syvetor.store.wooozvg.model.AddToCartProductAttribute>(realListSize$$0);
      for (int i$$1 = 0; i$$1 < realListSize$$0; i$$1++) {
        com.syvetor.store.wooozvg.model.AddToCartProductAttribute item$$1 = null;
        item$$1 = com.syvetor.store.wooozvg.model.AddToCartProductAttribute$$Parcelable.read(parcel$$3, identityMap$$1);
        list$$1.add(item$$1);
      }
    }
    variationsData$$1.mAttributes = list$$1;
    com.syvetor.store.wooozvg.model.AddToCartProductVariationsData variationsData$$0 = variationsData$$1;
    // Stores the finished object under its id once more before returning it.
    identityMap$$1.put(identity$$1, variationsData$$0);
    return variationsData$$0;
  }

  @Override
  public int describeContents() {
    // 0 means no special objects such as file descriptors are in the parcel.
    return 0;
  }
}
