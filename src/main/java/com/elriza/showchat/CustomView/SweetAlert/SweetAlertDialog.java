/*
 * Builds its whole layout in code once, in the constructor, and keeps references to the views.
 * Each setter that changes what is shown stores a field and then calls refresh(), which sets every
 * view's text and visibility again from alertType, titleText, progress and confirmVisibility. The
 * two click-listener setters only store the listener, since the buttons read it at click time.
 * Setters return the dialog so calls can be chained, except UpdateProgress.
 */
package com.elriza.showchat.CustomView.SweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small alert dialog with a status line, a title, a progress bar and confirm/cancel buttons.
 * Its type (normal, error, success, progress) decides what shows.
 */
public class SweetAlertDialog extends Dialog {
    public static final int NORMAL_TYPE = 0;
    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    /**
     * Any type other than SUCCESS_TYPE and ERROR_TYPE hides the status line. Only NORMAL_TYPE can
     * show the cancel button.
     */
    public static final int PROGRESS_TYPE = 5;

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    private int alertType;
    private String titleText;
    /**
     * -1 means no value has been reported yet. With it, refresh() makes the bar indeterminate and
     * hides the percent text.
     */
    private int progress = -1;
    /**
     * Takes a View visibility constant. It also controls the cancel button, which is shown only
     * when this is VISIBLE.
     */
    private int confirmVisibility = View.VISIBLE;
    /**
     * When a listener is null, its button just dismisses the dialog. A listener that is set
     * replaces that, so it must dismiss the dialog itself if it should close.
     */
    private OnSweetClickListener confirmListener;
    private OnSweetClickListener cancelListener;

    private TextView statusView;
    private TextView titleView;
    private ProgressBar progressBar;
    private TextView progressText;
    private Button confirmButton;
    private Button cancelButton;

    public SweetAlertDialog(Context context, int alertType) {
        super(context);
        this.alertType = alertType;
        // The views exist from the start, so every setter works before and after show().
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(buildViews(context));
        refresh();
    }

    private View buildViews(Context context) {
        // The padding is 16 dp, and the minimum width is 16 times that (256 dp): at density 2.0
        // that is 32 px of padding and a minimum width of 512 px.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.WHITE);
        root.setMinimumWidth(pad * 16);

        statusView = new TextView(context);
        statusView.setTextSize(18);
        statusView.setGravity(Gravity.CENTER);
        root.addView(statusView);

        titleView = new TextView(context);
        titleView.setTextSize(16);
        titleView.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(0, pad / 2, 0, pad / 2);
        root.addView(titleView);

        // The horizontal style is needed for a filled determinate bar. A max of 100 lets the
        // percent go straight into setProgress.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        root.addView(progressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        progressText = new TextView(context);
        progressText.setGravity(Gravity.CENTER);
        progressText.setTextColor(Color.rgb(0x66, 0x66, 0x66));
        root.addView(progressText);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.CENTER);
        cancelButton = new Button(context);
        cancelButton.setText("取消");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onClick(SweetAlertDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        confirmButton = new Button(context);
        confirmButton.setText("确定");
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onClick(SweetAlertDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        // Cancel is added before confirm, so it sits on the left.
        buttons.addView(cancelButton);
        buttons.addView(confirmButton);
        root.addView(buttons);
        return root;
    }

    /**
     * Shows what the type calls for: a progress bar for PROGRESS_TYPE, a coloured mark for success
     * and error, the buttons when confirm is visible.
     */
    private void refresh() {
        // A null title becomes an empty text, and the title view is GONE for both null and empty.
        titleView.setText(titleText == null ? "" : titleText);
        titleView.setVisibility(titleText == null || titleText.isEmpty() ? View.GONE : View.VISIBLE);
        switch (alertType) {
            case SUCCESS_TYPE:
                statusView.setText("✔ 成功");
                statusView.setTextColor(Color.rgb(0x2e, 0x7d, 0x32));
                statusView.setVisibility(View.VISIBLE);
                break;
            case ERROR_TYPE:
                statusView.setText("✘ 失败");
                statusView.setTextColor(Color.rgb(0xc6, 0x28, 0x28));
                statusView.setVisibility(View.VISIBLE);
                break;
            default:
                statusView.setVisibility(View.GONE);
                break;
        }
        boolean inProgress = alertType == PROGRESS_TYPE;
        progressBar.setVisibility(inProgress ? View.VISIBLE : View.GONE);
        // Without a reported value the bar just spins.
        progressBar.setIndeterminate(progress < 0);
        // While the value is -1 the bar's stored progress is left untouched, since the bar is
        // indeterminate anyway.
        if (progress >= 0) {
            progressBar.setProgress(progress);
        }
        progressText.setVisibility(inProgress && progress >= 0 ? View.VISIBLE : View.GONE);
        // The text is set even when hidden. Example: PROGRESS_TYPE with progress 42 gives a
        // determinate bar at 42 and "42%" shown.
        progressText.setText(progress + "%");
        confirmButton.setVisibility(confirmVisibility);
        // For example, SUCCESS_TYPE shows only the confirm button, and setting confirm to GONE
        // hides both buttons.
        cancelButton.setVisibility(confirmVisibility == View.VISIBLE && alertType == NORMAL_TYPE
                ? View.VISIBLE : View.GONE);
    }

    /**
     * Turning (back) to PROGRESS_TYPE starts without a progress value.
     */
    public SweetAlertDialog changeAlertType(int alertType) {
        this.alertType = alertType;
        // Switching to any other type keeps the stored progress, but the bar is hidden then.
        if (alertType == PROGRESS_TYPE) {
            progress = -1;
        }
        refresh();
        return this;
    }

    public SweetAlertDialog setTitleText(String text) {
        titleText = text;
        refresh();
        return this;
    }

    /**
     * Download or upload progress in percent (0-100).
     */
    public void UpdateProgress(int percent) {
        // The type is not changed here, so the value shows only while the type is PROGRESS_TYPE.
        progress = percent;
        refresh();
    }

    public SweetAlertDialog setComfirmButtonVisiable(int visibility) {
        confirmVisibility = visibility;
        refresh();
        return this;
    }

    /**
     * No refresh() here: the button's click handler reads this field when it is tapped.
     */
    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        confirmListener = listener;
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        cancelListener = listener;
        return this;
    }
}
