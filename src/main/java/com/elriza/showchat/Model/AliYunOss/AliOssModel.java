/*
 * Plain holder for object-storage settings: an access id and secret key, an endpoint, and one
 * bucket name each for images and videos. All fields are null until set.
 */
package com.elriza.showchat.Model.AliYunOss;

/**
 * <p>Desc: AliOssModel</p>
 */
public class AliOssModel {
    private String AccessId;
    private String AccessSecretKey;
    private String EndPoint;
    /**
     * Images and videos use separate bucket names but share the same endpoint and credentials.
     */
    private String ImageBucket;
    private String VideoBucket;

    public String getAccessId() {
        return AccessId;
    }

    public void setAccessId(String accessId) {
        AccessId = accessId;
    }

    public String getAccessSecretKey() {
        return AccessSecretKey;
    }

    public void setAccessSecretKey(String accessSecretKey) {
        AccessSecretKey = accessSecretKey;
    }

    public String getEndPoint() {
        return EndPoint;
    }

    public void setEndPoint(String endPoint) {
        EndPoint = endPoint;
    }

    public String getImageBucket() {
        return ImageBucket;
    }

    public void setImageBucket(String imageBucket) {
        ImageBucket = imageBucket;
    }

    public String getVideoBucket() {
        return VideoBucket;
    }

    public void setVideoBucket(String videoBucket) {
        VideoBucket = videoBucket;
    }
}
