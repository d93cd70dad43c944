/*
 * Shows the "me" screen: the user's room and name, phone number, avatar, today's new-reply count
 * and points, plus links to invite, points, room switching and orders. initData builds two
 * progress dialogs, shows the loading one and fills the profile labels from AppContext. onResume
 * then calls getinfor, whose two GET requests fill the reply count and the points label and store
 * the account reply in bbkLoginUser. Tapping the avatar or re_head opens a chooser that starts the
 * camera (writing to filePath) or the gallery. onActivityResult decodes the returned image at
 * reduced size, fixes its rotation, writes a copy and posts it to the photo-change endpoint, and
 * the shared handler applies the reply to AppContext and the avatar view.
 */
package com.belvirix.bbk.activity;

import com.belvirix.bbk.net.service.BLConstant;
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

import com.belvirix.bbk.app.AppContext;
import com.belvirix.bbk.bean.BBKLoginTotal;
import com.belvirix.bbk.bean.BBKPaketannahme;
import com.belvirix.bbk.bean.FriendCount;
import com.belvirix.jinchang.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zthdev.activity.ZDevActivity;
import com.zthdev.annotation.BindID;
import com.zthdev.custom.view.NewDataToast;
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

/**
 * 我 Activity
 *
 */
public class MyActivity extends ZDevActivity {
    @BindID(id = R.id.friend_count)
    private TextView friend_count;// 话题数
    @BindID(id = R.id.integral)
    private TextView integral;// 积分
    @BindID(id = R.id.invite_btn)
    private LinearLayout invite_btn;// 邀请
    @BindID(id = R.id.head_img)
    private ImageView head_img;// 头像
    @BindID(id = R.id.username)
    private TextView username;// 用户名称
    @BindID(id = R.id.userbuild)
    private TextView userbuild;// 手机号码
    @BindID(id = R.id.re_head)
    private Button re_head;// 重新选择头像
    @BindID(id = R.id.head_return)
    private Button head_return;// 返回
    @BindID(id = R.id.head_title)
    private TextView head_title;
    @BindID(id = R.id.houseqie_button)
    private LinearLayout houseqie_button;//切换房间
    @BindID(id = R.id.jifen)
    private LinearLayout jifen;//积分
    @BindID(id = R.id.my_order)
    private LinearLayout my_order;//我的订单
    /**
     * Avatar source chooser; showPopoPhone replaces it with a new dialog on every call.
     */
    private Dialog dialog;
    /**
     * Shown while the avatar upload runs; handler dismisses it on both success and failure.
     */
    private Dialog progressDialog;
    /**
     * Shown in initData and dismissed only by the reply-count request in getinfor, on either
     * outcome.
     */
    private Dialog datadialog;
    /**
     * Request codes passed to startActivityForResult; onActivityResult never compares them and
     * tells camera from gallery by whether the result Intent carries a data Uri.
     */
    protected static final int CAPTURE_CODE = 1;// 调用相机的请求码值
    private int IMAGE_CODE = 0;// 调用相册的请求码值
    /**
     * Kept as a field so handler can put the same bitmap into head_img once the server accepts the
     * upload.
     */
    private Bitmap photoBitmap;
    /**
     * Camera output file; the no-Uri branch of onActivityResult decodes from this same path.
     */
    private String filePath;// 图片保留的地址
    /**
     * Set by the second request in getinfor; the points click does nothing until it holds data.
     */
    private BBKLoginTotal bbkLoginUser;

    @Override
    public int initLayoutView() {
        return R.layout.activity_my;
    }

