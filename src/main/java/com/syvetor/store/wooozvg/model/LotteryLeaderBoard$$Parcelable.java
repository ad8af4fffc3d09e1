/*
 * Wraps a LotteryLeaderBoard so Android can pass it in a Parcel, writing and reading its user, win
 * flag and total score in one fixed order. The static write and read are the only places that
 * touch the stream, so they must stay in step field for field. An IdentityCollection carried
 * through one pass lets an instance that appears twice be written once and later referred to by
 * its key. Android rebuilds the wrapper through CREATOR, which starts a fresh collection for each
 * parcel.
 */
package com.syvetor.store.wooozvg.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class LotteryLeaderBoard$$Parcelable implements Parcelable, ParcelWrapper<LotteryLeaderBoard> {

    private LotteryLeaderBoard lotteryLeaderBoard$$0;

    public LotteryLeaderBoard$$Parcelable(LotteryLeaderBoard lotteryLeaderBoard) {
        this.lotteryLeaderBoard$$0 = lotteryLeaderBoard;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Each top-level write starts an empty identity collection, so keys only mean something
        // within this one parcel.
        write(lotteryLeaderBoard$$0, parcel, flags, new IdentityCollection());
    }

    // An instance already written is stored only as its identity key.
    public static void write(LotteryLeaderBoard lotteryLeaderBoard, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(lotteryLeaderBoard);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            // The new key goes out before the fields so read can register the instance under it;
            // the three fields below must keep the same order as in read, or every later value is
            // misread.
            parcel.writeInt(identityMap.put(lotteryLeaderBoard));
            parcel.writeString(lotteryLeaderBoard.mUser);
            // The boolean travels as an int; read treats only 1 as true.
            parcel.writeInt(lotteryLeaderBoard.mWin ? 1 : 0);
            parcel.writeInt(lotteryLeaderBoard.mTotalScore);
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to report.
        return 0;
    }

    @Override
    public LotteryLeaderBoard getParcel() {
        return lotteryLeaderBoard$$0;
    }

    public static final Parcelable.Creator<LotteryLeaderBoard$$Parcelable> CREATOR = new Parcelable.Creator<LotteryLeaderBoard$$Parcelable>() {
        @Override
        public LotteryLeaderBoard$$Parcelable createFromParcel(Parcel parcel) {
            return new LotteryLeaderBoard$$Parcelable (read(parcel, new IdentityCollection()));
        }

        @Override
        public LotteryLeaderBoard$$Parcelable[] newArray(int size) {
            return new LotteryLeaderBoard$$Parcelable[size];
        }
    };

    // Returns the instance already read for this identity key, or reads a new one.
    public static LotteryLeaderBoard read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            // A key that is reserved but not yet filled belongs to an object still being built, so
            // there is nothing finished to return and reading stops with an exception.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (LotteryLeaderBoard) identityMap.get(identity);
        } else {
            // The empty instance is registered before its fields are read, so any reference to it
            // met while reading can be resolved.
            int key = identityMap.reserve();
            LotteryLeaderBoard lotteryLeaderBoard = new LotteryLeaderBoard();
            identityMap.put(key, lotteryLeaderBoard);
            lotteryLeaderBoard.mUser = parcel.readString();
            lotteryLeaderBoard.mWin = parcel.readInt() == 1;
            lotteryLeaderBoard.mTotalScore = parcel.readInt();
            // The instance is also stored under the key taken from the stream, which is the key
            // later back-references will carry.
            identityMap.put(identity, lotteryLeaderBoard);
            return lotteryLeaderBoard;
        }
    }

}
