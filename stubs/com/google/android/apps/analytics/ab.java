/*
 * Stand-in (stubs/): the builder whose fields Transaction copies; written for this project in
 * place of Google's analytics library.
 */
package com.google.android.apps.analytics;

final class ab
{
    String orderId;
    double totalCost;
    String storeName;
    double totalTax;
    double shippingCost;
}
