package com.syvetor.store.wooozvg.listener;

/**
 * Interface for drawer menu adapter callback
 */

public interface DrawerAdapterListener {
    /**
     * Called when the drawer's static pages are to be loaded.
     */
    void onStaticPagesLoad();
}
