/*
 * Holds app-wide state for the logged-in user. At process start it restores the user and their
 * house from two private SharedPreferences files stored as JSON, registers with XG push, and
 * initialises the Baidu map SDK. Push registration uses the mobile number as account when a user
 * was restored and is anonymous otherwise. loginInfo and loginInfoUser replace the user, take the
 * first house from its house list, tag the device with that house's cellId and rewrite both files;
 * only loginInfo re-registers push. Registration results come back as a HandlerExtension message
 * that is only logged.
 */
package com.belvirix.bbk.app;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.belvirix.bbk.bean.BBKLoginUser;
import com.belvirix.bbk.bean.BBKLoginUserHouse;
import com.qq.xg.bbk.receiver.MsgReceiver;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.cache.CacheManager;
import com.zthdev.app.ZDevAppContext;
import com.zthdev.util.ZDevBeanUtils;
import com.zthdev.util.ZDevStringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 自定义Application，存放全局变量
 */
public class AppContext extends ZDevAppContext {
	/**
	 * Null until restored from the "user" preferences file or set by a login method; logout resets
	 * it to null.
	 */
	public BBKLoginUser user;//登录信息对象
	public LatLng myPosition;
	public AppContext() {
		user = null;
	}

	/**
	 * Created and registered in initXinge, which onCreate runs once per process.
	 */
	private MsgReceiver updateListViewReceiver;

	/**
	 * Reassigned on every push registration, in initXinge and in loginInfo.
	 */
	private Message pushMessage = null;
	/**
	 * After a login with a non-null user this is element 0 of user.rhUserHouseList; its cellId
	 * becomes the push tag.
	 */
	public BBKLoginUserHouse userHouse = null;
	public ArrayList<Activity> activities = new ArrayList<Activity>();
	@Override
	public void onCreate() {
		super.onCreate();
		// initUserInfo must run before initXinge, because initXinge picks the push account and tag
		// from the restored user and userHouse.
		initUserInfo();
		initXinge();
		initEngineManager(this);
	}
	public void initEngineManager(Context context) {
		SDKInitializer.initialize(getApplicationContext());
	}
	/**
	 * A field is assigned only when its stored JSON string is non-empty according to
	 * ZDevStringUtils.isEmpty; otherwise it keeps its current value.
	 */
	private void initUserInfo(){//从本地读取已保存的用户和房屋信息
		String userStr = getSharedPreferences("user",Context.MODE_PRIVATE).getString("user", null);
		if(!ZDevStringUtils.isEmpty(userStr)){
			user = ZDevBeanUtils.json2Bean(userStr, BBKLoginUser.class);
		}
		String userHouse = getSharedPreferences("userHouse",Context.MODE_PRIVATE).getString("userHouse", null);
		if(!ZDevStringUtils.isEmpty(userHouse)){
			this.userHouse = ZDevBeanUtils.json2Bean(userHouse, BBKLoginUserHouse.class);
		}
	}
	
