/*
 * Logs in against the auth server and mirrors the result locally. login posts the credentials,
 * then for a valid account updates or creates the local User with session, token, cookies and
 * login time, records the account as current, caches the user and starts the main activity's
 * follow-up loads if it exists. It returns 0 on success, 1 for an invalid account and 2 on any
 * exception. encode gives an upper-case hex MD5 string.
 */
package cn.cytarel.androidwrapper.login;

import cn.cytarel.belrarix.AppCache;
import cn.cytarel.belrarix.entitys.AppUsageHis;
import cn.cytarel.belrarix.entitys.User;
import cn.cytarel.belrarix.service.AppUsageHisService;
import cn.cytarel.belrarix.service.UserService;
import cn.cytarel.one.common.HttpRes;
import cn.cytarel.one.common.HttpUtil;
import cn.cytarel.one.core.CommonUtil;
import cn.cytarel.one.core.SystemContext;
import cn.cytarel.one.properties.ConfigUtil;
import cn.cytarel.one.tool.Logger;

import com.belrarix.MainApplication;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.List;

import org.json.JSONObject;

public class LoginUtil {
	/**
	 * Path appended to the server_base_path property.
	 */
	private static final String URL = "/RCS_Auth/login";

	public static int login(String account, String pwd, String channel){
		try {
			// 构建请求参数
			JSONObject jsonData = new JSONObject();
			JSONObject json = new JSONObject();

			jsonData.put("account", account);
			jsonData.put("password", pwd);
			jsonData.put("spName", "app");
			jsonData.put("channel", channel);
			json.put("data", jsonData.toString());
			// The outer JSON is URL-encoded because it is sent as the requestStr form value; data
			// inside it is itself a JSON string.
			String requestStr = "requestStr=" + URLEncoder.encode(json.toString(),"utf-8");

			HttpRes httpRes = HttpUtil.requestWithTimeOutWithHeaders(ConfigUtil.getProperty("server_base_path")+URL,
					"POST", null, requestStr, null, 5000);
			JSONObject authObj = new JSONObject(httpRes.getBody());
			// getBoolean throws when validAccount is missing, which also yields 2 rather than 1.
			if (!authObj.getBoolean("validAccount")) {
				return 1;
			}
			UserService userService = SystemContext.getInstance().getManagedBean(UserService.class);
			// 保存用户基本信息至本地
			User user = userService.getByAccount(account);
			// An existing row keeps its id; updateUser writes only the listed columns.
			if (user != null) {
				user.setPwd(pwd);
				user.setSessionId(authObj.getString("sessionId"));
				user.setToken(authObj.getString("token"));
				user.setLoginTime(CommonUtil.now());

				List<String> cookies = httpRes.getHeaders().get("Set-Cookie");
				// The first two Set-Cookie values are kept: with one cookie, cookie2 becomes null;
				// with none, both keep their stored values.
				if(cookies!=null&&cookies.size()>0){
					user.setCookie1(cookies.get(0));
					user.setCookie2(cookies.size()>1 ? cookies.get(1) : null);
				}
				user.setChannel(channel);
				userService.updateUser(user, "pwd", "sessionId", "token",
						"cookie1", "cookie2", "loginTime", "channel");
			} else {
				user = new User();
				user.setAccount(account);
				user.setPwd(pwd);
				user.setSessionId(authObj.getString("sessionId"));
				user.setToken(authObj.getString("token"));
				// A new user's id comes from the server's userId string, which must parse as a
				// long.
				user.setId(Long.valueOf(authObj.getString("userId")));
				// 记录登录时间
				user.setLoginTime(CommonUtil.now());
				user.setChannel(channel);
				List<String> cookies = httpRes.getHeaders().get("Set-Cookie");
				if(cookies!=null&&cookies.size()>0){
					user.setCookie1(cookies.get(0));
					user.setCookie2(cookies.size()>1 ? cookies.get(1) : null);
				}
				userService.create(user, "");
			}
			//记录用户帐号
			AppUsageHisService appUsageHisService = SystemContext.getInstance().getManagedBean(AppUsageHisService.class);
			AppUsageHis aus = appUsageHisService.getAppUsageHis();
			aus.setCurUserAccount(account);
			appUsageHisService.update(aus, "curUserAccount");
			// The cache is set only after the local writes succeed, so other code never sees an
			// unsaved user.
			AppCache.getInstance().setUser(user);
			// The auto-login at start-up runs before MainActivity exists; its onCreate starts these then.
			if (MainApplication.mainActivity != null) {
				MainApplication.mainActivity.initJpush();
				MainApplication.mainActivity.initInfo();
				MainApplication.mainActivity.initVersion();
				MainApplication.mainActivity.initFactTimes();
			}

		} catch (Exception e1) {
			Logger.error(e1.getMessage(), e1);
			return 2;
		} finally {
			// finally runs on all three outcomes, including the early return of 1, so anything
			// waiting on autoLoginAction is released even after a failed login.
			MainApplication.autoLoginCompleted = true;
			MainApplication.autoLoginAction.countDown();
		}
		return 0;
	}

	public static User getUser(){
		User user = null;
		try {
			user = AppCache.getInstance().getUser();
		} catch (Exception e1) {
			Logger.error("LoginUtil查询user异常");
		}
		return user;
	}

	public final static String encode(String src){

		char hexDigits[] = {
				'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'A', 'B', 'C', 'D', 'E', 'F'
		};

		try {
			//产生字节数据
			byte[] btInput = src.getBytes();
			//获得摘要的MD5算法的实例
			MessageDigest mdInst = MessageDigest.getInstance("MD5");
			//输入计算摘要的数据
			mdInst.update(btInput);
			//获得哈希值
			byte[] md=mdInst.digest();
			//转化为十六进制字符表示形式
			int j = md.length;
			// Each digest byte becomes two hex characters, so a 16-byte MD5 gives 32 characters.
			char str[] = new char[j*2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte b = md[i];
				// The byte is widened to a signed int before the shift, so the 0x0f mask is what
				// keeps only the high nibble; e.g. 0xA3 (-93) gives 'A' then '3'.
				str[k++] = hexDigits[b >>> 4 & 0x0f];  //高4位
				str[k++] = hexDigits[b & 0x0f];        //低4位
			}
			return new String(str);

		} catch (Exception e){
			e.printStackTrace();
		}
		// Reached when src is null or MD5 is unavailable.
		return null;
	}
}
