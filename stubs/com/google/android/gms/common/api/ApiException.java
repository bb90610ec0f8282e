package com.google.android.gms.common.api;

/*
 * Stand-in for Google sign-in (Play services, not rebuilt here): only what GoogleLogin calls.
 */
public class ApiException extends Exception {
    private final int statusCode;

    /**
     * Built from a bare code; the library's ApiException takes a Status.
     */
    public ApiException(int statusCode) {
        super(statusCode + ": sign-in did not give a credential");
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
