/*
 * Manages local browsing-history records. It saves a view or re-counts it, groups record ids by
 * date or type into JSON strings for the client, deletes records by criteria, and syncs with the
 * server. Each write through create or update calls switchService.changeOpen("BrowsingHistory"),
 * and toServiceData later hands that switch's updateDt to the DAO. insert is the save-or-update
 * path: it matches an existing record and bumps its count, or else creates a new one.
 * getListByTypeSevenLocal builds a paged result, fills missing jsondata from the server through
 * subData and requestService, and writes it back.
 */
package cn.cytarel.belrarix.service;

import cn.cytarel.belrarix.AppCache;
import cn.cytarel.belrarix.dao.BrowsingHistoryDao;
import cn.cytarel.belrarix.entitys.BrowsingHistory;
import cn.cytarel.belrarix.entitys.Switch;
import cn.cytarel.belrarix.page.PaginationTO;
import cn.cytarel.belrarix.page.ResourceResWrapper;
import cn.cytarel.one.annotation.Service;
import cn.cytarel.one.annotation.tag.Autowired;
import cn.cytarel.one.common.HttpRes;
import cn.cytarel.one.common.HttpUtil;
import cn.cytarel.one.common.JsonUtil;
import cn.cytarel.one.core.ids.IDGenerator;
import cn.cytarel.one.properties.ConfigUtil;
import cn.cytarel.one.tool.Logger;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 阅读足迹数据服务
 */
@Service
public class BrowsingHistoryService {

	@Autowired
	private BrowsingHistoryDao browsingHistoryDao;

	@Autowired
	private SwitchService switchService;

	@Autowired
	private UserService userService;

	/**
	 * Joins ids inside every grouped JSON value, and splits the incoming id list in
	 * createHistoryToAndroid.
	 */
	private final String comma = ",";

	/**
	 * Produces the yyyy-MM-dd updateDate string that the listing methods use as their grouping
	 * key.
	 */
	private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Keeps a supplied id, timestamps and count, so copied records retain them. A missing count
	 * starts at 0, and updateDate is derived from updateDt when absent.
	 */
	public BrowsingHistory create(BrowsingHistory entity, String curUserId) throws Exception {

		if (entity.getId() == null) {
			entity.setId(IDGenerator.getLongID());
		}
		if (entity.getCount() == null) {
			entity.setCount(0l);
		}
		Date date = new Date();
		if (entity.getUpdateDt() == null) {
			entity.setUpdateDt(date);
		}
		if (entity.getCreateDt() == null) {
			entity.setCreateDt(date);
		}
		entity.setUpdateBy(curUserId);
		entity.setCreateBy(curUserId);
		// This must come after the updateDt default above, because formatting a null Date would
		// fail.
		if ((entity.getUpdateDate() == null)) {
			entity.setUpdateDate(sdf.format((entity.getUpdateDt())));
		}
		BrowsingHistory he = browsingHistoryDao.insert(entity);
		// Marks the BrowsingHistory switch after each insert; toServiceData reads that switch's
		// updateDt.
		switchService.changeOpen("BrowsingHistory");
		return he;
	}

	/**
	 * 为该实体更新浏览次数
	 * 
	 * @param curUserId = 当前登录用户id
	 */
	public BrowsingHistory update(BrowsingHistory loginUserHistory, String curUserId) throws Exception {
		// count must be non-null here. create starts it at 0, so the first update makes it 1.
		// updateDate is recomputed from the new updateDt, which moves the record into today's
		// group.
		loginUserHistory.setCount(loginUserHistory.getCount() + 1);
		loginUserHistory.setUpdateDt(new Date());
		loginUserHistory.setUpdateDate(sdf.format(loginUserHistory.getUpdateDt()));
		loginUserHistory.setUpdateBy(curUserId);
		loginUserHistory.setSoftDelete(0);// 修改的的时候，如果是逻辑删除，把次属性改为未删除

		BrowsingHistory he = browsingHistoryDao.update(loginUserHistory);
		switchService.changeOpen("BrowsingHistory");
		return he;
	}

