/*
 * Wraps VerfiyCodeDao for verification codes: create stamps the id, audit fields and softDelete 0
 * before the insert, while lookup by mobile and update pass straight through.
 */
package cn.cytarel.belrarix.service;

import cn.cytarel.belrarix.dao.VerfiyCodeDao;
import cn.cytarel.belrarix.entitys.VerfiyCode;
import cn.cytarel.one.annotation.Service;
import cn.cytarel.one.annotation.tag.Autowired;
import cn.cytarel.one.core.CommonUtil;
import cn.cytarel.one.core.ids.IDGenerator;

import java.util.Date;

/**
 * VerfiyCode 操作逻辑
 */
@Service
public class VerfiyCodeService {

	@Autowired
	private VerfiyCodeDao verfiyCodeDao;

	public VerfiyCode create(VerfiyCode verfiyCode, String operator)
			throws Exception {
		// A generated id is set only when none was given; the create and update fields get the
		// same timestamp.
		if (verfiyCode.getId() == null)
			verfiyCode.setId(IDGenerator.getLongID());
		Date date = CommonUtil.now();
		verfiyCode.setSoftDelete(0);
		verfiyCode.setUpdateDt(date);
		verfiyCode.setCreateDt(date);
		verfiyCode.setUpdateBy(operator);
		verfiyCode.setCreateBy(operator);
		return verfiyCodeDao.insert(verfiyCode);
	}

	public VerfiyCode getVerfiyCodeByMobile(String mobile) throws Exception {
		return verfiyCodeDao.getOneBySelective(mobile);
	}

	/**
	 * Sends the entity as given; no update stamp is set here.
	 */
	public VerfiyCode updateCode(VerfiyCode verfiyCode) throws Exception {
		return verfiyCodeDao.update(verfiyCode);
	}

}
