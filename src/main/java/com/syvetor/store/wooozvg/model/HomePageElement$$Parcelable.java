/*
 * Writes a HomePageElement into an Android Parcel and rebuilds it in a fixed field order. The
 * field order in write and read must match exactly. Nested BlogPost, Lottery, Product, item and
 * leader board objects use their own wrappers and share one IdentityCollection. Through that
 * collection, an object met twice in one parcel is stored once and then written only as a key.
 * Nullable Integers and lists carry a leading marker int, and booleans travel as 1 or 0.
 */
package com.syvetor.store.wooozvg.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class HomePageElement$$Parcelable implements Parcelable, ParcelWrapper<HomePageElement> {

  /**
   * The wrapped element; writeToParcel serialises it and getParcel returns it.
   */
  private HomePageElement homePageElement;

  public HomePageElement$$Parcelable(HomePageElement homePageElement) {
    this.homePageElement = homePageElement;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    // Starts a fresh identity collection, so keys only hold within this one parcel.
    write(homePageElement, parcel, flags, new IdentityCollection());
  }

  /**
   * Static so that parent wrappers can call it with their own identity collection and share keys.
   * The field order here is the wire format: each read below must take values in exactly this
   * sequence.
   */
  public static void write(HomePageElement homePageElement, Parcel parcel, int flags, IdentityCollection identityMap) {
    int identity = identityMap.getKey(homePageElement);
    // An element already written earlier in this parcel is stored only as its key. Shared or
    // cyclic references therefore cost one int instead of a second copy.
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      // put records the element and returns its new key. That key goes first so read can tell a
      // new element from one it has already seen.
      parcel.writeInt(identityMap.put(homePageElement));
      parcel.writeString(homePageElement.mTextArea);
      // A null Integer is written as -1 alone. A present one is written as 1 followed by its
      // value, so mCount 5 becomes the pair 1, 5.
      if (homePageElement.mCount == null) {
        parcel.writeInt(-1);
      }
      else {
        parcel.writeInt(1);
        parcel.writeInt(homePageElement.mCount.intValue());
      }
      parcel.writeInt(homePageElement.mRemaining);
      parcel.writeString(homePageElement.mLinkType);
      // Category is written with Java serialisation rather than a wrapper, so it is not tracked in
      // the identity collection.
      parcel.writeSerializable(homePageElement.mCategory);
      // Nested objects pass the same identity collection, so an object already written anywhere in
      // this parcel becomes a key reference.
      BlogPost$$Parcelable.write(homePageElement.mPost, parcel, flags, identityMap);
      parcel.writeString(homePageElement.mBackgroundColor);
      parcel.writeInt(homePageElement.mLotteryId);
      parcel.writeString(homePageElement.mAparatUrl);
      parcel.writeLong(homePageElement.mRotateTime);
      parcel.writeString(homePageElement.mCustomBackgroundColor);
      parcel.writeString(homePageElement.mImage);
      parcel.writeString(homePageElement.mSortBy);
      parcel.writeString(homePageElement.mColorType);
      parcel.writeString(homePageElement.mText);
      parcel.writeString(homePageElement.mVideoUrl);
      Lottery$$Parcelable.write(homePageElement.mLottery, parcel, flags, identityMap);
      parcel.writeString(homePageElement.mLink);
      Product$$Parcelable.write(homePageElement.mProduct, parcel, flags, identityMap);
      parcel.writeString(homePageElement.mCustomTextColor);
      // A null list is -1. Otherwise the size comes first, then each item's record, so two items
      // write 2 followed by two item records and an empty list writes just 0.
      if (homePageElement.mItems == null) {
        parcel.writeInt(-1);
      }
      else {
        parcel.writeInt(homePageElement.mItems.size());
        for (HomePageLinkableImageItem mItemsElement : homePageElement.mItems) {
          HomePageLinkableImageItem$$Parcelable.write(mItemsElement, parcel, flags, identityMap);
        }
      }
      parcel.writeString(homePageElement.mSpecialOfferType);
      if (homePageElement.mLeaderBoard == null) {
        parcel.writeInt(-1);
      }
      else {
        parcel.writeInt(homePageElement.mLeaderBoard.size());
        for (LotteryLeaderBoard mLeaderBoardElement : homePageElement.mLeaderBoard) {
          LotteryLeaderBoard$$Parcelable.write(mLeaderBoardElement, parcel, flags, identityMap);
        }
      }
      parcel.writeString(homePageElement.mGridColumnType);
      parcel.writeString(homePageElement.mType);
      parcel.writeString(homePageElement.mOrder);
      // Booleans are written as 1 for true and 0 for false; read compares against 1.
      parcel.writeInt(homePageElement.mRotate ? 1 : 0);
      parcel.writeString(homePageElement.mSpecialOfferTypeValue);
      parcel.writeString(homePageElement.mProductListType);
      parcel.writeString(homePageElement.mTitle);
      parcel.writeString(homePageElement.mThumbnail);
      parcel.writeInt(homePageElement.mShowImage ? 1 : 0);
      // Same -1 or 1-then-value marker as mCount, read back last in read.
      if (homePageElement.mCategoryId == null) {
        parcel.writeInt(-1);
      }
      else {
        parcel.writeInt(1);
        parcel.writeInt(homePageElement.mCategoryId.intValue());
      }
    }
  }

  @Override
  public int describeContents() {
    // Returns 0, meaning the parcel carries no file descriptors.
    return 0;
  }

  @Override
  public HomePageElement getParcel() {
    return homePageElement;
  }

  /**
   * Android looks up this static CREATOR field to rebuild the wrapper from a Parcel. Each
   * top-level read starts a new identity collection.
   */
  public static final Parcelable.Creator<HomePageElement$$Parcelable> CREATOR = new Parcelable.Creator<HomePageElement$$Parcelable>() {
    @Override
    public HomePageElement$$Parcelable createFromParcel(Parcel parcel) {
      return new HomePageElement$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override
    public HomePageElement$$Parcelable[] newArray(int size) {
      return new HomePageElement$$Parcelable[size];
    }
  };

  /**
   * Reads values in the same order write produced them. The first int is either the key of an
   * element already rebuilt in this parcel, or a new key followed by the element's fields.
   */
  public static HomePageElement read(Parcel parcel, IdentityCollection identityMap) {
    int identity = parcel.readInt();
    // A key seen before returns the same instance, so shared references stay shared after the
    // round trip.
    if (identityMap.containsKey(identity)) {
      // The key is known but only reserved, not yet filled with an object. Since there is no
      // object to return, reading stops with an exception.
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (HomePageElement)identityMap.get(identity);
    } else {
      // The empty element is stored under a reserved key before any field is read. Nested reads
      // that refer back to this element can then find it instead of hitting the loop error.
      int key = identityMap.reserve();
      HomePageElement homePageElement = new HomePageElement();
      identityMap.put(key, homePageElement);
      homePageElement.mTextArea = parcel.readString();
      int mCount = parcel.readInt();
      // A negative marker means the Integer was null. Otherwise the next int is the value, so the
      // pair 1, 5 yields 5.
      homePageElement.mCount = mCount < 0 ? null : parcel.readInt();
      homePageElement.mRemaining = parcel.readInt();
      homePageElement.mLinkType = parcel.readString();
      // The cast assumes write stored a Category or null here.
      homePageElement.mCategory = (Category)parcel.readSerializable();
      homePageElement.mPost = BlogPost$$Parcelable.read(parcel, identityMap);
      homePageElement.mBackgroundColor = parcel.readString();
      homePageElement.mLotteryId = parcel.readInt();
      homePageElement.mAparatUrl = parcel.readString();
      homePageElement.mRotateTime = parcel.readLong();
      homePageElement.mCustomBackgroundColor = parcel.readString();
      homePageElement.mImage = parcel.readString();
      homePageElement.mSortBy = parcel.readString();
      homePageElement.mColorType = parcel.readString();
      homePageElement.mText = parcel.readString();
      homePageElement.mVideoUrl = parcel.readString();
      homePageElement.mLottery = Lottery$$Parcelable.read(parcel, identityMap);
      homePageElement.mLink = parcel.readString();
      homePageElement.mProduct = Product$$Parcelable.read(parcel, identityMap);
      homePageElement.mCustomTextColor = parcel.readString();
      // A negative count restores null. A count of 0 restores an empty list, so null and empty
      // stay distinct after the round trip.
      int mItemsCount = parcel.readInt();
      List<HomePageLinkableImageItem> mItems;
      if (mItemsCount < 0) {
        mItems = null;
      }
      else {
        mItems = new ArrayList<HomePageLinkableImageItem>(mItemsCount);
        for (int i = 0; i < mItemsCount; i++) {
          mItems.add((HomePageLinkableImageItem)HomePageLinkableImageItem$$Parcelable.read(parcel, identityMap));
        }
      }
      homePageElement.mItems = mItems;
      homePageElement.mSpecialOfferType = parcel.readString();
      int mLeaderBoardCount = parcel.readInt();
      List<LotteryLeaderBoard> mLeaderBoard;
      if (mLeaderBoardCount < 0) {
        mLeaderBoard = null;
      }
      else {
        mLeaderBoard = new ArrayList<LotteryLeaderBoard>(mLeaderBoardCount);
        for (int i = 0; i < mLeaderBoardCount; i++) {
          mLeaderBoard.add((LotteryLeaderBoard)LotteryLeaderBoard$$Parcelable.read(parcel, identityMap));
        }
      }
      homePageElement.mLeaderBoard = mLeaderBoard;
      homePageElement.mGridColumnType = parcel.readString();
      homePageElement.mType = parcel.readString();
      homePageElement.mOrder = parcel.readString();
      // Any value other than 1 reads as false.
      homePageElement.mRotate = parcel.readInt() == 1;
      homePageElement.mSpecialOfferTypeValue = parcel.readString();
      homePageElement.mProductListType = parcel.readString();
      homePageElement.mTitle = parcel.readString();
      homePageElement.mThumbnail = parcel.readString();
      homePageElement.mShowImage = parcel.readInt() == 1;
      int mCategoryId = parcel.readInt();
      // The last value in the record; nothing in this element's record follows it.
      homePageElement.mCategoryId = mCategoryId < 0 ? null : parcel.readInt();
      // Maps the key written by write to this element, so later references to that key in the same
      // parcel resolve to this instance.
      identityMap.put(identity, homePageElement);
      return homePageElement;
    }
  }

}