	/**
	 * 按条件删除
	 */
	public BrowsingHistory delete(BrowsingHistory bh) throws Exception {
		// Deletes at most the one record that matches bh, by its id. Returns that record only when
		// the DAO reports more than zero rows removed, and null otherwise, including when nothing
		// matched.
		BrowsingHistory result = browsingHistoryDao.getOneBySelective(bh);
		if (result != null) {
			// 精确查询
			if (browsingHistoryDao.delete(result.getId()).intValue() > 0) {
				return result;
			}
		}
		return null;
	}

	/**
	 * 根据type 用户id source
	 * 
	 * @param curUserId
	 * @param type
	 * @param source
	 * @param pageNo
	 * @param pageSize
	 * @return
	 * @throws Exception
	 */
	public String getListByType(Long curUserId, Integer type, Integer source, Integer pageNo, Integer pageSize) throws Exception {
		// Builds an object keyed by updateDate whose values are infoIds joined by commas in DAO
		// order. For example, infoIds 7 then 9 on the same day D give {D:"7,9"}. An empty or null
		// list yields "{}".
		List<BrowsingHistory> list = browsingHistoryDao.getListByType(curUserId, type, source, pageNo, pageSize);
		JSONObject returnData = new JSONObject();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				BrowsingHistory bh = list.get(i);
				String id = String.valueOf(bh.getInfoId());
				String date = bh.getUpdateDate();
				// 原理：根据用户的定义的时间格式进行进行分组
				if (date != null && !returnData.has(date)) {
					returnData.put(date, id);
				} else {
					returnData.put(date, returnData.getString(date) + comma + id);
				}
			}
		}

		return returnData.toString();
	}

	/**
	 * 保存或更新浏览记录
	 * 
	 * @param loginUserHistory
	 */
	public void insert(BrowsingHistory loginUserHistory) throws Exception {
		// jsondata is cleared before the lookup so it takes no part in matching, then put onto the
		// record that is saved. userId must be set.
		String jsondata = loginUserHistory.getJsondata();
		loginUserHistory.setJsondata(null);
		BrowsingHistory param = browsingHistoryDao.getOneBySelective(loginUserHistory);
		if (param != null) {
			param.setJsondata(jsondata);
			// For an existing match, update raises its count by one and sets softDelete to 0, so a
			// soft-deleted view comes back.
			update(param, loginUserHistory.getUserId().toString());
		} else {
			// A new record starts out not soft-deleted, and create gives it a count of 0.
			loginUserHistory.setSoftDelete(0);
			loginUserHistory.setJsondata(jsondata);
			create(loginUserHistory, loginUserHistory.getUserId().toString());
		}
	}

	/**
	 * 根据条件 删除本地浏览历史，清空内容
	 * 
	 * @param entity
	 * @throws Exception
	 */
	public void cleanUp(BrowsingHistory entity) throws Exception {
		browsingHistoryDao.cleanUp(entity);
	}

	/**
	 * 返回全部数据
	 * 
	 * @return
	 * @throws Exception
	 */
	public List<BrowsingHistory> allHis() throws Exception {
		return browsingHistoryDao.findAll();
	}

	/**
	 * 和服务开关表进行比较同步服务端数据
	 * 
	 * @return
	 * @throws Exception
	 */
	public List<BrowsingHistory> toServiceData() throws Exception {
		Switch sw = switchService.getByEntity("BrowsingHistory");
		// Returns null, not an empty list, when there is no BrowsingHistory switch row.
		if (sw == null) {
			return null;
		}
		return browsingHistoryDao.toServiceData(sw.getUpdateDt());
	}

	/**
	 * 根据type删除数据
	 * 
	 * @param type
	 * @param userid
	 * @param infoId
	 * @return
	 * @throws Exception
	 */
	public String delHistory(String type, String source, Long userid, String infoId) throws Exception {
		// A null or empty infoId deletes nothing and returns the no-data message. Otherwise the
		// success text is returned whatever number of rows the DAO removed.
		if (infoId != null && !"".equals(infoId)) {
			browsingHistoryDao.delHistory(type, source, userid, infoId);
		} else {
			return "没有数据信息";
		}
		return "删除成功";
	}

	public String delHistory(String source, String infoId) throws Exception {
		// Reads the user from AppCache, which must be set, and passes null for type.
		Long userid = AppCache.getInstance().getUser().getId();
		return this.delHistory(null, source, userid, infoId);
	}

	/**
	 * 把逗号分隔的多条记录批量插入浏览历史
	 * 
	 * @param type
	 * @param source
	 * @param data
	 * @param userId
	 */
	public void createHistoryToAndroid(String type, String source, String data, Long userId) {
		if (data != null) {
			try {
				// Each id in the comma-separated list becomes one record saved through insert, so
				// a repeated id bumps the count. For "7,x,9", 7 is saved, parsing x throws, and
				// the error is logged. 9 is then never reached, but 7 stays saved.
				String[] ids = data.split(comma);
				if (ids.length > 0) {
					for (String id : ids) {
						BrowsingHistory bh = new BrowsingHistory();
						bh.setInfoId(Long.parseLong(id));
						bh.setUserId(userId);
						bh.setType(Integer.parseInt(type));
						bh.setSource(Integer.parseInt(source));
						insert(bh);
					}
				}

			} catch (Exception e) {
				Logger.error(e.getMessage(), e);
			}

		}
	}

	/**
	 * 把服务端返回的浏览记录同步到本地，替换当前用户的本地数据
	 * 
	 * @param jsonString 调用接口之后的json串
	 * @throws Exception
	 */
	public void syncDataFromServiceToAndroid(String jsonString) throws Exception {
		JSONArray json = new JSONArray(jsonString);
		// isNull(0) is also true for an empty array, so an empty server answer deletes and loads
		// nothing.
		if (!json.isNull(0)) {
			// 组装浏览数据到数组中,否则数据过多时会多次查询本地数据库
			List<BrowsingHistory> bhlist = new ArrayList<>();
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			for (int i = 0; i < json.length(); i++) {
				BrowsingHistory bh = new BrowsingHistory();
				String jsonStr = json.get(i).toString();
				JSONObject job = new JSONObject(jsonStr);
				bh.setInfoId(job.getLong("infoId"));
				bh.setType(job.getInt("type"));
				bh.setUserId(job.getLong("userId"));
				bh.setSource(job.getInt("source"));
				bh.setCount(job.getLong("count"));
				String jsondata = job.getString("jsondata");
				// The server may send the literal text null. It is stored as a real null so that
				// getListByTypeSevenLocal treats the payload as missing and fetches it again.
				if ("null".equals(jsondata)) {
					jsondata = null;
				}
				bh.setJsondata(jsondata);
				bh.setUpdateDate(job.getString("updateDate"));
				bh.setId(job.getLong("id"));
				bh.setCreateBy(job.getString("createBy"));
				bh.setUpdateBy(job.getString("updateBy"));
				bh.setSoftDelete(job.getInt("softDelete"));
				// Dates are parsed as yyyy-MM-dd HH:mm:ss. Every entry is parsed before anything
				// is deleted, so a bad date or a missing key throws while the local rows are still
				// intact.
				bh.setCreateDt(formatter.parse(job.getString("createDt")));
				bh.setUpdateDt(formatter.parse(job.getString("updateDt")));
				bhlist.add(bh);
			}
			if (bhlist.size() > 0) {

				// 删除以前的数据，重新加载
				browsingHistoryDao.deleteAll(AppCache.getInstance().getUser().getId());
				for (int i = 0; i < bhlist.size(); i++) {
					BrowsingHistory bh = bhlist.get(i);
					create(bh, bh.getUserId().toString());
				}
			}

		}
	}

	// 手机端获取当月分页最新数据包含历史数据
	public String getListByTypeSeven(Integer month, Integer pageNo, Integer pageSize) throws Exception {
		// Returns four parts, each as a JSON string nested inside the outer object. data maps each
		// type to its comma-joined infoIds, sort lists the infoIds in DAO order, date groups them
		// by updateDate as getListByType does, and count holds count(month) rather than the page
		// length.
		List<BrowsingHistory> list = browsingHistoryDao.getListByType(month, pageNo, pageSize);
		JSONObject json = new JSONObject();
		JSONObject jsondata = new JSONObject();// data
		JSONObject date = new JSONObject();// date
		JSONArray sort = new JSONArray();
		if (list.size() > 0 && list != null) {
			for (BrowsingHistory browsingHistory : list) {
				sort.put(browsingHistory.getInfoId().toString());
				if (!jsondata.has(browsingHistory.getType().toString())) {
					jsondata.put(browsingHistory.getType().toString(), browsingHistory.getInfoId().toString());
				} else {
					String strId = jsondata.getString(browsingHistory.getType().toString());
					strId += comma + browsingHistory.getInfoId().toString();
					jsondata.put(browsingHistory.getType().toString(), strId);
				}
			}

			for (BrowsingHistory bh : list) {
				String id = String.valueOf(bh.getInfoId());
				String dt = bh.getUpdateDate();
				// 原理：根据用户的定义的时间格式进行进行分组
				if (dt != null && !date.has(dt)) {
					date.put(dt, id);
				} else {
					date.put(dt, date.getString(dt) + comma + id);
				}
			}
		}
		json.put("data", jsondata.toString());
		json.put("sort", sort.toString());
		json.put("count", count(month).toString());
		json.put("date", date.toString());
		return json.toString();
	}

	/**
	 * 手机本地获取分页数据，包含历史当月分页
	 * 
	 * @param month
	 * @param pageNo
	 * @param pageSize
	 * @return
	 * @throws Exception
	 */
	public String getListByTypeSevenLocal(Integer month, Integer pageNo, Integer pageSize) throws Exception {
		PaginationTO page = new PaginationTO();
		page.setCurrentPageNo(pageNo);
		page.setPageSize(pageSize);

		// The total for the month drives the page count below, independently of how many rows this
		// page returns.
		int BrHistoryCount = count(month).intValue();

		int requestPageNo = page.getCurrentPageNo();
		page.setTotalAmount(BrHistoryCount);

		List<Map> dataList = new ArrayList<>();
		JSONObject date = new JSONObject();

		// With no records the result reports page 0 of 0, and neither the DAO list nor the server
		// is queried.
		if (BrHistoryCount == 0) {
			page.setCurrentPageNo(0);
			page.setTotalPageAmount(0);
		} else {
			List<BrowsingHistory> list = browsingHistoryDao.getListByType(month, pageNo, pageSize);
			// 从本地数据库获取当前页数据，然后获取浏览历史中jsondata为空的数据，调用服务器提供的接口，提取部分数据
			List<BrowsingHistory> reqBrlist = new ArrayList<>();
			// Records lacking jsondata are fetched in one server request. subData returns null
			// when none lack it, so no request is made; maps is null when the server gave no answer.
			String strRequest = this.subData(list);
			Map maps = new HashMap<>();

			if (strRequest != null && "" != strRequest) {
				// 请求服务 data
				maps = this.requestService(strRequest);
			}

			for (BrowsingHistory browsingHistory : list) {
				String id = String.valueOf(browsingHistory.getInfoId());
				// 原理：根据用户的定义的时间格式进行进行分组
				String updateDate = browsingHistory.getUpdateDate();
				if (updateDate != null && !date.has(updateDate)) {
					date.put(updateDate, id);
				} else {
					date.put(updateDate, date.getString(updateDate) + "," + id);
				}

				String jsonData = browsingHistory.getJsondata();
				if (jsonData == null && maps != null) {
					// Missing jsondata is filled from the server map keyed by infoId. If the
					// server answered without it, the local record is deleted.
					jsonData = (String) maps.get(browsingHistory.getInfoId().toString());
					browsingHistory.setJsondata(jsonData);
					// Collected so the jsondata fetched for this record can be written back after
					// the loop.
					reqBrlist.add(browsingHistory);
				}
				if (jsonData != null) {
					// Each payload becomes a map tagged with sevenType set to the record's type. A
					// record still lacking jsondata is left out of dataList but still counted in
					// the date grouping above.
					Map map = JsonUtil.jsonToMap(jsonData);
					map.put("sevenType", browsingHistory.getType());
					dataList.add(map);
				} else if (maps != null) {
					// jsonData为null，有可能被后台删除的数据
					browsingHistoryDao.delete(browsingHistory.getId());
				}

			}

			// 返回jsondata数据封装到dataList中完毕返回client
			// 此时需更新本地bh对象的jsondata属性。
			if (reqBrlist.size() > 0) {
				for (BrowsingHistory browsingHistory : reqBrlist) {
					// Only the jsondata column is written, so the count and dates of these records
					// stay as they were read.
					browsingHistoryDao.update(browsingHistory, "jsondata");
				}
			}
			int size = page.getPageSize();
			int totalItemAmount = BrHistoryCount;
			// Page count is a ceiling division: 23 records with size 10 give 2 pages plus 1 for
			// the remainder, so 3. size must not be zero. A requested page below 1 is reported as
			// page 1.
			int pageAmount = totalItemAmount / size;
			pageAmount = totalItemAmount % size > 0 ? pageAmount + 1 : pageAmount;
			requestPageNo = requestPageNo < 1 ? 1 : requestPageNo;
			page.setCurrentPageNo(requestPageNo);
			page.setTotalPageAmount(pageAmount);
		}
		page.setList(dataList);
		// extData is an empty string when no dates were grouped, and otherwise the date object as
		// JSON text.
		if (date.length() == 0) {
			page.setExtData("");
		} else {
			page.setExtData(date.toString());
		}
		// The page is wrapped as a success with code 200 and no message, then serialised to JSON.
		return JsonUtil.parseToJson(ResourceResWrapper.successResult(null, page));
	}

	// 获取总条数
	private Long count(Integer month) throws Exception {
		return browsingHistoryDao.count(month);
	}

	/**
	 * 获取bh对象集合中jsondata为空的数据
	 * 
	 * @param list
	 * @return
	 * @throws JSONException
	 */
	public String subData(List<BrowsingHistory> list) throws JSONException {
		// Builds the same data and sort parts as getListByTypeSeven, but only from records without
		// jsondata. For example, type 1 with ids 4 and 6 gives data {"1":"4,6"} and sort
		// ["4","6"]. Returns null when every record already has jsondata.
		JSONObject json = new JSONObject();
		JSONObject jsondata = new JSONObject();// data
		JSONArray sort = new JSONArray();
		if (list.size() > 0 && list != null) {
			for (BrowsingHistory browsingHistory : list) {
				if (browsingHistory.getJsondata() == null) {
					sort.put(browsingHistory.getInfoId().toString());

					if (!jsondata.has(browsingHistory.getType().toString())) {
						jsondata.put(browsingHistory.getType().toString(), browsingHistory.getInfoId().toString());
					} else {
						String strId = jsondata.getString(browsingHistory.getType().toString());
						strId += comma + browsingHistory.getInfoId().toString();
						jsondata.put(browsingHistory.getType().toString(), strId);
					}
				}
			}
		}
		if (sort.length() == 0) {
			return null;
		}
		json.put("data", jsondata.toString());
		json.put("sort", sort.toString());
		return json.toString();
	}

	/**
	 * 请求服务端，获取对应的json数据对象
	 * 
	 * @param jsonData
	 * @return
	 * @throws Exception
	 */
	private Map requestService(String jsonData) throws Exception {
		// Sends the query and user id with the session token cookie and a 5000 ms timeout. No
		// response or success false yield null; empty data yields an empty map.
		Map map = new HashMap<>();

		JSONObject userinfo = new JSONObject();
		userinfo.put("queryStrData", jsonData);
		userinfo.put("userId", AppCache.getInstance().getUser().getId());

		JSONObject json = new JSONObject();
		json.put("data", userinfo.toString());
		/* 请求 HttpUtil */
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Cookie", "_token=" + AppCache.getInstance().getUser().getToken());
		// The form field requestStr carries URL-encoded JSON, and its data member is itself a JSON
		// string holding queryStrData and userId.
		String parameter = "requestStr=" + URLEncoder.encode(json.toString(), "utf-8");
		String method = "POST";
		HttpRes res = HttpUtil.requestWithTimeOutWithHeaders(ConfigUtil.getProperty("server_base_path") + "/RCS_Info/app/favourites/android-getIds", method, headers, parameter,
				null, 5000);

		if (res == null || "".equals(res.getBody())) {
			return null;
		}
		JSONObject resJson = new JSONObject(res.getBody());
		// getBoolean throws JSONException when success is missing, and getString throws the same
		// way when a successful answer lacks data.
		if (resJson.getBoolean("success")) {
			String data = resJson.getString("data");
			if (data != null && "" != data) {
				map = JsonUtil.jsonToMap(data);
			}
		} else {
			map = null;
		}
		return map;
	}

}
