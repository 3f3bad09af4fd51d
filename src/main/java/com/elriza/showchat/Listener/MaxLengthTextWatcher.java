/*
 * Text watcher that trims an EditText to maxLength characters after each change and keeps the
 * cursor inside the shortened text.
 */
package com.elriza.showchat.Listener;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

/***
 * <p>Desc: 限制最大字数</p>
 */
public class MaxLengthTextWatcher implements TextWatcher {

    private int maxLength = 0;
    private EditText editText = null;

    public MaxLengthTextWatcher(int maxLength, EditText editText) {
        this.maxLength = maxLength;
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // A maxLength of 0 turns the limit off; a negative value would make substring throw.
        if (maxLength != 0) {
            Editable editable = editText.getText();
            int len = editable.length();

            if (len > maxLength) {
                int selEndIndex = Selection.getSelectionEnd(editable);
                String str = editable.toString();
                // 新字符串
                String newStr = str.substring(0, maxLength);
                // If this watcher is attached to editText, setText calls it again; that pass sees
                // a length equal to maxLength and changes nothing.
                editText.setText(newStr);
                editable = editText.getText();

                // 新字符串的长度
                int newLen = editable.length();
                // 旧光标位置超过字符串长度
                if (selEndIndex > newLen) {
                    // Example: with a limit of 10, pasted text of 14 characters with the cursor at
                    // 14 is cut to 10 and the cursor moves to 10; a cursor at 5 stays at 5.
                    selEndIndex = editable.length();
                }
                // 设置新光标所在的位置
                Selection.setSelection(editable, selEndIndex);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
