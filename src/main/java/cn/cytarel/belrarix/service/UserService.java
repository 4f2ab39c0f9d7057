/*
 * Wraps UserDao with the app's user rules: create fills in the id and audit fields before the
 * insert, lookups return the first match or null, and update and listing go straight to the DAO.
 */
package cn.cytarel.belrarix.service;

import cn.cytarel.belrarix.dao.UserDao;
import cn.cytarel.belrarix.entitys.User;
import cn.cytarel.one.annotation.Service;
import cn.cytarel.one.annotation.tag.Autowired;
import cn.cytarel.one.core.CommonUtil;
import cn.cytarel.one.core.ids.IDGenerator;

import java.util.Date;
import java.util.List;

/**
 * User 操作逻辑
 */
@Service
public class UserService {

	@Autowired
	private UserDao userDao;

	/**
	 * A generated id replaces only a null id. The create and update stamps share one timestamp,
	 * and the record starts with softDelete 0.
	 */
	public User create(User user, String operator) throws Exception {
		if (user.getId() == null)
			user.setId(IDGenerator.getLongID());
		Date date = CommonUtil.now();
		user.setSoftDelete(0);
		user.setUpdateDt(date);
		user.setCreateDt(date);
		user.setUpdateBy(operator);
		user.setCreateBy(operator);
		return userDao.insert(user);
	}

	/**
	 * Returns the first row of findAll, with no soft-delete filter, or null when there are no
	 * rows.
	 */
	public User getUser() throws Exception {
		List<User> users = userDao.findAll();
		if (users != null && !users.isEmpty())
			return users.get(0);
		return null;
	}
	
	/**
	 * Queries by example on the account plus softDelete 0, so deleted users are skipped; when
	 * several users match, the first wins.
	 */
	public User getByAccount(String account) throws Exception
	{
		if (account == null)
			return null;
		User user=new User();
		user.setAccount(account);
		user.setSoftDelete(0);
		List<User> users=userDao.findBySelective(user);
		if (users.size() == 0)
			return null;
		return users.get(0);
	}

	public User updateUser(User user, String... fields) throws Exception {
		return userDao.update(user, fields);
	}

	public List<User> findAll() throws Exception {
		return userDao.findAll();
	}

}
