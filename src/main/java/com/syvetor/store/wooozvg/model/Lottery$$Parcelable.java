/*
 * Carries a Lottery through an Android Parcel by writing its fields in one fixed order and reading
 * them back in that same order. The write and read methods share an IdentityCollection. A Lottery
 * already met in the same pass is written as its key alone and read back as the same instance.
 * Each LotteryLeaderBoard in both lists goes through its own wrapper with that same map, so an
 * entry that appears in both lists stays one object after the round trip. Android rebuilds the
 * wrapper through CREATOR.
 */
package com.syvetor.store.wooozvg.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Lottery$$Parcelable implements Parcelable, ParcelWrapper<com.syvetor.store.wooozvg.model.Lottery> {
  private Lottery lottery$$0;

  public Lottery$$Parcelable(Lottery lottery) {
    lottery$$0 = lottery;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    write(lottery$$0, parcel, flags, new IdentityCollection());
  }

  public static void write(Lottery lottery, Parcel parcel, int flags, IdentityCollection identityMap) {
    int identity = identityMap.getKey(lottery);
    // A key other than -1 means this Lottery was already written in this pass, so only the key
    // goes out.
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      parcel.writeInt(identityMap.put(lottery));
      // A null list is written as -1. Otherwise the size is written, followed by each element. A
      // list of two gives 2, element, element, and an empty list gives just 0.
      if (lottery.mLeaderBoards == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(lottery.mLeaderBoards.size());
        for (LotteryLeaderBoard leaderBoard : lottery.mLeaderBoards) {
          LotteryLeaderBoard$$Parcelable.write(leaderBoard, parcel, flags, identityMap);
        }
      }
      parcel.writeString(lottery.mStartDate);
      parcel.writeInt(lottery.mTotalCodes);
      // The boolean goes out as 1 or 0, and read treats only 1 as true.
      parcel.writeInt(lottery.mActive ? 1 : 0);
      parcel.writeString(lottery.mEndDate);
      parcel.writeInt(lottery.mId);
      parcel.writeString(lottery.mImage);
      if (lottery.mWinners == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(lottery.mWinners.size());
        for (LotteryLeaderBoard winner : lottery.mWinners) {
          LotteryLeaderBoard$$Parcelable.write(winner, parcel, flags, identityMap);
        }
      }
      parcel.writeString(lottery.mName);
      parcel.writeInt(lottery.mUnusedCodes);
      parcel.writeInt(lottery.mUsedCodes);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public com.syvetor.store.wooozvg.model.Lottery getParcel() {
    return lottery$$0;
  }

  public static Lottery read(Parcel parcel, IdentityCollection identityMap) {
    int id = parcel.readInt();
    if (identityMap.containsKey(id)) {
      if (identityMap.isReserved(id)) {
        // A reserved id is still being built higher up in this read, so returning it would expose
        // a half-filled object.
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (Lottery) identityMap.get(id);
    }
    int key = identityMap.reserve();
    Lottery lottery = new Lottery();
    // The instance is registered before its lists are read and is stored under the written id at
    // the end.
    identityMap.put(key, lottery);
    int leaderBoardsSize = parcel.readInt();
    // A negative size restores null. The loop below then runs zero times, because i < size is
    // false from the start.
    List<LotteryLeaderBoard> leaderBoards = leaderBoardsSize < 0 ? null : new ArrayList<LotteryLeaderBoard>(leaderBoardsSize);
    for (int i = 0; i < leaderBoardsSize; i++) {
      leaderBoards.add(LotteryLeaderBoard$$Parcelable.read(parcel, identityMap));
    }
    lottery.mLeaderBoards = leaderBoards;
    // Every scalar must be read in the exact order the write method wrote it. Reordering one line
    // misreads all that follow.
    lottery.mStartDate = parcel.readString();
    lottery.mTotalCodes = parcel.readInt();
    lottery.mActive = parcel.readInt() == 1;
    lottery.mEndDate = parcel.readString();
    lottery.mId = parcel.readInt();
    lottery.mImage = parcel.readString();
    int winnersSize = parcel.readInt();
    List<LotteryLeaderBoard> winners = winnersSize < 0 ? null : new ArrayList<LotteryLeaderBoard>(winnersSize);
    for (int i = 0; i < winnersSize; i++) {
      winners.add(LotteryLeaderBoard$$Parcelable.read(parcel, identityMap));
    }
    lottery.mWinners = winners;
    lottery.mName = parcel.readString();
    lottery.mUnusedCodes = parcel.readInt();
    lottery.mUsedCodes = parcel.readInt();
    identityMap.put(id, lottery);
    return lottery;
  }

  public static final Parcelable.Creator<Lottery$$Parcelable> CREATOR = new Parcelable.Creator<Lottery$$Parcelable>() {
    @Override
    public Lottery$$Parcelable createFromParcel(Parcel parcel) {
      // A new identity map is used for each incoming parcel.
      return new Lottery$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override
    public Lottery$$Parcelable[] newArray(int size) {
      return new Lottery$$Parcelable[size];
    }
  };
}
