/*
 * Turns project explorer event ids into analytics event names and forwards them to a wrapped
 * Tracker together with the fragment's activity. Only the four import ids send anything. Other
 * ids, checkbox changes, clicks and destroy are ignored.
 */
package com.duanqu.qupai.editor;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import com.duanqu.qupai.dagger.PerFragment;
import com.duanqu.qupai.recorder.R;
import com.duanqu.qupai.tracking.Tracker;

import java.util.Map;

import javax.inject.Inject;

@PerFragment
class ProjectExplorerTracker extends Tracker {

    private final Context _Context;

    private final Tracker _Tracker;

    @Inject
    public ProjectExplorerTracker(ProjectExplorerFragment fragment
            ,Tracker tracker)
    {
        // The activity is read once at construction, so the fragment must already be attached;
        // otherwise null is stored and later passed with every event.
        _Context   = fragment.getActivity();

        _Tracker = tracker;
    }

    @Override
    public void track(int what, Map<String, String> details) {
        // The details map is ignored, and only the id picks the event name.
        if (what == R.id.qupai_event_import_draft) {
            sendEvent("import_draft", _Context);
        } else if (what == R.id.qupai_event_import_local) {
            sendEvent("import_local", _Context);
        } else if (what == R.id.qupai_event_import_album) {
            sendEvent("import_album", _Context);
        } else if (what == R.id.qupai_event_import_select_ok) {
            sendEvent("import_select_ok", _Context);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // do-nothing
    }

    @Override
    public void onClick(View view, Object tag) {
        // do-nothing
    }

    @Override
    public void sendEvent(String event, Context context) {
        // Sends to the injected tracker, not the superclass, so every event from track ends up
        // here.
        _Tracker.sendEvent(event, context);
    }

    @Override
    public void onDestroy() {
        // do-nothing
    }
}
