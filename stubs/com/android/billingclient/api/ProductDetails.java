// Stand-in for Google Play Billing's ProductDetails (com.android.billingclient:billing). The BillingClient
// stand-in has no products, so it never hands one out.
package com.android.billingclient.api;

public final class ProductDetails {

    private String productId;
    private OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails;

    public String getProductId() {
        return productId;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return oneTimePurchaseOfferDetails;
    }

    public static final class OneTimePurchaseOfferDetails {
        private String formattedPrice;
        private long priceAmountMicros;

        public String getFormattedPrice() {
            return formattedPrice;
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }
    }
}
