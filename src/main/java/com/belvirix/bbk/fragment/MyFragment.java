/*
 * Shows the signed-in user's profile page. It builds a header from AppContext's user and house,
 * fetches a new-reply count and a points total on each resume, and sets up tiles that open other
 * screens. Tapping the avatar or its button opens a dialog offering the gallery or the camera. The
 * result comes back through onActivityResult, which decodes and scales the picture, writes it to
 * the image cache and posts it as a signed form. The shared handler then stores the returned photo
 * address in AppContext and shows the local bitmap; photoBitmap and filePath carry the picture
 * between these steps.
 */
package com.belvirix.bbk.fragment;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvirix.bbk.activity.DepartmentActivity;
import com.belvirix.bbk.activity.EMSActivity;
import com.belvirix.bbk.activity.InviteActivity;
import com.belvirix.bbk.activity.MyInforActivity;
import com.belvirix.bbk.activity.MyIntegralActivity;
import com.belvirix.bbk.activity.OrderListActivity;
import com.belvirix.bbk.activity.PrivateLetterActivity;
import com.belvirix.bbk.activity.SwitchHouseActivity;
import com.belvirix.bbk.app.AppContext;
import com.belvirix.bbk.bean.BBKLoginTotal;
import com.belvirix.bbk.bean.BBKPaketannahme;
import com.belvirix.bbk.bean.FriendCount;
import com.belvirix.jinchang.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zthdev.annotation.BindID;
import com.zthdev.custom.view.NewDataToast;
import com.zthdev.fragment.ZDevFragment;
import com.zthdev.img.ZImgLoaders;
import com.zthdev.net.util.ResponseListener;
import com.zthdev.net.util.ZHttpGetRequest;
import com.zthdev.net.util.ZRequestCreator;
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

public class MyFragment extends ZDevFragment{
	/**拍照的request**/
	protected static final int CAPTURE_CODE=1;
	/**
	 * Request code for the gallery pick. onActivityResult never checks it: it tells a gallery
	 * result from a camera result by whether the result carries a Uri.
	 */
	private int IMAGE_CODE=0;
	@BindID(id=R.id.re_head)private Button re_head;
	@BindID(id=R.id.re_cipher)private Button re_cipher;
	@BindID(id=R.id.head_img)private ImageView head_img;
	@BindID(id=R.id.username)private TextView username;
	@BindID(id=R.id.userbuild)private TextView userbuild;
	@BindID(id=R.id.integral)private TextView integral;
	@BindID(id=R.id.friend_count)private TextView friend_count;
	@BindID(id=R.id.reply) private LinearLayout reply;//回复
	@BindID(id=R.id.bill_btn) private LinearLayout bill_btn;//报单
	@BindID(id=R.id.kuaidi_btn) private LinearLayout kuaidi_btn;//快递
	@BindID(id=R.id.invite_btn) private LinearLayout invite_btn;//邀请
	@BindID(id=R.id.call) private LinearLayout call;//服务电话
	@BindID(id=R.id.houseqie_button) private LinearLayout houseqie_button;//切换房子
	@BindID(id=R.id.my_order) private LinearLayout my_order;//我的订单
	@BindID(id=R.id.jifen)private LinearLayout jifen;//积分
	/**
	 * Where the camera is told to write its picture; onActivityResult reads the photo back from
	 * this same path when the result has no Uri.
	 */
	private String filePath;//拍照后存放图片的路径
	private Dialog dialog,progressDialog,datadialog;
	/**
	 * Most recently decoded picture, set in onActivityResult. The upload handler shows it only
	 * after the server accepts the upload.
	 */
	private Bitmap photoBitmap;
	/**
	 * Last profile response. It stays null until the second request in getinfor succeeds, and the
	 * points tile does nothing while it or its data is null.
	 */
	private BBKLoginTotal bbkLoginUser;
	@Override
	public int initLayoutView() {
		return R.layout.activity_my;
	}

