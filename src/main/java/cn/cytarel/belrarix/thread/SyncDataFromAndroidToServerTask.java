/*
 * Runs forever, pushing local browsing history to the server every 180 seconds. Each pass checks
 * the BrowsingHistory switch, collects records from BrowsingHistoryService, posts them with the
 * user's token, and closes the switch on respCode 200. Any failure is logged, and the next pass
 * tries again.
 */
package cn.cytarel.belrarix.thread;

import cn.cytarel.belrarix.AppCache;
import cn.cytarel.belrarix.entitys.BrowsingHistory;
import cn.cytarel.belrarix.entitys.Switch;
import cn.cytarel.belrarix.service.BrowsingHistoryService;
import cn.cytarel.belrarix.service.SwitchService;
import cn.cytarel.one.common.HttpRes;
import cn.cytarel.one.common.HttpUtil;
import cn.cytarel.one.core.SystemContext;
import cn.cytarel.one.properties.ConfigUtil;
import cn.cytarel.one.tool.Logger;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SyncDataFromAndroidToServerTask implements Runnable {

	@Override
	public void run() {
		while (true) {// 无限循环，一直去查询，隔180s执行一次
			try {
				// The wait comes first, so the first push happens 180 s after start. An interrupt
				// here is caught below like any other error, so the loop keeps going.
				Thread.sleep(180000);
				SwitchService switchService = SystemContext.getInstance()
						.getManagedBean(SwitchService.class);// 获取同步switch开关对象供操作使用
				Switch syncSwitch = switchService.getByEntity("BrowsingHistory");// 获取同步表的开关实体
				// A missing switch, or an open value of 0, lets the pass run; a null open value
				// throws and skips the pass.
				if (syncSwitch == null || syncSwitch.getOpen().intValue() == 0) {
					List<BrowsingHistory> list = SystemContext
							.getInstance()
							.getManagedBean(BrowsingHistoryService.class)
							.toServiceData();// 同步本地数据到服务器时的接口逻辑
					if (list != null && list.size() > 0) {// 如果集合list存在且不为空则将各属性设置到调用服务器接口的json中
						JSONArray jsonArray = new JSONArray();
						for (BrowsingHistory browsingHistory : list) {
							JSONObject json = new JSONObject();
							json.put("infoId", browsingHistory.getInfoId());
							json.put("type", browsingHistory.getType());
							json.put("id", browsingHistory.getId());
							json.put("userId", browsingHistory.getUserId());
							json.put("count", browsingHistory.getCount());
							json.put("source", browsingHistory.getSource());
							json.put("updateDate", browsingHistory.getUpdateDate());
							// Both data and jsondata carry the same jsondata value.
							json.put("data", browsingHistory.getJsondata());
							json.put("jsondata",
									browsingHistory.getJsondata());
							jsonArray.put(json);
						}
						JSONObject json = new JSONObject();
						JSONObject reqJson = new JSONObject();
						// The array goes in as a string inside data, which is itself a string
						// inside requestStr.
						json.put("browsingHistories", jsonArray.toString());
						reqJson.put("data", json.toString());
						Map<String, String> headers = new HashMap<String, String>();
						// This needs a logged-in user in AppCache; without one it throws and the
						// pass is skipped.
						headers.put("Cookie",
								"_token="
										+ AppCache.getInstance().getUser()
												.getToken());
						String param = "requestStr="
								+ URLEncoder.encode(reqJson.toString(), "utf-8");
						HttpRes res = HttpUtil.requestWithTimeOutWithHeaders(
								ConfigUtil.getProperty("server_base_path") + "/RCS_Info/browsinghistory/syncDataFromAndroidToServer",
								"POST", headers, param, null, 5000);// 调接口传递参数，获取返回的结果信息
						if (res != null) {
							JSONObject result = new JSONObject(res.getBody());
							int respCode = result.getInt("respCode");// 返回200时关闭本地开关
							// Other codes leave the switch as it was, so the same records are sent
							// again on the next pass.
							if (respCode == 200)
								switchService.changeClose("BrowsingHistory");
						}
					}
				}
			} catch (Exception e) {
				Logger.error(e.getMessage(), e);
			}
		}

	}

}
