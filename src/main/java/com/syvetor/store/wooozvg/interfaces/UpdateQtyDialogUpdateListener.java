package com.syvetor.store.wooozvg.interfaces;

/**
 * Interface for Product Update QTY dialog callback
 */

public interface UpdateQtyDialogUpdateListener {
    /**
     * quantity is the final value chosen; zero or below means remove.
     */
    void onUpdate(int quantity);
}
