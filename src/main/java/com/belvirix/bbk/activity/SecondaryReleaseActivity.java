/*
 * Screen for posting a second-hand listing: the user picks a photo from the gallery or takes one
 * with the camera, and onActivityResult decodes it at reduced size and turns it upright. It then
 * saves the photo to the image loader's cache and attaches that file to a fresh RequestParams.
 * Tapping the header service button checks the text fields, builds an MD5 sign over them, adds
 * them to the same params and posts them; the shared handler reports the result and clears the
 * form on success. Shared state runs through params (non-null means a photo was picked), filePath
 * (the camera's output target) and typeId (from the spinner).
 */
package com.belvirix.bbk.activity;

import com.belvirix.bbk.net.service.BLConstant;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.belvirix.bbk.app.AppContext;
import com.belvirix.bbk.bean.BBKPaketannahme;
import com.belvirix.jinchang.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zthdev.activity.ZDevActivity;
import com.zthdev.annotation.BindID;
import com.zthdev.custom.view.NewDataToast;
import com.zthdev.img.ZImgLoaders;
import com.zthdev.util.BitmapUtils;
import com.zthdev.util.DialogBuildUtils;
import com.zthdev.util.ZDevBeanUtils;
import com.zthdev.util.ZDevDeviceInfoUtils;
import com.zthdev.util.ZDevMD5Utils;
import com.zthdev.util.ZDevStringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class SecondaryReleaseActivity extends ZDevActivity {
	/**
	 * Stays null until a photo is decoded, and the submit check reads null as "no photo". Each new
	 * photo replaces it with fresh params, so only the latest file is attached.
	 */
	private RequestParams params;
	@BindID(id = R.id.add_pone)
	private ImageView add_pone;
	/**
	 * Camera output location, read back in onActivityResult when the result carries no data Uri.
	 */
	private String filePath;
	/**
	 * Passed as the gallery request code. onActivityResult never checks the code; it picks a
	 * branch by whether a data Uri came back.
	 */
	private int IMAGE_CODE = 0;
	private Dialog progressDialog;
	private Bitmap photoBitmap;
	protected static final int CAPTURE_CODE = 1;
	@BindID(id = R.id.post_phone)
	private EditText post_phone;
	@BindID(id = R.id.post_miaos)
	private EditText post_miaos;
	@BindID(id = R.id.post_pic)
	private EditText post_pic;
	@BindID(id = R.id.post_title)
	private EditText post_title;
	@BindID(id = R.id.head_return)
	private Button head_return;
	@BindID(id = R.id.head_service)
	private TextView head_service;
	@BindID(id = R.id.head_title)
	private TextView head_title;
	private AlertDialog dialog;
	@BindID(id = R.id.spinner_ershou)
	private Spinner spinner_ershou;
	/**
	 * Spinner position as text, e.g. the third entry gives "2". It is null until the spinner
	 * reports a selection and is sent as is.
	 */
	String typeId;

	@Override
	public int initLayoutView() {
		return R.layout.activity_secondaryrelease;
	}

	@Override
	public void initData() {
		// Built once, shown on submit and dismissed in both handler callbacks.
		progressDialog = new DialogBuildUtils(this,
				DialogBuildUtils.DialogStyle.ProgressDialog)
				.setMessage("正在发布...").create();
		progressDialog.setCanceledOnTouchOutside(false);

		head_service.setText("发布");
		head_title.setText("二手交易买卖");
		AppContext app = (AppContext) AppContext.getInstance();
		// Prefilled from the logged-in user but still editable, and checked again on submit.
		post_phone.setText(app.user.mobileNo);
		// Uses the external cache when an SD card is reported, falling back to internal cache if
		// that lookup throws. The path is the directory path with "temp" appended directly.
		if (ZDevDeviceInfoUtils.ExistSDCard()) {
			try {
				filePath = getExternalCacheDir().getAbsolutePath() + "temp";
			} catch (Exception e) {
				filePath = getCacheDir().getAbsolutePath() + "temp";
			}
		} else {
			filePath = getCacheDir().getAbsolutePath() + "temp";
		}
		spinner_ershou
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						typeId = Integer.toString(position);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("TAG", "requestCode:" + requestCode + "  resultCode:"
				+ resultCode);
		if (resultCode != Activity.RESULT_CANCELED) {
			if (data != null && data.getData() != null) {
				// Resolves the content Uri to a file path through the MediaStore DATA column. The
				// cursor is closed in finally, and img_path stays null if the column or row is
				// missing, so nothing new is decoded.
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor actualimagecursor = getContentResolver().query(data.getData(), proj,
						null, null, null);
				String img_path = null;
				if (actualimagecursor != null) {
					try {
						int actual_image_column_index = actualimagecursor
								.getColumnIndex(MediaStore.Images.Media.DATA);
						if (actual_image_column_index >= 0 && actualimagecursor.moveToFirst()) {
							img_path = actualimagecursor
									.getString(actual_image_column_index);
						}
					} finally {
						actualimagecursor.close();
					}
				}
				if (!ZDevStringUtils.isEmpty(img_path)) {
					BitmapFactory.Options opt2 = new BitmapFactory.Options();
					// This first decode fills in only outWidth and outHeight, so the sample size
					// can be picked before any pixels are loaded.
					opt2.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(img_path, opt2);
					// Integer division, e.g. outWidth 250 and outHeight 400 give scalefactor 2 and
					// height 800. calculateInSampleSize(250x400, 500, 800) then returns 1.
					int scalefactor = 500 / opt2.outWidth;
					int height = scalefactor * opt2.outHeight;
					opt2.inSampleSize = calculateInSampleSize(opt2, 500, height);
					opt2.inJustDecodeBounds = false;
					photoBitmap = BitmapFactory.decodeFile(img_path, opt2);
					// Rotates by the file's recorded orientation so the preview and the upload are
					// upright.
					int degress = BitmapUtils.readPictureDegree(img_path);
					if (degress != 0) {
						photoBitmap = BitmapUtils.rotateBitmap(
								photoBitmap, degress);
					}
				}
			} else if (resultCode != Activity.RESULT_CANCELED) {
				BitmapFactory.Options opt2 = new BitmapFactory.Options();
				opt2.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(new File(filePath).getAbsolutePath(),
						opt2);
				int scalefactor = 500 / opt2.outWidth;
				int height = scalefactor * opt2.outHeight;
				opt2.inSampleSize = calculateInSampleSize(opt2, 500, height);
				opt2.inJustDecodeBounds = false;
				photoBitmap = BitmapFactory.decodeFile(new File(filePath)
						.getAbsolutePath(), opt2);
				int degress = BitmapUtils.readPictureDegree(filePath);
				if (degress != 0) {
					photoBitmap = BitmapUtils.rotateBitmap(
							photoBitmap, degress);
				}
			}
			// photoBitmap is a field, so a pass that decodes nothing keeps the earlier bitmap,
			// which is then saved and attached again.
			if (photoBitmap != null) {
				// A timestamp name gives each pick its own cache file; the path below is rebuilt
				// from the same name.
				String imgName = System.currentTimeMillis() + ".jpg";
				ZImgLoaders.with(this).writeImgToSDCard(imgName, photoBitmap,
						false, 30);
				add_pone.setImageBitmap(photoBitmap);
				// Attached only if the write produced the file. Otherwise params is empty but
				// non-null, and the photo check on submit still passes.
				File file = new File(ZImgLoaders.with(this).getImgCacheDir()
						+ imgName);
				params = new RequestParams();
				try {
					if (file.exists()) {
						Log.i("TAG", "到了");
						params.put("file", file);
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Returns 1 when the image fits both limits; otherwise it uses the smaller of the two rounded
	 * ratios. For example, 2000x1500 against 500x1000 gives a width ratio of 4 and a height ratio
	 * of round(1.5)=2, so 2 is used.
	 */
	public int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			int heightRatio = Math.round((float) height / (float) reqHeight);
			int widthRatio = Math.round((float) width / (float) reqWidth);

			if (heightRatio < widthRatio) {
				inSampleSize = heightRatio;
			} else {
				inSampleSize = widthRatio;
			}
		}
		return inSampleSize;
	}

	/**
	 * One handler serves every submit. Its result field persists between responses and is
	 * reassigned only when the body is JSON.
	 */
	AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
		private BBKPaketannahme result;

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			progressDialog.dismiss();
			// Decoded with the platform default charset.
			String str = new String(responseBody);
			Log.i("TAG", str);
			if (ZDevStringUtils.isNoEmptyAndIsJson(str)) {
				result = ZDevBeanUtils.json2Bean(str, BBKPaketannahme.class);
			}
			if (result == null) {
				NewDataToast.makeErrorText(SecondaryReleaseActivity.this, "请求失败")
						.show();
				return;
			}
			// "0000" counts as success. Title, description and price are cleared and the camera
			// icon restored, while phone, spinner and params, including the attached file, are
			// kept.
			if (result.header.state.equals("0000")) {
				NewDataToast.makeSuccessText(SecondaryReleaseActivity.this,
						"发布成功").show();
				post_title.setText("");
				post_miaos.setText("");
				post_pic.setText("");
				add_pone.setImageDrawable(getResources().getDrawable(
						R.drawable.camera));
			} else {
				// Any other state shows the server's own message.
				NewDataToast.makeText(SecondaryReleaseActivity.this,
						result.header.msg).show();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			progressDialog.dismiss();
			NewDataToast.makeErrorText(SecondaryReleaseActivity.this, "请求失败")
					.show();
		}
	};

	/**
	 * show() runs before setContentView so the dialog window exists to take the custom layout.
	 * Clearing FLAG_ALT_FOCUSABLE_IM lets the window interact with the soft keyboard.
	 */
	private void showPopoPhone() {
		dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		View view = this.getLayoutInflater().inflate(R.layout.pop_pone, null);
		window.setContentView(view);
		window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		Button pic_btn_xc = (Button) window.findViewById(R.id.pic_btn_xc);
		Button pic_btn_pz = (Button) window.findViewById(R.id.pic_btn_pz);
		Button chooseOK_btn = (Button) window.findViewById(R.id.chooseOK_btn);
		chooseOK_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		pic_btn_pz.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();

				Intent camera = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// The full-size photo goes to filePath, which the no-Uri branch of
				// onActivityResult decodes.
				camera.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(filePath)));
				startActivityForResult(camera, CAPTURE_CODE);
			}
		});
		pic_btn_xc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent picture = new Intent(
						Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(picture, IMAGE_CODE);
			}
		});
	}

	@Override
	public void initViewListener() {
		head_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		head_service.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order (title, description, phone, price from post_pic, then
				// photo); the first failure shows a toast and stops.
				if (ZDevStringUtils.isEmpty(post_title.getText().toString())) {
					NewDataToast.makeText(SecondaryReleaseActivity.this, "请填写标题")
							.show();
				} else if (ZDevStringUtils.isEmpty(post_miaos.getText()
						.toString())) {
					NewDataToast.makeText(SecondaryReleaseActivity.this,
							"请填写物品描述").show();
				} else if (ZDevStringUtils.isEmpty(post_phone.getText()
						.toString())) {
					NewDataToast.makeText(SecondaryReleaseActivity.this,
							"请填写联系电话").show();
				} else if (ZDevStringUtils.isEmpty(post_pic.getText()
						.toString())) {
					NewDataToast.makeText(SecondaryReleaseActivity.this, "请填写价格")
							.show();
				} else if (params == null) {
					NewDataToast.makeText(SecondaryReleaseActivity.this,
							"请选择照片").show();
				} else {
					progressDialog.show();
					AsyncHttpClient client = new AsyncHttpClient();
					AppContext app = (AppContext) AppContext.getInstance();
					// The sign covers these seven values. The same values, plus the sign itself,
					// are then added to params next to the file.
					Map<String, String> map = new HashMap<String, String>();
					map.put("accessId", "YOUR_ACCESS_ID");
					map.put("title", post_title.getText().toString());
					map.put("content", post_miaos.getText().toString());
					map.put("phone", post_phone.getText().toString());
					map.put("price", post_pic.getText().toString());
					map.put("userId", app.user.regUserId);
					map.put("typeId", typeId);
					String sign = ZDevMD5Utils.getMd5("YOUR_SIGN_KEY", map);
					Log.i("TAG", sign + "-----");
					String url = BLConstant.httpPrefix+"/business/addSecondBusinessInfoForApp.htm";
					params.put("accessId", "YOUR_ACCESS_ID");
					params.put("title", post_title.getText().toString());
					params.put("content", post_miaos.getText().toString());
					params.put("phone", post_phone.getText().toString());
					params.put("price", post_pic.getText().toString());
					params.put("userId", app.user.regUserId);
					params.put("typeId", typeId);
					params.put("sign", sign);
					// Because params holds a File, the loopj client sends a multipart request; the
					// reply goes to handler on the main thread.
					client.post(url, params, handler);
				}
			}
		});
		add_pone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopoPhone();
			}
		});
	}
}
