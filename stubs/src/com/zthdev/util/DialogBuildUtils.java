package com.zthdev.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Stand-in for the com.zthdev framework (not served by any registry): builds a ProgressDialog, or
 * an AlertDialog whose left button is BUTTON_POSITIVE and right button BUTTON_NEGATIVE; a click calls
 * the listener (when given) with the button, then closes the dialog.
 */
public class DialogBuildUtils {
	public enum DialogStyle {
		ProgressDialog, HintBtnDialog
	}

	private final Context context;
	private final DialogStyle style;
	private String title, message, leftText, rightText;
	private View.OnClickListener leftListener, rightListener;
	private View contentView;

	public DialogBuildUtils(Context context, DialogStyle style) {
		this.context = context;
		this.style = style;
	}

	public DialogBuildUtils setTitle(String title) {
		this.title = title;
		return this;
	}

	public DialogBuildUtils setMessage(String message) {
		this.message = message;
		return this;
	}

	public DialogBuildUtils setContentView(View view) {
		this.contentView = view;
		return this;
	}

	public DialogBuildUtils setLeftButton(String text, View.OnClickListener listener) {
		leftText = text;
		leftListener = listener;
		return this;
	}

	public DialogBuildUtils setRigthButton(String text, View.OnClickListener listener) {
		rightText = text;
		rightListener = listener;
		return this;
	}

	public Dialog create() {
		if (style == DialogStyle.ProgressDialog) {
			android.app.ProgressDialog dialog = new android.app.ProgressDialog(context);
			dialog.setTitle(title);
			dialog.setMessage(message);
			return dialog;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setView(contentView);
		if (leftText != null) builder.setPositiveButton(leftText, click(leftListener));
		if (rightText != null) builder.setNegativeButton(rightText, click(rightListener));
		return builder.create();
	}

	private static DialogInterface.OnClickListener click(final View.OnClickListener listener) {
		return new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null) listener.onClick(((AlertDialog) dialog).getButton(which));
			}
		};
	}
}
