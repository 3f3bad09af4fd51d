/*
 * Holds five string values, key, vGuid, cGuid, content and uGuid, behind plain getters and setters
 * with no checks, so each field stays null until its setter runs.
 */
package com.elriza.showchat.Model.HttpModel;

public class CommentReplyModel
{
    /**
     * Fields are package-private, so classes in this package can read or write them directly
     * without the accessors.
     */
    String key;
    String vGuid;
    String cGuid;
    String content;
    String uGuid;

    public String getuGuid() {
        return uGuid;
    }

    public void setuGuid(String uGuid) {
        this.uGuid = uGuid;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getvGuid() {
        return vGuid;
    }

    public void setvGuid(String vGuid) {
        this.vGuid = vGuid;
    }

    public String getcGuid() {
        return cGuid;
    }

    public void setcGuid(String cGuid) {
        this.cGuid = cGuid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
