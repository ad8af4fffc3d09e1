/*
 * Wraps a ProductOnSalesPeriodStatus value so it can travel in an Android Parcel, storing the
 * constant by its name. writeToParcel and the CREATOR each start a fresh IdentityCollection and
 * hand off to the static write and read, which other wrappers can also call with a shared
 * collection. write emits an int key and, only the first time a value is seen, its name. read
 * consumes the same sequence, so the two must stay in step.
 */
package com.syvetor.store.wooozvg.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ProductOnSalesPeriodStatus$$Parcelable
        implements Parcelable, ParcelWrapper<ProductOnSalesPeriodStatus> {

    private ProductOnSalesPeriodStatus productOnSalesPeriodStatus$$0;

    public ProductOnSalesPeriodStatus$$Parcelable(ProductOnSalesPeriodStatus productOnSalesPeriodStatus$$2) {
        productOnSalesPeriodStatus$$0 = productOnSalesPeriodStatus$$2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel$$2, int flags) {
        write(productOnSalesPeriodStatus$$0, parcel$$2, flags, new IdentityCollection());
    }

    public static void write(ProductOnSalesPeriodStatus productOnSalesPeriodStatus$$1, Parcel parcel$$3, int flags, IdentityCollection identityMap$$1) {
        // getKey gives -1 for a value not yet recorded. A recorded one is written as its key
        // alone, and read then returns the instance already stored under it.
        int key$$1 = identityMap$$1.getKey(productOnSalesPeriodStatus$$1);
        if (key$$1 != -1) {
            parcel$$3.writeInt(key$$1);
        } else {
            parcel$$3.writeInt(identityMap$$1.put(productOnSalesPeriodStatus$$1));
            // A null status writes a null string, which read turns back into null.
            parcel$$3.writeString(productOnSalesPeriodStatus$$1 == null ? null : productOnSalesPeriodStatus$$1.name());
        }
    }

    @Override
    public ProductOnSalesPeriodStatus getParcel() {
        return productOnSalesPeriodStatus$$0;
    }

    public static final Parcelable.Creator<ProductOnSalesPeriodStatus$$Parcelable> CREATOR = new Parcelable.Creator<ProductOnSalesPeriodStatus$$Parcelable>() {
        public ProductOnSalesPeriodStatus$$Parcelable createFromParcel(Parcel parcel$$5) {
            return new ProductOnSalesPeriodStatus$$Parcelable(read(parcel$$5, new IdentityCollection()));
        }

        public ProductOnSalesPeriodStatus$$Parcelable[] newArray(int size) {
            return new ProductOnSalesPeriodStatus$$Parcelable[size];
        }
    };

    public static ProductOnSalesPeriodStatus read(Parcel parcel$$6, IdentityCollection identityMap$$2) {
        int key$$2 = parcel$$6.readInt();
        if (identityMap$$2.containsKey(key$$2)) {
            // A reserved key belongs to an object that is still being built, so returning it would
            // hand back an incomplete instance.
            if (identityMap$$2.isReserved(key$$2)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (ProductOnSalesPeriodStatus) identityMap$$2.get(key$$2);
        } else {
            String status = parcel$$6.readString();
            // Enum.valueOf throws IllegalArgumentException if the stored name matches no constant,
            // for example after a constant is renamed.
            ProductOnSalesPeriodStatus productOnSalesPeriodStatus$$3 = status == null ? null : (ProductOnSalesPeriodStatus) Enum.valueOf(ProductOnSalesPeriodStatus.class, status);
            // Stores the result under the key so that later references in the same parcel resolve
            // to it.
            identityMap$$2.put(key$$2, productOnSalesPeriodStatus$$3);
            return productOnSalesPeriodStatus$$3;
        }
    }
}
