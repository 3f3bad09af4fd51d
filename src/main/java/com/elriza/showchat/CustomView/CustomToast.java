/*
 * A toast whose view is an inflated custom layout; setMessage writes text into that layout and
 * returns the toast so calls can be chained.
 */
package com.elriza.showchat.CustomView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elriza.showchat.R;
import com.elriza.showchat.util.ViewUtils;

public class CustomToast extends Toast {

    TextView messageView;
	public CustomToast(Context context) {
		 super(context);
		 final View v = LayoutInflater.from(context).inflate(R.layout.toastlayout, null);
		 messageView = ViewUtils.findView(v, R.id.Toast_Content);
		 this.setView(v);
	}
	
	/**
	 * Does nothing if the layout had no message view. It returns this either way.
	 */
	public CustomToast setMessage(String message){
		if(messageView != null){
			messageView.setText(message);
		}
		return this;
	}
	
}
