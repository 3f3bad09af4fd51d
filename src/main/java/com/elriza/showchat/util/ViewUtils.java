/*
 * Generic findViewById that casts to whatever View type the caller assigns, so a wrong type fails
 * with ClassCastException at the caller.
 */
package com.elriza.showchat.util;

import android.view.View;

/**
 * View快速查找
 */
@SuppressWarnings("unchecked")
public class ViewUtils {
	public static <T extends View> T findView(View root, int id) {
		return (T) root.findViewById(id);
	}

}
