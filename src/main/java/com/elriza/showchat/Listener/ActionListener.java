/*
 * Declares a single callback with no arguments and no result, used to signal that an action
 * happened.
 */
package com.elriza.showchat.Listener;

public interface ActionListener {

    void onAction();

}
