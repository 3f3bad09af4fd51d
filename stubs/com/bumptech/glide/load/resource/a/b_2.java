// Stand-in for Glide's obfuscated loaded-image type "b_2": the decoded bitmap as a drawable.
package com.bumptech.glide.load.resource.a;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class b_2 extends BitmapDrawable {
    public b_2(Resources resources, Bitmap bitmap) {
        super(resources, bitmap);
    }
}
