/*
 * Stores push records through JpushRecordDao. create stamps the id, audit fields and softDelete 0,
 * and createByUser builds an empty record for a user through it. The getters read the first row, a
 * row by id, or a row by user.
 */
package cn.cytarel.belrarix.service;

import cn.cytarel.belrarix.dao.JpushRecordDao;
import cn.cytarel.belrarix.entitys.JpushRecord;
import cn.cytarel.one.annotation.Service;
import cn.cytarel.one.annotation.tag.Autowired;
import cn.cytarel.one.core.CommonUtil;
import cn.cytarel.one.core.ids.IDGenerator;

import java.util.Date;
import java.util.List;

@Service
public class JpushRecordService {

    @Autowired
    private JpushRecordDao jpushRecordDao;

	/**
	 * 插入极光推送信息
	 *
     * @param jpushRecord
	 * @param username
	 * @return
	 * @throws Exception
	 */
    public JpushRecord create(JpushRecord jpushRecord, String username) throws Exception {
		// Only a null id gets a generated one; one timestamp below serves both dates.
		if (jpushRecord.getId() == null) {
            jpushRecord.setId(IDGenerator.getLongID());
		}
		Date now = CommonUtil.now();
        jpushRecord.setSoftDelete(0);
        jpushRecord.setUpdateDt(now);
        jpushRecord.setCreateDt(now);
        jpushRecord.setUpdateBy(username);
        jpushRecord.setCreateBy(username);
		
        return jpushRecordDao.insert(jpushRecord);
    }

	/**
	 * 获取第一个需要推送的信息
	 * 
	 * @return
	 * @throws Exception
	 */
    public JpushRecord getJPu() throws Exception {
        List<JpushRecord> list = jpushRecordDao.findAll();// 获取到所有
		if (list != null && !list.isEmpty()) {
			return list.get(0);
		}
		return null;
	}

	/**
	 * 根据id获取极光推送记录
	 * 
	 * @return
	 * @throws Exception
	 */
    public JpushRecord getByID(Long id) throws Exception {
		// A null id returns null without a query, and a found row is returned only when its
		// softDelete is 0.
		if (id == null) {
			return null;
		}

        JpushRecord jpushRecord = jpushRecordDao.find(id);
		if (jpushRecord != null && jpushRecord.getSoftDelete() == 0) {
			return jpushRecord;
		}
		return null;
	}

	/**
	 * 根据userID获取极光记录
	 * 
	 * @param userId
	 * @return
	 * @throws Exception
	 */
    public JpushRecord getByUserId(Long userId) throws Exception {
        JpushRecord entity = new JpushRecord();
        entity.setUserId(userId);
        // The match uses userId alone, so unlike getByID a soft-deleted record can be returned
        // here.
        return jpushRecordDao.getOneBySelective(entity);
	}

	/**
	 * 创建一个新的推送记录，但是默认无信息
	 * 
	 * @param userId
	 * @return
	 * @throws Exception
	 */
    public JpushRecord createByUser(Long userId) throws Exception {
        JpushRecord jpush = new JpushRecord();
        jpush.setUserId(userId);
        // The new record starts with contains 0, and the user id as text is both its creator and
        // updater.
        jpush.setContains(0);
        return this.create(jpush, userId.toString());
	}
}
