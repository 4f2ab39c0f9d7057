/*
 * Receives JPush broadcasts and dispatches on the intent action. Most actions are only logged; a
 * notification tap stores the notification's extra string in MainApplication.pushRedirectClickStr
 * and then starts MainActivity with redirectClick set to true. The redirect target therefore
 * travels through that static field, not through the intent.
 */
package cn.cytarel.androidwrapper.jpush;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;
import cn.cytarel.one.tool.Logger;

import com.belrarix.MainActivity;
import com.belrarix.MainApplication;

import org.json.JSONException;

/**
 * 极光推送自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Logger.debug("--[MyReceiver] 接收Registration Id :" + regId);
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Logger.debug("--[MyReceiver] 接收到推送下来的自定义消息："+ bundle.getString(JPushInterface.EXTRA_MESSAGE));
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Logger.debug("----接收到推送下来的通知");
			// getInt returns 0 when the id extra is absent.
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Logger.debug("----接收到推送下来的通知ID："+ notifactionId);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Logger.debug("----用户点击了通知");
			try {
				// A JSONException from the redirect is printed and the broadcast otherwise ends.
				processCustomMessage(context, bundle);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Logger.debug("--[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
		} else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())){
			// Defaults to false when the extra is missing.
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Logger.debug("--[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
		} else {
			Logger.debug("--[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	//通知点击事件
	private void processCustomMessage(Context context, Bundle bundle) throws JSONException {
		//打开应用
		String code = bundle.getString(JPushInterface.EXTRA_EXTRA);
		Logger.warn("code = "+code);
		// Stored before any activity starts, so it is already set when MainActivity receives
		// redirectClick.
		MainApplication.pushRedirectClickStr = code;

		//应用内部判断该应用是否正在前台
		boolean isFront = false;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// The list is empty when the app has no task of its own.
		for (RunningTaskInfo foregroundTaskInfo : am.getRunningTasks(1)) {
			String foregroundActivityName = foregroundTaskInfo.topActivity.getClassName();
			// Matching is by substring, so any top activity whose class name contains com.belrarix
			// counts as foreground.
			if(foregroundActivityName.contains("com.belrarix")){
				isFront = true;
			}
		}
		Intent intent;
		if(isFront){
			intent = new Intent();
			// NEW_TASK is required because a receiver's context is not an activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClass(context, MainActivity.class);
			intent.putExtra("redirectClick", true);
			context.startActivity(intent);
		}else{
			Intent mainIntent = new Intent(context,MainActivity.class);
			mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Intent redirectIntent = new Intent();
			// The array holds references, so configuring redirectIntent after building the array
			// still changes what starts. Both entries are MainActivity; only the top one carries
			// redirectClick, with a plain instance beneath it for back navigation.
			Intent[] intents = new Intent[]{mainIntent,redirectIntent};
			redirectIntent.setClass(context, MainActivity.class);
			redirectIntent.putExtra("redirectClick", true);
			context.startActivities(intents);
		}
	}
}
