/*
 * Lists the four states getProductOnSalesPeriodStatus can report for a variation's sale period.
 */
package com.syvetor.store.wooozvg.model;

import org.parceler.Parcel;

@Parcel
public enum ProductOnSalesPeriodStatus {
    SOON,
    EXPIRED,
    ON_SALE,
    NOT_ON_SALE
}
