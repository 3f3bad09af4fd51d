package com.elriza.showchat.Model.Login;

/**
 * WeChat's sns/userinfo answer. The field names are the keys of that JSON body, so Gson fills
 * them as they are; sex is 1 for male, 2 for female and 0 when unknown.
 */
public class WxRespLoginBean {
    /**
     * Fields whose key is missing from the body stay null.
     */
    private String openid;
    private String nickname;
    /**
     * Gson leaves this 0 when the key is absent, which reads the same as unknown.
     */
    private int sex;
    private String province;
    private String city;
    private String country;
    private String headimgurl;
    private String unionid;

    public String getOpenid() {
        return openid;
    }

    public String getNickname() {
        return nickname;
    }

    public int getSex() {
        return sex;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getUnionid() {
        return unionid;
    }
}
