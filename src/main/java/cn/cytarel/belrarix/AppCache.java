/*
 * Holds a user, an app usage history and a WeChat login result in one static instance that is
 * shared across the process. getInstance and getAppCache return the same field, and setAppCache
 * replaces it for both, so later readers see the new object.
 */
package cn.cytarel.belrarix;

import cn.cytarel.androidwrapper.login.WechatLoginDto;
import cn.cytarel.belrarix.entitys.AppUsageHis;
import cn.cytarel.belrarix.entitys.User;

public class AppCache {

	private static AppCache appCache=new AppCache();
	
	private AppUsageHis appUsageHis;
	
	private User user;
	
	private WechatLoginDto wechatLoginDto;
	
	public static AppCache getInstance(){
		return appCache;
	}
	private AppCache(){}
	
	public static AppCache getAppCache() {
		return appCache;
	}

	public static void setAppCache(AppCache appCache) {
		AppCache.appCache = appCache;
	}

	public AppUsageHis getAppUsageHis() {
		return appUsageHis;
	}

	public void setAppUsageHis(AppUsageHis appUsageHis) {
		this.appUsageHis = appUsageHis;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public WechatLoginDto getWechatLoginDto() {
		return wechatLoginDto;
	}

	public void setWechatLoginDto(WechatLoginDto wechatLoginDto) {
		this.wechatLoginDto = wechatLoginDto;
	}

	
}
