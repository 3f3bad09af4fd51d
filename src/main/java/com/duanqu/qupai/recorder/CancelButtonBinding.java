/*
 * Ties a cancel view to the recorder session: each binding notification recomputes whether the
 * view is enabled, and a click logs a quit event and cancels the session.
 */
package com.duanqu.qupai.recorder;

import android.view.View;

import com.duanqu.qupai.tracking.Tracker;
import com.duanqu.qupai.utils.Observable;
import com.duanqu.qupai.utils.Observer;

public class CancelButtonBinding implements View.OnClickListener, Observer {

    private final View _View;
    private final RecorderSession _Session;
    private final Tracker _Tracker;

    public CancelButtonBinding(View view, Tracker tracker, RecorderBinding binding){
        _View = view;
        _Session = binding.getSession();
        _Tracker = tracker;

        _View.setOnClickListener(this);

        // No initial update runs here, so the view keeps its prior enabled state until the first
        // notification.
        binding.addObserver(this);
    }

    @Override
    public void update(Observable observable, Object data) {
        _View.setEnabled(!_Session.isLocked() && _Session.isPublishCompleted());
    }

    @Override
    public void onClick(View v) {
        _Tracker.track(R.id.qupai_event_record_quit);
        _Session.getClient().cancelSession();
    }
}
