/*
 * Lists and looks up push records. The filtered getList builds its where clause and its parameter
 * array in step. Each optional filter adds one ? and one value, so the softDelete-then-name order
 * must match in both places.
 */
package cn.cytarel.belrarix.dao;

import cn.cytarel.belrarix.entitys.JpushRecord;
import cn.cytarel.one.annotation.Dao;
import cn.cytarel.one.common.Logger;
import cn.cytarel.one.core.CommonUtil;
import cn.cytarel.one.core.H2ODao;

import java.util.List;

@Dao
public class JpushRecordDao extends H2ODao<JpushRecord, Long> {
	
	private static final Logger logger = Logger.getLogger(JpushRecordDao.class);

	public List<JpushRecord> getList()throws Exception{
		return findAll();
	}
	public List<JpushRecord> getList(Integer pageIndex, Integer pageSize,String sortBy, Integer softDelete, String name)throws Exception{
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
			// Quotes and percent signs are stripped and the rest is checked by checkSQLInject
			// before sortBy is written into order by as raw text.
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
			// Name matches anywhere in the column, e.g. tom binds %tom%.
			os[cntIndex]="%"+name+"%";
		}
		
		return getEntityList(sql.toString(), os, pageIndex, pageSize);
	}
	
	public JpushRecord getOneBySelective(JpushRecord obj)throws Exception{
		List<JpushRecord> list = findBySelective(obj);
		if(list!=null&&!list.isEmpty()){
			return list.get(0);
		}
		return null;
	}
}
