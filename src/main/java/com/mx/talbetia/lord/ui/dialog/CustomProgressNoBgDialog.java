/*
 * Keeps the parent's layout and non-cancelable setup and only makes the window background
 * transparent, so just the layout's own drawing shows.
 */
package com.mx.talbetia.lord.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

/**
 * The loading dialog without its window background.
 */
public class CustomProgressNoBgDialog extends CustomProgressDialog {

	public CustomProgressNoBgDialog(Context context) {
		super(context);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	/**
	 * Static, so it hides the parent's createDialog rather than overriding it.
	 */
	public static CustomProgressNoBgDialog createDialog(Context context) {
		return new CustomProgressNoBgDialog(context);
	}
}
