package cn.cytarel.belrarix.dao;

import cn.cytarel.belrarix.entitys.AppUsageHis;
import cn.cytarel.one.annotation.Dao;
import cn.cytarel.one.core.H2ODao;

import java.util.List;

@Dao
public class AppUsageHisDao extends H2ODao<AppUsageHis, Long> {

	/**
	 * The first row from findAll, or null when the table is empty.
	 */
	public AppUsageHis getAppUsageHis() throws Exception {
		List<AppUsageHis> list = findAll();
		return list != null && !list.isEmpty() ? list.get(0) : null;
	}
}
