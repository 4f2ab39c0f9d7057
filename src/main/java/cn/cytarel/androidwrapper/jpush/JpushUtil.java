/*
 * Registers the logged-in user's id as the JPush alias. initJPush consults the local JpushRecord
 * and triggers the shared handler; the static callback creates a record on success, re-posts to
 * the handler after 60 seconds on timeout code 6002, and only logs other codes.
 */
package cn.cytarel.androidwrapper.jpush;

import android.content.Context;
import android.os.Message;

import cn.jpush.android.api.TagAliasCallback;
import cn.cytarel.belrarix.AppCache;
import cn.cytarel.belrarix.entitys.JpushRecord;
import cn.cytarel.belrarix.entitys.User;
import cn.cytarel.belrarix.service.JpushRecordService;
import cn.cytarel.one.core.SystemContext;
import cn.cytarel.one.tool.Logger;

import java.util.Set;

public class JpushUtil {
	/**
	 * One handler for the whole class, so the timeout retry reuses whatever context and user id
	 * the last invoke stored.
	 */
	private final static JpushHandler jpushHandler = new JpushHandler();
	private static final TagAliasCallback aliasCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				logs = "Set tag and alias success极光推送别名设置成功";
				Logger.debug(logs);
				JpushRecordService jpushService = SystemContext.getInstance().getManagedBean(JpushRecordService.class);
				try {
					// The record is created for the currently cached user, not from the alias
					// argument; a failure here is only printed.
					jpushService.createByUser(AppCache.getInstance().getUser().getId());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.极光推送别名设置失败，60秒后重试";
				Logger.debug(logs);
				// 60*1000 ms is the 60-second delay; the empty message makes handleMessage repeat
				// the alias call.
				jpushHandler.sendMessageDelayed(new Message(), 60*1000);
				break;

			default:
				logs = "极光推送设置失败，Failed with errorCode = " + code;
				Logger.debug(logs);
				break;
			}
		}
	};

	public static void initJPush(Context context) throws Exception{
		User user = AppCache.getInstance().getUser();
		// With no cached user nothing is registered.
		if(user!=null){
			JpushRecord refreshJpushRecord = SystemContext.getInstance().getManagedBean(JpushRecordService.class).getByUserId(user.getId());
			// Registration is skipped when a record exists whose contains value equals the Integer
			// 0.
			if(refreshJpushRecord!=null&&refreshJpushRecord.getContains().equals(0)){
				return;
			}
			jpushHandler.invoke(context,user.getId().toString(),aliasCallback);
		}
	}

}
