/*
 * States a ToggleButton maps onto its view's selected and enabled flags.
 */
package com.elriza.showchat.YunXin.toggle;

/**
 * toggle数据
 */

public enum ToggleState {
    DISABLE,
    OFF,
    ON,
}
