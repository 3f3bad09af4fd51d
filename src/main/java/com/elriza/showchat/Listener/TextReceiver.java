/*
 * Single callback that hands over a received text string.
 */
package com.elriza.showchat.Listener;

public interface TextReceiver {

    void onTextReceived(String text);
}
