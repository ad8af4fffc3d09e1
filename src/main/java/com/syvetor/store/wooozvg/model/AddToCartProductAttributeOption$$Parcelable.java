/*
 * Writes an AddToCartProductAttributeOption (its name and slug) into a Parcel and rebuilds it. The
 * static write and read share an IdentityCollection with their caller. That caller is either the
 * attribute wrapper while it walks an option list, or this class's own writeToParcel and CREATOR,
 * which each start an empty collection.
 */
package com.syvetor.store.wooozvg.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class AddToCartProductAttributeOption$$Parcelable implements Parcelable, ParcelWrapper<AddToCartProductAttributeOption> {

    private AddToCartProductAttributeOption addToCartProductAttributeOption$$0;

    public AddToCartProductAttributeOption$$Parcelable(AddToCartProductAttributeOption option) {
        this.addToCartProductAttributeOption$$0 = option;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(addToCartProductAttributeOption$$0, parcel, flags, new IdentityCollection());
    }

    /**
     * A repeated instance costs only its key. The first occurrence writes a new key, then the
     * name, then the slug, which is the order read relies on.
     */
    public static void write(AddToCartProductAttributeOption option, Parcel parcel, int flags, IdentityCollection identityCollection) {
        int key = identityCollection.getKey(option);
        if (key != -1) {
            parcel.writeInt(key);
        } else {
            parcel.writeInt(identityCollection.put(option));
            parcel.writeString(option.mName);
            parcel.writeString(option.mSlug);
        }
    }

    @Override
    public AddToCartProductAttributeOption getParcel() {
        return addToCartProductAttributeOption$$0;
    }

    public static final Creator<AddToCartProductAttributeOption$$Parcelable> CREATOR = new Creator<AddToCartProductAttributeOption$$Parcelable>() {
        @Override
        public AddToCartProductAttributeOption$$Parcelable createFromParcel(Parcel parcel) {
            return new AddToCartProductAttributeOption$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public AddToCartProductAttributeOption$$Parcelable[] newArray(int size) {
            return new AddToCartProductAttributeOption$$Parcelable[size];
        }
    };

    public static AddToCartProductAttributeOption read(Parcel parcel, IdentityCollection identityCollection) {
        int key = parcel.readInt();
        // A known key returns the shared instance, unless its slot is still reserved, which
        // signals a construction loop.
        if (identityCollection.containsKey(key)) {
            if (identityCollection.isReserved(key)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (AddToCartProductAttributeOption) identityCollection.get(key);
        }
        // Reserving a slot before reading the fields lets a nested lookup of the same key see the
        // in-progress object.
        int reserve = identityCollection.reserve();
        AddToCartProductAttributeOption option = new AddToCartProductAttributeOption();
        identityCollection.put(reserve, option);
        option.mName = parcel.readString();
        option.mSlug = parcel.readString();
        // Stores the finished option under the key read from the parcel, so later back-references
        // resolve to this same object.
        identityCollection.put(key, option);
        return option;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
