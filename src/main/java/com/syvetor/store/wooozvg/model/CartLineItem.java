/*
 * Holds one cart line as read from JSON, with its product, quantity, totals, chosen variation and
 * custom fields, and turns it into the form sent for a cart session. calcDiscount works out the
 * saving from the product's regular and sale prices. getCartSessionJson builds a flat JSONObject
 * whose keys mix product data with URL-encoded attribute and custom field names.
 */
package com.syvetor.store.wooozvg.model;

import android.util.Log;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CartLineItem {

    @JsonProperty("product_id")
    private int mProductId;

    @JsonProperty("product")
    private Product mProduct;

    /**
     * Starts at 0, so a line with no variation_id key reports 0.
     */
    @JsonProperty("variation_id")
    private Integer mVariationId = 0;

    @JsonProperty("quantity")
    private int mQuantity;

    @JsonProperty("line_total")
    private double mLineTotal;

    @JsonProperty("line_subtotal")
    private double mLineSubtotal;

    @JsonProperty("variation")
    private Map<String, String> mVariation;

    @JsonProperty("custom_fields")
    private Map<String, String> mCustomFields;

    @JsonProperty("item_data")
    private List<CartLineItemItemData> mItemData;

    @JsonProperty("weight")
    private String mWeight;

    /**
     * Has no JSON key of its own; getCartSessionJson sends it as _measurement_needed_unit.
     */
    private String mMeasurementUnit;

    public int getProductId() {
        return mProductId;
    }

    public void setProductId(int mProductId) {
        this.mProductId = mProductId;
    }

    public Product getProduct() {
        return mProduct;
    }

    public void setProduct(Product mProduct) {
        this.mProduct = mProduct;
    }

    public int getVariationId() {
        return mVariationId;
    }

    public void setVariationId(Integer mVariationId) {
        this.mVariationId = mVariationId;
    }

    public int getQuantity() {
        return mQuantity;
    }

    public void setQuantity(int mQuantity) {
        this.mQuantity = mQuantity;
    }

    public double getLineTotal() {
        return mLineTotal;
    }

    public void setLineTotal(double mLineTotal) {
        this.mLineTotal = mLineTotal;
    }

    public double getLineSubtotal() {
        return mLineSubtotal;
    }

    public void setLineSubtotal(double mLineSubtotal) {
        this.mLineSubtotal = mLineSubtotal;
    }

    public String getWeight() {
        return mWeight;
    }

    public void setWeight(String mWeight) {
        this.mWeight = mWeight;
    }

    public String getMeasurementUnit() {
        return mMeasurementUnit;
    }

    public void setMeasurementUnit(String mMeasurementUnit) {
        this.mMeasurementUnit = mMeasurementUnit;
    }

    public Map<String, String> getVariation() {
        return mVariation;
    }

    public void setVariation(Map<String, String> mVariation) {
        this.mVariation = mVariation;
    }

    public Map<String, String> getCustomFields() {
        return mCustomFields;
    }

    public void setCustomFields(Map<String, String> mCustomFields) {
        this.mCustomFields = mCustomFields;
    }

    public List<CartLineItemItemData> getItemData() {
        return mItemData;
    }

    public void setItemData(List<CartLineItemItemData> mItemData) {
        this.mItemData = mItemData;
    }

    /**
     * Gives (regular price - sale price) * quantity when a non-zero sale price is set, else 0.0;
     * for example regular 20, sale 15 and quantity 3 give 15.0.
     */
    public Double calcDiscount(){
        if(mProduct.getSalePrice() != null && mProduct.getSalePrice()!=0)
                                                        return   (mProduct.getRegularPrice()
                                                                    - mProduct.getSalePrice()) * (double) getQuantity();
        else
            return 0.0;
    }

    @JsonIgnore
    public JSONObject getCartSessionJson(){

        JSONObject jsonObject = new JSONObject();
        try {
            // The product id goes in under both add-to-cart and product_id, and the weight under
            // both weight_needed and _measurement_needed.
            jsonObject.put("add-to-cart",mProductId);
            jsonObject.put("quantity",mQuantity);
            jsonObject.put("product_id",mProductId);
            jsonObject.put("weight_needed",getWeight());
            jsonObject.put("_measurement_needed",getWeight());
            // With org.json, putting a null weight or unit removes the key, so these keys are left
            // out when unset.
            jsonObject.put("_measurement_needed_unit",getMeasurementUnit());

            if(getVariation() != null){

                for(String key: getVariation().keySet()){
                    try {
                        // Keys are URL-encoded, then lowercased, then prefixed with attribute_
                        // unless they already start with it: Color becomes attribute_color, pa
                        // size becomes attribute_pa+size, and attribute_Size stays attribute_size.
                        String processedKey = URLEncoder.encode(key,"UTF-8").toLowerCase();
                        // The length check comes first, so substring does not throw on keys
                        // shorter than the prefix.
                        if(processedKey.length()<"attribute_".length() || !processedKey.substring(0,"attribute_".length()).equals("attribute_")){
                            processedKey = "attribute_"+processedKey;
                        }
                        jsonObject.put(processedKey, getVariation().get(key));
                    } catch (UnsupportedEncodingException e) {
                        // A key that fails to encode is logged and skipped, and the loop goes on
                        // with the rest.
                        Log.e("CartLineItem",e.getMessage(),e);
                    }

                }

                // variation_id is sent only when a variation map exists.
                jsonObject.put("variation_id",getVariationId());
            }

            if(getCustomFields() != null && getCustomFields().size()>0){
                for(String key: getCustomFields().keySet()){
                    try {
                        // Custom field keys get the same encoding and lowercasing but no
                        // attribute_ prefix; an empty map adds nothing.
                        jsonObject.put(URLEncoder.encode(key,"UTF-8").toLowerCase(), getCustomFields().get(key));
                    } catch (UnsupportedEncodingException e) {
                        Log.e("CartLineItem",e.getMessage(),e);
                    }
                }
            }
        } catch (JSONException e) {
            // A JSONException stops the remaining puts, and the partly filled object is still
            // returned.
            Log.e("CartLineItem",e.getMessage(),e);
        }

        return jsonObject;
    }

    @Override
    public String toString() {
        // Leaves out mCustomFields and mMeasurementUnit.
        return "CartLineItem{" +
                "mProductId=" + mProductId +
                ", mProduct=" + mProduct +
                ", mVariationId=" + mVariationId +
                ", mQuantity=" + mQuantity +
                ", mLineTotal=" + mLineTotal +
                ", mLineSubtotal=" + mLineSubtotal +
                ", mVariation=" + mVariation +
                ", mItemData=" + mItemData +
                ", mWeight=" + mWeight +
                '}';
    }

}
