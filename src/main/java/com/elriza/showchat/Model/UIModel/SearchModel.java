/*
 * Describes one search result as a mutable bean: UserGuid, UserAvatar, IsBusy, Sex, UserName and
 * UserSignature. Each field has a plain getter and setter with no checks. UserGuid, UserAvatar,
 * UserName and UserSignature stay null until set.
 */
package com.elriza.showchat.Model.UIModel;

public class SearchModel {

    /**
     * UserGuid : string
     * UserAvatar : string
     * IsBusy : 0
     * Sex : 0
     */

    private String UserGuid;
    private String UserAvatar;
    /**
     * IsBusy and Sex are primitive ints, so both read 0 until set.
     */
    private int IsBusy;
    private int Sex;
    private String UserName;
    private String UserSignature;

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public int getIsBusy() {
        return IsBusy;
    }

    public void setIsBusy(int isBusy) {
        IsBusy = isBusy;
    }

    public int getSex() {
        return Sex;
    }

    public void setSex(int sex) {
        Sex = sex;
    }

    public String getUserAvatar() {
        return UserAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        UserAvatar = userAvatar;
    }

    public String getUserSignature() {
        return UserSignature;
    }

    public void setUserSignature(String userSignature) {
        UserSignature = userSignature;
    }

    public String getUserGuid() {
        return UserGuid;
    }

    public void setUserGuid(String userGuid) {
        UserGuid = userGuid;
    }
}
