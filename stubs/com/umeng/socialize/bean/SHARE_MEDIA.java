// Stand-in for the Umeng platform list (com.umeng.socialize.bean.SHARE_MEDIA).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * Three platforms only; Umeng's enum lists many more, such as SINA and QZONE.
     */
    WEIXIN, WEIXIN_CIRCLE, QQ
}
