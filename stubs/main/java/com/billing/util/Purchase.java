/* Stand-in for Google's in-app billing helper Purchase (billing stand-in; see README). */
package com.billing.util;

public class Purchase {
    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
