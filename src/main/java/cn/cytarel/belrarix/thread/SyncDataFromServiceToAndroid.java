/*
 * Pulls the user's browsing history and favourites from the server once per run and hands each to
 * its service to update local data, gated by the "info" switch. The switch is closed only after
 * both updates return. A failure partway leaves the switch as it was, so a later run fetches
 * again.
 */
package cn.cytarel.belrarix.thread;

import cn.cytarel.belrarix.AppCache;
import cn.cytarel.belrarix.entitys.Switch;
import cn.cytarel.belrarix.service.BrowsingHistoryService;
import cn.cytarel.belrarix.service.FavouritesService;
import cn.cytarel.belrarix.service.SwitchService;
import cn.cytarel.one.common.HttpRes;
import cn.cytarel.one.common.HttpUtil;
import cn.cytarel.one.core.SystemContext;
import cn.cytarel.one.properties.ConfigUtil;
import cn.cytarel.one.tool.Logger;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SyncDataFromServiceToAndroid implements Runnable {

	@Override
	public void run() {
		try {
			SwitchService switchService = SystemContext.getInstance()
					.getManagedBean(SwitchService.class);// 获取同步switch开关对象供操作使用
			Switch syncSwitch = switchService.getByEntity("info");
			// Runs when the switch is missing or its open value is 0.
			if (syncSwitch == null || syncSwitch.getOpen().intValue() == 0) {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Cookie",
						"_token="
								+ AppCache.getInstance().getUser().getToken());
				JSONObject json = new JSONObject();
				JSONObject reqJson = new JSONObject();
				// The request sends only the current user's id, so it needs a logged-in user in
				// AppCache.
				json.put("id", AppCache.getInstance().getUser().getId());
				reqJson.put("data", json.toString());
				String param = "requestStr="
						+ URLEncoder.encode(reqJson.toString(), "utf-8");
				HttpRes res = HttpUtil.requestWithTimeOutWithHeaders(
						ConfigUtil.getProperty("server_base_path") + "/RCS_Info/info/syncDataFromsServiceToAndroid", "POST", headers,
						param, null, 5000);// 调接口传递参数，获取返回的结果信息
				if(res!=null){
					JSONObject result = new JSONObject(res.getBody());
					if(result.getInt("respCode")==200){
						String data=result.getString("data");
						// An empty data string skips both updates and leaves the switch unchanged.
						if(data !=null && !"".equals(data)){
							JSONObject jsonData=new JSONObject(data);
							// getString throws when a key is absent; if favourites is the missing
							// key, the browsing history has already been applied.
							String browsingHistory = jsonData.getString("browsingHistory");// 获取返回的浏览历史jsonStr进行更新本地浏览历史
							SystemContext.getInstance()
							.getManagedBean(BrowsingHistoryService.class)
							.syncDataFromServiceToAndroid(browsingHistory);
							String favourites = jsonData.getString("favourites");// 获取返回的收藏夹jsonStr进行更新本地收藏夹
							SystemContext.getInstance()
							.getManagedBean(FavouritesService.class)
							.syncDataFromServiceToAndroid(favourites);
							
							switchService.changeClose("info");//更新成功之后，关闭开关

						}
					}
				}
			}
		} catch (Exception e) {
			Logger.error(e.getMessage(), e);
		}
	}

}
