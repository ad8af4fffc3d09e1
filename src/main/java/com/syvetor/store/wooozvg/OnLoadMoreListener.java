/*
 * Single no-argument callback, named for loading more items.
 */
package com.syvetor.store.wooozvg;

public interface OnLoadMoreListener {
    void onLoadMore();
}
