/*
 * Attached to an EditText as a TextWatcher; only afterTextChanged acts. It trims the text to two
 * decimals, then caps it at maxAmount, and writes the text back with the cursor at the end only
 * when it changed. Because of that, the re-entrant call caused by setText changes nothing and
 * stops there.
 */
package com.elriza.showchat.Listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.math.BigDecimal;

/***
 * <p>Desc: 限制输入金额：最多两位小数，且不超过最大值</p>
 */
public class AmountTextWatcher implements TextWatcher {

    private float maxAmount;
    private EditText editText;

    public AmountTextWatcher(float maxAmount, EditText editText) {
        this.maxAmount = maxAmount;
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        String str = editable.toString();
        String newStr = str;
        // 小数点后最多两位
        int point = str.indexOf('.');
        // Example: for "12.345" the point is at 2 and three digits follow it (6 - 2 - 1), so the
        // text becomes substring(0, 5), "12.34".
        if (point >= 0 && str.length() - point - 1 > 2) {
            newStr = str.substring(0, point + 3);
        }
        // 不超过最大值; setText runs this watcher again, but the new text passes both checks.
        try {
            // The comparison is done in BigDecimal, so the typed text is not rounded through
            // float. With maxAmount 100, "150.5" compares above "100.0" and is replaced by the
            // cap.
            if (newStr.length() > 0 && new BigDecimal(newStr).compareTo(new BigDecimal(Float.toString(maxAmount))) > 0) {
                // stripTrailingZeros turns 100.0 into 1E+2, and toPlainString writes it back as
                // "100".
                newStr = new BigDecimal(Float.toString(maxAmount)).stripTrailingZeros().toPlainString();
            }
        } catch (NumberFormatException e) {
            // 不完整的数字（如"."）保持原样
        }
        if (!newStr.equals(str)) {
            editText.setText(newStr);
            editText.setSelection(newStr.length());
        }
    }
}
