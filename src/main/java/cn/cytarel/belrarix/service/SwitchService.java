/*
 * Stores per-user on/off switches keyed by an entity string. getByEntity finds the cached user's
 * row for that entity. changeOpen writes open 0 and changeClose writes open 1, each creating the
 * row when it is absent and otherwise updating it.
 */
package cn.cytarel.belrarix.service;

import cn.cytarel.belrarix.AppCache;
import cn.cytarel.belrarix.dao.SwitchDao;
import cn.cytarel.belrarix.entitys.Switch;
import cn.cytarel.one.annotation.Service;
import cn.cytarel.one.annotation.tag.Autowired;
import cn.cytarel.one.core.CommonUtil;
import cn.cytarel.one.core.ids.IDGenerator;

import java.util.Date;

@Service
public class SwitchService {
    @Autowired
    private SwitchDao switchDao;

	/**
	 * 添加缓存开关
	 * @param switchBean
	 * @param operator
	 * @return
	 * @throws Exception
	 */
    public Switch create(Switch switchBean, String operator) throws Exception {
        // changeOpen and changeClose pass a null operator, which leaves both author fields null.
        if (switchBean.getId() == null) {
            switchBean.setId(IDGenerator.getLongID());
        }
        Date now = CommonUtil.now();
        switchBean.setSoftDelete(0);
        switchBean.setUpdateDt(now);
        switchBean.setCreateDt(now);
        switchBean.setUpdateBy(operator);
        switchBean.setCreateBy(operator);
        return switchDao.insert(switchBean);
    }
	/**
	 * 通过id获取开关
	 * 
	 * @param id
	 * @return
	 * @throws Exception
	 */
    public Switch getByID(Long id) throws Exception {
        if (id == null) {
            return null;
        }

        Switch switchBean = switchDao.find(id);
        // Only a row whose softDelete is 0 is returned; a missing or soft-deleted row gives null.
        if (switchBean != null && switchBean.getSoftDelete() == 0) {
            return switchBean;
        }
        return null;
    }

	/**
	 * 通过实体获取开关
	 * 
	 * @param entity
	 * @return
	 * @throws Exception
	 */
    public Switch getByEntity(String entity) throws Exception {
        Switch switchBean = new Switch();
        switchBean.setEntity(entity);
        // The lookup is by entity and cached user; with no user cached this throws before
        // querying.
        switchBean.setUserId(AppCache.getInstance().getUser().getId());
        return switchDao.getOneBySelective(switchBean);
    }
	/**
	 * 修改开关状态
	 * 
	 * @param entity
	 * @return
	 * @throws Exception
	 */
    public Switch changeOpen(String entity) throws Exception {
        Switch switchs = this.getByEntity(entity);

		Integer open = 0;
		if (switchs == null) {
            // 数据库无此种类型的缓存
            switchs = new Switch();
            switchs.setEntity(entity);
            switchs.setOpen(open);
            switchs.setUserId(AppCache.getInstance().getUser().getId());
            // changeOpen returns the entity that create gives back, while changeClose returns its
            // own object.
            switchs = this.create(switchs, null);
		} else {
			// 数据库中有当前的开关
			switchs.setOpen(open);
			this.update(switchs);
		}

        return switchs;
	}
	/**
	 * 更新开关状态
	 * 
	 * @param swichs
	 * @return
	 * @throws Exception
	 */
    public Switch update(Switch swichs) throws Exception {
		Date now = CommonUtil.now();
		swichs.setUpdateDt(now);
		// Only updateDt is touched among the audit fields, so updateBy keeps its earlier value;
		// softDelete is reset to 0.
		swichs.setSoftDelete(0);
        return switchDao.update(swichs);
	}

	/**
	 * 修改开关状态
	 * 
	 * @param entity
	 * @return
	 * @throws Exception
	 */
    public Switch changeClose(String entity) throws Exception {
        Switch s = this.getByEntity(entity);

		Integer open = 1;
		if (s == null) {
            s = new Switch();
			s.setOpen(open);
            s.setEntity(entity);
            s.setUserId(AppCache.getInstance().getUser().getId());
			this.create(s, null);
		} else {
			s.setOpen(open);
			this.update(s);
		}
		return s;
	}

}
