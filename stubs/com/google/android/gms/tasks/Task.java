package com.google.android.gms.tasks;

import android.app.Activity;

/*
 * Stand-in for Google sign-in's task (Play services, not rebuilt here): a task that is already
 * complete, with a result or an exception; a listener added for its outcome is called at once.
 */
public final class Task<TResult> {
    private final TResult result;
    private final Exception exception;

    public Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public Task<TResult> addOnSuccessListener(Activity activity, OnSuccessListener<? super TResult> listener) {
        if (exception == null) {
            listener.onSuccess(result);
        }
        return this;
    }

    public Task<TResult> addOnFailureListener(Activity activity, OnFailureListener listener) {
        if (exception != null) {
            listener.onFailure(exception);
        }
        return this;
    }
}
