/*
 * Collects a repair request made of a server-supplied type, a text description and optional photos
 * shown in a grid. Photos come from the camera or the gallery through showPopoPhone and
 * onActivityResult. They are downscaled, rotated by the angle read from the source file, written
 * to the image cache, and their paths are appended to adapter.filepaths, whose entry 0 is treated
 * as the "0" add-photo tile. commit() makes a plain service call when only that tile is present,
 * and otherwise posts a signed multipart form through AsyncHttpClient. Both paths end in result(),
 * which closes the progress dialog and, on success, opens the repair list.
 */
package com.belvirix.bbk.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.belvirix.bbk.adapter.BaoXiuAdapter;
import com.belvirix.bbk.app.AppContext;
import com.belvirix.bbk.bean.BBKPaketannahme;
import com.belvirix.bbk.bean.BBKRepairType;
import com.belvirix.bbk.net.service.BBKPropertyService;
import com.belvirix.bbk.net.service.BLConstant;
import com.belvirix.jinchang.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zthdev.activity.ZDevActivity;
import com.zthdev.annotation.BindID;
import com.zthdev.app.ZDevAsyncExecutor;
import com.zthdev.custom.view.NewDataToast;
import com.zthdev.exception.NetConnectErrorException;
import com.zthdev.img.ZImgLoaders;
import com.zthdev.util.BitmapUtils;
import com.zthdev.util.DialogBuildUtils;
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
 * 报修：选择类型，填写内容，可附照片
 */
public class RepairsActivity extends ZDevActivity {
	@BindID(id = R.id.head_return)
	private Button head_return;
	@BindID(id = R.id.head_title)
	private TextView head_title;
	@BindID(id = R.id.head_service)
	private TextView head_service;
	@BindID(id = R.id.repairs_spinner)
	private Spinner repairs_spinner;
	@BindID(id = R.id.repairs_content)
	private EditText repairs_content;
	@BindID(id = R.id.repairs_grid)
	private GridView repairs_grid;
	@BindID(id = R.id.commit_btn)
	private Button commit_btn;

	/**
	 * Request code for the camera intent, while the gallery uses IMAGE_CODE; onActivityResult
	 * checks neither and tells them apart only by whether a data URI came back.
	 */
	protected static final int CAPTURE_CODE = 1;
	private int IMAGE_CODE = 0;
	private BaoXiuAdapter adapter;
	private BBKRepairType repairType;
	/**
	 * Fixed file that the camera writes into; each capture overwrites it, and onActivityResult
	 * reads it when the result has no data URI.
	 */
	private String filePath;
	private Dialog dialog;
	private AlertDialog popDialog;

