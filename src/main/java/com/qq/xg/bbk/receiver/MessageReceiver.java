/*
 * Receives pass-through push messages, reads a JSON custom payload and turns it into a system
 * notification whose tap opens a screen chosen by the payload's type. onTextMessage picks the
 * target Intent and falls back to the welcome screen for a missing payload, a parse failure or an
 * unknown type. It then hands that Intent to showDefaultNotification, which stacks it above a
 * fresh MainActivity task. The other push callbacks are left empty.
 */
package com.qq.xg.bbk.receiver;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import com.belvirix.bbk.activity.EMSActivity;
import com.belvirix.bbk.activity.MainActivity;
import com.belvirix.bbk.activity.OnlineBuyActivity;
import com.belvirix.bbk.activity.RepairsDetailActivity;
import com.belvirix.bbk.activity.SuitDetailActivity;
import com.belvirix.bbk.activity.WelcomeActivity;
import com.belvirix.bbk.app.AppContext;
import com.belvirix.bbk.net.service.BLConstant;
import com.belvirix.jinchang.R;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;
import com.zthdev.util.ZDevStringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * <b>功能描述：</b> 消息接收器<br>
 *
 */
public class MessageReceiver extends XGPushBaseReceiver {
	String value;

	// 透传消息的回调
	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		// Without a context no Intent or notification can be built, so the message is dropped.
		if (context == null || message == null) return;

		//获取自定义key-value
		String pl = message.getCustomContent();
		System.out.println("pl:"+pl);
		Intent intent = null;
		// An empty payload skips parsing and leaves intent null, which the check after this block
		// turns into the welcome screen.
		if (!ZDevStringUtils.isEmpty(pl)) {
			//对于收到透传消息的处理，一般为弹出Activity，此类消息的点击回调不会被调用
			//在context中的可通过startActivity跳转到特定的Activity
			//service中不可以直接跳转应该通过创建一个Intent.putExtra的方式处理
			//可在自定义的Activity中根据Intent中的值进行特定的动作;
			try {
				JSONObject json = new JSONObject(pl);
				// getString throws JSONException when type is absent, which lands in the catch
				// below and opens the welcome screen.
				String type = json.getString("type");
				if (type.equals("notice")) {
					//调转到物业通知的详情页面
					intent = new Intent(context, OnlineBuyActivity.class);
					//设置标题为物业通知
					intent.putExtra("head_name", "物业通知");
					//把url传入详情页面
					intent.putExtra("url", BLConstant.httpPrefix+json.getString("url"));
				} else if (type.equals("express")) {
					//调转到快递页面
					intent = new Intent(context, EMSActivity.class);
				} else if (type.equals("repair")) {
					//调转到报修详情页面
					intent = new Intent(context, RepairsDetailActivity.class);
					// Both repair and suit pass the id under the same extra key, repairWorkId.
					intent.putExtra("repairWorkId", json.getString("id"));
				} else if (type.equals("suit")) {
					//调转到详情页面
					intent = new Intent(context, SuitDetailActivity.class);
					intent.putExtra("repairWorkId", json.getString("id"));
				} else if (type.equals("clearCache")) {
					//退出登录并调转到启动页
					AppContext appcontext = (AppContext) AppContext.getInstance();
					// Logout and onTerminate run before the welcome Intent is built, so the
					// notification tap starts from a logged-out state.
					appcontext.logout();
					AppContext.getInstance().onTerminate();
					intent = new Intent(context, WelcomeActivity.class);
				}else{
					intent = new Intent(context, WelcomeActivity.class);
				}
			} catch (JSONException e) {
				// Also reached when a branch has already built its Intent but a later getString
				// fails. For example, a notice without url replaces the notice Intent with the
				// welcome one.
				e.printStackTrace();
				//解析失败则调转到启动页
				intent = new Intent(context, WelcomeActivity.class);
			}
		}
		//没有自定义内容时调转到启动页
		if (intent == null) {
			intent = new Intent(context, WelcomeActivity.class);
		}
		//默认通知栏展示
		showDefaultNotification(context,message.getTitle(),message.getContent(),intent);
	}

	//通知展示
	@SuppressLint("NewApi")
	private void showDefaultNotification(Context context, String title, String message, Intent intent) {
		Intent mainIntent = Intent.makeRestartActivityTask(new ComponentName(context, MainActivity.class));	
		
		// The order matters: MainActivity is started first as the task root and the chosen screen
		// goes on top, so pressing back from that screen returns to MainActivity.
		Intent[] intents = new Intent[]{ mainIntent, intent};
		Notification.Builder builder = new Notification.Builder(context);
		// Request code 10 is fixed and FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with
		// that code, so only the latest message's intents stay valid.
		PendingIntent pendintent = PendingIntent.getActivities(context, 10, intents, PendingIntent.FLAG_CANCEL_CURRENT);
		
		builder.setContentIntent(pendintent)
			.setSmallIcon(R.drawable.ic_launcher)
			.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
			.setTicker(title)
			.setContentTitle(title)
			.setContentText(message)
			.setWhen(System.currentTimeMillis())
			.setAutoCancel(true);

		Notification mNotification= builder.build();
		// The plain assignment first resets defaults, then |= adds vibration, leaving sound and
		// vibration but not default lights.
		mNotification.defaults =Notification. DEFAULT_SOUND;
		mNotification.defaults |=Notification. DEFAULT_VIBRATE;
		NotificationManager mNotificationManager =(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id 1000 makes each new message replace the previous notification instead of
		// adding another.
		mNotificationManager.notify(1000, mNotification);
	}

	
	//通知的回调
	@Override
	public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
	}

	//删除tag的回调
	@Override
	public void onDeleteTagResult(Context context, int errorCode,String tagName) {
		
	}

	//反注册的回调
	@Override
	public void onUnregisterResult(Context context, int errorCode) {
	}

	//注册的回调
	@SuppressWarnings("deprecation")
	@Override
	public void onRegisterResult(Context context, int errorCode,
			XGPushRegisterResult message) {

	}
	
	//通知点击展示的回调
	@Override
	public void onNotifactionShowedResult(Context context,
			XGPushShowedResult notifiShowedRlt) {

	}
	
	//设置tag的回调
	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
		
	}

}
