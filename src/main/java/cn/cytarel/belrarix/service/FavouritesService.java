/*
 * Manages the current user's favourites, both as local rows through the DAO and through two calls
 * to a remote server. insert is the upsert path: it looks for an existing row while ignoring
 * jsondata, then hands off to update or create, and both of those stamp audit fields and set
 * softDelete to 0. syncDataFromServiceToAndroid replaces the local rows with a JSON array received
 * from the server. favListSeven pages favourites and asks the server, through subData and
 * requestService, for details of rows with no cached jsondata. It stores what comes back and
 * deletes rows the server does not return. Many methods read the user from AppCache, so a user
 * must be cached before they run.
 */
package cn.cytarel.belrarix.service;

import cn.cytarel.belrarix.AppCache;
import cn.cytarel.belrarix.dao.FavouritesDao;
import cn.cytarel.belrarix.entitys.Favourites;
import cn.cytarel.belrarix.page.PaginationTO;
import cn.cytarel.belrarix.page.ResourceResWrapper;
import cn.cytarel.one.annotation.Service;
import cn.cytarel.one.annotation.tag.Autowired;
import cn.cytarel.one.common.HttpRes;
import cn.cytarel.one.common.HttpUtil;
import cn.cytarel.one.common.JsonUtil;
import cn.cytarel.one.core.CommonUtil;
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
 * 收藏服务
 */
@Service
public class FavouritesService {
	@Autowired
    private FavouritesDao favouritesDao;

    @Autowired
    private UserService userService;

	/**
	 * Separator used both to split incoming id lists and to join infoIds per type in favList and
	 * subData.
	 */
	private final String comma = ",";

	private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * 添加收藏
	 * 
	 * @param favourites
	 * @param by
	 * @return
	 * @throws Exception
	 */
	public Favourites create(Favourites favourites, String by) throws Exception {
		// Only a null id gets a generated one, so ids set by the caller are kept, including the
		// server ids set during sync.
		if (favourites.getId() == null) {
			favourites.setId(IDGenerator.getLongID());
		}
		// Any dates or authors already on the entity are overwritten, including those parsed by
		// syncDataFromServiceToAndroid; the two dates come from separate Date objects.
		favourites.setUpdateDt(new Date());
		favourites.setCreateDt(new Date());
		favourites.setUpdateBy(by);
		favourites.setCreateBy(by);
		return favouritesDao.insert(favourites);
	}

	/**
	 * 更改收藏
	 * 
	 * @param favourites
	 * @param by
	 * @return
	 * @throws Exception
	 */
	public Favourites update(Favourites favourites, String by) throws Exception {
		favourites.setUpdateDt(new Date());
		favourites.setUpdateBy(by);
		// Every update forces softDelete to 0, so updating a soft-deleted row makes it visible
		// again to allFav.
		favourites.setSoftDelete(0);
		return favouritesDao.update(favourites);
	}

	/**
	 * 删除收藏
	 * 
	 * @param favourites
	 * @return
	 * @throws Exception
	 */
	public Favourites delete(Favourites favourites) throws Exception {
		// The argument works as a filter: the first matching row is fetched and then deleted by
		// its id. Null comes back when nothing matches or the delete reports zero rows.
		Favourites bySelective = favouritesDao.getOneBySelective(favourites);
		if (bySelective != null) {
			if (favouritesDao.delete(bySelective.getId()) > 0) {
				return bySelective;
			}
		}
		return null;
	}

	/**
	 * 根据类型获取收藏列表
	 * 
	 * @param sevenType
	 * @return
	 */
	public String getListByType(Long userId, Integer sevenType, Integer pageNo, Integer pageSize) throws Exception {
		// Only the infoIds of the page are returned, as a JSON array of strings, e.g. ["12","34"],
		// or [] when the page is empty.
		List<Favourites> listByType = favouritesDao.getListByType(userId, sevenType, pageNo, pageSize);
		JSONArray jsonArray = new JSONArray();
		if (listByType != null && listByType.size() > 0) {
			for (int i = 0; i < listByType.size(); i++) {
				String infoId = String.valueOf(listByType.get(i).getInfoId());
				if (CommonUtil.isNotEmpty(infoId)) {
					jsonArray.put(infoId);
				}
			}
		}
		return jsonArray.toString();
	}

	public Favourites getFavourites(Favourites favourites) throws Exception {
		return favouritesDao.getOneBySelective(favourites);
	}

