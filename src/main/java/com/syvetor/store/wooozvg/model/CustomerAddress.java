/*
 * Each field carries a Moshi @Json name and a Jackson @JsonProperty name with the same key, so
 * both libraries read and write the same JSON shape. The getters and setters only pass values
 * through. Every field can be null when its key is missing.
 */
package com.syvetor.store.wooozvg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.squareup.moshi.Json;

/**
 * A billing or shipping address of a customer or an order. Read and written by Jackson (session
 * cache, customer update) and by Moshi (SMS login's customer response). lat and lng stay null
 * until a point is picked on the map.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CustomerAddress {

    /**
     * Keep the two annotation names in step. Renaming only one of them makes one library skip the
     * key on read and write it under the old name.
     */
    @Json(name = "first_name")
    @JsonProperty("first_name")
    String mFirstName;

    @Json(name = "last_name")
    @JsonProperty("last_name")
    String mLastName;

    @Json(name = "company")
    @JsonProperty("company")
    String mCompany;

    @Json(name = "email")
    @JsonProperty("email")
    String mEmail;

    @Json(name = "phone")
    @JsonProperty("phone")
    String mPhone;

    @Json(name = "country")
    @JsonProperty("country")
    String mCountry;

    @Json(name = "address_1")
    @JsonProperty("address_1")
    String mAddress1;

    @Json(name = "address_2")
    @JsonProperty("address_2")
    String mAddress2;

    /**
     * Holds a State id, not its shown name.
     */
    @Json(name = "state")
    @JsonProperty("state")
    String mState;

    @Json(name = "postcode")
    @JsonProperty("postcode")
    String mPostcode;

    /**
     * Holds a City id; the name is looked up for display.
     */
    @Json(name = "city")
    @JsonProperty("city")
    String mCity;

    /**
     * Boxed Double, so a missing point is null rather than 0.0. With a primitive, "not picked" and
     * 0,0 could not be told apart.
     */
    @Json(name = "lat")
    @JsonProperty("lat")
    Double mLat;

    @Json(name = "lng")
    @JsonProperty("lng")
    Double mLng;

    public String getFirstName() {
        return mFirstName;
    }

    public void setFirstName(String firstName) {
        mFirstName = firstName;
    }

    public String getLastName() {
        return mLastName;
    }

    public void setLastName(String lastName) {
        mLastName = lastName;
    }

    public String getCompany() {
        return mCompany;
    }

    public void setCompany(String company) {
        mCompany = company;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        mEmail = email;
    }

    public String getPhone() {
        return mPhone;
    }

    public void setPhone(String phone) {
        mPhone = phone;
    }

    public String getCountry() {
        return mCountry;
    }

    public void setCountry(String country) {
        mCountry = country;
    }

    public String getAddress1() {
        return mAddress1;
    }

    public void setAddress1(String address1) {
        mAddress1 = address1;
    }

    public String getAddress2() {
        return mAddress2;
    }

    public void setAddress2(String address2) {
        mAddress2 = address2;
    }

    public String getState() {
        return mState;
    }

    public void setState(String state) {
        mState = state;
    }

    public String getPostcode() {
        return mPostcode;
    }

    public void setPostcode(String postcode) {
        mPostcode = postcode;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        mCity = city;
    }

    /**
     * Can return null. Unboxing the result into a double without a check throws
     * NullPointerException.
     */
    public Double getLat() {
        return mLat;
    }

    public void setLat(Double lat) {
        mLat = lat;
    }

    /**
     * Same null rule as getLat. Lat and lng are set separately, so check both before using the
     * point.
     */
    public Double getLng() {
        return mLng;
    }

    public void setLng(Double lng) {
        mLng = lng;
    }
}