	@Override
	public void initData() {
		// Both dialogs are built once here. datadialog covers the first load and is dismissed by
		// either callback of the reply-count request.
		progressDialog=new DialogBuildUtils(getActivity(), DialogBuildUtils.DialogStyle.ProgressDialog).setMessage("正在设置...").create();
		progressDialog.setCanceledOnTouchOutside(false);
		datadialog=new DialogBuildUtils(getActivity(), DialogBuildUtils.DialogStyle.ProgressDialog).setMessage("正在加载").create();
		datadialog.setCanceledOnTouchOutside(false);
		datadialog.show();
		// getExternalCacheDir may return null when external storage is unavailable, so the
		// resulting NullPointerException is caught and the internal cache is used instead.
		if(ZDevDeviceInfoUtils.ExistSDCard()){
			try {
				filePath= getActivity().getExternalCacheDir().getAbsolutePath()+"temp";
			} catch (Exception e) {
				filePath= getActivity().getCacheDir().getAbsolutePath()+"temp";
			}
		}else{
			filePath= getActivity().getCacheDir().getAbsolutePath()+"temp";
		}
	}	
	
	@Override
	public void onResume() {
		// Runs on every resume, so coming back from another screen refetches both counts and
		// redraws the header from AppContext.
		getinfor();
		initUserinfo();
		super.onResume();
	}
	
	/**
	 * Sends two independent signed GET requests. Their callbacks can arrive in either order, and
	 * each updates only its own view.
	 */
	public void getinfor(){
		ZHttpGetRequest request=ZRequestCreator.creatorGet(getActivity(), BLConstant.httpPrefix+"topic/findTodayTopicCount.htm");
		request.setValue("accessId", "YOUR_ACCESS_ID");
		request.setSign("YOUR_SIGN_KEY");
		request.doRequest(new ResponseListener() {
			
			@Override
			public void onSuccess(String response) {
				Log.i("TAG", response);
				datadialog.dismiss();
				FriendCount friendCount=ZDevBeanUtils.json2Bean(response, FriendCount.class);
				if(friendCount!=null){
					friend_count.setText(friendCount.data+"条新回复");
				}
			}
			
			@Override
			public void onFailure() {
				datadialog.dismiss();
			}
		});
		
		AppContext appContext=(AppContext) AppContext.getInstance();
		ZHttpGetRequest request2=ZRequestCreator.creatorGet(getActivity(), BLConstant.httpPrefix+"regUser/findRegUserInfoByUserId.htm");
		request2.setValue("accessId", "YOUR_ACCESS_ID");
		request2.setValue("userId",appContext.user.regUserId);
		request2.setSign("YOUR_SIGN_KEY");
		request2.doRequest(new ResponseListener() {
			
			@Override
			public void onSuccess(String response) {
				Log.i("TAG", response);
				// Kept in a field so the points tile can pass the value on later; a response that
				// fails to parse leaves it null.
				bbkLoginUser=ZDevBeanUtils.json2Bean(response, BBKLoginTotal.class);
				if(bbkLoginUser!=null && bbkLoginUser.data!=null){
					integral.setText(bbkLoginUser.data.integral+"积分");
				}
			}
			
			@Override
			public void onFailure() {}
		});
	}
	
