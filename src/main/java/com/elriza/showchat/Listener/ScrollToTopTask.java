package com.elriza.showchat.Listener;

/**
 * Task that brings a list back to its top.
 */
public interface ScrollToTopTask {
    void onScrollToTop();
}
