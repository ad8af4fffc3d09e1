/*
 * Holds one wallet log entry bound from JSON by Jackson, keeping every value as a raw string,
 * amount and order total included, so no parsing or formatting happens here.
 */
package com.syvetor.store.wooozvg.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Has no JsonIgnoreProperties annotation, so unmapped keys are handled by the ObjectMapper's own
 * setting.
 */
public class WalletLogsAdapterItem {

	@JsonProperty("price")
	String mPrice;

	@JsonProperty("transaction_type")
	String mTransactionType;

	@JsonProperty("how")
	String mHow;

	@JsonProperty("by_user")
	String mByUser;

	@JsonProperty("created_at")
	String mCreatedAt;

	@JsonProperty("total_order")
	String mTotalOrder;

	public String getPrice() {
		return mPrice;
	}

	public void setPrice(String price) {
		mPrice = price;
	}

	public String getTransactionType() {
		return mTransactionType;
	}

	public void setTransactionType(String transactionType) {
		mTransactionType = transactionType;
	}

	public String getHow() {
		return mHow;
	}

	public void setHow(String how) {
		mHow = how;
	}

	public String getByUser() {
		return mByUser;
	}

	public void setByUser(String byUser) {
		mByUser = byUser;
	}

	public String getCreatedAt() {
		return mCreatedAt;
	}

	public void setCreatedAt(String createdAt) {
		mCreatedAt = createdAt;
	}

	public String getTotalOrder() {
		return mTotalOrder;
	}

	public void setTotalOrder(String totalOrder) {
		mTotalOrder = totalOrder;
	}

	/**
	 * Only by_user and created_at are wrapped in quotes; the other values print bare, with null
	 * shown as null.
	 */
	@Override
	public String toString() {
		return "WalletLogsAdapterItem{" +
				"mPrice=" + mPrice +
				", mTransactionType=" + mTransactionType +
				", mHow=" + mHow +
				", mByUser='" + mByUser + '\'' +
				", mCreatedAt='" + mCreatedAt + '\'' +
				", mTotalOrder=" + mTotalOrder +
				'}';
	}
}
