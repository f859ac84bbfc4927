// Stand-in for the in-app billing helper class com.library.google_inapp.util.SkuDetails: one product
// of the store's catalogue.
package com.library.google_inapp.util;

public class SkuDetails {

    private final String itemType;
    private final String sku;
    private final String price;

    SkuDetails(String itemType, String sku, String price) {
        this.itemType = itemType;
        this.sku = sku;
        this.price = price;
    }

    public String getType() {
        return itemType;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }
}
