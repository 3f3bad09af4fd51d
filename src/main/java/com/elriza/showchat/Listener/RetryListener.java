/*
 * Single no-argument callback used to request a retry.
 */
package com.elriza.showchat.Listener;

/**
 * <p>Desc: 重试监听</p>
 */
public interface RetryListener {
    void onRetry();
}
