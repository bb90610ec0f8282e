package com.android.billingclient.api;

/*
 * Stand-in for Google Play Billing (billing is not rebuilt here): only what GooglePay calls.
 */
public final class AccountIdentifiers {
    private final String obfuscatedProfileId;

    AccountIdentifiers(String obfuscatedProfileId) {
        this.obfuscatedProfileId = obfuscatedProfileId;
    }

    public String getObfuscatedProfileId() {
        return obfuscatedProfileId;
    }
}
