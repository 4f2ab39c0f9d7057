/*
 * Reads the cache version record, returning the first row of the whole table, or null when the
 * table is empty.
 */
package cn.cytarel.belrarix.dao;

import cn.cytarel.belrarix.entitys.CacheVersion;
import cn.cytarel.one.annotation.Dao;
import cn.cytarel.one.common.Logger;
import cn.cytarel.one.core.H2ODao;

import java.util.List;

@Dao
public class CacheVersionDao extends H2ODao<CacheVersion, Long> {
	
	private static final Logger logger = Logger.getLogger(CacheVersionDao.class);


	public CacheVersion getVersion()throws Exception{
		List<CacheVersion> list=findAll();
		if(list!=null&&list.size()>0){
			return list.get(0);
		}
		return null;
	}
	
}
