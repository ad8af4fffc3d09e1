/*
 * Marks each entry in an order list as either a real order or a progress placeholder.
 */
package com.syvetor.store.wooozvg.model;

public class OrdersAdapterItem {
    public enum Type {
        ORDER,
        PROGRESS
    }

    Type mType;

    Order mOrder;

    public OrdersAdapterItem(Order order) {
        mType = Type.ORDER;
        mOrder = order;
    }

    /**
     * Leaves mOrder null, so getOrder() returns null for a PROGRESS item, and also for ORDER if
     * that type is passed here.
     */
    public OrdersAdapterItem(Type type) {
        mType = type;
    }

    public Order getOrder() {
        return mOrder;
    }

    public void setOrder(Order order) {
        mOrder = order;
    }

    public Type getType() {
        return mType;
    }

    public void setType(Type type) {
        mType = type;
    }
}
