package com.elriza.showchat.Listener;

/**
 * Callback for an upload: onStart first, onProgress with the percent (0-100) while sending, then
 * exactly one of onSuccess or onError.
 */
public interface UploadCallback<T> {
    void onStart();

    void onProgress(int progress);

    void onSuccess(T result);

    void onError(int errorCode);
}
