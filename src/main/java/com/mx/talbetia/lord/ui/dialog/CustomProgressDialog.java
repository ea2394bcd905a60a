/*
 * Builds a titleless dialog from the customprogressdialog2 layout that back presses and outside
 * taps cannot close; callers get it from createDialog, change its text with setMessage and must
 * dismiss it themselves.
 */
package com.mx.talbetia.lord.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.mx.store55964.R;

/**
 * Modal loading dialog with a message under the spinner.
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.customprogressdialog2);
		setCancelable(false);
	}

	public static CustomProgressDialog createDialog(Context context) {
		return new CustomProgressDialog(context);
	}

	public void setMessage(String message) {
		((TextView) findViewById(R.id.id_tv_loadingmsg)).setText(message);
	}
}
