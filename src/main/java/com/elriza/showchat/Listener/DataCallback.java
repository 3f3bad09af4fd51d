package com.elriza.showchat.Listener;

/**
 * Callback for one data request: onStart first, then onSuccess or a failure. It is an ApiCallback,
 * so it can be handed on to the account clients as it is. A failure arrives at onError, which
 * passes it on to onFailure; a caller overrides whichever of the two it handles.
 */
public abstract class DataCallback<T> implements ApiCallback<T> {
    public abstract void onStart();

    public abstract void onSuccess(T data);

    public void onError(int errorCode) {
        onFailure(errorCode);
    }

    /**
     * By default failures are ignored. onStart and onSuccess have no default.
     */
    public void onFailure(int errorCode) {
    }
}
