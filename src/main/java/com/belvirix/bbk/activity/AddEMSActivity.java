/*
 * Screen for booking an outgoing parcel pickup: it loads the courier companies from the server
 * into a spinner, collects sender and recipient details, a pickup date and hour and an optional
 * photo, then posts them all in one form request. initData prepares the loading dialog and the
 * camera output path, then fetches the companies. The parsed company list is kept in express so
 * that, at submit time, the spinner position can be turned back into a company id. The date dialog
 * stores the chosen day and then opens the hour wheel, whose confirm button writes both into
 * time_edit. Gallery or camera photos arrive in onActivityResult, where they are downscaled, saved
 * to the image cache and held in imgfile for upload, while isAddimg switches the image button
 * between adding and removing.
 */
package com.belvirix.bbk.activity;

import com.belvirix.bbk.net.service.BLConstant;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.belvirix.bbk.adapter.WheelAdapter;
import com.belvirix.bbk.app.AppContext;
import com.belvirix.bbk.bean.Express;
import com.belvirix.bbk.bean.Success;
import com.belvirix.jinchang.R;
import com.squareup.timessquare.CalendarPickerView;
import com.ta.utdid2.android.utils.StringUtils;
import com.zthdev.activity.ZDevActivity;
import com.zthdev.annotation.BindID;
import com.zthdev.custom.view.NewDataToast;
import com.zthdev.custom.view.TosAdapterView;
import com.zthdev.custom.view.TosGallery;
import com.zthdev.custom.view.WheelView;
import com.zthdev.img.ZImgLoaders;
import com.zthdev.net.util.ResponseListener;
import com.zthdev.net.util.ZHttpGetRequest;
import com.zthdev.net.util.ZHttpPostRequest;
import com.zthdev.net.util.ZRequestCreator;
import com.zthdev.util.BeanUtils;
import com.zthdev.util.BitmapUtils;
import com.zthdev.util.DeviceInfoUtils;
import com.zthdev.util.DialogBuildUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AddEMSActivity extends ZDevActivity {

	@BindID(id = R.id.head_return)
	private TextView head_return;
	@BindID(id = R.id.head_title)
	private TextView head_title;
	@BindID(id = R.id.head_service)
	private TextView head_service;
	@BindID(id = R.id.ems_btn_ok)
	private Button ems_btn_ok;

	@BindID(id = R.id.summary_edit)
	private EditText summary_edit;
	@BindID(id = R.id.targetaddress_edit)
	private EditText targetaddress_edit;
	@BindID(id = R.id.shouaddress_edit)
	private EditText shouaddress_edit;
	@BindID(id = R.id.jijian_name_edit)
	private EditText jijian_name_edit;
	@BindID(id = R.id.jijian_phone_edit)
	private EditText jijian_phone_edit;
	@BindID(id = R.id.targetname_edit)
	private EditText targetname_edit;
	@BindID(id = R.id.targetphone_edit)
	private EditText targetphone_edit;
	@BindID(id = R.id.time_edit)
	private TextView time_edit;

	@BindID(id = R.id.add_img)
	private ImageButton add_img;
	@BindID(id = R.id.show_img)
	private ImageView show_img;
	@BindID(id = R.id.time_ll)
	private LinearLayout time_ll;
	@BindID(id = R.id.ems_spinner)
	private Spinner ems_spinner;
	
	/**
	 * Photo source chooser, rebuilt on each tap by showPopoPhone and dismissed by every button in
	 * it.
	 */
	private Dialog dialog;
	/**
	 * Date picker dialog; confirming it stores the chosen day in calender and opens the hour
	 * dialog.
	 */
	private Dialog theDialog;
	/**
	 * Progress dialog shown while the company list loads; a tap outside it cannot dismiss it.
	 */
	private Dialog dataDialog;
	/**
	 * Progress dialog for the submit request, created again on each valid submit and dismissed in
	 * both response callbacks.
	 */
	private Dialog proDialog;

	/**
	 * Camera output path: the camera intent writes its picture here, and onActivityResult decodes
	 * it back from here when the result carries no Uri.
	 */
	private String filePath;
	private Bitmap photoBitmap;
	private int IMAGE_CODE = 0;
	protected static final int CAPTURE_CODE = 1;
	/**
	 * Compressed copy of the chosen photo in the image cache; when it is non-null, submit sends it
	 * as the "file" part.
	 */
	private File imgfile = null;
	/**
	 * True while no photo is attached, so a tap on add_img opens the chooser; false once a photo
	 * is shown, so the next tap removes it.
	 */
	private boolean isAddimg = true;

	/**
	 * calender holds the yyyy-MM-dd day from the date dialog and hour holds a two-digit hour from
	 * the wheel; together they form the pickup time text.
	 */
	private String calender,hour;

	/**
	 * Parsed company response; its data list is in the same order as expressList, so a spinner
	 * position indexes both.
	 */
	private Express express;
	private List<String> expressList = new ArrayList<String>();

	@Override
	public int initLayoutView() {
		return R.layout.activity_addems;
	}

	@Override
	public void initData() {

		head_return.setVisibility(View.VISIBLE);
		head_title.setText("发件预约");
		head_service.setVisibility(View.GONE);

		dataDialog = new DialogBuildUtils(this,
				DialogBuildUtils.DialogStyle.ProgressDialog).setMessage(
				"正在载入...").create();
		dataDialog.setCanceledOnTouchOutside(false);

		// 拍照图片的临时文件路径
		if (DeviceInfoUtils.ExistSDCard()) {
			try {
				// The path is the cache directory's absolute path with "temp" appended directly;
				// the internal cache is the fallback when external storage is absent or the lookup
				// throws.
				filePath = this.getExternalCacheDir().getAbsolutePath() + "temp";
			} catch (Exception e) {
				filePath = this.getCacheDir().getAbsolutePath() + "temp";
			}
		} else {
			filePath = this.getCacheDir().getAbsolutePath() + "temp";
		}

		// Runs after filePath is set, so the loading dialog and request start only once the screen
		// state is ready.
		getEmsName();
	}
	

	private void getEmsName() {
		dataDialog.show();
		// GET request signed with the access id and sign key; the response is parsed into Express
		// on the UI callback.
		ZHttpGetRequest getRequest = ZRequestCreator
				.creatorGet(this,
						BLConstant.httpPrefix+"express/findAllExpressCompany.htm");
		getRequest.setValue("accessId", "YOUR_ACCESS_ID");
		getRequest.setSign("YOUR_SIGN_KEY");
		getRequest.doRequest(new ResponseListener() {

			@Override
			public void onSuccess(String response) {
				try {
					Log.i("TAG", response);
					dataDialog.dismiss();
					express = BeanUtils.json2Bean(response,
							Express.class);

					// A header state of "0000" means success; the company names are copied into
					// expressList in server order, and this order is what the submit handler
					// relies on.
					if (express.header.state.equals("0000")) {
						// 成功
						for (Express.Data data : express.data) {
							expressList.add(data.expressCompanyName);
						}
						// The adapter wraps expressList, so the spinner shows one row per company
						// name.
						ArrayAdapter<String> adapter = new ArrayAdapter<String>(
								AddEMSActivity.this,
								android.R.layout.simple_spinner_item,
								expressList);
						adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						ems_spinner.setAdapter(adapter);
					} else {
						NewDataToast.makeText(AddEMSActivity.this,
								express.header.msg).show();
					}
				} catch (Exception e) {
					// Any failure while parsing or reading the response, such as a missing data
					// list, ends here with a toast asking the user to have property management add
					// a courier company.
					NewDataToast.makeText(AddEMSActivity.this, "后台无快递公司，请联系物业添加。。。")
					.show();
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure() {
				// A network failure only closes the loading dialog; the spinner stays empty and
				// submit is then blocked by the position check.
				dataDialog.dismiss();
			}

		});

	}

	@Override
	public void initViewListener() {
		head_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});

		ems_btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Fields are checked top to bottom and only the first empty one is reported, so a
				// single toast appears per tap and no request is sent.
				if (summary_edit.length() == 0) {
					NewDataToast.makeErrorText(AddEMSActivity.this, "请输入描述")
							.show();
				} else if (jijian_name_edit.length() == 0) {
					NewDataToast.makeErrorText(AddEMSActivity.this, "请输入寄件人姓名")
							.show();
				} else if (jijian_phone_edit.length() == 0) {
					NewDataToast.makeErrorText(AddEMSActivity.this, "请输入寄件人电话")
							.show();
				} else if (shouaddress_edit.length() == 0) {
					NewDataToast.makeErrorText(AddEMSActivity.this, "请输入寄件人地址")
							.show();
				} else if (targetname_edit.length() == 0) {
					NewDataToast.makeErrorText(AddEMSActivity.this, "请输入收件人姓名")
							.show();
				} else if (targetphone_edit.length() == 0) {
					NewDataToast.makeErrorText(AddEMSActivity.this, "请输入收件人电话")
							.show();
				} else if (targetaddress_edit.length() == 0) {
					NewDataToast.makeErrorText(AddEMSActivity.this, "请输入收件人地址")
							.show();
				} else if (time_edit.length() == 0) {
					NewDataToast.makeErrorText(AddEMSActivity.this, "请输入预约取件时间")
							.show();
				} else if (ems_spinner.getSelectedItemPosition() < 0) {
					// 快递公司没有载入
					NewDataToast.makeErrorText(AddEMSActivity.this, "请选择快递公司")
							.show();
				} else {
					proDialog = new DialogBuildUtils(AddEMSActivity.this,
							DialogBuildUtils.DialogStyle.ProgressDialog)
							.setMessage("正在提交...").create();
					proDialog.setCanceledOnTouchOutside(false);
					proDialog.show();

					// The logged-in user's registered id identifies the sender account on the
					// server.
					AppContext app = (AppContext) AppContext.getInstance();

					ZHttpPostRequest post = ZRequestCreator
							.creatorPost(AddEMSActivity.this,
									BLConstant.httpPrefix+"express/addExpressOutInfoForApp.htm");
					post.setPostValue("accessId", "YOUR_ACCESS_ID");
					post.setPostValue("ruserId", app.userHouse.regUserId);
					post.setPostValue("desc", summary_edit.getText().toString());
					post.setPostValue("receiverAddress", targetaddress_edit
							.getText().toString());// 收件人地址
					post.setPostValue("senderAddress", shouaddress_edit
							.getText().toString());// 寄件人地址
					post.setPostValue("senderName", jijian_name_edit.getText()
							.toString());// 寄件人姓名
					post.setPostValue("senderMobile", jijian_phone_edit
							.getText().toString());// 寄件人电话
					post.setPostValue("receiverName", targetname_edit.getText()
							.toString());// 收件人姓名
					post.setPostValue("receiverMobile", targetphone_edit
							.getText().toString());// 收件人电话
					// The selected spinner position is used as an index into express.data; this
					// works because the spinner rows were built from that same list in the same
					// order.
					post.setPostValue("expressCompanyId",
							express.data.get(ems_spinner.getSelectedItemPosition()).expressCompanyId);
					post.setPostValue("pickUpTime", time_edit.getText()
							.toString());
					post.setSign("YOUR_SIGN_KEY");
					// The photo is optional; without one the form is posted with text fields only.
					if (imgfile != null)
						post.setPostValue("file", imgfile);

					post.doRequest(new ResponseListener() {

						@Override
						public void onSuccess(String response) {
							
							// The dialog is closed before parsing, so it goes away even when the
							// response body cannot be read.
							proDialog.dismiss();

							Success success = BeanUtils.json2Bean(
									response, Success.class);
							System.out.println(response + " " + "这是数据");
							if (success == null) {
								// 失败
							} else if (success.header.state.equals("0000")) {
								// 成功
								summary_edit.getText().clear();
								targetaddress_edit.getText().clear();
								shouaddress_edit.getText().clear();
								jijian_name_edit.getText().clear();
								jijian_phone_edit.getText().clear();
								targetname_edit.getText().clear();
								targetphone_edit.getText().clear();
								time_edit.setText("");
								show_img.setImageResource(R.drawable.my_bg);
								imgfile = null;
								add_img.setImageResource(R.drawable.pic_add);
								isAddimg = true;

								NewDataToast.makeSuccessText(AddEMSActivity.this, "预约成功").show();
							} else {
								// A non-"0000" state shows the server's own message.
								NewDataToast.makeSuccessText(AddEMSActivity.this,
										success.header.msg).show();
							}
						}

						@Override
						public void onFailure() {
							NewDataToast.makeErrorText(AddEMSActivity.this, "预约失败")
									.show();
							proDialog.dismiss();
						}
					});
				}

			}
		});

		time_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showTilePicker();
			}
		});

		add_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles between picking a photo and dropping the current one; dropping clears
				// imgfile, so the next submit sends no file.
				if (isAddimg) {
					showPopoPhone();
				} else {
					imgfile = null;
					add_img.setImageResource(R.drawable.pic_add);
					show_img.setImageResource(R.drawable.my_bg);
					isAddimg = true;
				}
			}
		});
	}

	// 时间选择
	private CalendarPickerView dialogView;

	private void showTilePicker() {

		// The selectable dates run from one year before today to one year after, with today
		// preselected.
		Calendar nextYear = Calendar.getInstance();
		nextYear.add(Calendar.YEAR, 1);

		Calendar lastYear = Calendar.getInstance();
		lastYear.add(Calendar.YEAR, -1);

		dialogView = (CalendarPickerView) getLayoutInflater().inflate(
				R.layout.dialog, null, false);
		dialogView.init(lastYear.getTime(), nextYear.getTime()).withSelectedDate(
				new Date());
		// The calendar view gets a wrap-content width and a fixed height of 580 pixels.
		android.view.ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, 580);
		dialogView.setLayoutParams(params);

		theDialog = com.zthdev.custom.view.DialogBuildUtils.with().createHintDialog(AddEMSActivity.this)
				.setTitle("请选择预约日期:").setContentView(dialogView)
				.setLeftButton("确定", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The selected date is formatted as yyyy-MM-dd; the hour dialog opens only
						// after this, so calender is already set when the hour is confirmed.
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd");
						calender = sdf.format(new Date(dialogView
								.getSelectedDate().getTime()));// 获得日期
						timeDialog();
					}
				}).setRigthButton("取消", null).create();

		// 对话框显示后再修正日历视图尺寸
		theDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				dialogView.fixDialogDimens();
			}
		});
		theDialog.show();
	}

	// 选择时间
	private void timeDialog() {
		// 加载布局文件
		final View view = this.getLayoutInflater().inflate(
				R.layout.pop_city_choose, null);
		WheelView hour_picker = (WheelView) view.findViewById(R.id.hour_picker);
		WheelView minute_picker = (WheelView) view
				.findViewById(R.id.minute_picker);
		// Only the hour wheel is shown; the minute wheel is filled and hooked up but stays hidden.
		minute_picker.setVisibility(View.GONE);

		// 时间
		List<String> hourStrs = new ArrayList<String>();
		// Builds the 24 labels "01" to "24"; position p holds the hour p + 1 with a leading zero
		// below 10.
		for (int i = 1; i < 25; i++) {
			if (i < 10)
				hourStrs.add("0" + i);
			else
				hourStrs.add(i + "");
		}

		List<String> minStrs = new ArrayList<String>();
		for (int i = 0; i < 61; i++) {
			if (i < 10)
				minStrs.add("0" + i);
			else
				minStrs.add(i + "");
		}

		// Matches the initial wheel selection at position 0; without this, confirming with no
		// fling would write the value from an earlier dialog.
		hour = "01";

		hour_picker.setAdapter(new WheelAdapter(this, hourStrs));
		minute_picker.setAdapter(new WheelAdapter(this, minStrs));

		hour_picker.setSelection(0);
		minute_picker.setSelection(0);
		
		hour_picker.setOnItemSelectedListener(mOnItemSelectedListener);
		minute_picker.setOnItemSelectedListener(mOnItemSelectedListener1);

		hour_picker.setOnEndFlingListener(new TosGallery.OnEndFlingListener() {

			@Override
			public void onEndFling(TosGallery v) {
				// Maps a wheel position back to its label: position 8 gives 9, written as "09",
				// and position 11 gives "12".
				int pi = v.getSelectedItemPosition() + 1;
				if (pi < 10) {
					hour = "0" + pi;
				} else {
					hour = pi + "";
				}
			}
		});

		minute_picker.setOnEndFlingListener(new TosGallery.OnEndFlingListener() {

			@Override
			public void onEndFling(TosGallery v) {
				v.getSelectedItemPosition();
			}
		});

		com.zthdev.custom.view.DialogBuildUtils.with().createHintDialog(this).setTitle("请选择时间:")
				.setContentView(view).setLeftButton("确定", new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// The pickup time becomes the date, a space and the two-digit hour, for
						// example a yyyy-MM-dd day followed by " 09".
						time_edit.setText(calender + " " + hour);
					}
				}).setRigthButton("取消", null).create().show();
		
		
	}
	
	/**
	 * The last highlighted hour and minute rows, kept so the next selection can restore their
	 * plain look.
	 */
	private TextView hourSecText;
	private TextView minSecText;
	
	//选中小时监听器
	private TosAdapterView.OnItemSelectedListener mOnItemSelectedListener = new TosAdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(TosAdapterView<?> parent, View view,
				int position, long id) {
			// The row's plain text is saved in its tag before the unit suffix is appended, so a
			// later deselection can restore it without the suffix.
			TextView second = (TextView) view;
			second.setTag(second.getText().toString());
			second.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
			second.getPaint().setFakeBoldText(true);
			textColor(second, "时");
			second.setTextColor(Color.parseColor("#FF2E00"));

			// The previous highlighted row, if any, goes back to its tagged text with normal
			// weight, centred, at 20dip and in grey.
			if (hourSecText != null) {
				hourSecText.setText((String) hourSecText.getTag());
				hourSecText.getPaint().setFakeBoldText(false);
				hourSecText.setGravity(Gravity.CENTER);
				hourSecText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
				hourSecText.setTextColor(Color.parseColor("#949494"));
			}
			hourSecText = second;
		}

		@Override
		public void onNothingSelected(TosAdapterView<?> parent) {

		}
	};
	
	
	//分钟监听器
	private TosAdapterView.OnItemSelectedListener mOnItemSelectedListener1 = new TosAdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(TosAdapterView<?> parent, View view,
				int position, long id) {
			// Same highlight-and-restore scheme as the hour listener, using a minute suffix and
			// minSecText.
			TextView second = (TextView) view;
			second.setTag(second.getText().toString());
			second.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
			second.getPaint().setFakeBoldText(true);
			textColor(second, "分");
			second.setTextColor(Color.parseColor("#FF2E00"));

			if (minSecText != null) {
				minSecText.setText((String) minSecText.getTag());
				minSecText.getPaint().setFakeBoldText(false);
				minSecText.setGravity(Gravity.CENTER);
				minSecText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
				minSecText.setTextColor(Color.parseColor("#949494"));
			}
			minSecText = second;
		}

		@Override
		public void onNothingSelected(TosAdapterView<?> parent) {

		}
	};
	

	/**
	 * Appends OathStr to the existing text in orange at an absolute size of 20 pixels; the
	 * exclusive span flags keep text typed later at either end from taking this style.
	 */
	public void textColor(TextView textView, String OathStr) {
		SpannableStringBuilder style = new SpannableStringBuilder(OathStr);
		style.setSpan(new ForegroundColorSpan(Color.parseColor("#FF3900")), 0,
				OathStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(new AbsoluteSizeSpan(20), 0, OathStr.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.append(style);
	}

	// 照片选项
	private void showPopoPhone() {
		// The dialog is shown before its window gets the custom layout, because the layout is set
		// on the window of the live dialog.
		dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		final View view = getLayoutInflater().inflate(R.layout.pop_pone, null);
		window.setContentView(view);
		window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Clearing FLAG_ALT_FOCUSABLE_IM lets this window interact with the input method.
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

				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes its full-size image to filePath instead of returning it in the
				// result intent; this is why the camera branch of onActivityResult reads that
				// file.
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(filePath)));
				startActivityForResult(intent, CAPTURE_CODE);

			}
		});
		pic_btn_xc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				Intent picture = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(picture, IMAGE_CODE);
			}
		});
	}

	// Activity回调
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelling leaves any previously attached photo and imgfile unchanged.
		if (resultCode == RESULT_CANCELED) {
			return;
		} else {
			photoBitmap = null;
			// 相册返回图片地址，拍照（没有地址）写入filePath
			if (data != null && data.getData() != null) {
				// The Uri is resolved to a file path through the DATA column; if the cursor is
				// null or empty, img_path stays null and no bitmap is produced.
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor actualimagecursor = getContentResolver().query(
						data.getData(), proj, null, null, null);
				String img_path = null;
				if (actualimagecursor != null) {
					try {
						int actual_image_column_index = actualimagecursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						if (actualimagecursor.moveToFirst())
							img_path = actualimagecursor
									.getString(actual_image_column_index);
					} finally {
						actualimagecursor.close();
					}
				}
				if (!StringUtils.isEmpty(img_path)) {
					// The decode runs in two passes: the first only reads the dimensions into
					// options, and the second decodes with inSampleSize set, so the full-size
					// image is never held in memory.
					BitmapFactory.Options options = new BitmapFactory.Options();
					// 辅助options为后面的压缩做参数
					options.inJustDecodeBounds = true;
					// 只读取图片尺寸
					BitmapFactory.decodeFile(img_path, options);
					int scaleFactor = 500 / options.outWidth;

					int height = scaleFactor * options.outHeight;

					options.inSampleSize = calculateInSampleSize(options, 500,
							height);
					options.inJustDecodeBounds = false;
					// 根据options参数，减少所需要的内存
					photoBitmap = BitmapFactory.decodeFile(img_path, options);

					// The bitmap is rotated only when BitmapUtils reports a nonzero degree for the
					// file.
					int degress = BitmapUtils.readPictureDegree(img_path);
					if (degress != 0)
						photoBitmap = BitmapUtils.rotateBitmap(photoBitmap,
								degress);
				}
			} else {
				// camera
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(new File(filePath).getAbsolutePath(),
						options);
				int scaleFactor = 500 / options.outWidth;

				int height = scaleFactor * options.outHeight;

				options.inSampleSize = calculateInSampleSize(options, 500,
						height);
				options.inJustDecodeBounds = false;
				photoBitmap = BitmapFactory.decodeFile(new File(filePath)
						.getAbsolutePath(), options);
				int degress = BitmapUtils.readPictureDegree(filePath);
				if (degress != 0)
					photoBitmap = BitmapUtils.rotateBitmap(photoBitmap,
							degress);

			}

			// The bitmap is saved under a millisecond-based .jpg name in the image cache, and
			// imgfile points at that saved copy; the preview and the remove icon are switched on
			// only when decoding worked.
			if (photoBitmap != null) {
				String imgName = System.currentTimeMillis() + ".jpg";
				ZImgLoaders.with(this).writeImgToSDCard(imgName, photoBitmap,
						false, 30);
				imgfile = new File(ZImgLoaders.with(this).getImgCacheDir()
						+ imgName);
				show_img.setImageBitmap(photoBitmap);
				add_img.setImageResource(R.drawable.pic_jian);
				isAddimg = false;
			}

		}
	}

	/**
	 * Returns the smaller of the rounded height and width ratios, or 1 when the source fits both
	 * limits; for example a 1000x3000 source with limits 500x1000 gives ratios 2 and 3, so
	 * inSampleSize is 2.
	 */
	public int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// 源图片的高度和宽度
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			// 计算出实际宽度和目标宽度的比率
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}
}
