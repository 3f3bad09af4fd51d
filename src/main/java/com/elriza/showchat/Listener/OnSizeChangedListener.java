package com.elriza.showchat.Listener;

/**
 * Reports new width and height, typically from a view's size change.
 */
public interface OnSizeChangedListener {

    void onSizeChanged(int width, int height);
}
