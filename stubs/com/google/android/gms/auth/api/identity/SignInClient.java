package com.google.android.gms.auth.api.identity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.Task;

/*
 * Stand-in for Google sign-in's One Tap client (Play services, not rebuilt here): only what GoogleLogin calls.
 * beginSignIn gives the PendingIntent of the One Tap account chooser. Nothing opens it here: the chooser's
 * answer comes back as the activity result, with the chosen account in EXTRA_ID and EXTRA_DISPLAY_NAME,
 * or, when none was chosen, the status code in EXTRA_STATUS_CODE.
 */
public final class SignInClient {
    public static final String ACTION_ONE_TAP = "com.google.android.gms.auth.api.identity.ONE_TAP";
    public static final String EXTRA_SERVER_CLIENT_ID = "serverClientId";
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_DISPLAY_NAME = "displayName";
    public static final String EXTRA_STATUS_CODE = "statusCode";

    private final Activity activity;

    SignInClient(Activity activity) {
        this.activity = activity;
    }

    public Task<BeginSignInResult> beginSignIn(BeginSignInRequest request) {
        Intent chooser = new Intent(ACTION_ONE_TAP)
                .putExtra(EXTRA_SERVER_CLIENT_ID, request.googleIdTokenRequestOptions.serverClientId);
        PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, chooser, PendingIntent.FLAG_IMMUTABLE);
        return new Task<>(new BeginSignInResult(pendingIntent), null);
    }

    public SignInCredential getSignInCredentialFromIntent(Intent data) throws ApiException {
        if (data == null || data.getStringExtra(EXTRA_ID) == null) {
            int statusCode = data == null ? CommonStatusCodes.CANCELED : data.getIntExtra(EXTRA_STATUS_CODE, CommonStatusCodes.CANCELED);
            throw new ApiException(statusCode);
        }
        return new SignInCredential(data.getStringExtra(EXTRA_ID), data.getStringExtra(EXTRA_DISPLAY_NAME));
    }

    public Task<Void> signOut() {
        return new Task<>(null, null);
    }
}
