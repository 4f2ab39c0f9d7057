/*
 * Runs JPush alias registration through a Handler: invoke stores the context, user id and
 * callback, then posts an empty message whose handling sets the user id as alias with no tags. The
 * fields persist, so any later empty message reuses the last stored values.
 */
package cn.cytarel.androidwrapper.jpush;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.cytarel.one.common.Logger;

public class JpushHandler extends Handler {

	private static final Logger logger = Logger.getLogger(JpushHandler.class);
	private String userId;
	private TagAliasCallback mAliasCallback;
	private Context context;

	/**
	 * Package-private, so only classes in this package can create one.
	 */
	JpushHandler() {}

	public void invoke(Context context,String userId,TagAliasCallback mAliasCallback){
		this.context = context;
		this.userId = userId;
		this.mAliasCallback = mAliasCallback;
		sendMessage(new Message());
	}

	@Override
	public void handleMessage(Message msg) {
		// Below Android 4.3 (API 18) the message is dropped and no alias is set.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			JPushInterface.setAliasAndTags(context, userId, null,mAliasCallback);
		}
	}
}
