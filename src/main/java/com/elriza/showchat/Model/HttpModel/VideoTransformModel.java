/*
 * Wraps one vGuid string.
 */
package com.elriza.showchat.Model.HttpModel;

public class VideoTransformModel
{
    String vGuid;

    public String getvGuid() {
        return vGuid;
    }

    public void setvGuid(String vGuid) {
        this.vGuid = vGuid;
    }

    /**
     * Assigns like setvGuid but returns this, so new VideoTransformModel().VGuid(id) creates and
     * fills the object in one expression.
     */
    public VideoTransformModel VGuid(String vGuid){
        this.vGuid = vGuid;
        return this;
    }
}
