/*
 * Reports the result of a cart load: onSuccess with no data, or onFail with a message.
 */
package com.syvetor.store.wooozvg.listener;

/**
 * Cart loading callbacks.
 */

public interface CartLoadListener {
    void onSuccess();
    void onFail(String message);
}