    @Override
    public void initData() {
        // 提交进度框
        progressDialog = new DialogBuildUtils(this, DialogBuildUtils.DialogStyle.ProgressDialog).setMessage("正在设置...")
                .create();
        progressDialog.setCanceledOnTouchOutside(false);
        // 数据加载
        datadialog = new DialogBuildUtils(this, DialogBuildUtils.DialogStyle.ProgressDialog).setMessage("正在加载")
                .create();
        datadialog.setCanceledOnTouchOutside(false);
        // Shown before the first onResume, so it covers the initial getinfor requests.
        datadialog.show();
        head_title.setText("我");
        initUserinfo();
        // getExternalCacheDir can return null even with a card present; the resulting exception is
        // caught and the internal cache dir is used instead.
        if (ZDevDeviceInfoUtils.ExistSDCard()) {
            try {
                filePath = getExternalCacheDir().getAbsolutePath() + "temp";// 初始化
            } catch (Exception e) {
                filePath = getCacheDir().getAbsolutePath() + "temp";// 初始化
            }
        } else {
            filePath = getCacheDir().getAbsolutePath() + "temp";// 初始化
        }
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so the reply count and points refresh after returning from another
        // screen such as the points page.
        getinfor();
        super.onResume();
    }

    public void getinfor() {
        // The two requests run independently, so their replies may arrive in either order.
        ZHttpGetRequest get = ZRequestCreator.creatorGet(this,
                BLConstant.httpPrefix+"topic/findTodayTopicCount.htm");
        get.setValue("accessId", "YOUR_ACCESS_ID");
        get.setSign("YOUR_SIGN_KEY");
        get.doRequest(new ResponseListener() {

            @Override
            public void onSuccess(String result) {
                Log.i("TAG", result);
                datadialog.dismiss();
                // If parsing yields null the label keeps its previous text; for example data 3
                // shows "3条新回复".
                FriendCount friendcount = ZDevBeanUtils.json2Bean(result, FriendCount.class);
                if (friendcount != null) {
                    friend_count.setText(friendcount.data + "条新回复");
                }
            }

            @Override
            public void onFailure() {
                datadialog.dismiss();
            }
        });
        AppContext appcontext = (AppContext) AppContext.getInstance();
        ZHttpGetRequest get1 = ZRequestCreator.creatorGet(this,
                BLConstant.httpPrefix+"regUser/findRegUserInfoByUserId.htm");
        get1.setValue("accessId", "YOUR_ACCESS_ID");
        // Reads regUserId from the logged-in user held in AppContext.
        get1.setValue("userId", appcontext.user.regUserId);
        get1.setSign("YOUR_SIGN_KEY");
        get1.doRequest(new ResponseListener() {

            @Override
            public void onSuccess(String result) {
                Log.i("TAG", result);
                // The whole parsed reply is kept, not just the points, because the jifen click
                // later reads it.
                bbkLoginUser = ZDevBeanUtils.json2Bean(result, BBKLoginTotal.class);
                if (bbkLoginUser != null && bbkLoginUser.data != null) {
                    integral.setText(bbkLoginUser.data.integral + "积分");
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * Label order is cell, building, number, then the nickname, or regUserName when the nickname
     * is empty; also re-run from onActivityResult for request code 10000.
     */
    public void initUserinfo() {
        AppContext appcontext = (AppContext) AppContext.getInstance();
        if (!ZDevStringUtils.isEmpty(appcontext.user.nickName)) {
            username.setText(appcontext.userHouse.cellName + " " + appcontext.userHouse.buildingName + " "
                    + appcontext.userHouse.numberName + " " + appcontext.user.nickName);
        } else {
            username.setText(appcontext.userHouse.cellName + " " + appcontext.userHouse.buildingName + " "
                    + appcontext.userHouse.numberName + " " + appcontext.user.regUserName);
        }
        userbuild.setText("手机号码：" + appcontext.user.mobileNo);
        if (!ZDevStringUtils.isEmpty(appcontext.user.photoFull)) {
            // Requests the URL with "_200" appended, showing loadingpic while loading and
            // loadingpicz if loading fails.
            ZImgLoaders.with(this).prepare().placeHoldImg(R.drawable.loadingpic).errorLoadImg(R.drawable.loadingpicz)
                    .load(appcontext.user.photoFull + "_200")
                    .into(head_img).start();
        }
    }

    /**
     * 保存头像信息
     */
    AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
        private BBKPaketannahme result;

        @SuppressWarnings("unchecked")
        @Override
        public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
            progressDialog.dismiss();
            // Decodes the body with the platform default charset.
            String str = new String(arg2);
            Log.i("TAG", str);
            result = null;// 不沿用上一次上传的结果
            if (ZDevStringUtils.isNoEmptyAndIsJson(str)) {
                result = ZDevBeanUtils.json2Bean(str, BBKPaketannahme.class);
            }
            // Only header state "0000" takes this path: the returned data becomes photoFull,
            // loginInfo saves the user, and the view shows the local bitmap instead of reloading
            // from the server.
            if (result != null && result.header.state.equals("0000")) {
                AppContext appcontext = (AppContext) AppContext.getInstance();
                appcontext.user.photoFull = result.data;
                appcontext.loginInfo(appcontext.user);
                head_img.setImageBitmap(photoBitmap);
            }
        }

        @Override
        public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
            progressDialog.dismiss();
            NewDataToast.makeErrorText(MyActivity.this, "请求失败").show();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Checked before resultCode, so the profile labels refresh even when that screen returns
        // without RESULT_OK.
        if (requestCode == 10000) {// 修改基本信息接口
            initUserinfo();
            return;
        }
        if (resultCode != RESULT_OK) {// 取消了拍照或选图
            return;
        }
        // Cleared so a failed decode cannot re-upload the previous image.
        photoBitmap = null;
        // A gallery pick returns a content Uri; a camera capture with EXTRA_OUTPUT is handled by
        // the else branch, which reads filePath.
        if (data != null && data.getData() != null) {
            String[] proj = {MediaStore.Images.Media.DATA};
            String img_path = null;
            // Resolves the Uri to a file path through the MediaStore DATA column; a missing column
            // or empty cursor leaves img_path null and skips decoding.
            Cursor actualimagecursor = this.getContentResolver().query(data.getData(), proj, null, null, null);
            if (actualimagecursor != null) {
                try {
                    int actual_image_column_index = actualimagecursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    if (actual_image_column_index >= 0 && actualimagecursor.moveToFirst()) {
                        img_path = actualimagecursor.getString(actual_image_column_index);// 获取图片
                    }
                } finally {
                    actualimagecursor.close();
                }
            }
            if (!ZDevStringUtils.isEmpty(img_path)) {
                // 按比例缩写图片
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // The first pass fills only outWidth and outHeight without allocating pixels; the
                // second pass, after inSampleSize is set, decodes the real bitmap.
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(img_path, opts);
                int scalefactor = 200 / opts.outWidth;
                int heignt = scalefactor * opts.outHeight;
                opts.inSampleSize = calculateInSampleSize(opts, 200, heignt);
                opts.inJustDecodeBounds = false;
                photoBitmap = BitmapFactory.decodeFile(img_path, opts);
                // A non-zero angle from readPictureDegree rotates the decoded bitmap by that many
                // degrees.
                int degress = BitmapUtils.readPictureDegree(img_path);
                if (degress != 0) {
                    photoBitmap = BitmapUtils.rotateBitmap(photoBitmap, degress);
                }
            }
        } else {
            // 按比例缩写图片
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(new File(filePath).getAbsolutePath(), opts);
            int scalefactor = 200 / opts.outWidth;
            int heignt = scalefactor * opts.outHeight;
            opts.inSampleSize = calculateInSampleSize(opts, 200, heignt);
            opts.inJustDecodeBounds = false;
            photoBitmap = BitmapFactory.decodeFile(new File(filePath).getAbsolutePath(), opts);
            int degress = BitmapUtils.readPictureDegree(filePath);
            if (degress != 0) {
                photoBitmap = BitmapUtils.rotateBitmap(photoBitmap, degress);
            }
        }
        // A null bitmap means nothing was decoded, so no dialog is shown and nothing is uploaded.
        if (photoBitmap != null) {
            progressDialog.show();
            // A timestamp name gives each upload its own file in the image cache.
            String imgName = System.currentTimeMillis() + ".jpg";
            ZImgLoaders.with(this).writeImgToSDCard(imgName, photoBitmap, false, 30);
            // Rebuilt from the same cache dir and name that writeImgToSDCard was given.
            File imgFile = new File(ZImgLoaders.with(this).getImgCacheDir() + imgName);
            AsyncHttpClient client = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            try {
                // If the file was not written, the request is sent without a file part.
                if (imgFile.exists()) {
                    Log.i("TAG", "到了");
                    params.put("file", imgFile);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            AppContext app = (AppContext) AppContext.getInstance();
            // The MD5 sign covers only accessId and regUserId, the same two text values sent with
            // it; the file part is not included.
            Map<String, String> parameterMap = new HashMap();
            parameterMap.put("accessId", "YOUR_ACCESS_ID");
            parameterMap.put("regUserId", app.user.regUserId);
            String sign = ZDevMD5Utils.getMd5("YOUR_SIGN_KEY", parameterMap);
            String requestPath = BLConstant.httpPrefix+"regUser/changeUserPhoto.htm";
            params.put("accessId", "YOUR_ACCESS_ID");
            params.put("regUserId", app.user.regUserId);
            params.put("sign", sign);
            // Asynchronous; handler runs later and dismisses progressDialog on either outcome.
            client.post(requestPath, params, handler);
        }
    }

    /**
     * 根据View(主要是ImageView)的宽和高来获取图片的缩小比例
     *
     * @param options
     * @return
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        int height = options.outHeight;
        int width = options.outWidth;

        // Stays 1, meaning full size, when the image already fits within both requested
        // dimensions.
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            // 计算出实际宽度和目标宽度的比率
            int heightRatio = Math.round((float) height / (float) reqHeight);
            int widthRatio = Math.round((float) width / (float) reqWidth);

            // Takes the smaller ratio so neither side drops below the request; e.g. 1000x800 with
            // request 200x400 gives widthRatio 5, heightRatio 2, so 2. BitmapFactory rounds
            // non-power-of-two values down to a power of two.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;

        }
        return inSampleSize;
    }

    @Override
    public void initViewListener() {
        head_return.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                MyActivity.this.finish();
            }
        });

        // 跳转到邀请界面
        invite_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(MyActivity.this, InviteActivity.class));
            }

        });
        head_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                showPopoPhone();
            }

        });
        re_head.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                showPopoPhone();
            }

        });
        // 跳转到积分界面
        jifen.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Ignores taps until getinfor has loaded the points.
                if (bbkLoginUser == null || bbkLoginUser.data == null) {// 积分还没取到
                    return;
                }
                Intent mt = new Intent(MyActivity.this, MyIntegralActivity.class);
                // Passes the points as a string extra, then copies the same value into
                // AppContext.user.integral.
                mt.putExtra("integral", bbkLoginUser.data.integral + "");
                startActivity(mt);
                AppContext appcontext = (AppContext) AppContext.getInstance();
                appcontext.user.integral = bbkLoginUser.data.integral;
            }

        });
        // 切换房间
        houseqie_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(MyActivity.this, SwitchHouseActivity.class));
            }

        });
        // 我的订单
        my_order.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(MyActivity.this, OrderListActivity.class));
            }

        });
    }

    /**
     * 弹出头像选择框
     */
    private void showPopoPhone() {
        // The window content is set after show(), once AlertDialog has installed its own layout,
        // so pop_pone replaces it.
        dialog = new AlertDialog.Builder(MyActivity.this).create();
        // 显示对话框
        dialog.show();
        Window window = dialog.getWindow();
        View layout = getLayoutInflater().inflate(R.layout.pop_pone, null);
        window.setContentView(layout);
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Clearing this flag lets views in the dialog take input-method focus.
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
        // 拍照
        pic_btn_pz.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes its full image to filePath, which onActivityResult reads back.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
                startActivityForResult(intent, CAPTURE_CODE);
            }
        });

        pic_btn_xc.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                // The gallery result comes back with a data Uri, which sends onActivityResult into
                // its cursor branch.
                Intent picture = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(picture, IMAGE_CODE);
            }
        });

    }
}