	/**
	 * Receives the multipart upload reply; a body that is not JSON reaches result as null, which
	 * closes the dialog without a message.
	 */
	AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			String response = new String(responseBody);
			BBKPaketannahme paketannahme = null;
			if (ZDevStringUtils.isNoEmptyAndIsJson(response)) {
				paketannahme = ZDevBeanUtils.json2Bean(response, BBKPaketannahme.class);
			}
			result(paketannahme);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			// This path must close the dialog itself because result() is not called on it.
			dialog.dismiss();
			NewDataToast.makeErrorText(RepairsActivity.this, "请求失败").show();
		}
	};

	@Override
	public int initLayoutView() {
		return R.layout.activity_repairs;
	}

	@Override
	public void initData() {
		head_title.setText("报修");
		head_service.setText("报修单");
		dialog = new DialogBuildUtils(this, DialogBuildUtils.DialogStyle.ProgressDialog).setMessage("正在提交...").create();
		dialog.setCanceledOnTouchOutside(false);
		filePath = getCacheDir().getAbsolutePath() + "temp";
		// The adapter owns filepaths, which the grid click handler, commit and onActivityResult
		// all read or change.
		adapter = new BaoXiuAdapter(this);
		repairs_grid.setAdapter(adapter);
		getType();
	}

	private void getType() {
		new ZDevAsyncExecutor() {
			@Override
			public void doForegroundTask(int status) {
				// The spinner is built in repairType.data order, which commit relies on to map a
				// position to its typeId.
				if (repairType != null && repairType.header.state.equals("0000")) {
					List<String> typeList = new ArrayList<String>();
					for (BBKRepairType.Data data : repairType.data) {
						typeList.add(data.typeName);
					}
					ArrayAdapter<String> s_adapter = new ArrayAdapter<String>(RepairsActivity.this,
							android.R.layout.simple_spinner_item, typeList);
					s_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					repairs_spinner.setAdapter(s_adapter);
				} else if (repairType != null) {
					NewDataToast.makeText(RepairsActivity.this, repairType.header.msg).show();
				}
			}

			@Override
			public int doBackgroundTask() {
				try {
					repairType = new BBKPropertyService().getRepairType();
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
		head_service.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(RepairsActivity.this, RepairsListActivity.class));
			}
		});
		// 点相机添加照片，点照片则删除
		repairs_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Any entry other than "0" is a photo path and is removed straight away, with no
				// confirmation.
				if (adapter.filepaths.get(position).equals("0")) {
					showPopoPhone();
				} else {
					adapter.filepaths.remove(position);
					adapter.notifyDataSetChanged();
				}
			}
		});
		commit_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// getSelectedItemPosition is -1 when the spinner has no items, for example after
				// the type request failed.
				if (repairs_spinner.getSelectedItemPosition() < 0) {
					NewDataToast.makeText(RepairsActivity.this, "请选择报修类型").show();
				} else if (ZDevStringUtils.isEmpty(repairs_content.getText().toString())) {
					NewDataToast.makeText(RepairsActivity.this, "请填写报修内容").show();
				} else {
					commit();
				}
			}
		});
	}

	private void commit() {
		dialog.show();
		final AppContext app = (AppContext) AppContext.getInstance();
		// Safe to index because the check above ensured a selection, and positions mirror
		// repairType.data.
		final String typeId = repairType.data.get(repairs_spinner.getSelectedItemPosition()).typeId;
		final String content = repairs_content.getText().toString();
		// A single entry means only the add tile is present, so there is nothing to upload and the
		// plain service call is used.
		if (adapter.filepaths.size() == 1) {
			new ZDevAsyncExecutor() {
				BBKPaketannahme paketannahme;

				@Override
				public void doForegroundTask(int status) {
					result(paketannahme);
				}

				@Override
				public int doBackgroundTask() {
					try {
						paketannahme = new BBKPropertyService().postRepair(typeId, content,
								app.user.regUserId, app.userHouse.numberId);
					} catch (NetConnectErrorException e) {
						e.showErrorToast();
					}
					return 0;
				}
			}.execute();
			// Keeps the no-photo path from falling through to the multipart upload.
			return;
		}
		// 有照片时，与发布交易相同，用表单上传
		Map<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("accessId", "ACCESS_ID_PLACEHOLDER");
		parameterMap.put("typeId", typeId);
		parameterMap.put("repairContent", content);
		parameterMap.put("regUserId", app.user.regUserId);
		parameterMap.put("numberId", app.userHouse.numberId);
		// The params and the signature come from the same map, so the sign covers exactly these
		// five fields and none of the files.
		RequestParams params = new RequestParams(parameterMap);
		// Added after the map is hashed, so the sign is not part of its own input.
		params.put("sign", ZDevMD5Utils.getMd5("SIGN_KEY_PLACEHOLDER", parameterMap));
		try {
			// Starts at 1 to skip the add tile; photos go as file1, file2 and so on, in grid
			// order.
			for (int i = 1; i < adapter.filepaths.size(); i++) {
				params.put("file" + i, new File(adapter.filepaths.get(i)));
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// The post is asynchronous; its reply comes back through handler into result().
		new AsyncHttpClient().post(BLConstant.httpPrefix + "repair/addRepairWork.htm", params, handler);
	}

	/**
	 * Shared end point of both submit paths; a null argument from a failed call or an unparsed
	 * body only closes the dialog.
	 */
	private void result(BBKPaketannahme paketannahme) {
		dialog.dismiss();
		if (paketannahme != null && paketannahme.header.state.equals("0000")) {
			NewDataToast.makeSuccessText(this, "报修成功").show();
			startActivity(new Intent(this, RepairsListActivity.class));
			finish();
		} else if (paketannahme != null) {
			NewDataToast.makeText(this, paketannahme.header.msg).show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled camera or gallery leaves the grid as it was.
		if (resultCode != RESULT_OK) {
			return;
		}
		String img_path = filePath;
		// A gallery pick returns a content URI, which is resolved to a file path through the media
		// DATA column; with no URI, the fixed camera file is read.
		if (data != null && data.getData() != null) {
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(data.getData(), proj, null, null, null);
			cursor.moveToFirst();
			img_path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			cursor.close();
		}
		// 压缩到宽约500像素并按拍摄方向旋转后存入图片缓存
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(img_path, options);
		// The first decode reads only the bounds. With integer division, a 3000 px wide photo
		// gives 6 and decodes at 500 px, while anything under 1000 px gives 0 or 1, which is
		// raised to 1 and kept at full size.
		options.inSampleSize = Math.max(1, options.outWidth / 500);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(img_path, options);
		// An unreadable file returns before any path is added, so the grid never lists a missing
		// image.
		if (bitmap == null) {
			return;
		}
		// The angle comes from the source file path, not from the decoded bitmap.
		int degress = BitmapUtils.readPictureDegree(img_path);
		if (degress != 0) {
			bitmap = BitmapUtils.rotateBitmap(bitmap, degress);
		}
		// A millisecond timestamp name keeps successive photos from overwriting each other in the
		// cache.
		String imgName = System.currentTimeMillis() + ".jpg";
		ZImgLoaders.with(this).writeImgToSDCard(imgName, bitmap, false, 30);
		// The cached copy's path is what gets uploaded, not the original file.
		adapter.filepaths.add(ZImgLoaders.with(this).getImgCacheDir() + imgName);
		adapter.notifyDataSetChanged();
	}

	/*
	 * 弹出窗口添加照片
	 */
	private void showPopoPhone() {
		popDialog = new AlertDialog.Builder(this).create();
		popDialog.show();
		Window window = popDialog.getWindow();
		// The custom layout is set on the window only after show(), once that window exists.
		window.setContentView(getLayoutInflater().inflate(R.layout.pop_pone, null));
		window.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		window.findViewById(R.id.chooseOK_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popDialog.dismiss();
			}
		});
		// 拍照
		window.findViewById(R.id.pic_btn_pz).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popDialog.dismiss();
				Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes into filePath, which onActivityResult falls back to when the
				// result carries no URI.
				camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
				startActivityForResult(camera, CAPTURE_CODE);
			}
		});
		// 相册
		window.findViewById(R.id.pic_btn_xc).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popDialog.dismiss();
				// The picked image's URI comes back in the result data and is resolved in
				// onActivityResult.
				startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), IMAGE_CODE);
			}
		});
	}
}
