package com.zthdev.version;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import com.zthdev.app.ZDevAsyncExecutor;
import com.zthdev.custom.view.NewDataToast;
import com.zthdev.exception.NetConnectErrorException;
import com.zthdev.net.util.ZDevHttpUtil;
import com.zthdev.util.DialogBuildUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the com.zthdev framework (not served by any registry): asks the update address,
 * which answers {"header":{"state":"0000","msg":""},"data":{"versionCode":2,"versionName":"1.1",
 * "content":"...","url":"apk address"}}, and offers a versionCode above the installed one in a
 * dialog that opens the url. When manual, "no newer version" and failures are told in a toast.
 */
public class VersionManager {
	private final Context context;

	private VersionManager(Context context) {
		this.context = context;
	}

	public static VersionManager with(Context context) {
		return new VersionManager(context);
	}

	public void checkVersion(final String url, final boolean manual) {
		new ZDevAsyncExecutor() {
			private String response;

			@Override
			public int doBackgroundTask() {
				try {
					response = ZDevHttpUtil.doGetByURL(url, null);
					return OK;
				} catch (NetConnectErrorException e) {
					if (manual) e.showErrorToast();
					return FAIL;
				}
			}

			@Override
			public void doForegroundTask(int result) {
				if (result == OK) show(response, manual);
			}
		}.execute();
	}

	@SuppressWarnings("deprecation")
	private void show(String response, boolean manual) {
		try {
			JSONObject json = new JSONObject(response);
			JSONObject header = json.getJSONObject("header");
			if (!"0000".equals(header.optString("state"))) {
				if (manual) NewDataToast.makeErrorText(context, header.optString("msg", "检查更新失败")).show();
				return;
			}
			JSONObject data = json.optJSONObject("data");
			int installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			if (data == null || data.optInt("versionCode") <= installed) {
				if (manual) NewDataToast.makeText(context, "已是最新版本").show();
				return;
			}
			final String apk = data.getString("url");
			new DialogBuildUtils(context, DialogBuildUtils.DialogStyle.HintBtnDialog)
					.setTitle("发现新版本 " + data.optString("versionName"))
					.setMessage(data.optString("content"))
					.setLeftButton("立即更新", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apk)));
						}
					}).setRigthButton("以后再说", null).create().show();
		} catch (JSONException e) {
			if (manual) NewDataToast.makeErrorText(context, "检查更新失败").show();
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException(e);
		}
	}
}
