/*
 * Flattens a BlogPost into a Parcel and rebuilds it. write tags each post with an identity key so
 * that a post seen again in the same parcel is written as its key alone. read uses that key to
 * return the object already rebuilt, or to build a new one. The fields are read in the same order
 * they are written, so the two lists must change together.
 */
package com.syvetor.store.wooozvg.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for BlogPost; write and read handle the fields in the same order. The post
 * builder is not a @Parcel class, so it goes through Java serialization.
 */
public class BlogPost$$Parcelable
    implements Parcelable, ParcelWrapper<com.syvetor.store.wooozvg.model.BlogPost>
{

  /**
   * The wrapped post that writeToParcel writes and getParcel returns.
   */
  private com.syvetor.store.wooozvg.model.BlogPost blogPost$$0;

  public BlogPost$$Parcelable(com.syvetor.store.wooozvg.model.BlogPost blogPost$$2) {
    blogPost$$0 = blogPost$$2;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
    // A fresh identity collection per write means keys are shared only within this one parcel.
    write(blogPost$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(com.syvetor.store.wooozvg.model.BlogPost blogPost$$1, android.os.Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
    // getKey returns -1 for a post not yet written. Otherwise only the earlier key is written, so
    // two references to one post come back as one instance.
    int identity$$0 = identityMap$$0 .getKey(blogPost$$1);
    if (identity$$0 != -1) {
      parcel$$1.writeInt(identity$$0);
    } else {
      // put gives the post its key, and that key is written before the fields so read can
      // recognise the post.
      parcel$$1.writeInt(identityMap$$0 .put(blogPost$$1));
      parcel$$1.writeInt(blogPost$$1.mId);
      parcel$$1.writeString(blogPost$$1.mTitle);
      parcel$$1.writeString(blogPost$$1.mContent);
      parcel$$1.writeString(blogPost$$1.mDate);
      parcel$$1.writeString(blogPost$$1.mThumbnail);
      parcel$$1.writeString(blogPost$$1.mSyvetorVideoPost);
      // Any new field must be added here and in read at the same position, or every later value is
      // read from the wrong place.
      parcel$$1.writeSerializable(blogPost$$1.mPostBuilder);
    }
  }

  @Override
  public int describeContents() {
    // Zero means the parcel holds no file descriptors.
    return 0;
  }

  @Override
  public com.syvetor.store.wooozvg.model.BlogPost getParcel() {
    return blogPost$$0;
  }

  public static com.syvetor.store.wooozvg.model.BlogPost read(android.os.Parcel parcel$$2, IdentityCollection identityMap$$1) {
    int identity$$1 = parcel$$2.readInt();
    // If the key was already read in this parcel, the object built for it is returned instead of
    // reading fields again.
    if (identityMap$$1 .containsKey(identity$$1)) {
      // A key still reserved belongs to a post whose fields are still being read, so returning it
      // would hand out an object that is only partly built.
      if (identityMap$$1 .isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (com.syvetor.store.wooozvg.model.BlogPost) identityMap$$1 .get(identity$$1);
    } else {
      // The new post is reserved and stored before its fields are read, so the loop check above
      // can find it.
      int key$$1 = identityMap$$1 .reserve();
      com.syvetor.store.wooozvg.model.BlogPost blogPost$$3 = new com.syvetor.store.wooozvg.model.BlogPost();
      identityMap$$1 .put(key$$1, blogPost$$3);
      blogPost$$3.mId = parcel$$2.readInt();
      blogPost$$3.mTitle = parcel$$2.readString();
      blogPost$$3.mContent = parcel$$2.readString();
      blogPost$$3.mDate = parcel$$2.readString();
      blogPost$$3.mThumbnail = parcel$$2.readString();
      blogPost$$3.mSyvetorVideoPost = parcel$$2.readString();
      blogPost$$3.mPostBuilder = ((com.syvetor.store.wooozvg.model.PostBuilder) parcel$$2.readSerializable());
      // Registering the post under the key from the parcel lets later references to it resolve to
      // this same instance.
      identityMap$$1 .put(identity$$1, blogPost$$3);
      return blogPost$$3;
    }
  }

  public static final Parcelable.Creator<BlogPost$$Parcelable> CREATOR = new Parcelable.Creator<BlogPost$$Parcelable>() {

    @Override
    public com.syvetor.store.wooozvg.model.BlogPost$$Parcelable createFromParcel(android.os.Parcel parcel$$3) {
      // Each unparcel starts with an empty identity collection, matching the fresh one used in
      // writeToParcel.
      return new com.syvetor.store.wooozvg.model.BlogPost$$Parcelable(read(parcel$$3, new IdentityCollection()));
    }

    @Override
    public com.syvetor.store.wooozvg.model.BlogPost$$Parcelable[] newArray(int size) {
      return new com.syvetor.store.wooozvg.model.BlogPost$$Parcelable[size];
    }
  };
}
