/*
 * Queries and removes a user's favourites on top of H2ODao. Listing and counting skip soft-deleted
 * rows and order by updateDt, newest first. favList and count take the user from AppCache, so a
 * user must be cached first. Removal by infoIds or deleteAll deletes rows outright rather than
 * soft-deleting them.
 */
package cn.cytarel.belrarix.dao;

import cn.cytarel.belrarix.AppCache;
import cn.cytarel.belrarix.entitys.Favourites;
import cn.cytarel.one.annotation.Dao;
import cn.cytarel.one.common.Logger;
import cn.cytarel.one.core.H2ODao;

import java.util.ArrayList;
import java.util.List;

@Dao
public class FavouritesDao extends H2ODao<Favourites, Long> {
	
	private static final Logger logger = Logger.getLogger(FavouritesDao.class);


	/**
	 * Null when no row or several rows match; only a unique match is returned.
	 */
	public Favourites getOneBySelective(Favourites favourites)throws Exception{
		 
		List<Favourites> list =findBySelective(favourites);  
		if(list!=null&&list.size()==1){
			return list.get(0);
		}else{
			return null;
		}
	}
	
	public  List<Favourites> getListByType(Long userId,Integer type,Integer page,Integer pageSize)throws Exception{
		StringBuilder sql = new StringBuilder();
		sql.append(" select * from  ").append(getBindTableName())
			.append(" where softDelete = 0  ");
		 if(type!=null)
			 sql.append(" and type =" + type); 
		sql.append(" and userId =" + userId) 
		   .append(" order by updateDt desc"); 
		return getEntityList(sql.toString(), new Object[]{},page,pageSize);
	}
	
	/**
	 * Ids become ? placeholders bound in list order, e.g. "4,9" binds "4" and "9". A null type
	 * removes the favourites with those ids of every type.
	 */
	public void deleByInfoIds(String infoIds,Long userId,Integer type)throws Exception{
		StringBuilder sql = new StringBuilder();
		List<Object> params = new ArrayList<Object>();
		sql.append(" delete from  ").append(getBindTableName())
		   .append(" where infoId in ( ").append(inPlaceholders(infoIds, params)).append(" ) ")
		   .append(" and userId =").append(userId);
		   if(type!=null)
			 sql.append(" and type = " + type); 
		 excute(sql.toString(), params.toArray());
	}

	/**
	 * Each comma-separated item becomes a ? and its trimmed value is added to params in the same
	 * order. A null list yields null, giving in ( null ), which matches nothing.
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
	
	public List<Favourites> favList(Integer page,Integer pageSize)throws Exception{
		StringBuilder sql = new StringBuilder();
		sql.append(" select t.* from  ").append(getBindTableName()).append(" t where t.softDelete = 0  ") 
		   .append(" and t.userId =" +AppCache.getAppCache().getUser().getId()) 
		   .append(" order by t.updateDt desc"); 
		return getEntityList(sql.toString(), new Object[]{},page,pageSize);
	}
	
	public Long count() throws Exception {
		
		String sql="select count(id) from "+getBindTableName()+" where userId ="+AppCache.getAppCache().getUser().getId()+" and  softDelete = 0  ";
		return getGenericList(sql, new Object[]{}, Long.class).get(0);
	}
	
	
	public void getFavouritesCount(Long userId){
		
	}
	
}
