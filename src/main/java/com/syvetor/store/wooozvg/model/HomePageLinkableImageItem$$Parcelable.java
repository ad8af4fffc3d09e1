/*
 * Carries a HomePageLinkableImageItem through an Android Parcel by writing its fields in one fixed
 * order and reading them back in that same order. The write and read methods share an
 * IdentityCollection. An instance already met in the same pass is written as just its integer key,
 * and on read it comes back as the same object. Nested Lottery, Product and BlogPost values go
 * through their own static write and read methods with that same map. Android rebuilds the wrapper
 * through CREATOR, which calls read.
 */
package com.syvetor.store.wooozvg.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class HomePageLinkableImageItem$$Parcelable implements Parcelable, ParcelWrapper<com.syvetor.store.wooozvg.model.HomePageLinkableImageItem> {
  private HomePageLinkableImageItem homePageLinkableImageItem$$0;

  public HomePageLinkableImageItem$$Parcelable(com.syvetor.store.wooozvg.model.HomePageLinkableImageItem homePageLinkableImageItem) {
    homePageLinkableImageItem$$0 = homePageLinkableImageItem;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    // Each top-level write starts with a new identity map, so keys never carry over from one
    // parcel to another.
    write(homePageLinkableImageItem$$0, parcel, flags, new IdentityCollection());
  }

  public static void write(com.syvetor.store.wooozvg.model.HomePageLinkableImageItem homePageLinkableImageItem, Parcel parcel, int flags, IdentityCollection identityMap) {
    // Any key other than -1 means this exact instance was already written in this pass. Only its
    // key is written, and read will hand back the earlier object.
    int identity = identityMap.getKey(homePageLinkableImageItem);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      // The new key is written first, so read can register the rebuilt instance under the same id.
      parcel.writeInt(identityMap.put(homePageLinkableImageItem));
      Lottery$$Parcelable.write(homePageLinkableImageItem.mLottery, parcel, flags, identityMap);
      parcel.writeString(homePageLinkableImageItem.mLink);
      Product$$Parcelable.write(homePageLinkableImageItem.mProduct, parcel, flags, identityMap);
      parcel.writeString(homePageLinkableImageItem.mImage);
      parcel.writeString(homePageLinkableImageItem.mLinkType);
      // Category is written with Java serialization rather than a generated wrapper, and read
      // casts the result at the matching step below.
      parcel.writeSerializable(homePageLinkableImageItem.mCategory);
      BlogPost$$Parcelable.write(homePageLinkableImageItem.mPost, parcel, flags, identityMap);
      // A null Integer is written as a -1 marker, and a value is written as 1 followed by the
      // value. For example, 7 gives the ints 1, 7, and null gives only -1.
      if (homePageLinkableImageItem.mCategoryId == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(1);
        parcel.writeInt(homePageLinkableImageItem.mCategoryId);
      }
    }
  }

  @Override
  public int describeContents() {
    // Zero tells Android that the parcel holds no special objects such as file descriptors.
    return 0;
  }

  @Override
  public com.syvetor.store.wooozvg.model.HomePageLinkableImageItem getParcel() {
    return homePageLinkableImageItem$$0;
  }

  public static com.syvetor.store.wooozvg.model.HomePageLinkableImageItem read(Parcel parcel, IdentityCollection identityMap) {
    int id = parcel.readInt();
    if (identityMap.containsKey(id)) {
      // A reserved id belongs to an object that is still being built further up this same read.
      // Returning it would give out a half-filled instance, so the read stops with an exception
      // instead.
      if (identityMap.isReserved(id)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (com.syvetor.store.wooozvg.model.HomePageLinkableImageItem) identityMap.get(id);
    }
    // The empty instance is registered under a reserved key before its fields are read. Once every
    // field is filled, it is also stored under the written id.
    int key = identityMap.reserve();
    HomePageLinkableImageItem homePageLinkableImageItem = new HomePageLinkableImageItem();
    identityMap.put(key, homePageLinkableImageItem);
    // Each read must match the order in the write method exactly. Any swap shifts every later
    // value in the parcel.
    homePageLinkableImageItem.mLottery = Lottery$$Parcelable.read(parcel, identityMap);
    homePageLinkableImageItem.mLink = parcel.readString();
    homePageLinkableImageItem.mProduct = Product$$Parcelable.read(parcel, identityMap);
    homePageLinkableImageItem.mImage = parcel.readString();
    homePageLinkableImageItem.mLinkType = parcel.readString();
    homePageLinkableImageItem.mCategory = (Category) parcel.readSerializable();
    homePageLinkableImageItem.mPost = BlogPost$$Parcelable.read(parcel, identityMap);
    // The marker is read first. If it is negative, the field is null and no value int follows.
    // Otherwise the next int is the value.
    homePageLinkableImageItem.mCategoryId = parcel.readInt() < 0
        ? null : Integer.valueOf(parcel.readInt());
    identityMap.put(id, homePageLinkableImageItem);
    return homePageLinkableImageItem;
  }

  public static final Parcelable.Creator<HomePageLinkableImageItem$$Parcelable> CREATOR = new Parcelable.Creator<HomePageLinkableImageItem$$Parcelable>() {
    @Override
    public HomePageLinkableImageItem$$Parcelable createFromParcel(Parcel parcel) {
      // Each incoming parcel gets a new identity map, matching the one used by writeToParcel.
      return new HomePageLinkableImageItem$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override
    public HomePageLinkableImageItem$$Parcelable[] newArray(int size) {
      return new HomePageLinkableImageItem$$Parcelable[size];
    }
  };
}
