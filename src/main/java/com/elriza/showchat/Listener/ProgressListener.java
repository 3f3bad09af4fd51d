/*
 * Single-method callback that reports progress as a float value.
 */
package com.elriza.showchat.Listener;

/**
 * <p>Desc: 进度监听</p>
 */
public interface ProgressListener {
    void onProgress(float progress);
}
