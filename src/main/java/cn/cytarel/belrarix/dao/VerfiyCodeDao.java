/*
 * Finds the verification-code row for a mobile number by example, returning the first match, or
 * null when none matches.
 */
package cn.cytarel.belrarix.dao;

import cn.cytarel.belrarix.entitys.VerfiyCode;
import cn.cytarel.one.annotation.Dao;
import cn.cytarel.one.core.H2ODao;

import java.util.List;

@Dao
public class VerfiyCodeDao extends H2ODao<VerfiyCode, Long> {

	
	public VerfiyCode getOneBySelective(String mobile)throws Exception{
		VerfiyCode condition = new VerfiyCode();
		condition.setMobile(mobile);
		List<VerfiyCode> list = findBySelective(condition);
		return list.isEmpty()?null:list.get(0);
	}
}
