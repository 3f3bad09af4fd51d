// Stand-in for an obfuscated Umeng platform list (com.umeng.socialize.c.a_2), used beside SHARE_MEDIA.
package com.umeng.socialize.c;

public enum a_2 {
    WEIXIN, WEIXIN_CIRCLE, QQ
}
