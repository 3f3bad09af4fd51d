package com.elriza.showchat.Listener;

/**
 * Answer of a list menu: the tapped position and the menu's code. The menu calls onMenuSelected,
 * which passes it on to onResult; a caller overrides whichever of the two it handles.
 */
public abstract class MenuCallback {
    public void onMenuSelected(int position, int menuCode) {
        onResult(position, menuCode);
    }

    /**
     * Does nothing by default, so a callback that overrides neither method ignores the selection.
     */
    public void onResult(int position, int menuCode) {
    }
}
