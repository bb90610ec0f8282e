package com.android.billingclient.api;

import java.util.List;

/*
 * Stand-in for Google Play Billing (billing is not rebuilt here): only what GooglePay calls.
 */
public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
