// Stand-in for the TuSdk size value (org.lasque.tusdk.core.struct.TuSdkSize).
package org.lasque.tusdk.core.struct;

public class TuSdkSize {
    public final int width;
    public final int height;

    public TuSdkSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
