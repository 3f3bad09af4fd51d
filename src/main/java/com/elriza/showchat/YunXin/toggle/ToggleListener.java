/*
 * Callbacks ToggleButton makes when it turns on, off or disabled.
 */
package com.elriza.showchat.YunXin.toggle;

import android.view.View;

public interface ToggleListener {
    void onToggledOn(View view);

    void onToggledOff(View view);

    void onDisabled(View view);
}
