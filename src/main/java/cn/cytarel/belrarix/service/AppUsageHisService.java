/*
 * Thin service over AppUsageHisDao for the app usage record: it reads that record, inserts a new
 * one with its id and dates filled in, and updates chosen fields.
 */
package cn.cytarel.belrarix.service;

import cn.cytarel.belrarix.dao.AppUsageHisDao;
import cn.cytarel.belrarix.entitys.AppUsageHis;
import cn.cytarel.one.annotation.Service;
import cn.cytarel.one.annotation.tag.Autowired;
import cn.cytarel.one.common.Logger;
import cn.cytarel.one.core.CommonUtil;
import cn.cytarel.one.core.ids.IDGenerator;

import java.util.Date;

/**
 * 应用使用记录服务
 */
@Service
public class AppUsageHisService {

	private static final Logger logger = Logger.getLogger(AppUsageHisService.class);

	@Autowired
	private AppUsageHisDao appUsageHisDao;

	public AppUsageHis getAppUsageHis() throws Exception {
		return appUsageHisDao.getAppUsageHis();
	}

	/**
	 * Assigns a generated long id only when none is set. It stamps createDt and updateDt with one
	 * instant from CommonUtil.now(), which overwrites any dates the caller supplied.
	 */
	public AppUsageHis create(AppUsageHis aui) throws Exception {

		if (aui.getId() == null) {

			aui.setId(IDGenerator.getLongID());
		}

		Date dt = CommonUtil.now();

		aui.setUpdateDt(dt);

		aui.setCreateDt(dt);

		return appUsageHisDao.insert(aui);

	}

	/**
	 * fields names the columns to write and is passed straight to the DAO; no date is touched
	 * here.
	 */
	public void update(AppUsageHis aui, String... fields) throws Exception {

		appUsageHisDao.update(aui, fields);

	}
}
