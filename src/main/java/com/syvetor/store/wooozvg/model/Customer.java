/*
 * Maps a customer account, with nested billing and shipping addresses, for two JSON libraries at
 * once. Each field carries both a Moshi @Json name and a Jackson @JsonProperty name, and the two
 * match, so either library reads and writes the same keys. @JsonIgnoreProperties applies only to
 * Jackson. Absent ints such as id and orders_count read as 0, and absent objects read as null.
 */
package com.syvetor.store.wooozvg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.squareup.moshi.Json;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Customer {

    /**
     * Adding or renaming a field means changing both annotations together, or the two libraries
     * will map different keys.
     */
    @Json(name = "id")
    @JsonProperty("id")
    int mId;

    @Json(name = "email")
    @JsonProperty("email")
    String mEmail;

    @Json(name = "first_name")
    @JsonProperty("first_name")
    String mFirstName;

    @Json(name = "last_name")
    @JsonProperty("last_name")
    String mLastName;

    @Json(name = "username")
    @JsonProperty("username")
    String mUsername;

    @Json(name = "orders_count")
    @JsonProperty("orders_count")
    int mOrdersCount;

    @Json(name = "avatar_url")
    @JsonProperty("avatar_url")
    String mAvatarUrl;

    /**
     * Nested object from billing_address; shipping_address below uses the same CustomerAddress
     * type.
     */
    @Json(name = "billing_address")
    @JsonProperty("billing_address")
    CustomerAddress mBillingAddress;

    @Json(name = "shipping_address")
    @JsonProperty("shipping_address")
    CustomerAddress mShippingAddress;

    public int getId() {
        return mId;
    }

    public void setId(int mId) {
        this.mId = mId;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String mEmail) {
        this.mEmail = mEmail;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public void setFirstName(String mFirstName) {
        this.mFirstName = mFirstName;
    }

    public String getLastName() {
        return mLastName;
    }

    public void setLastName(String mLastName) {
        this.mLastName = mLastName;
    }

    public String getUsername() {
        return mUsername;
    }

    public void setUsername(String mUsername) {
        this.mUsername = mUsername;
    }

    public int getOrdersCount() {
        return mOrdersCount;
    }

    public void setOrdersCount(int mOrdersCount) {
        this.mOrdersCount = mOrdersCount;
    }

    public String getAvatarUrl() {
        return mAvatarUrl;
    }

    public void setAvatarUrl(String mAvatarUrl) {
        this.mAvatarUrl = mAvatarUrl;
    }

    public CustomerAddress getBillingAddress() {
        return mBillingAddress;
    }

    public void setBillingAddress(CustomerAddress mBillingAddress) {
        this.mBillingAddress = mBillingAddress;
    }

    public CustomerAddress getShippingAddress() {
        return mShippingAddress;
    }

    public void setShippingAddress(CustomerAddress mShippingAddress) {
        this.mShippingAddress = mShippingAddress;
    }

    @Override
    public String toString() {
        // Includes both nested addresses through their own toString.
        return "Customer{" +
                "mId=" + mId +
                ", mEmail='" + mEmail + '\'' +
                ", mFirstName='" + mFirstName + '\'' +
                ", mLastName='" + mLastName + '\'' +
                ", mUsername='" + mUsername + '\'' +
                ", mOrdersCount=" + mOrdersCount +
                ", mAvatarUrl='" + mAvatarUrl + '\'' +
                ", mBillingAddress=" + mBillingAddress +
                ", mShippingAddress=" + mShippingAddress +
                '}';
    }
}