	/**
	 * Fills the header from AppContext alone, with no network call, so it can be rerun cheaply
	 * after other screens change the session.
	 */
	public void initUserinfo(){
		AppContext appContext=(AppContext) AppContext.getInstance();
		// The nickname is shown after the house address when present; when it is empty, the
		// registration name is shown instead.
		if(!ZDevStringUtils.isEmpty(appContext.user.nickName)){
			username.setText(appContext.userHouse.cellName+" "+appContext.userHouse.buildingName+" "+appContext.userHouse.unitName+" "+appContext.userHouse.numberName+" "+appContext.user.nickName);
		}else{
			username.setText(appContext.userHouse.cellName+" "+appContext.userHouse.buildingName+" "+appContext.userHouse.unitName+" "+appContext.userHouse.numberName+" "+appContext.user.regUserName);
		}
		userbuild.setText("手机号码："+appContext.user.mobileNo);
		if(!ZDevStringUtils.isEmpty(appContext.user.photoFull)){
			// "_200" is appended to the stored photo address before loading. When no address is
			// stored, nothing is loaded and the layout's own image stays.
			ZImgLoaders.with(getActivity()).prepare().placeHoldImg(R.drawable.loadingpic).errorLoadImg(R.drawable.loadingpicz).load(appContext.user.photoFull+"_200").into(head_img).start();
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		// Request code 10000 only refreshes the header from AppContext. Any other code with
		// RESULT_OK is treated as a picked or captured picture.
		if(requestCode==10000){
			initUserinfo();
		}else if(resultCode==Activity.RESULT_OK){//拍照或选图完成后才上传，取消时什么也不做
			// Cleared first so that a failed decode leaves no bitmap from an earlier attempt to
			// upload.
			photoBitmap=null;
			// A gallery pick returns a content Uri. The camera, given EXTRA_OUTPUT, normally
			// returns no Uri and is handled in the else branch.
			if(data!=null && data.getData()!=null){
				String[] proj = { MediaStore.Images.Media.DATA };
				String img_path = null;
				// Resolves the Uri to a file path through the DATA column. If the query returns
				// null, the column is missing or there is no row, img_path stays null and nothing
				// is decoded.
				Cursor actualimagecursor = getActivity().getContentResolver().query(data.getData(),proj,null,null,null);
				if(actualimagecursor!=null){
					try {
						int actual_image_column_index = actualimagecursor.getColumnIndex(MediaStore.Images.Media.DATA);
						if(actual_image_column_index>=0 && actualimagecursor.moveToFirst()){
							img_path = actualimagecursor.getString(actual_image_column_index);
						}
					} finally {
						actualimagecursor.close();
					}
				}
				if(!ZDevStringUtils.isEmpty(img_path)){
					BitmapFactory.Options options = new BitmapFactory.Options();
					// This first decode reads only the dimensions into options, so the sample size
					// can be chosen before any pixels are loaded.
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(img_path, options);
					int width = 200;
					// This is integer division. For a picture 1000 pixels wide, 200/1000 is 0, so
					// height becomes 0. calculateInSampleSize then divides by a zero float, its
					// height ratio rounds to Integer.MAX_VALUE, and the width ratio of 5 decides
					// the sample size.
					int scalefactor = width/options.outWidth;
					int height = scalefactor * options.outHeight;
					options.inSampleSize = calculateInSampleSize(options, width, height);
					options.inJustDecodeBounds = false;
					photoBitmap = BitmapFactory.decodeFile(img_path, options);
					// A nonzero angle read from the file is applied to the bitmap, so the preview
					// and the upload use the rotated picture.
					int degress=BitmapUtils.readPictureDegree(img_path);
					if(degress!=0){
						photoBitmap=BitmapUtils.rotateBitmap(photoBitmap, degress);
					}
				}
			}else{
				// Same bounds-then-decode steps as the gallery branch, but reading the file at
				// filePath that the camera wrote.
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(new File(filePath).getAbsolutePath(), options);
				int width = 200;
				int scalefactor = width/options.outWidth;
				int height = scalefactor * options.outHeight;
				options.inSampleSize = calculateInSampleSize(options, width, height);
				options.inJustDecodeBounds = false;
				photoBitmap = BitmapFactory.decodeFile(new File(filePath).getAbsolutePath(), options);
				int degress=BitmapUtils.readPictureDegree(filePath);
				if(degress!=0){
					photoBitmap=BitmapUtils.rotateBitmap(photoBitmap, degress);
				}
			}
			// Uploads only when decoding produced a bitmap; otherwise the result is dropped
			// without a message.
			if(photoBitmap!=null){
				progressDialog.show();
				// A timestamp name gives each upload its own file in the image cache.
				String imgName = System.currentTimeMillis() + ".jpg";
				ZImgLoaders.with(getActivity()).writeImgToSDCard(imgName, photoBitmap, false, 30);
				// The written file is found again by joining the loader's cache directory and the
				// name directly.
				File file=new File(ZImgLoaders.with(getActivity()).getImgCacheDir()+imgName);
				AsyncHttpClient client=new AsyncHttpClient();
				RequestParams params=new RequestParams();
				// The file part is added only if the file exists; without it, the form still posts
				// the id and the sign.
				try {
					if (file.exists()) {
						Log.i("TAG", "到了");
						params.put("file",file);
					}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
				}
				AppContext app=(AppContext)AppContext.getInstance();
				Map<String,String> parameterMap=new HashMap<String,String>();
				parameterMap.put("accessId", "YOUR_ACCESS_ID");
				parameterMap.put("regUserId",app.user.regUserId);
				// The sign is an MD5 over the same two fields posted below, computed with the key,
				// so their values must match those in parameterMap.
				String sign = ZDevMD5Utils.getMd5("YOUR_SIGN_KEY", parameterMap);
				String requestPath=BLConstant.httpPrefix+"regUser/changeUserPhoto.htm";
				params.put("accessId", "YOUR_ACCESS_ID");
				params.put("regUserId",app.user.regUserId);
				params.put("sign", sign);
				// The response goes to the shared handler field, which is responsible for
				// dismissing progressDialog.
				client.post(requestPath,params,handler);
			}
		}
	};
	

	/**
	 * Shared by every upload. It reads photoBitmap when the response arrives, so it shows
	 * whichever picture was decoded last.
	 */
	AsyncHttpResponseHandler handler=new AsyncHttpResponseHandler(){
		
		private BBKPaketannahme result;
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			progressDialog.dismiss();
			String responseInfo=new String(responseBody);
			Log.i("TAG", responseInfo);
			// Reset for each response so that an unparseable body cannot reuse an earlier success.
			this.result=null;//不沿用上一次上传的结果
			if(ZDevStringUtils.isNoEmptyAndIsJson(responseInfo)){
				this.result=ZDevBeanUtils.json2Bean(responseInfo, BBKPaketannahme.class);
			}
			// Success is a header state of "0000". On any other state the dialog closes with no
			// message.
			if(this.result!=null && this.result.header.state.equals("0000")){
				AppContext appContext=(AppContext)AppContext.getInstance();
				// The photo address returned by the server replaces the stored one, and loginInfo
				// is called with the updated user so that initUserinfo later loads the new
				// picture.
				appContext.user.photoFull=result.data;
				appContext.loginInfo(appContext.user);
				head_img.setImageBitmap(photoBitmap);
			}
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			progressDialog.dismiss();
			NewDataToast.makeErrorText(getActivity(), "请求失败").show();
		}
	};

