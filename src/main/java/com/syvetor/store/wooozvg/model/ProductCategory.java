/*
 * Holds three int ids (product, category and its own), each 0 until set, with getters, setters,
 * Java serialization and a toString that prints all three.
 */
package com.syvetor.store.wooozvg.model;

import java.io.Serializable;

public class ProductCategory implements Serializable {

    int mProductId;

    int mCategoryId;

    int mId;

    public int getProductId() {
        return mProductId;
    }

    public void setProductId(int productId) {
        mProductId = productId;
    }

    public int getCategoryId() {
        return mCategoryId;
    }

    public void setCategoryId(int categoryId) {
        mCategoryId = categoryId;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    @Override
    public String toString() {
        return "ProductCategory{" +
                "mProductId=" + mProductId +
                ", mCategoryId=" + mCategoryId +
                ", mId=" + mId +
                '}';
    }
}
