/*
 * Composes and publishes a neighbourhood post with optional photos. initData loads the topic types
 * into the spinner and keeps them in types, so the spinner position indexes that list. In the grid
 * adapter's filepaths, clicking an entry equal to "0" opens the photo dialog, and photos start at
 * index 1. Camera or gallery results are downsampled, written to the image cache and appended to
 * filepaths. On publish, post sends text only through BBKFriendsService when filepaths has one
 * entry; otherwise it sends a signed multipart upload through AsyncHttpClient. Both paths end in
 * showResult.
 */
package com.belvirix.bbk.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.belvirix.bbk.adapter.PushImgAdapter;
import com.belvirix.bbk.app.AppContext;
import com.belvirix.bbk.bean.BBKPaketannahme;
import com.belvirix.bbk.bean.BBKTopicType;
import com.belvirix.bbk.net.service.BBKFriendsService;
import com.belvirix.bbk.net.service.BLConstant;
import com.belvirix.jinchang.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zthdev.activity.ZDevActivity;
import com.zthdev.annotation.BindID;
import com.zthdev.app.ZDevAsyncExecutor;
import com.zthdev.custom.view.NewDataToast;
import com.zthdev.custom.view.ScrollGridView;
import com.zthdev.exception.NetConnectErrorException;
import com.zthdev.img.ZImgLoaders;
import com.zthdev.util.DialogBuildUtils;
import com.zthdev.util.DialogBuildUtils.DialogStyle;
import com.zthdev.util.ZDevBeanUtils;
import com.zthdev.util.ZDevMD5Utils;
import com.zthdev.util.ZDevStringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 发帖(朋友圈)
 */
public class PostActivity extends ZDevActivity {
	@BindID(id = R.id.head_return)
	private Button head_return;
	@BindID(id = R.id.head_title)
	private TextView head_title;
	@BindID(id = R.id.head_service)
	private TextView head_service;
	@BindID(id = R.id.post_type)
	private Spinner post_type;
	@BindID(id = R.id.post_content)
	private EditText post_content;
	@BindID(id = R.id.post_gridview)
	private ScrollGridView post_gridview;
	private PushImgAdapter adapter;
	/**
	 * Starts empty, so publishing is refused with a toast until the topic types have loaded.
	 */
	private List<BBKTopicType.Data> types = new ArrayList<BBKTopicType.Data>();
	private Dialog progressDialog;
	private AlertDialog dialog;
	protected static final int CAPTURE_CODE = 1;
	/**
	 * Request code for gallery picks. onActivityResult tells camera from gallery by whether a data
	 * URI came back, not by the request code.
	 */
	private int IMAGE_CODE = 0;
	private String filePath;

