package com.elriza.showchat.Listener;

import android.widget.EditText;

/**
 * Another name for MaxLengthTextWatcher: cuts the text to the given number of characters.
 */
public class TextLimitWatcher extends MaxLengthTextWatcher {

    public TextLimitWatcher(int maxLength, EditText editText) {
        super(maxLength, editText);
    }
}
