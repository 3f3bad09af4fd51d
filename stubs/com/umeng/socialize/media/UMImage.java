// Stand-in for the Umeng share image (com.umeng.socialize.media.UMImage), made from an image URL. The share
// sheet stand-in (ShareAction) passes text only, so the image is not kept.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public UMImage(Context context, String url) {
    }
}
