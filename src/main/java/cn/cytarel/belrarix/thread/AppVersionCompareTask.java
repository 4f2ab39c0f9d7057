/*
 * Asks the server for the latest release and builds the JSON string that tells the app whether to
 * update. It starts from a "no update" reply and overwrites it from the server's answer. It also
 * stores the release version, cleanCache and tel in AppStaticCache, and caches the result in
 * versionStr only when the whole exchange succeeds.
 */
package cn.cytarel.belrarix.thread;

import cn.belretra.demo.AppStaticCache;
import cn.cytarel.one.common.HttpRes;
import cn.cytarel.one.common.HttpUtil;
import cn.cytarel.one.properties.ConfigUtil;
import cn.cytarel.one.tool.Logger;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class AppVersionCompareTask {
	public static String getVersion() throws JSONException {
		JSONObject json = new JSONObject();
		String appVersionName = AppStaticCache.appVersionName;
		json.put("version", appVersionName);
		json.put("update", "false");
		json.put("forceUpdate", "false");
		try {
			JSONObject reqData = new JSONObject();
			JSONObject reqjson = new JSONObject();
			// The body is {"data": "{}"}, with the inner object held as a string and URL-encoded
			// into the requestStr form field.
			reqjson.put("data", reqData.toString());
			String param = "requestStr="
					+ URLEncoder.encode(reqjson.toString(), "utf-8");
			String url = ConfigUtil.getProperty("server_base_path") + "/RCS_BizBasic/appversion/getAndAboutUs";
			HttpRes res = HttpUtil.requestWithTimeOutWithHeaders(
					url, "POST", null, param,
					null, 5000);
			JSONObject jsonRes = new JSONObject(res.getBody());
			// The reply nests a second JSON document as the string field data.
			String data = jsonRes.getString("data");
			JSONObject resjson = new JSONObject(data);
			String version = resjson.getString("releaseVersion");
			String cleanCache = resjson.getString("cleanCache");
			AppStaticCache.version = version;
			AppStaticCache.cleanCache = cleanCache;
			// This is a plain string comparison: local "1.0.2" against server "1.0.3" sets update
			// to "true", and so does any other difference.
			if (!version.equals(appVersionName)) {
				json.put("update", "true");
				json.put("forceUpdate", resjson.getString("forceUpdate"));
			}
			AppStaticCache.compayTel = resjson.getString("tel");
		} catch (Exception e) {
			Logger.error(e.getMessage(), e);
			return json.toString();
		}
		return AppStaticCache.versionStr = json.toString();
	}
}
