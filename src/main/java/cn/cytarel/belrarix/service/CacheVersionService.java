/*
 * Keeps the cache version string in a CacheVersion row through CacheVersionDao. initOrUpdate takes
 * the row read by get(). When there is no row, it inserts a fresh one through init; otherwise it
 * sets the new version on that row and updates it.
 */
package cn.cytarel.belrarix.service;

import cn.cytarel.belrarix.dao.CacheVersionDao;
import cn.cytarel.belrarix.entitys.CacheVersion;
import cn.cytarel.one.annotation.Service;
import cn.cytarel.one.annotation.tag.Autowired;
import cn.cytarel.one.core.CommonUtil;
import cn.cytarel.one.core.ids.IDGenerator;

import java.util.Date;

@Service
public class CacheVersionService {

	@Autowired
	private CacheVersionDao cacheVersionDao;

	/**
	 * Keeps a supplied id but overwrites every other audit field: softDelete becomes 0, and both
	 * dates take a single CommonUtil.now() value.
	 */
	public CacheVersion create(CacheVersion entity, String curUserId) throws Exception {

		if (entity.getId() == null) {
			entity.setId(IDGenerator.getLongID());
		}

		Date dt = CommonUtil.now();
		entity.setSoftDelete(0);
		entity.setUpdateDt(dt);
		entity.setCreateDt(dt);
		entity.setUpdateBy(curUserId);
		entity.setCreateBy(curUserId);

		return cacheVersionDao.insert(entity);
	}

	public CacheVersion get() throws Exception {
		return cacheVersionDao.getVersion();
	}

	public void init(String version) throws Exception {
		CacheVersion cacheVersion = new CacheVersion();
		cacheVersion.setCacheVersion(version);
		// Passes null as curUserId, so createBy and updateBy are stored as null.
		create(cacheVersion, null);
	}

	public void initOrUpdate(String version, CacheVersion cacheVersion) throws Exception {
		if (cacheVersion == null) {
			init(version);
		} else {
			cacheVersion.setCacheVersion(version);
			cacheVersionDao.update(cacheVersion);
		}

	}

}
