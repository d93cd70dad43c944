/*
 * Lets the signed-in user post a trade listing with a photo. initData fills the header, prefills
 * the phone number and chooses a temp file path. The photo button opens a dialog that starts the
 * camera or the gallery, and onActivityResult decodes the chosen picture at reduced size, shows
 * it, writes it to the image cache and wraps that file in params. The header button checks the
 * five text fields and requires params, then signs the fields with MD5, adds them to params and
 * posts them asynchronously to handler, which reports the outcome. params, typeId, filePath and
 * progressDialog are shared between these steps, so a photo has to be picked before posting can
 * start.
 */
package com.belvirix.bbk.activity;

import com.belvirix.bbk.net.service.BLConstant;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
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
import com.zthdev.util.DialogBuildUtils.DialogStyle;
import com.zthdev.util.ZDevBeanUtils;
import com.zthdev.util.ZDevDeviceInfoUtils;
import com.zthdev.util.ZDevMD5Utils;
import com.zthdev.util.ZDevStringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * 描述物品交易的类
 */
public class PostTransactionActivity extends ZDevActivity {
	@BindID(id = R.id.head_return)
	private Button head_return;
	@BindID(id = R.id.head_service)
	private TextView head_service;
	@BindID(id = R.id.head_title)
	private TextView head_title;
	@BindID(id = R.id.post_title)
	private EditText post_title;
	@BindID(id = R.id.post_miaos)
	private EditText post_miaos;
	@BindID(id = R.id.post_pic)
	private EditText post_pic;
	@BindID(id = R.id.post_mian)
	private EditText post_mian;
	@BindID(id = R.id.post_phone)
	private EditText post_phone;
	@BindID(id = R.id.spinner_ershou)
	private Spinner spinner_ershou;
	@BindID(id = R.id.add_pone)
	private ImageView add_pone;
	/**
	 * Built in initData, shown when a post starts and dismissed by both handler callbacks.
	 */
	private Dialog progressDialog;
	/**
	 * Most recently decoded and rotated picture, shown in add_pone and written to the image cache.
	 */
	private Bitmap photoBitmap;
	private AlertDialog dialog;
	/**
	 * Request codes for the camera (1) and gallery (0); onActivityResult does not compare them and
	 * tells the sources apart by whether the result Intent carries a Uri.
	 */
	protected static final int CAPTURE_CODE = 1;
	private int IMAGE_CODE = 0;// 这里的IMAGE_CODE是自己任意定义的
	/**
	 * Spinner position plus one as a string, e.g. position 0 gives "1"; it goes into both the
	 * signature map and params.
	 */
	private String typeId;
	/**
	 * Where the camera writes its full-size image through EXTRA_OUTPUT; onActivityResult reads the
	 * same path when no Uri comes back.
	 */
	private String filePath;
	/**
	 * Null until a picture has been handled; the submit listener refuses to post while it is null
	 * and adds the text fields to this same object.
	 */
	private RequestParams params;

