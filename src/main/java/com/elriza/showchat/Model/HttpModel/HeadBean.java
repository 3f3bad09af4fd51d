/*
 * Header holding an integer E and a string V, which setE and setV set without checks.
 */
package com.elriza.showchat.Model.HttpModel;

public class HeadBean {

    private int E;
    private String V;

    public int getE() {
        return E;
    }

    public void setE(int errorCode) {
        this.E = errorCode;
    }

    public String getV() {
        return V;
    }

    public void setV(String version) {
        this.V = version;
    }

}
