/*
 * Immutable record of one purchase transaction: order id, store name, total cost, tax and shipping
 * cost. The values are copied once from a builder of type ab and are read through package-private
 * getters.
 */
package com.google.android.apps.analytics;

public final class Transaction {
  //Variables contains Transaction Information
  private final String orderId;
  private final double totalCost;
  private final String storeName;
  private final double totalTax;
  private final double shippingCost;
  
  //Constructor
  Transaction(ab builder) {
    // The fields are final, so every value has to be set on the builder before this constructor
    // runs.
    this.orderId = builder.orderId;
    this.totalCost = builder.totalCost;
    this.storeName = builder.storeName;
    this.totalTax = builder.totalTax;
    this.shippingCost = builder.shippingCost;
  }

  //Retrieve data from private variables above
  final double getShippingCost() {
    return shippingCost;
  }

  final double getTotalCost() {
    return totalCost;
  }

  final double getTotalTax() {
    return totalTax;
  }

  final String getStoreName() {
    return storeName;
  }

  final String getOrderId() {
    return orderId;
  }
}
