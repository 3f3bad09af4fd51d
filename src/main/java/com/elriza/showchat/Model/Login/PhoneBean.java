/*
 * Pairs an area string with a phone string in a mutable bean. Both start null and have no checks.
 */
package com.elriza.showchat.Model.Login;

public class PhoneBean {
    private String Area;
    private String Phone;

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
}
