/*
 * Callbacks reporting a coupon application's result: invalid with a message, success, or failure.
 */
package com.syvetor.store.wooozvg;

import com.syvetor.store.wooozvg.model.Coupon;

public interface CouponCodeApplyListener {
    void onApplyCouponInvalid(String message);
    void onApplyCouponSuccess(Coupon coupon);
    void onApplyCouponFail();
}
