// Stand-in for an obfuscated Umeng share image (com.umeng.socialize.media.f), made from an image URL. The share
// sheet stand-in (ShareAction) passes text only, so the image is not kept.
package com.umeng.socialize.media;

import android.content.Context;

public class f {
    public f(Context context, String url) {
    }
}
