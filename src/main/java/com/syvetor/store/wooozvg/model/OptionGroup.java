/*
 * Serializable holder linking an option group to its product, with a name and an image indicator.
 */
package com.syvetor.store.wooozvg.model;

import java.io.Serializable;

public class OptionGroup implements Serializable {
    int mOptionGroupId;
    int mProductId;
    /**
     * Kept as an int rather than a boolean; the class puts no range on its value.
     */
    int mHasImage;
    String mName;

    public int getOptionGroupId() {
        return mOptionGroupId;
    }

    public void setOptionGroupId(int optionGroupId) {
        mOptionGroupId = optionGroupId;
    }

    public int getProductId() {
        return mProductId;
    }

    public void setProductId(int productId) {
        mProductId = productId;
    }

    public int getHasImage() {
        return mHasImage;
    }

    public void setHasImage(int hasImage) {
        mHasImage = hasImage;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }
}
