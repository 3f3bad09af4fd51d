/*
 * Wraps one view so that each click moves it between on and off. The state is shown through the
 * view's selected and enabled flags, and through those of its first child when the view is a
 * ViewGroup. Each change is reported to a ToggleListener. The constructor stores the view, state
 * and listener, then init attaches the click handler and applies the starting state without
 * notifying the listener. Clicks go through onViewClicked, which reads the stored state to pick
 * the next setter. The public setters and setState let callers change the state directly, with the
 * listener notified only when true is passed.
 */
package com.elriza.showchat.YunXin.toggle;

import android.view.View;
import android.view.ViewGroup;

/**
 * 为视图提供开/关/禁用三种状态的切换
 */

public class ToggleButton {

    private View view = null;

    /**
     * First child of view when view is a ViewGroup, kept in step with view's selected and enabled
     * flags. Stays null for a plain view or an empty group.
     */
    private View childView = null;

    /**
     * Read by onViewClicked to choose the next state, and overwritten by each setter.
     */
    private ToggleState state = ToggleState.DISABLE;

    private ToggleListener listener = null;

    public ToggleButton(View view, ToggleState state, ToggleListener listener) {
        this.view = view;
        this.state = state;
        this.listener = listener;
        init();
    }

    private void init() {
        if (this.view != null) {
            this.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onViewClicked();
                }
            });
            // Only the child at index 0 is mirrored; deeper or later children keep their own
            // flags.
            if (view instanceof ViewGroup) {
                this.childView = ((ViewGroup) view).getChildAt(0);
            }
            // Runs after childView is found so the starting state reaches the child too, and
            // passes false so the listener is not notified.
            setState(state);
        }
    }

    /**
     * Applies a state programmatically without notifying the listener; a null state throws in the
     * switch.
     */
    public void setState(ToggleState state) {
        switch (state) {
            case OFF:
                setOff(false);
                break;
            case ON:
                setOn(false);
                break;
            case DISABLE:
                setDisabled(false);
                break;
        }
    }

    /**
     * With the listener notified, OFF becomes ON and ON becomes OFF, while DISABLE stays disabled
     * but still reports onDisabled.
     */
    private void onViewClicked() {
        switch (state) {
            case OFF:
                setOn(true);
                break;
            case ON:
                setOff(true);
                break;
            case DISABLE:
                setDisabled(true);
                break;
        }
    }

    public void setOn(boolean needToggleListener) {
        state = ToggleState.ON;
        view.setEnabled(true);
        view.setSelected(true);
        if (childView != null) {
            childView.setEnabled(true);
            childView.setSelected(true);
        }
        if (listener != null && needToggleListener) {
            listener.onToggledOn(view);
        }
    }

    public void setOff(boolean needToggleListener) {
        state = ToggleState.OFF;
        view.setEnabled(true);
        view.setSelected(false);
        if (childView != null) {
            childView.setEnabled(true);
            childView.setSelected(false);
        }

        if (listener != null && needToggleListener) {
            listener.onToggledOff(view);
        }
    }

    public void setDisabled(boolean needToggleListener) {
        state = ToggleState.DISABLE;
        view.setSelected(false);
        view.setEnabled(false);
        if (childView != null) {
            childView.setSelected(false);
            childView.setEnabled(false);
        }
        if (listener != null && needToggleListener) {
            listener.onDisabled(view);
        }
    }

    /**
     * Returns to OFF without calling the listener.
     */
    public void reset() {
        setOff(false);
    }

}
