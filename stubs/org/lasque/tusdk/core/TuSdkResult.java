// Stand-in for the TuSdk component result (org.lasque.tusdk.core.TuSdkResult): the image file a component made.
package org.lasque.tusdk.core;

import java.io.File;

public class TuSdkResult {
    public File imageFile;
}
