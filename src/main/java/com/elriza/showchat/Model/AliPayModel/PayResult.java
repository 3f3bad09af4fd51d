package com.elriza.showchat.Model.AliPayModel;

/**
 * Alipay's answer to a payment, given as text of the form
 * "resultStatus={9000};memo={...};result={...}". "9000" means paid.
 */
public class PayResult {
    private String resultStatus;

    public PayResult(String rawResult) {
        // A null answer leaves resultStatus null.
        if (rawResult == null)
            return;
        for (String item : rawResult.split(";")) {
            if (item.startsWith("resultStatus")) {
                resultStatus = getValue(item, "resultStatus");
            }
        }
    }

    /**
     * The text between the braces of "key={value}".
     */
    private String getValue(String content, String key) {
        String prefix = key + "={";
        int start = content.indexOf(prefix);
        // Uses the last '}' in the item, so "resultStatus={9000}" gives "9000".
        int end = content.lastIndexOf("}");
        if (start < 0 || end < start + prefix.length())
            return null;
        return content.substring(start + prefix.length(), end);
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
