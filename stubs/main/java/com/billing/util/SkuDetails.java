/* Stand-in for Google's in-app billing helper SkuDetails (billing stand-in; see README): a product's details. */
package com.billing.util;

public class SkuDetails {
    private final String sku;
    private final String currencyCode;
    private final long priceMicros;

    public SkuDetails(String sku, String currencyCode, long priceMicros) {
        this.sku = sku;
        this.currencyCode = currencyCode;
        this.priceMicros = priceMicros;
    }

    public String getSku() {
        return sku;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public long getPriceMicros() {
        return priceMicros;
    }
}
