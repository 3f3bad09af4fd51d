/*
 * Shows a full-screen popup holding a text field, used to edit a description for some other
 * TextView. setContent preloads the field and setTargetView picks the view to update. When the
 * popup closes for any reason, the field's text is copied into that target. The field uses a
 * MaxLengthTextWatcher built with 50 and the field itself.
 */
package com.elriza.showchat.CustomView;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elriza.showchat.Listener.MaxLengthTextWatcher;
import com.elriza.showchat.R;
import com.elriza.showchat.util.StringUtil;
import com.elriza.showchat.util.ViewUtils;

public class DescriptionPopup implements View.OnClickListener{

    Activity activity;
    private View contentView;
    PopupWindow popupWindow;
    TextView targetView;
    EditText contentEdit;




    public DescriptionPopup(Activity act){
        this.activity = act;
        this.contentView = LayoutInflater.from(act.getApplicationContext())
                .inflate(R.layout.popmenu_edtcontent, null);

        // 获取屏幕的宽度和高度
        DisplayMetrics metrics = act.getResources().getDisplayMetrics();
        // The window covers the whole screen, so taps outside the card reach the root view
        // registered below.
        this.popupWindow = new PopupWindow(contentView,
                metrics.widthPixels, metrics.heightPixels);
        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.setFocusable(true);
        this.popupWindow.setAnimationStyle(R.style.PopupAnimation);
        contentEdit = ViewUtils.findView(contentView, R.id.VideoPublic_EdtContent);
        // The root view is the only clickable registered here. Tapping it dismisses the popup,
        // which triggers the copy-back in onDismiss.
        ViewUtils.findView(contentView,R.id.PopOfficeEditMenu).setOnClickListener(this);
        contentEdit.addTextChangedListener(new MaxLengthTextWatcher(50,contentEdit));
        // Every dismissal path runs this listener: a root tap, an outside touch, or the back key
        // while focused. It copies the current text even if it is empty.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if(targetView != null){
                    targetView.setText(contentEdit.getText().toString());
                }
            }
        });
    }

    public void setTargetView(TextView view){
        targetView = view;
    }

    public void setContent(String text){
        // Null or empty text is ignored, so the field keeps what it already held. Non-empty text
        // is loaded with the cursor at the end.
        if(StringUtil.isNotEmpty(text)){
            contentEdit.setText(text);
            contentEdit.setSelection(text.length());
        }
    }



    @Override
	public void onClick(View v) {
    	switch (v.getId()) {
			case R.id.PopOfficeEditMenu:
				dismiss();
				break;
    	}
	}

    public void show(){
        if(popupWindow != null){
            this.popupWindow.showAtLocation(
                    activity.getWindow().getDecorView(), Gravity.CENTER, 0,
                    0);
            popupWindow.update();
        }
    }

    public void dismiss(){
        if(popupWindow != null && popupWindow.isShowing()){
            popupWindow.dismiss();
        }
    }
}
