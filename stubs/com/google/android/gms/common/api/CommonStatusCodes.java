package com.google.android.gms.common.api;

/*
 * Stand-in for Google sign-in (Play services, not rebuilt here): only what GoogleLogin calls.
 */
public class CommonStatusCodes {
    public static final int NETWORK_ERROR = 7;
    public static final int CANCELED = 16;
}
