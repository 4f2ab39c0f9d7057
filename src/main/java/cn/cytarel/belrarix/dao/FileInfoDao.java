/*
 * Gives access to file records; get returns every row of the table through findAll, unfiltered and
 * unordered.
 */
package cn.cytarel.belrarix.dao;

import cn.cytarel.belrarix.entitys.FileInfo;
import cn.cytarel.one.annotation.Dao;
import cn.cytarel.one.common.Logger;
import cn.cytarel.one.core.H2ODao;

import java.util.List;

@Dao
public class FileInfoDao extends H2ODao<FileInfo, Long> {
	
	private static final Logger logger = Logger.getLogger(FileInfoDao.class);

	
	
	public List<FileInfo> get()throws Exception{
		return findAll();
	}
}
