package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/*
 * Stand-in for the Play Store behind Google Play Billing (billing is not rebuilt here). Its catalogue
 * holds only the in-app products that a test adds. A purchase flow stays unpaid: only a test's own
 * call pays it or cancels it, and a paid purchase stays owned until it is consumed.
 */
public final class PlayStore {
    static final Map<String, ProductDetails> catalogue = new HashMap<>();
    static final List<Purchase> owned = new ArrayList<>();

    private static BillingClient flowClient;
    private static ProductDetails flowProduct;
    private static String flowProfileId;
    private static int orderCount;

    public static void clear() {
        catalogue.clear();
        owned.clear();
        flowClient = null;
    }

    public static void addProduct(String productId, String formattedPrice) {
        catalogue.put(productId, new ProductDetails(productId, formattedPrice));
    }

    static void openFlow(BillingClient client, ProductDetails product, String profileId) {
        flowClient = client;
        flowProduct = product;
        flowProfileId = profileId;
    }

    public static void pay() throws JSONException {
        JSONObject json = new JSONObject()
                .put("orderId", "GPA.car2-" + (++orderCount))
                .put("productId", flowProduct.getProductId())
                .put("purchaseToken", UUID.randomUUID().toString())
                .put("purchaseState", Purchase.PurchaseState.PURCHASED)
                .putOpt("obfuscatedProfileId", flowProfileId);
        Purchase purchase = new Purchase(json.toString());
        owned.add(purchase);
        finishFlow(BillingClient.BillingResponseCode.OK, Collections.singletonList(purchase));
    }

    public static void cancel() {
        finishFlow(BillingClient.BillingResponseCode.USER_CANCELED, null);
    }

    private static void finishFlow(int responseCode, List<Purchase> purchases) {
        BillingClient client = flowClient;
        flowClient = null;
        client.listener.onPurchasesUpdated(new BillingResult(responseCode, ""), purchases);
    }
}
