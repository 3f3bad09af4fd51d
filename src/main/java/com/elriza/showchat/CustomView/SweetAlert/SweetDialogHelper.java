/*
 * Keeps one SweetAlertDialog per helper and reshapes that same instance into a progress, result or
 * confirm dialog. getInstance creates it in progress mode on first use. ShowDialog and InitDialog
 * set the title and show it as a spinner. ChangeTitle only acts while that dialog is showing, so a
 * dialog must be shown first. The four-argument ChangeTitle turns it into a success or error
 * dialog that closes itself after 2500 ms. ShowConfirmDialog wires confirm, cancel and dismiss
 * handlers that swap the instance for a new one through ReInitDialog.
 */
package com.elriza.showchat.CustomView.SweetAlert;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;

public class SweetDialogHelper {

    public SweetAlertDialog dialog;

    /**
     * The context is used only when no dialog exists yet; later calls return the stored dialog
     * even when given a different context.
     */
    public SweetAlertDialog getInstance(Context context) {
        if (dialog == null)
            dialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        return dialog;
    }

    public void ChangeTitle(Context context, String text) {
        // If no dialog was ever created, or it is hidden, nothing changes and no dialog is
        // created.
        if (dialog != null && dialog.isShowing()) {
            getInstance(context).setTitleText(text);
            getInstance(context).setComfirmButtonVisiable(View.GONE);
        }

    }

    public void ChangeTitle(final Context context, String text, final boolean isSuccess, final OnDialogDissmissCallBack callBack) {
        if (dialog != null && dialog.isShowing()) {
            getInstance(context).setTitleText(text);
            getInstance(context).setComfirmButtonVisiable(View.GONE);
            getInstance(context).changeAlertType(isSuccess ? SweetAlertDialog.SUCCESS_TYPE : SweetAlertDialog.ERROR_TYPE);
            // The Handler is built on the calling thread's looper, so the delayed dismissal runs
            // on that thread.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // getInstance is read when the delay ends, so if ReInitDialog replaced the
                    // dialog in the meantime, this dismisses the replacement.
                    getInstance(context).dismiss();
                    if (callBack != null)
                        callBack.OnDissMiss(isSuccess);
                }
            }, 2500);

        }
    }

    /**
     * Does the same as ShowDialog but returns nothing.
     */
    public void InitDialog(Context context, String text, boolean cancelable) {
        getInstance(context).setTitleText(text);
        getInstance(context).setComfirmButtonVisiable(View.GONE);
        getInstance(context).changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
        getInstance(context).setCancelable(cancelable);
        getInstance(context).show();
    }

    public void ShowConfirmDialog(final Context context, String confirmtext, boolean cancelable, final Object data, final DialogClickListener listener) {
        getInstance(context).setTitleText(confirmtext);
        getInstance(context).setComfirmButtonVisiable(View.VISIBLE);
        getInstance(context).changeAlertType(SweetAlertDialog.NORMAL_TYPE);
        getInstance(context).setCancelable(cancelable);
        getInstance(context).setCanceledOnTouchOutside(true);
        getInstance(context).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // The confirm dialog is closed and replaced before the listener runs, so a progress
                // dialog the listener shows through this helper stays on screen.
                HideDialog(context);
                ReInitDialog(context);
                if (listener != null)
                    listener.OnConfirm(data);
            }
        });
        getInstance(context).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // Cancel only hides the dialog; the dismiss listener below then performs the
                // replacement.
                HideDialog(context);
            }
        });
        // Any dismissal, whether by confirm, cancel or outside touch, replaces the dialog so the
        // confirm buttons and listeners do not carry over into later progress dialogs. A dialog
        // that was already replaced leaves its replacement alone.
        getInstance(context).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Identity comparison: the listener belongs to the dialog it was set on, which may
                // differ from the one now stored.
                if (dialogInterface == dialog)
                    ReInitDialog(context);
            }
        });
        getInstance(context).show();
    }


    /**
     * Returns the shown instance so the caller can adjust it further.
     */
    public SweetAlertDialog ShowDialog(Context context, String text, boolean cancelable) {
        getInstance(context).setTitleText(text);
        getInstance(context).setComfirmButtonVisiable(View.GONE);
        getInstance(context).changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
        getInstance(context).setCancelable(cancelable);
        getInstance(context).show();
        return getInstance(context);
    }


    public void HideDialog(Context context) {
        if (getInstance(context) == null)
            return;
        // Dismisses only a visible dialog, so repeated calls are harmless.
        if (getInstance(context).isShowing()) {
            getInstance(context).dismiss();
        }
    }


    public interface OnDialogDissmissCallBack {
        /**
         * Receives the same isSuccess passed to ChangeTitle, after the 2500 ms delay.
         */
        void OnDissMiss(boolean isSuccess);
    }

    // Replaces the dialog with a fresh progress dialog when a confirm dialog is confirmed or dismissed
    private void ReInitDialog(Context context) {
        // Cancelling the old dialog fires its dismiss listener, which is why that listener checks
        // identity before replacing again.
        if (dialog.isShowing()) {
            dialog.cancel();
        }
        dialog = null;
        // The new dialog is built with the context of the confirm call, not the one first given to
        // getInstance.
        dialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);

    }

    public interface DialogClickListener {

        /**
         * Gets the data object given to ShowConfirmDialog, passed through unchanged.
         */
        void OnConfirm(Object data);

    }

}
