package com.zthdev.custom.view;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the com.zthdev framework (not served by any registry): a short ordinary Toast.
 */
public class NewDataToast {
	private final Toast toast;

	private NewDataToast(Context context, CharSequence text) {
		toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
	}

	public static NewDataToast makeText(Context context, CharSequence text) {
		return new NewDataToast(context, text);
	}

	public static NewDataToast makeSuccessText(Context context, CharSequence text) {
		return new NewDataToast(context, text);
	}

	public static NewDataToast makeErrorText(Context context, CharSequence text) {
		return new NewDataToast(context, text);
	}

	public void show() {
		toast.show();
	}
}
