/*
 * Reads and writes browsing-history rows per user and source on top of H2ODao. Rows are hidden by
 * setting softDelete to 1 rather than removed, except in deleteAll. The methods that take no user
 * id read it from AppCache, so a user must be cached first. List queries are paged by the base
 * class and ordered newest first, while toServiceData returns rows changed since a time, deleted
 * ones included.
 */
package cn.cytarel.belrarix.dao;

import cn.cytarel.belrarix.AppCache;
import cn.cytarel.belrarix.entitys.BrowsingHistory;
import cn.cytarel.one.annotation.Dao;
import cn.cytarel.one.common.Logger;
import cn.cytarel.one.core.H2ODao;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@Dao
public class BrowsingHistoryDao extends H2ODao<BrowsingHistory, Long> {
	
	private static final Logger logger = Logger.getLogger(BrowsingHistoryDao.class);
	
	/**
	 * Returns the single match, or null when there are none or more than one.
	 */
	public BrowsingHistory getOneBySelective(BrowsingHistory obj) throws Exception{
		 
		List<BrowsingHistory> list =findBySelective(obj);  
		if(list!=null&&list.size()==1){
			return list.get(0);
		}else{
			return null;
		}
	}
	
	/**
	 * A null type drops the type filter. userId and source are written into the SQL text, so a
	 * null one becomes the literal null and matches no row.
	 */
	public  List<BrowsingHistory> getListByType(Long userId,Integer type,Integer source,Integer page,Integer pageSize)throws Exception{
		StringBuilder sql = new StringBuilder();
		sql.append(" select * from  ").append(getBindTableName())
			.append(" where softDelete = 0  ");
			 if(type!=null)
				sql.append(" and type =" + type); 
			 
		  sql.append(" and userId =" + userId)
		  	.append(" and source =" + source)
			.append(" order by updateDate desc, updateDt desc"); 
		return getEntityList(sql.toString(), new Object[]{},page,pageSize);
	}
	/**
	 * Soft-deletes the user's rows for one source, and for one type only when the type is set.
	 */
	public  void cleanUp(BrowsingHistory obj)throws Exception{
		StringBuilder sql = new StringBuilder();
		sql.append(" update ").append(getBindTableName()).append(" set softDelete = 1 where 1=1");
			 if(obj.getType()!=null) 
				 sql.append(" and type =" + obj.getType());
		 
		  sql .append(" and userId =" + obj.getUserId()) 
		  	  .append(" and source =" + obj.getSource());
			  
		 excute(sql.toString(), new Object[]{});
	}
	
	
	/**
	 * infoIds is a comma-separated id list, e.g. "3, 7" binds "3" and "7". Params must follow
	 * placeholder order: type, then source, then the ids.
	 */
	public void delHistory(String type,String source,Long userId,String infoIds) throws Exception {
		StringBuilder sql = new StringBuilder();
		List<Object> params = new ArrayList<Object>();
		sql.append(" update   ").append(getBindTableName()).append(" set softDelete = 1 where 1=1");
		if(type!=null){
			sql.append(" and type = ?");
			params.add(type);
		}
		
		sql.append(" and userId =") .append(userId) 
		   .append(" and source = ?");
		params.add(source);
		sql.append(" and infoId in (")
		   .append(inPlaceholders(infoIds, params))
		   .append(")");
		
		excute(sql.toString(), params.toArray());
		
	}

	/**
	 * Turns a comma list into one ? per item and appends each trimmed item to params, e.g. "a,b,c"
	 * gives "?,?,?". A null list gives the text null, so in (null) matches nothing.
	 */
	private static String inPlaceholders(String values, List<Object> params){
		if(values==null)
			return "null";
		StringBuilder sb = new StringBuilder();
		for(String value : values.split(",")){
			if(sb.length()>0)
				sb.append(",");
			sb.append("?");
			params.add(value.trim());
		}
		return sb.toString();
	}
	public void deleteAll(Long userId) throws Exception {
		String sql="delete from "+ getBindTableName()+" where userId ="+userId;
		excute(sql,new Object[]{});
		
	}
	public  List<BrowsingHistory> getListByType(Integer source,Integer page,Integer pageSize)throws Exception{
		
		// Pages through every type of the cached user's history for one source.
		return getListByType(AppCache.getInstance().getUser().getId(), null, source, page, pageSize);
	}
	/**
	 * Counts the cached user's rows for a source that are not soft-deleted.
	 */
	public Long count(Integer source) throws Exception {
		String sql="select count(id) from "+getBindTableName()+" where userId ="+AppCache.getAppCache().getUser().getId()+" and source ="+source+" and softDelete=0";
		return getGenericList(sql, new Object[]{}, Long.class).get(0);
	}
	
	public List<BrowsingHistory> toServiceData(Date updateDt)throws Exception{
		StringBuilder sql = new StringBuilder();
		sql.append("select * from ").append(getBindTableName()).append(" where updateDt >= ?");
		
	  // Whole seconds: the milliseconds of updateDt are dropped, so the lower bound is rounded
	  // down. No softDelete filter applies, so soft-deleted rows are included.
		return getEntityList(sql.toString(),new Object[]{updateDt.getTime()/1000*1000});
		
	  
	}

}
