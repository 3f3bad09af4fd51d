// Stand-in for the TuSdk screen base class (org.lasque.tusdk.impl.activity.TuFragment). A stand-in component has
// no screen of its own: being shown in an activity makes it do its work and report to its delegate, so there is
// no progress hub or activity to close afterwards.
package org.lasque.tusdk.impl.activity;

import android.app.Activity;

public abstract class TuFragment {
    private Activity activity;

    /** Stand-in plumbing: called when this component is presented in, or pushed onto, an activity. */
    public void showIn(Activity activity) {
        this.activity = activity;
        onShown(activity);
    }

    protected abstract void onShown(Activity activity);

    public void pushFragment(TuFragment fragment) {
        fragment.showIn(activity);
    }

    public void hubDismissRightNow() {
    }

    public void dismissActivityWithAnim() {
    }
}
