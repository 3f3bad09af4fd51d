/*
 * Holds Uguid, FilterGuid, Tp and Key in a mutable bean. The fields are package-private, so other
 * classes in this package can read or write them directly, bypassing the setters.
 */
package com.elriza.showchat.Model.UIModel;

public class BlockVideoModel {
    String Uguid;
    String FilterGuid;
    int Tp;
    String Key;

    public String getUguid() {
        return Uguid;
    }

    public void setUguid(String uguid) {
        Uguid = uguid;
    }

    public String getFilterGuid() {
        return FilterGuid;
    }

    public void setFilterGuid(String filterGuid) {
        FilterGuid = filterGuid;
    }

    public int getTp() {
        return Tp;
    }

    public void setTp(int tp) {
        Tp = tp;
    }

    public String getKey() {
        return Key;
    }

    public void setKey(String key) {
        Key = key;
    }
}
