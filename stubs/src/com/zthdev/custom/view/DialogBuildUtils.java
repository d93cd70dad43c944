package com.zthdev.custom.view;

import android.content.Context;

/**
 * Stand-in for the com.zthdev framework (not served by any registry): entry to the hint dialog of
 * com.zthdev.util.DialogBuildUtils.
 */
public class DialogBuildUtils {
	public static DialogBuildUtils with() {
		return new DialogBuildUtils();
	}

	public com.zthdev.util.DialogBuildUtils createHintDialog(Context context) {
		return new com.zthdev.util.DialogBuildUtils(context, com.zthdev.util.DialogBuildUtils.DialogStyle.HintBtnDialog);
	}
}
