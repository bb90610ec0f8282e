package com.google.android.gms.tasks;

/*
 * Stand-in for Google sign-in (Play services, not rebuilt here): only what GoogleLogin calls.
 */
public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
