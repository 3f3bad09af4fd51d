/*
 * Generic envelope that pairs a HeadBean header H with a body B of any type T.
 */
package com.elriza.showchat.Model.HttpModel;

public class CommonBean<T> {

    private HeadBean H;
    private T B;

    public HeadBean getH() {
        return H;
    }

    public void setH(HeadBean header) {
        this.H = header;
    }

    public T getB() {
        return B;
    }

    public void setB(T body) {
        this.B = body;
    }
}
