package com.elriza.showchat.Listener;

/**
 * Reports the tapped item of a SheetPopup list and the menu code the sheet was last given.
 */
public interface OnSheetItemClickListener {

    /**
     * position is an index into the items the sheet currently shows.
     */
    void onSheetItemClick(int position, int menuCode);
}