	/**
	 * Handles the reply to the multipart upload. A body that is not JSON is treated like a
	 * failure, so showResult shows the failure toast.
	 */
	AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			String response = new String(responseBody);
			showResult(ZDevStringUtils.isNoEmptyAndIsJson(response) ? ZDevBeanUtils.json2Bean(response, BBKPaketannahme.class) : null);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			showResult(null);
		}
	};

	@Override
	public int initLayoutView() {
		return R.layout.activity_post;
	}

	@Override
	public void initData() {
		progressDialog = new DialogBuildUtils(this, DialogStyle.ProgressDialog).setMessage("正在发布...").create();
		progressDialog.setCanceledOnTouchOutside(false);
		head_title.setText("发帖");
		head_service.setText("发布");
		// Camera shots are written to this one cache path and overwritten each time.
		// onActivityResult reads it when no URI is returned.
		filePath = getCacheDir().getAbsolutePath() + "temp";
		adapter = new PushImgAdapter(this);
		post_gridview.setAdapter(adapter);
		new ZDevAsyncExecutor() {
			BBKTopicType topicType;

			@Override
			public void doForegroundTask(int status) {
				if (topicType != null && topicType.header.state.equals("0000")) {
					List<String> names = new ArrayList<String>();
					for (BBKTopicType.Data data : topicType.data) {
						names.add(data.typeName);
					}
					types = topicType.data;
					ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(PostActivity.this,
							android.R.layout.simple_spinner_item, names);
					typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					post_type.setAdapter(typeAdapter);
				} else {
					// Any failure, including a network error, leaves types empty, which blocks
					// publishing.
					NewDataToast.makeErrorText(PostActivity.this, "加载失败").show();
				}
			}

			@Override
			public int doBackgroundTask() {
				try {
					topicType = new BBKFriendsService().findAllTopicType();
				} catch (NetConnectErrorException e) {
					e.showErrorToast();
				}
				return 0;
			}
		}.execute();
	}

	@Override
	public void initViewListener() {
		head_return.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		post_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the "0" entry reacts; tapping a photo that is already added does nothing.
				if (adapter.filepaths.get(position).equals("0")) {
					showPopoPhone();
				}
			}
		});
		head_service.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty types list means the types never loaded, so no spinner position could
				// be mapped to a typeId.
				if (types.size() == 0) {
					NewDataToast.makeText(PostActivity.this, "请选择类型").show();
				} else if (ZDevStringUtils.isEmpty(post_content.getText().toString())) {
					NewDataToast.makeText(PostActivity.this, "请输入内容").show();
				} else {
					// The spinner was filled in the same order as types, so its selected position
					// picks the matching typeId.
					post(types.get(post_type.getSelectedItemPosition()).typeId, post_content.getText().toString());
				}
			}
		});
	}

	private void post(final String typeId, final String content) {
		progressDialog.show();
		final AppContext app = (AppContext) AppContext.getInstance();
		// 没有照片时走服务接口, 有照片时带文件上传
		if (adapter.filepaths.size() == 1) {
			new ZDevAsyncExecutor() {
				BBKPaketannahme result;

				@Override
				public void doForegroundTask(int status) {
					showResult(result);
				}

				@Override
				public int doBackgroundTask() {
					try {
						result = new BBKFriendsService().addTopicInfo(typeId, content, app.user.regUserId, app.userHouse.cellId);
					} catch (NetConnectErrorException e) {
						e.showErrorToast();
					}
					return 0;
				}
			}.execute();
			return;
		}
		Map<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("accessId", "YOUR_ACCESS_ID");
		parameterMap.put("typeId", typeId);
		parameterMap.put("content", content);
		parameterMap.put("userId", app.user.regUserId);
		parameterMap.put("cellId", app.userHouse.cellId);
		RequestParams params = new RequestParams(parameterMap);
		// The MD5 sign is built from the access key and the five text fields above. The files are
		// added afterwards and are not part of it.
		params.put("sign", ZDevMD5Utils.getMd5("YOUR_ACCESS_KEY", parameterMap));
		try {
			// Starts at 1 to skip the add entry. Photos are sent as file1, file2 and so on; two
			// photos give file1 and file2.
			for (int i = 1; i < adapter.filepaths.size(); i++) {
				params.put("file" + i, new File(adapter.filepaths.get(i)));
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// The reply arrives asynchronously in handler, which calls showResult.
		new AsyncHttpClient().post(BLConstant.httpPrefix + "topic/addTopicInfo.htm", params, handler);
	}

	private void showResult(BBKPaketannahme result) {
		progressDialog.dismiss();
		if (result == null) {
			NewDataToast.makeErrorText(this, "发布失败").show();
		} else if (result.header.state.equals("0000")) {
			NewDataToast.makeSuccessText(this, "发布成功").show();
			finish();
		} else {
			NewDataToast.makeText(this, result.header.msg).show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled camera or gallery pick returns here and leaves filepaths unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}
		// Defaults to the camera output path. A gallery result replaces it with the file path read
		// from the media store.
		String path = filePath;
		// 相册返回图片地址, 拍照写入filePath
		if (data != null && data.getData() != null) {
			Cursor cursor = getContentResolver().query(data.getData(),
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			cursor.moveToFirst();
			path = cursor.getString(0);
			cursor.close();
		}
		Options options = new Options();
		// The first decode reads only the dimensions. inSampleSize is then the width divided by
		// 500, with a minimum of 1. For example, a 2000-pixel-wide photo gives 4 and a 400-pixel
		// one gives 1; the decoder rounds values down to a power of two.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = Math.max(1, options.outWidth / 500);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap != null) {
			String imgName = System.currentTimeMillis() + ".jpg";
			// The bitmap is written to the image cache under a millisecond-timestamp name. That
			// cached copy, not the source file, is what gets uploaded.
			ZImgLoaders.with(this).writeImgToSDCard(imgName, bitmap, false, 30);
			adapter.filepaths.add(ZImgLoaders.with(this).getImgCacheDir() + imgName);
			adapter.notifyDataSetChanged();
		}
	}

	/*
	 * 弹出窗口添加照片
	 */
	private void showPopoPhone() {
		// The dialog is shown first, then its window content and size are set and the three
		// buttons wired.
		dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(getLayoutInflater().inflate(R.layout.pop_pone, null));
		window.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		window.findViewById(R.id.chooseOK_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// 拍照
		window.findViewById(R.id.pic_btn_pz).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes the full image to filePath, which onActivityResult reads back
				// when no data URI is returned.
				camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
				startActivityForResult(camera, CAPTURE_CODE);
			}
		});
		// 相册
		window.findViewById(R.id.pic_btn_xc).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				startActivityForResult(new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI), IMAGE_CODE);
			}
		});
	}
}
