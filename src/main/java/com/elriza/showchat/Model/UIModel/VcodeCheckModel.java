/*
 * Holds Phone, Vcode and Area as private strings. Area starts as "+86", the same default
 * AuthLoginModel uses, while Phone and Vcode start null.
 */
package com.elriza.showchat.Model.UIModel;

public class VcodeCheckModel
{
    private String Phone;
    private String Vcode;
    private String Area = "+86";

    public String getArea() {
        return Area;
    }

    public void setArea(String area) {
        Area = area;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getVcode() {
        return Vcode;
    }

    public void setVcode(String vcode) {
        Vcode = vcode;
    }
}