	/**
	 * Removes every favourite of the user currently cached in AppCache.
	 */
	private void deleall() throws Exception {
		favouritesDao.deleteAll(AppCache.getInstance().getUser().getId());
	}

	public long getFavouritesCount(Long userId) throws Exception {
		return count();
	}

	/**
	 * The filter includes softDelete 0, so soft-deleted rows are left out.
	 */
	private List<Favourites> allFav(Long userId) throws Exception {
		Favourites fav = new Favourites();
		fav.setUserId(userId);
		fav.setSoftDelete(0);
		return favouritesDao.findBySelective(fav);
	}

	/**
	 * 根据infoID删除
	 * 
	 * @param infoIds
	 * @throws Exception
	 */
	public void deleByInfoIds(String infoIds, Long userId, Integer infoType) throws Exception {
		favouritesDao.deleByInfoIds(infoIds, userId, infoType);
	}

	/**
	 * 创建或更新收藏文章
	 * 
	 * @param sevenType
	 * @param infoIds
	 */
	public void createFavToAndroid(String sevenType, String infoIds, Long userId) {
		if (infoIds != null) {
			try {
				// Each comma-separated id becomes its own favourite of the same type. The first id
				// or type that fails to parse ends the loop, ids before it stay saved, and the error
				// reaches the caller.
				String[] split = infoIds.split(comma);
				for (String id : split) {
					Favourites fav = new Favourites();
					fav.setUserId(userId);
					fav.setType(Integer.parseInt(sevenType));
					fav.setInfoId(Long.parseLong(id));
					// Because insert upserts, an id that is already saved is updated rather than
					// stored twice.
					insert(fav);
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * 插入一条数据
	 * 
	 * @param favourites
	 * @throws Exception
	 */
	public Favourites insert(Favourites favourites) throws Exception {
		// jsondata is cleared before the lookup so the match ignores the stored text, then put
		// back on whichever entity is saved. A null userId makes the toString calls below throw.
		String jsondata = favourites.getJsondata();
		favourites.setJsondata(null);
		Favourites params = favouritesDao.getOneBySelective(favourites);
		if (params != null) {
			params.setJsondata(jsondata);
			return this.update(params, favourites.getUserId().toString());
		} else {
			favourites.setJsondata(jsondata);
			favourites.setSoftDelete(0);
			return this.create(favourites, favourites.getUserId().toString());
		}
	}

	/**
	 * 服务器数据同步到本地，并存在入库
	 * 
	 * @param data
	 * @throws Exception
	 */
	public void syncDataFromServiceToAndroid(String data) throws Exception {
		// data must be a JSON array string; when its first element is missing or JSON null the
		// method returns with nothing changed.
		JSONArray datas = new JSONArray(data);
		if (datas.isNull(0)) {
			return;
		}
		List<Favourites> favList = new ArrayList<>();
		Favourites fav = null;
		String favMass = null;
		SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		JSONObject js = null;
		// Every element needs all the keys below, with dates in yyyy-MM-dd HH:mm:ss. A missing key
		// or bad date throws before anything is deleted, so local rows stay as they were.
		for (int i = 0; i < datas.length(); i++) {
			fav = new Favourites();
			favMass = datas.get(i).toString();
			js = new JSONObject(favMass);
			fav.setInfoId(js.getLong("infoId"));
			fav.setType(js.getInt("type"));
			fav.setUserId(js.getLong("userId"));
			fav.setId(js.getLong("id"));
			fav.setCreateBy(js.getString("createBy"));
			fav.setUpdateBy(js.getString("updateBy"));
			fav.setSoftDelete(js.getInt("softDelete"));
			fav.setCreateDt(s.parse(js.getString("createDt")));
			fav.setUpdateDt(s.parse(js.getString("updateDt")));
			favList.add(fav);
		}
		if (favList.size() > 0) {
			// 执行删除
			Long userId = AppCache.getInstance().getUser().getId();
			// Rows are deleted for the user cached in AppCache, while the new rows keep the userId
			// that each element carries.
			favouritesDao.deleteAll(userId);
			for (int i = 0; i < favList.size(); i++) {
				fav = favList.get(i);
				// create keeps each server id but replaces the parsed dates and authors with the
				// current time and the element's userId.
				create(fav, fav.getUserId().toString());
			}
		}
	}

	public long count() throws Exception {
		return favouritesDao.count();
	}

	/**
	 * 获取收藏的七大类文章的id
	 * 
	 * @return
	 */
	public String getFavouritesStrSeven() throws Exception {
		// Produces for example [{"sevenType":"3","id":"42"}], with both values as strings, for the
		// cached user's rows that are not soft-deleted.
		List<Favourites> allFav = allFav(AppCache.getInstance().getUser().getId());
		JSONArray jsonArr = new JSONArray();
		if (allFav != null) {
			for (Favourites favourites : allFav) {
				JSONObject favourite = new JSONObject();
				favourite.put("sevenType", favourites.getType().toString());
				favourite.put("id", favourites.getInfoId().toString());
				jsonArr.put(favourite);
			}
		}

		return jsonArr.toString();
	}

	/**
	 * 根据ids删除收藏
	 * 
	 * @param infoIds
	 * @throws Exception
	 */
	public void equalsDelFav(String infoIds) throws Exception {
		// Local rows are deleted first. The server call runs afterwards and its failures are only
		// logged, so the local delete stands even if the server request fails.
		if (infoIds != null) {
			// delete local
			deleByInfoIds(infoIds, AppCache.getInstance().getUser().getId(), null);
			// delete service
			try {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Cookie", "_token=" + AppCache.getInstance().getUser().getToken());
				JSONObject js = new JSONObject();
				js.put("infoId", infoIds);
				JSONObject jsRequest = new JSONObject();
				jsRequest.put("data", js.toString());
				// Unlike requestService, this body is sent without URL encoding.
				String requestStr = "requestStr=" + jsRequest.toString();
				HttpUtil.requestWithTimeOutWithHeaders(ConfigUtil.getProperty("server_base_path") + "/RCS_Info//app/favourites/info-del-fav",
						"POST", headers, requestStr, null, 5000);
			} catch (Exception e) {
				Logger.error(e.getMessage(), e);
			}
		}
	}

	/**
	 * 获取收藏文章详细信息
	 * 
	 * @param pageNo
	 * @param pageSize
	 * @return
	 */
	public String favListSeven(int pageNo, int pageSize) throws Exception {
		PaginationTO paginationTO = new PaginationTO();
		paginationTO.setCurrentPageNo(pageNo);
		paginationTO.setPageSize(pageSize);
		// The total comes from count() and drives both totalAmount and the page count below.
		int total = (int) count();
		int currentPageNo = paginationTO.getCurrentPageNo();
		paginationTO.setTotalAmount(total);
		List result = new ArrayList();
		// With no favourites, both the page number and the page count are 0 and the list is empty.
		if (total == 0) {
			paginationTO.setCurrentPageNo(0);
			paginationTO.setTotalPageAmount(0);
		} else {
			List<Favourites> list = favouritesDao.favList(currentPageNo, pageSize);
			String subData = subData(list);// 取出infoId，没有任何json数据的
			Map<String, String> map = new HashMap<String, String>();
			if (subData != null && subData != "") {
				// map stays empty when every row already has jsondata; requestService returns null
				// only when the server replies with success false.
				map = requestService(subData);
			}
			List<Favourites> fs = new ArrayList<>();// 有效的收藏
			for (Favourites favourite : list) {
				String jsondata = favourite.getJsondata();// 若没有数据，镜像上次没有存入，根据映射关系取json值
				if (jsondata == null && map != null) {
					// The server map is keyed by infoId as a string; it is null when the server gave
					// no answer, and then nothing is deleted.
					jsondata = map.get(favourite.getInfoId().toString());
				}
				if (jsondata != null) {
					favourite.setJsondata(jsondata);
					fs.add(favourite);
					// Each result entry is the stored JSON object plus a sevenType key holding the
					// favourite's type.
					Map jsonToMap = JsonUtil.jsonToMap(jsondata);
					jsonToMap.put("sevenType", favourite.getType());
					result.add(jsonToMap);
				} else if (map != null) {
					// 这里没有说明数据已经失效了，请删除后重新收藏
					favouritesDao.delete(favourite.getId());
				}
			}
			// 这里更新jsondata
			if (fs.size() > 0) {
				for (Favourites f : fs) {
					// Every kept row is written back with its jsondata, so rows filled from the
					// server need no request on the next call.
					favouritesDao.update(f, "jsondata");
				}
			}
			// Ceiling division: a total of 25 with page size 10 gives 2, and the remainder 5 adds
			// one, making 3 pages. A page size of 0 throws ArithmeticException here.
			int totalPageAmount = total / paginationTO.getPageSize();
			if (total % paginationTO.getPageSize() > 0) {
				totalPageAmount += 1;
			}
			// A requested page below 1 is reported as page 1, although the DAO was queried with
			// the original value.
			paginationTO.setCurrentPageNo(currentPageNo < 1 ? 1 : currentPageNo);
			paginationTO.setTotalPageAmount(totalPageAmount);
		}
		paginationTO.setList(result);
		return JsonUtil.parseToJson(ResourceResWrapper.successResult(null, paginationTO));
	}

	/**
	 * Sends subData as queryStrData with the cached user's id, URL-encoded in requestStr, with the
	 * user's token as the _token cookie. If res is null, the empty map is returned rather than
	 * null, and favListSeven then deletes every row that has no jsondata.
	 */
	private Map requestService(String subData) throws Exception {
		Map map = new HashMap();
		JSONObject par = new JSONObject();
		par.put("queryStrData", subData);
		par.put("userId", AppCache.getInstance().getUser().getId());
		JSONObject request = new JSONObject();
		request.put("data", par.toString());
		Map<String, String> headers = new HashMap();
		headers.put("Cookie", "_token=" + AppCache.getInstance().getUser().getToken());
		String requestStr = "requestStr=" + URLEncoder.encode(request.toString(), "utf-8");

		HttpRes res = HttpUtil.requestWithTimeOutWithHeaders(
				ConfigUtil.getProperty("server_base_path") + "/RCS_Info/app/favourites/android-getIds", "POST", headers, requestStr, null, 5000);
		if (res != null) {
			// A non-null response must carry a boolean "success" or this throws. When success is
			// false, null is returned.
			JSONObject jo = new JSONObject(res.getBody());
			if (jo.getBoolean("success")) {
				String data = jo.getString("data");
				if (data != null && "" != data) {
					map = JsonUtil.jsonToMap(data);
				}
			} else {
				map = null;
			}
		}
		return map;
	}

	/*
	 * 分页获取收藏数据
	 */
	public String favList(Integer pageNo, Integer pageSize) throws Exception {
		// Returns JSON with data, sort and count. data and sort are nested as strings. Rows (type
		// 1, id 5), (type 2, id 7) and (type 1, id 9) give data {"1":"5,9","2":"7"} and sort
		// ["5","7","9"], in DAO order.
		List<Favourites> favList = favouritesDao.favList(pageNo, pageSize);
		JSONObject result = new JSONObject();
		JSONObject jsonObjectType = new JSONObject();
		JSONArray jsonArr = new JSONArray();
		if (favList.size() > 0 && favList != null) {
			for (Favourites favourites : favList) {
				/************* 用于存储按上上传时间降序的infoId用作排序 ***************/
				jsonArr.put(favourites.getInfoId().toString());
				/************* 用于存储按上上传时间降序的infoId用作排序 ***************/
				String type = favourites.getType().toString();
				if (!jsonObjectType.has(type)) {
					jsonObjectType.put(type, favourites.getInfoId().toString());
				} else {
                    String str = jsonObjectType.getString(type) + comma + favourites.getInfoId().toString();
					jsonObjectType.put(favourites.getType().toString(), str);
				}
			}
		}
		result.put("data", jsonObjectType.toString());
		result.put("sort", jsonArr.toString());
		result.put("count", Long.valueOf(count()).toString());
		return result.toString();
	}

	/*
	 * 获取infoId 的字符串
	 */
	public String subData(List<Favourites> favList) throws JSONException {
		// Same layout as favList, but only for rows with no jsondata and without count. It returns
		// null when every row has jsondata, which lets favListSeven skip the server request.
		JSONObject result = new JSONObject();
		JSONObject jsonObjectType = new JSONObject();
		JSONArray jsonArr = new JSONArray();
		if (favList.size() > 0 && favList != null) {
			for (Favourites favourites : favList) {
				String jsondata = favourites.getJsondata();
				if (jsondata == null) {
					/************* 用于存储按上上传时间降序的infoId用作排序 ***************/
					jsonArr.put(favourites.getInfoId().toString());
					/************* 用于存储按上上传时间降序的infoId用作排序 ***************/
					String type = favourites.getType().toString();
					if (!jsonObjectType.has(type)) {
						jsonObjectType.put(type, favourites.getInfoId().toString());
					} else {
                        String str = jsonObjectType.getString(type) + comma + favourites.getInfoId().toString();
						jsonObjectType.put(favourites.getType().toString(), str);
					}
				}
			}
		}
		if (jsonArr.length() == 0) {
			return null;
		}
		result.put("data", jsonObjectType.toString());
		result.put("sort", jsonArr.toString());
		return result.toString();
	}
}
