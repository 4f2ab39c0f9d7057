/*
 * Tracks pay and download status per infoId and type for the user cached in AppCache.
 * createOrUpdate splits a comma-separated id list and upserts one row per id through create or
 * update, in a transaction that rolls back on any Exception. getByIds and getStatusById read rows
 * back as JSON or as a single status string.
 */
package cn.cytarel.belrarix.service;

import cn.cytarel.belrarix.AppCache;
import cn.cytarel.belrarix.dao.PayStatusDao;
import cn.cytarel.belrarix.entitys.PayStatus;
import cn.cytarel.belrarix.entitys.User;
import cn.cytarel.one.annotation.Service;
import cn.cytarel.one.annotation.tag.Autowired;
import cn.cytarel.one.common.JsonUtil;
import cn.cytarel.one.core.CommonUtil;
import cn.cytarel.one.core.ids.IDGenerator;
import cn.cytarel.one.data.persistence.Transactional;

import java.util.Date;
import java.util.List;

@Service
public class PayStatusService {
    @Autowired
    private PayStatusDao payStatusDao;

    public PayStatus create(PayStatus payStatus) throws Exception {
        if (payStatus.getId() == null) {
            payStatus.setId(IDGenerator.getLongID());
        }
        Date now = CommonUtil.now();
        payStatus.setSoftDelete(0);
        payStatus.setUpdateDt(now);
        payStatus.setCreateDt(now);
		// The cached user's id as text becomes both author fields and the row's userId; with no
		// user cached this throws.
		String username = AppCache.getInstance().getUser().getId().toString();
        payStatus.setUpdateBy(username);
        payStatus.setCreateBy(username);
        payStatus.setUserId(AppCache.getInstance().getUser().getId());
        return payStatusDao.insert(payStatus);
    }

    public PayStatus update(PayStatus payStatus) throws Exception {
        Date now = CommonUtil.now();
        // Every update resets both dates to now, forces softDelete to 0 and replaces both authors
        // with the cached user.
        payStatus.setSoftDelete(0);
        payStatus.setUpdateDt(now);
        payStatus.setCreateDt(now);
		String username = AppCache.getInstance().getUser().getId().toString();
        payStatus.setUpdateBy(username);
        payStatus.setCreateBy(username);
        return payStatusDao.update(payStatus);
    }

    public String getByIds(String infoIds, String type) throws Exception {
        if (infoIds == null) {
            return null;
        }
        // Null comes back both when no ids are given and when no user is cached. The query below
        // receives no user id.
        if (AppCache.getInstance().getUser() == null) {
            return null;
        }

        List<PayStatus> listByInfoIds = payStatusDao.getListByInfoIds(infoIds, type);
        return JsonUtil.listToJson(listByInfoIds);
    }

    public String getStatusById(String id, String type) throws Exception {
        String payStatus = null;
        if (id == null) {
            return null;
        }

        PayStatus entity = new PayStatus();
        entity.setInfoId(id);
        entity.setType(type);
        User user = AppCache.getInstance().getUser();
		// With no cached user the string "false" comes back, while a null id or no matching row
		// gives null.
		if (user == null) {
			return "false";
		} else {
			entity.setUserId(user.getId());
		}
        PayStatus infoIdObj = payStatusDao.getOneBySelective(entity);

        if (infoIdObj != null) {
            payStatus = infoIdObj.getPayStatus();
        }
        return payStatus;
    }

    @Transactional(rollBackFor = Exception.class)
    public boolean createOrUpdate(String infoIds, String type, String payStatus, String downStatus)
            throws Exception {
        // split always yields at least one element: "5,8" makes two rows, and "" makes one row
        // with an empty infoId.
        String[] split = infoIds.split(",");
        PayStatus entity;
        // -开始付费
        if (split.length > 0) {
            for (String infoId : split) {
                entity = new PayStatus();
                entity.setInfoId(infoId);
                entity.setType(type);
                entity.setUserId(AppCache.getInstance().getUser().getId());
                // The lookup uses infoId, type and the current user. The status fields are set after
                // it so they do not narrow the search.
                PayStatus infoIdObj = payStatusDao.getOneBySelective(entity);
                entity.setPayStatus(payStatus);
                entity.setDownStatus(downStatus);
                if (infoIdObj == null) {
                    this.create(entity);
                    // 添加
                } else {
                    infoIdObj.setPayStatus(payStatus);
                    infoIdObj.setDownStatus(downStatus);
                    this.update(infoIdObj);
                    // 更新
                }
            }
        }
        return true;
	}
}