	/**
	 * Shared callback for the post request; both branches dismiss progressDialog first, so the
	 * screen is released whatever the outcome.
	 */
	AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
		private BBKPaketannahme result;

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			progressDialog.dismiss();
			String response = new String(responseBody);
			Log.i("TAG", response);
			// Only a non-empty JSON body is parsed into result.
			if (ZDevStringUtils.isNoEmptyAndIsJson(response)) {
				result = ZDevBeanUtils.json2Bean(response, BBKPaketannahme.class);
			}
			if (result == null) {
				NewDataToast.makeErrorText(PostTransactionActivity.this, "请求失败").show();
			} else if (result.header.state.equals("0000")) {
				NewDataToast.makeSuccessText(PostTransactionActivity.this, "发布成功").show();
				post_title.setText("");
				post_miaos.setText("");
				post_pic.setText("");
				post_mian.setText("");
				add_pone.setImageDrawable(getResources().getDrawable(R.drawable.camera));
			} else {
				// Any other state shows the server's own message text.
				NewDataToast.makeText(PostTransactionActivity.this, result.header.msg).show();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			progressDialog.dismiss();
			NewDataToast.makeErrorText(PostTransactionActivity.this, "请求失败").show();
		}
	};

	@Override
	public int initLayoutView() {
		return R.layout.activity_posttransaction;
	}

	@Override
	public void initData() {
		progressDialog = new DialogBuildUtils(this, DialogStyle.ProgressDialog).setMessage("正在发布...").create();
		progressDialog.setCanceledOnTouchOutside(false);
		head_service.setText("发布");
		head_title.setText("交易买卖");
		AppContext appContext = (AppContext) AppContext.getInstance();
		// The phone is prefilled from the logged-in user but stays editable and is still checked
		// on submit.
		post_phone.setText(appContext.user.mobileNo);
		// 判断SD卡是否存在
		if (ZDevDeviceInfoUtils.ExistSDCard()) {
			try {
				filePath = getExternalCacheDir().getAbsolutePath() + "temp";
			} catch (Exception e) {
				filePath = getCacheDir().getAbsolutePath() + "temp";
			}
		} else {
			filePath = getCacheDir().getAbsolutePath() + "temp";
		}

		spinner_ershou.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				typeId = Integer.toString(position + 1);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("TAG", "requestCode:" + requestCode + "  resultCode:" + resultCode);
		// 相册或拍照返回
		if (resultCode != RESULT_CANCELED) {
			// A gallery pick returns a content Uri, which is resolved through the MediaStore DATA
			// column to a file path; the cursor is closed in finally even if reading fails.
			if (data != null && data.getData() != null) {
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor actualimagecursor = getContentResolver().query(data.getData(), proj, null, null, null);
				String img_path = null;
				if (actualimagecursor != null) {
					try {
						int actual_image_column_index = actualimagecursor.getColumnIndex(MediaStore.Images.Media.DATA);
						if (actual_image_column_index >= 0 && actualimagecursor.moveToFirst()) {
							img_path = actualimagecursor.getString(actual_image_column_index);
						}
					} finally {
						actualimagecursor.close();
					}
				}
				if (!ZDevStringUtils.isEmpty(img_path)) {
					// Two-pass decode: the first pass with inJustDecodeBounds reads only the
					// dimensions, which calculateInSampleSize turns into a downsampling factor for
					// the real decode.
					int dw = 500;
					Options options = new Options();
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(img_path, options);
					int scalefactor = dw / options.outWidth;
					int dh = scalefactor * options.outHeight;
					options.inSampleSize = calculateInSampleSize(options, dw, dh);
					options.inJustDecodeBounds = false;
					photoBitmap = BitmapFactory.decodeFile(img_path, options);
					// The rotation stored in the file is read and applied so the preview appears
					// upright.
					int degress = BitmapUtils.readPictureDegree(img_path);
					if (degress != 0) {
						photoBitmap = BitmapUtils.rotateBitmap(photoBitmap, degress);
					}
				}
			} else if (resultCode != RESULT_CANCELED) {
				int dw = 500;
				Options options = new Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(new File(filePath).getAbsolutePath(), options);
				int scalefactor = dw / options.outWidth;
				int dh = scalefactor * options.outHeight;
				options.inSampleSize = calculateInSampleSize(options, dw, dh);
				options.inJustDecodeBounds = false;
				photoBitmap = BitmapFactory.decodeFile(new File(filePath).getAbsolutePath(), options);
				int degress = BitmapUtils.readPictureDegree(filePath);
				if (degress != 0) {
					photoBitmap = BitmapUtils.rotateBitmap(photoBitmap, degress);
				}
			}
			if (photoBitmap != null) {
				// A timestamp name gives each pick its own cache file, which is then found through
				// the image cache dir and attached as "file" only if it exists.
				String imgName = System.currentTimeMillis() + ".jpg";
				ZImgLoaders.with(this).writeImgToSDCard(imgName, photoBitmap, false, 30);
				add_pone.setImageBitmap(photoBitmap);
				File file = new File(ZImgLoaders.with(this).getImgCacheDir() + imgName);
				// A fresh RequestParams per pick replaces any earlier photo, so only the latest
				// picture is uploaded.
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

	// 计算图片的缩放值
	public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			int ratio1 = Math.round((float) height / reqHeight);
			int ratio2 = Math.round((float) width / reqWidth);
			if (ratio1 < ratio2) {
				inSampleSize = ratio1;
			} else {
				inSampleSize = ratio2;
			}
		}
		return inSampleSize;
	}

	/*
	 * 弹出窗口添加照片
	 */
	private void showPopoPhone() {
		// The dialog is shown before its window content is replaced, so the custom layout is set
		// on a window that has already been set up.
		dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		View inflate = getLayoutInflater().inflate(R.layout.pop_pone, null);
		window.setContentView(inflate);
		window.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		Button pic_btn_xc = (Button) window.findViewById(R.id.pic_btn_xc);
		Button pic_btn_pz = (Button) window.findViewById(R.id.pic_btn_pz);
		Button chooseOK_btn = (Button) window.findViewById(R.id.chooseOK_btn);
		chooseOK_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// 拍照监听
		pic_btn_pz.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The camera saves the full-size picture to filePath instead of returning a
				// thumbnail in the Intent.
				Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
				startActivityForResult(camera, CAPTURE_CODE);
			}
		});
		// 相册监听
		pic_btn_xc.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The gallery picker returns a content Uri in the result Intent, which
				// onActivityResult resolves to a path.
				Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(i, IMAGE_CODE);
			}
		});
	}

	@Override
	public void initViewListener() {
		head_return.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		head_service.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Fields are checked in the order title, description, phone, price, area and then
				// photo, and only the first missing one is reported.
				if (ZDevStringUtils.isEmpty(post_title.getText().toString())) {
					NewDataToast.makeText(PostTransactionActivity.this, "请填写标题").show();
				} else if (ZDevStringUtils.isEmpty(post_miaos.getText().toString())) {
					NewDataToast.makeText(PostTransactionActivity.this, "请填写物品描述").show();
				} else if (ZDevStringUtils.isEmpty(post_phone.getText().toString())) {
					NewDataToast.makeText(PostTransactionActivity.this, "请填写联系电话").show();
				} else if (ZDevStringUtils.isEmpty(post_pic.getText().toString())) {
					NewDataToast.makeText(PostTransactionActivity.this, "请填写价格").show();
				} else if (ZDevStringUtils.isEmpty(post_mian.getText().toString())) {
					NewDataToast.makeText(PostTransactionActivity.this, "请填写面积").show();
				} else if (params == null) {
					NewDataToast.makeText(PostTransactionActivity.this, "请选择照片").show();
				} else {
					progressDialog.show();
					AsyncHttpClient client = new AsyncHttpClient();
					AppContext app = (AppContext) AppContext.getInstance();
					// 参与签名计算的参数
					Map<String, String> parameterMap = new HashMap<String, String>();
					parameterMap.put("accessId", "10000001");
					parameterMap.put("title", post_title.getText().toString());
					parameterMap.put("content", post_miaos.getText().toString());
					parameterMap.put("phone", post_phone.getText().toString());
					parameterMap.put("area", post_mian.getText().toString());
					parameterMap.put("price", post_pic.getText().toString());
					parameterMap.put("userId", app.user.regUserId);
					parameterMap.put("typeId", typeId);
					String sign = ZDevMD5Utils.getMd5("YOUR_SIGN_KEY", parameterMap);
					String requestPath = BLConstant.httpPrefix+"business/addBusinessInfoForApp.htm";
					params.put("accessId", "10000001");
					params.put("title", post_title.getText().toString());
					params.put("content", post_miaos.getText().toString());
					params.put("phone", post_phone.getText().toString());
					params.put("area", post_mian.getText().toString());
					params.put("price", post_pic.getText().toString());
					params.put("userId", app.user.regUserId);
					params.put("typeId", typeId);
					params.put("sign", sign);
					// The upload runs asynchronously, and handler dismisses progressDialog when it
					// finishes.
					client.post(requestPath, params, handler);
				}
			}
		});

		add_pone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopoPhone();
			}
		});

	}

}
