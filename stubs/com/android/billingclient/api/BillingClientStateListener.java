package com.android.billingclient.api;

/*
 * Stand-in for Google Play Billing (billing is not rebuilt here): only what GooglePay calls.
 */
public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
