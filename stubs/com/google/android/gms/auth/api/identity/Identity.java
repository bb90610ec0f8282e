package com.google.android.gms.auth.api.identity;

import android.app.Activity;

/*
 * Stand-in for Google sign-in (Play services, not rebuilt here): only what GoogleLogin calls.
 */
public final class Identity {
    public static SignInClient getSignInClient(Activity activity) {
        return new SignInClient(activity);
    }
}
