/*
 * Holds a single Uguid string, which is package-private and starts null.
 */
package com.elriza.showchat.Model.UIModel;

public class OfflineNotifyModel {
    String Uguid;

    public String getUguid() {
        return Uguid;
    }

    public void setUguid(String uguid) {
        Uguid = uguid;
    }
}
