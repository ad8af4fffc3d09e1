/*
 * Wraps a PostThumbnail so it can travel in an Android Parcel, carrying its single URL field.
 * writeToParcel and the CREATOR each start a fresh IdentityCollection and pass it to the static
 * write and read. Other wrappers can call write and read with a shared collection, so an instance
 * met twice is stored once and comes back as the same object. The parcel holds an int identity,
 * followed by the URL string only the first time that instance appears. read must consume exactly
 * what write produced.
 */
package com.syvetor.store.wooozvg.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PostThumbnail$$Parcelable
    implements Parcelable, ParcelWrapper<com.syvetor.store.wooozvg.model.PostThumbnail>
{

  private com.syvetor.store.wooozvg.model.PostThumbnail postThumbnail$$0;

  public PostThumbnail$$Parcelable(com.syvetor.store.wooozvg.model.PostThumbnail postThumbnail$$2) {
    postThumbnail$$0 = postThumbnail$$2;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
    write(postThumbnail$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(com.syvetor.store.wooozvg.model.PostThumbnail postThumbnail$$1, android.os.Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
    // getKey gives -1 for an instance not yet written in this pass; any other value is written
    // alone as a back-reference, so a repeat costs one int.
    int identity$$0 = identityMap$$0 .getKey(postThumbnail$$1);
    if (identity$$0 != -1) {
      parcel$$1.writeInt(identity$$0);
    } else {
      // put assigns the next identity number, which goes ahead of the URL so read can register the
      // rebuilt object under the same number.
      parcel$$1.writeInt(identityMap$$0 .put(postThumbnail$$1));
      parcel$$1.writeString(postThumbnail$$1.mUrl);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public com.syvetor.store.wooozvg.model.PostThumbnail getParcel() {
    return postThumbnail$$0;
  }

  public static com.syvetor.store.wooozvg.model.PostThumbnail read(android.os.Parcel parcel$$2, IdentityCollection identityMap$$1) {
    int identity$$1 = parcel$$2.readInt();
    // A known identity is a back-reference; if its slot is still only reserved, the object is
    // still being built, so the library throws rather than return it half filled.
    if (identityMap$$1 .containsKey(identity$$1)) {
      if (identityMap$$1 .isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (com.syvetor.store.wooozvg.model.PostThumbnail) identityMap$$1 .get(identity$$1);
    } else {
      // The reserved key marks this thumbnail as under construction while its field is read.
      int key$$1 = identityMap$$1 .reserve();
      com.syvetor.store.wooozvg.model.PostThumbnail postThumbnail$$3 = new com.syvetor.store.wooozvg.model.PostThumbnail();
      identityMap$$1 .put(key$$1, postThumbnail$$3);
      postThumbnail$$3.mUrl = parcel$$2.readString();
      // Registering under the identity from the parcel lets later back-references with that number
      // resolve to this same instance.
      identityMap$$1 .put(identity$$1, postThumbnail$$3);
      return postThumbnail$$3;
    }
  }

  public static final Parcelable.Creator<PostThumbnail$$Parcelable> CREATOR = new Parcelable.Creator<PostThumbnail$$Parcelable>() {

    @Override
    public com.syvetor.store.wooozvg.model.PostThumbnail$$Parcelable createFromParcel(android.os.Parcel parcel$$3) {
      return new com.syvetor.store.wooozvg.model.PostThumbnail$$Parcelable(read(parcel$$3, new IdentityCollection()));
    }

    @Override
    public com.syvetor.store.wooozvg.model.PostThumbnail$$Parcelable[] newArray(int size) {
      return new com.syvetor.store.wooozvg.model.PostThumbnail$$Parcelable[size];
    }
  };
}
