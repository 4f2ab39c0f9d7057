package cn.cytarel.belrarix.service;

import cn.cytarel.belrarix.AppCache;
import cn.cytarel.belrarix.dao.FaceTimesDao;
import cn.cytarel.belrarix.entitys.FaceTimes;
import cn.cytarel.one.annotation.Service;
import cn.cytarel.one.annotation.tag.Autowired;
import cn.cytarel.one.common.Logger;
import cn.cytarel.one.core.CommonUtil;
import cn.cytarel.one.core.ids.IDGenerator;

import java.util.Date;

@Service
public class FaceTimesService {

	private static final Logger logger = Logger.getLogger(FaceTimesService.class);

	@Autowired
	private FaceTimesDao faceTimesDao;

	public FaceTimes create(FaceTimes faceTimes) throws Exception {

		if (faceTimes.getId() == null) {

			faceTimes.setId(IDGenerator.getLongID());
		}

		Date dt = CommonUtil.now();

		faceTimes.setUpdateDt(dt);

		faceTimes.setCreateDt(dt);

		return faceTimesDao.insert(faceTimes);

	}

	public FaceTimes update(FaceTimes face, String... fields) throws Exception {
		return faceTimesDao.update(face, fields);
	}

	/**
	 * Requires a logged-in user in AppCache. On first call, a row with times 0 is created for that
	 * user.
	 */
	public FaceTimes get() throws Exception {
		FaceTimes ft = new FaceTimes();

		ft.setUserId(AppCache.getInstance().getUser().getId());
		FaceTimes ret = faceTimesDao.getOneBySelective(ft);
		if (ret == null) {
			// 第一次获取对象
			ft.setTimes(0);

			ret = this.create(ft);
		}
		return ret;
	}

	/**
	 * 根据对象自增1
	 * 
	 * @Title: incr
	 * @param times
	 * @return FaceTimes
	 * @throws Exception
	 */
	public FaceTimes incr(FaceTimes times) throws Exception {
		// A null argument falls back to the current user's row, created if needed. Only the times
		// field is written.
		FaceTimes ret = times;
		if (ret == null) {
			ret = this.get();
		}
		ret.setTimes(ret.getTimes() + 1);

		return this.update(ret, "times");
	}

	/**
	 * 判断次数并清理 每小时清理一次
	 * 
	 * @Title: clean
	 * @throws Exception
	 */
	public FaceTimes clean() throws Exception {

		// Resets only when more than one hour has passed since updateDt: 61 minutes resets,
		// exactly 60 does not. A reset moves updateDt to now, so the next hour counts anew.
		FaceTimes ret = this.get();

		Date dt = ret.getUpdateDt();
		Date currentDt = new Date();
		long updateLong = dt.getTime();
		long currentLong = currentDt.getTime();
		long unitTime = 60 * 60 * 1000;
		if (currentLong - unitTime > updateLong) {
			// 超过一个小时未更新则重置次数
			ret.setTimes(0);
			ret.setUpdateDt(currentDt);
			ret = this.update(ret, "times", "updateDt");
		}
		return ret;
	}

}
