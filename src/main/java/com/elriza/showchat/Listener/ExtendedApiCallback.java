/*
 * Request callback with the same methods as ApiCallback, plus a retry notice that carries the
 * attempt number.
 */
package com.elriza.showchat.Listener;

public interface ExtendedApiCallback<T> {
    void onStart();

    void onError(int errorCode);

    void onSuccess(T result);

    void onRetry(int attempt);
}
