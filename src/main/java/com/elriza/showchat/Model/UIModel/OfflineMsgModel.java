/*
 * Holds Uguid, TargetGuid and Key for an offline-message call. The fields are package-private and
 * also reachable through plain accessors.
 */
package com.elriza.showchat.Model.UIModel;

public class OfflineMsgModel {
    String Uguid;
    String TargetGuid;
    String Key;

    public String getUguid() {
        return Uguid;
    }

    public void setUguid(String uguid) {
        Uguid = uguid;
    }

    public String getTargetGuid() {
        return TargetGuid;
    }

    public void setTargetGuid(String targetGuid) {
        TargetGuid = targetGuid;
    }

    public String getKey() {
        return Key;
    }

    public void setKey(String key) {
        Key = key;
    }
}
