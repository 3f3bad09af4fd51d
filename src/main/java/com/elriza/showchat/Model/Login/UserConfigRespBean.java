/*
 * Holds seven string values, including identifiers, an account and password pair, Key, UnionId and
 * Qq, in a mutable bean with plain getters and setters. The only logic is toString, which renders
 * every field for display or logging.
 */
package com.elriza.showchat.Model.Login;

public class UserConfigRespBean {
    private String IdentityId;
    private String Guid;
    private String YxAccount;
    private String YxPassword;
    private String Key;
    private String UnionId;
    private String Qq;

    public String getIdentityId() {
        return IdentityId;
    }

    public void setIdentityId(String identityId) {
        IdentityId = identityId;
    }

    public String getYxAccount() {
        return YxAccount;
    }

    public void setYxAccount(String yxAccount) {
        YxAccount = yxAccount;
    }

    public String getYxPassword() {
        return YxPassword;
    }

    public void setYxPassword(String yxPassword) {
        YxPassword = yxPassword;
    }

    public String getGuid() {
        return Guid;
    }

    public void setGuid(String guid) {
        Guid = guid;
    }

    public String getKey() {
        return Key;
    }

    public void setKey(String key) {
        Key = key;
    }

    public String getUnionId() {
        return UnionId;
    }

    public void setUnionId(String unionId) {
        UnionId = unionId;
    }

    /**
     * Concatenates all seven fields in declaration order, each wrapped in single quotes. A null
     * field prints as the text null, so a fresh object yields IdentityId='null', Guid='null' and
     * so on.
     */
    @Override
    public String
    toString() {
        return "UserConfigRespBean{" +
                "IdentityId='" + IdentityId + '\'' +
                ", Guid='" + Guid + '\'' +
                ", YxAccount='" + YxAccount + '\'' +
                ", YxPassword='" + YxPassword + '\'' +
                ", Key='" + Key + '\'' +
                ", UnionId='" + UnionId + '\'' +
                ", Qq='" + Qq + '\'' +
                '}';
    }

    public String getQq() {
        return Qq;
    }

    public void setQq(String qq) {
        Qq = qq;
    }
}
