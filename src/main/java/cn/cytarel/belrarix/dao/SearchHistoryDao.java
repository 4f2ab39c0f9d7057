/*
 * Stores and reads search history for the user in AppCache, falling back to user id 1 when no user
 * is cached. getListOrderBy returns at most the 20 most recently updated entries, and
 * cleanSearchHistory deletes all of the user's entries outright.
 */
package cn.cytarel.belrarix.dao;

import cn.cytarel.belrarix.AppCache;
import cn.cytarel.belrarix.entitys.SearchHistory;
import cn.cytarel.belrarix.entitys.User;
import cn.cytarel.one.annotation.Dao;
import cn.cytarel.one.common.Logger;
import cn.cytarel.one.core.H2ODao;

import java.util.List;

@Dao
public class SearchHistoryDao extends H2ODao<SearchHistory, Long> {
	
	private static final Logger logger = Logger.getLogger(SearchHistoryDao.class);

	public List<SearchHistory> getList()throws Exception{
		return findAll();
	}
	
	public List<SearchHistory> getListOrderBy() throws Exception{
		Long userId;
		User user = AppCache.getInstance().getUser();
		if(user!=null)
			userId=user.getId();
		else
			userId=1L;
		StringBuilder sql = new StringBuilder();
		sql.append(" select * from ").append(getBindTableName()).append(" where userId =").append(userId);
		// limit uses the offset,count form: offset 0, at most 20 rows.
		sql.append("  order By updateDt desc limit 0,20");
		return getEntityList(sql.toString(), new Object[]{});
	}
	
	/**
	 * Returns the first match, or null if none match.
	 */
	public SearchHistory getOneBySelective(SearchHistory obj)throws Exception{
		List<SearchHistory> list = findBySelective(obj);
		if(list!=null&&!list.isEmpty()){
			return list.get(0);
		}
		return null;
	}
	public void cleanSearchHistory() throws Exception{
		StringBuilder sql = new StringBuilder();
		Long userId;
		User user = AppCache.getInstance().getUser();
		if(user!=null)
			userId=user.getId();
		else
			userId=1L;
		sql.append(" delete from ").append(getBindTableName()).append(" where userId=").append(userId);
		excute(sql.toString(),new Object[]{});
	}
}
