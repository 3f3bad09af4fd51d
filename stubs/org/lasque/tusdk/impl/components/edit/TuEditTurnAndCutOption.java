// Stand-in for the TuSdk crop options (org.lasque.tusdk.impl.components.edit.TuEditTurnAndCutOption). Only the
// cut size matters to the stand-in crop; filters, albums and previews are accepted without effect.
package org.lasque.tusdk.impl.components.edit;

import org.lasque.tusdk.core.struct.TuSdkSize;

public class TuEditTurnAndCutOption {
    private TuSdkSize cutSize;

    public void setCutSize(TuSdkSize cutSize) {
        this.cutSize = cutSize;
    }

    public TuEditTurnAndCutFragment fragment() {
        return new TuEditTurnAndCutFragment(cutSize);
    }

    public void setEnableFilters(boolean value) {
    }

    public void setEnableFiltersHistory(boolean value) {
    }

    public void setEnableOnlineFilter(boolean value) {
    }

    public void setDisplayFiltersSubtitles(boolean value) {
    }

    public void setAutoRemoveTemp(boolean value) {
    }

    public void setSaveToTemp(boolean value) {
    }

    public void setSaveToAlbum(boolean value) {
    }

    public void setShowResultPreview(boolean value) {
    }
}
