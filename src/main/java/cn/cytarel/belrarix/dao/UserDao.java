/*
 * Looks up user rows: all of them, one by example, or a filtered page. In the filtered getList,
 * each optional filter adds a ?, and the matching value is bound in the same softDelete-then-name
 * order. An empty name drops the name filter, and an empty sortBy falls back to order by id desc.
 */
package cn.cytarel.belrarix.dao;

import cn.cytarel.belrarix.entitys.User;
import cn.cytarel.one.annotation.Dao;
import cn.cytarel.one.common.Logger;
import cn.cytarel.one.core.CommonUtil;
import cn.cytarel.one.core.H2ODao;

import java.util.List;

@Dao
public class UserDao extends H2ODao<User, Long> {
	
	private static final Logger logger = Logger.getLogger(UserDao.class);

	public List<User> getList()throws Exception{
		return findAll();
	}
	
	public List<User> getList(Integer pageIndex, Integer pageSize,String sortBy, Integer softDelete, String name)throws Exception{
		String bindTableName = getBindTableName();
		StringBuilder sql = new StringBuilder();
		sql.append("select * from ").append(bindTableName);
		sql.append(" where 1=1 ");
		int pCnt=0;
		if(softDelete!=null) {
			sql.append(" and softDelete = ?");
			pCnt++;
		}
		if(!CommonUtil.isEmpty(name)){
			sql.append(" and name like ?");
			pCnt++;
		}else{
			name=null;
		}

		if(CommonUtil.isEmpty(sortBy)){
			sql.append(" order by id desc ");
		}else{
			// sortBy loses quotes and percent signs and is checked by checkSQLInject before being
			// appended as order-by text.
			sortBy=sortBy.replace("'", "");
			sortBy=sortBy.replace("%", "");
			CommonUtil.checkSQLInject(sortBy);
			sql.append(" order by ").append(sortBy);
		}
		Object[] os = new Object[pCnt];
		int cntIndex=0;
		if(softDelete!=null) {
			os[cntIndex]=softDelete;
			cntIndex++;
		}
		
		if(!CommonUtil.isEmpty(name)){
			os[cntIndex]="%"+name+"%";
		}
		
		return getEntityList(sql.toString(), os, pageIndex, pageSize);
	}
	
	public User getOneBySelective(User obj)throws Exception{
		List<User> list = findBySelective(obj);
		if(list!=null&&!list.isEmpty()){
			return list.get(0);
		}
		return null;
	}
	
}
