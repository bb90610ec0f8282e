package com.google.android.gms.auth.api.identity;

import android.app.PendingIntent;

/*
 * Stand-in for Google sign-in (Play services, not rebuilt here): only what GoogleLogin calls.
 */
public final class BeginSignInResult {
    private final PendingIntent pendingIntent;

    BeginSignInResult(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }

    public PendingIntent getPendingIntent() {
        return pendingIntent;
    }
}
