/*
 * Holds the TuSdkHelperComponent that each photo helper sets when it opens a screen.
 */
package com.elriza.showchat.CustomView.photo;

import org.lasque.tusdk.modules.components.TuSdkHelperComponent;

public abstract class PhotoBaseHelper {

    public TuSdkHelperComponent component;

    public PhotoBaseHelper() {
    }
}