	/**
	 * Returns the smaller of the rounded height and width ratios, or 1 when the image already fits
	 * within the requested size. For example, 1000x600 requested at 200x100 gives ratios 6 and 5,
	 * so the result is 5.
	 */
	public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight|| width > reqWidth) {
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			inSampleSize = heightRatio < widthRatio ? heightRatio: widthRatio;
		}
		return inSampleSize;
	}

	@Override
	public void initViewListener() {
		reply.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),PrivateLetterActivity.class));
			}
		});
		kuaidi_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),EMSActivity.class));
			}
		});
		head_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showPopoPhone();
			}
			});
		re_head.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showPopoPhone();
			}
		});
		jifen.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Taps made before the profile request has succeeded are ignored.
				if(bbkLoginUser==null || bbkLoginUser.data==null){//积分还没取到
					return;
				}
				Intent intent=new Intent(getActivity(),MyIntegralActivity.class);
				intent.putExtra("integral", bbkLoginUser.data.integral+"");
				startActivity(intent);
				AppContext appContext=(AppContext) AppContext.getInstance();
				// Also copies the fetched points into the session user so other screens read the
				// same value.
				appContext.user.integral=bbkLoginUser.data.integral;
			}
		});
		call.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(),DepartmentActivity.class);
				startActivity(intent);
			}
		});
		re_cipher.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),MyInforActivity.class));
			}
		});
		
		bill_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),PrivateLetterActivity.class));
			}
		});
		houseqie_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),SwitchHouseActivity.class));
			}
		});
		my_order.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),OrderListActivity.class));
			}
		});
		invite_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),InviteActivity.class));
			}
		});
	}
	
    @SuppressWarnings("deprecation")
	private void showPopoPhone() {
		// A new dialog is built on each call and kept in the field so the button listeners can
		// dismiss it.
		dialog = new AlertDialog.Builder(getActivity()).create();
		dialog.show();
		Window window = dialog.getWindow();
		View v = getActivity().getLayoutInflater().inflate( R.layout.pop_pone, null);
		// The dialog window is replaced with the custom layout only after show has been called.
		window.setContentView(v);
		window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT);
		// Clearing this flag lets the dialog's window interact with the input method.
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		Button pic_btn_xc = (Button) window.findViewById(R.id.pic_btn_xc);
		Button pic_btn_pz = (Button) window.findViewById(R.id.pic_btn_pz);
		Button chooseOK_btn = (Button) window.findViewById(R.id.chooseOK_btn);
		chooseOK_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		pic_btn_pz.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes its image to filePath, so onActivityResult gets no Uri and
				// reads that path instead.
				intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(filePath)));
				startActivityForResult(intent,CAPTURE_CODE);
			}
		});
		pic_btn_xc.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				// The picked image comes back as a content Uri in the result data.
				Intent i = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(i, IMAGE_CODE);
			}
		});
	}
}
