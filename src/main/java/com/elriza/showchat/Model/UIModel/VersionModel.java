/*
 * Holds two string values, Ver and Con, each stored and returned unchanged. Both stay null until
 * set.
 */
package com.elriza.showchat.Model.UIModel;

public class VersionModel {
    private String Ver;
    private String Con;

    public String getVer() {
        return Ver;
    }

    public void setVer(String ver) {
        Ver = ver;
    }

    public String getCon() {
        return Con;
    }

    public void setCon(String con) {
        Con = con;
    }
}
