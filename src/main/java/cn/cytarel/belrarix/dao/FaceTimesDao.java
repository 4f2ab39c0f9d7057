/*
 * Finds FaceTimes rows by example and returns the first one, or null when findBySelective returns
 * null or an empty list.
 */
package cn.cytarel.belrarix.dao;

import cn.cytarel.belrarix.entitys.FaceTimes;
import cn.cytarel.one.annotation.Dao;
import cn.cytarel.one.core.H2ODao;

import java.util.List;

@Dao
public class FaceTimesDao extends H2ODao<FaceTimes, Long> {

	public FaceTimes getOneBySelective(FaceTimes selector) throws Exception {
		List<FaceTimes> list = findBySelective(selector);
		return list != null && !list.isEmpty() ? list.get(0) : null;
	}
}