	/**
	 * Requires user.rhUserHouseList to be non-null and non-empty, since get(0) becomes userHouse.
	 * With a null user the house block below still runs on the previous userHouse, re-tagging and
	 * re-saving it.
	 */
	public void loginInfo(final BBKLoginUser user){
		if(user != null){
			this.user = user;
			this.userHouse = user.rhUserHouseList.get(0);
			System.out.println("the mobileNO:"+user.mobileNo);
			// 注销之前注册的推送
			XGPushManager.unregisterPush(this);
			
			  // Handler() binds to the calling thread's Looper, so this must run on a thread that
			  // has one, such as the main thread; otherwise construction throws.
			  HandlerExtension handler = new HandlerExtension(this);
			  // Each registration replaces the field; its callback sends the Message obtained here,
			  // never one that another registration's callback also sends.
			  pushMessage = handler.obtainMessage();
			  final Message message = pushMessage;
			 
			  // 以手机号作为账号注册推送服务
			 XGPushManager.registerPush(this.getApplicationContext(), this.user.mobileNo,
			  new XGIOperateCallback() {
			   @Override
			   public void onSuccess(Object data, int flag) {
			    message.obj = "+++ register push sucess. token:" + data;
			    message.sendToTarget();
			    CacheManager.getRegisterInfo(getApplicationContext());
			   }
			   @Override
			   public void onFail(Object data, int errCode, String msg) {
			    message.obj = "+++ register push fail. token:" + data
			      + ", errCode:" + errCode + ",msg:"
			      + msg;
			    message.sendToTarget();
			   }
			  });
			
			// clear() drops any other keys in the file before the JSON is written, and commit()
			// writes synchronously before returning.
			SharedPreferences preferences = getSharedPreferences("user",Context.MODE_PRIVATE);
			preferences.edit().clear().putString("user",ZDevBeanUtils.bean2Json(this.user))
			.commit();
		}
		if(userHouse != null){
			// The house's cellId is used as the XG push tag.
			XGPushManager.setTag(this, userHouse.cellId);
			SharedPreferences preferences = getSharedPreferences("userHouse",Context.MODE_PRIVATE);
			preferences.edit().clear().putString("userHouse",ZDevBeanUtils.bean2Json(userHouse))
			.commit();
		}
		
	}
	/**
	 * Same as loginInfo but leaves the current push registration in place; only the tag and the
	 * two stored files change.
	 */
	public void loginInfoUser(final BBKLoginUser user){
		if(user != null){
			this.user = user;
			this.userHouse = user.rhUserHouseList.get(0);
			SharedPreferences preferences = getSharedPreferences("user",Context.MODE_PRIVATE);
			preferences.edit().clear().putString("user",ZDevBeanUtils.bean2Json(this.user))
			.commit();
		}
		if(userHouse != null){
			XGPushManager.setTag(this, userHouse.cellId);
			SharedPreferences preferences = getSharedPreferences("userHouse",Context.MODE_PRIVATE);
			preferences.edit().clear().putString("userHouse",ZDevBeanUtils.bean2Json(userHouse))
			.commit();
		}
		
	}
/**
 * Each preferences file is cleared only if its field is set, and the field is then nulled.
 */
public void logout(){
	if(user != null){
			SharedPreferences preferences = getSharedPreferences("user",Context.MODE_PRIVATE);
			preferences.edit().clear().commit();
			this.user = null;
		}
		if(userHouse != null){
			SharedPreferences preferences = getSharedPreferences("userHouse",Context.MODE_PRIVATE);
			preferences.edit().clear().commit();
			this.userHouse = null;
		}
}
	
	/** 初始化信鸽推送 **/
	public void initXinge(){
		XGPushConfig.enableDebug(this, true);

		if(userHouse != null){
			XGPushManager.setTag(this, userHouse.cellId);
		}
		
        updateListViewReceiver = new MsgReceiver();  
        IntentFilter filter_dynamic = new IntentFilter();  
        filter_dynamic.addAction("com.qq.xgdemo.activity.UPDATE_LISTVIEW");  
        registerReceiver(updateListViewReceiver, filter_dynamic); 
        
		// onCreate runs on the main thread, so this handler logs results on the main looper.
		HandlerExtension handler = new HandlerExtension(this);
		pushMessage = handler.obtainMessage();
		final Message message = pushMessage;
		// A restored user registers under its mobile number; without one the device registers
		// without an account.
		if(user != null){
			XGPushManager.registerPush(this.getApplicationContext(), this.user.mobileNo,
					new XGIOperateCallback() {
						@Override
						public void onSuccess(Object data, int flag) {
							message.obj = "+++ register push sucess. token:" + data;
							message.sendToTarget();
							CacheManager.getRegisterInfo(getApplicationContext());
						}
						@Override
						public void onFail(Object data, int errCode, String msg) {
							message.obj = "+++ register push fail. token:" + data
									+ ", errCode:" + errCode + ",msg:"
									+ msg;
							message.sendToTarget();
						}
					});
		}else{
			XGPushManager.registerPush(this.getApplicationContext(),
					new XGIOperateCallback() {
						@Override
						public void onSuccess(Object data, int flag) {
							message.obj = "+++ register push sucess. token:" + data;
							message.sendToTarget();
							CacheManager.getRegisterInfo(getApplicationContext());
						}
						@Override
						public void onFail(Object data, int errCode, String msg) {
							message.obj = "+++ register push fail. token:" + data+ ", errCode:" + errCode + ",msg:"+ msg;
							message.sendToTarget();
						}
					});
		}
	}
	
	/**
	 * Keeps the application only through a WeakReference, so a pending message does not keep it
	 * reachable.
	 */
	private static class HandlerExtension extends Handler{
		WeakReference<AppContext> mAppContext = null;
		HandlerExtension(AppContext appContext){
			mAppContext = new WeakReference<AppContext>(appContext);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			AppContext appContext = mAppContext.get();
			if(appContext == null){
				appContext = new AppContext();
			}
			if(msg!= null){
				// obj is set by the registration callback before sendToTarget, so it is the status
				// string built there.
				Log.w("TPush", msg.obj.toString());
			}	
		}	
	}
}
