/*
 * Request callback: a start notice, then either an integer error code or a typed result.
 */
package com.elriza.showchat.Listener;

public interface ApiCallback<T> {
    void onStart();

    void onError(int errorCode);

    void onSuccess(T result);
}
