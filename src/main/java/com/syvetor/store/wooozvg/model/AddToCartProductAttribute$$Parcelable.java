/*
 * Writes an AddToCartProductAttribute into an Android Parcel and rebuilds it, wrapping the
 * instance so it can travel as a Parcelable. writeToParcel and CREATOR each start a fresh
 * IdentityCollection and pass it to the static write or read. Those methods hand the same
 * collection down to AddToCartProductAttributeOption$$Parcelable, so an instance met twice is
 * stored once and then referenced by its key. Read must consume values in exactly the order write
 * emits them: identity key, name, option count with the options, then slug.
 */
package com.syvetor.store.wooozvg.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class AddToCartProductAttribute$$Parcelable implements Parcelable, ParcelWrapper<AddToCartProductAttribute> {

    private AddToCartProductAttribute addToCartProductAttribute$$0;

    public AddToCartProductAttribute$$Parcelable(AddToCartProductAttribute attribute) {
        this.addToCartProductAttribute$$0 = attribute;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(addToCartProductAttribute$$0, parcel, flags, new IdentityCollection());
    }

    /**
     * If the collection already holds this instance, only its key is written. Otherwise a new key
     * is written, followed by the full field record.
     */
    public static void write(AddToCartProductAttribute attribute, Parcel parcel, int flags, IdentityCollection identityCollection) {
        int key = identityCollection.getKey(attribute);
        if (key != -1) {
            parcel.writeInt(key);
        } else {
            parcel.writeInt(identityCollection.put(attribute));
            parcel.writeString(attribute.mName);
            // A count of -1 marks a null list, so read can restore null rather than an empty list.
            // A list of two options writes 2 followed by two option records.
            if (attribute.mOptions == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(attribute.mOptions.size());
                for (AddToCartProductAttributeOption option : attribute.mOptions) {
                    AddToCartProductAttributeOption$$Parcelable.write(option, parcel, flags, identityCollection);
                }
            }
            parcel.writeString(attribute.mSlug);
        }
    }

    @Override
    public AddToCartProductAttribute getParcel() {
        return addToCartProductAttribute$$0;
    }

    public static final Creator<AddToCartProductAttribute$$Parcelable> CREATOR = new Creator<AddToCartProductAttribute$$Parcelable>() {
        @Override
        public AddToCartProductAttribute$$Parcelable createFromParcel(Parcel parcel) {
            return new AddToCartProductAttribute$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public AddToCartProductAttribute$$Parcelable[] newArray(int size) {
            return new AddToCartProductAttribute$$Parcelable[size];
        }
    };

    public static AddToCartProductAttribute read(Parcel parcel, IdentityCollection identityCollection) {
        int key = parcel.readInt();
        // A key already present means this instance was rebuilt earlier in the same parcel and is
        // shared. If its slot is still only reserved, the object is still being built higher up
        // the call chain, so the loop is reported instead of returned.
        if (identityCollection.containsKey(key)) {
            if (identityCollection.isReserved(key)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (AddToCartProductAttribute) identityCollection.get(key);
        }
        // The new object is registered under a reserved slot before its fields are read, and is
        // stored under the parcel's key once complete.
        int reserve = identityCollection.reserve();
        AddToCartProductAttribute attribute = new AddToCartProductAttribute();
        identityCollection.put(reserve, attribute);
        attribute.mName = parcel.readString();
        ArrayList<AddToCartProductAttributeOption> options;
        int size = parcel.readInt();
        // A negative count mirrors the -1 that write uses for a null list.
        if (size < 0) {
            options = null;
        } else {
            options = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                options.add(AddToCartProductAttributeOption$$Parcelable.read(parcel, identityCollection));
            }
        }
        attribute.mOptions = options;
        attribute.mSlug = parcel.readString();
        identityCollection.put(key, attribute);
        return attribute;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
