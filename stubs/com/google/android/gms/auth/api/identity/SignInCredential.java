package com.google.android.gms.auth.api.identity;

/*
 * Stand-in for Google sign-in (Play services, not rebuilt here): only what GoogleLogin calls.
 */
public final class SignInCredential {
    private final String id;
    private final String displayName;

    SignInCredential(String id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }
}
