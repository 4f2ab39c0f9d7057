/*
 * Reads purchase status rows. getList pages with optional softDelete and name filters, adding
 * their ? placeholders and bound values in the same order. getListByInfoIds fetches the cached
 * user's rows of one type for a set of info ids, so a user must be in AppCache.
 */
package cn.cytarel.belrarix.dao;

import cn.cytarel.belrarix.AppCache;
import cn.cytarel.belrarix.entitys.PayStatus;
import cn.cytarel.one.annotation.Dao;
import cn.cytarel.one.common.Logger;
import cn.cytarel.one.core.CommonUtil;
import cn.cytarel.one.core.H2ODao;

import java.util.ArrayList;
import java.util.List;

@Dao
public class PayStatusDao extends H2ODao<PayStatus, Long> {
	
	private static final Logger logger = Logger.getLogger(PayStatusDao.class);

	public List<PayStatus> getList()throws Exception{
		return findAll();
	}
	/**
	 * sortBy is appended as raw SQL after quotes and percent signs are removed and checkSQLInject
	 * runs. An empty sortBy orders by id, highest first.
	 */
	public List<PayStatus> getList(Integer pageIndex, Integer pageSize,String sortBy, Integer softDelete, String name)throws Exception{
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
	
	public PayStatus getOneBySelective(PayStatus obj)throws Exception{
		List<PayStatus> list = findBySelective(obj);
		if(list!=null&&!list.isEmpty()){
			return list.get(0);
		}
		return null;
	}
	
	//根据收藏id取出购买状态
	public List<PayStatus> getListByInfoIds(String infoIds,String type) throws Exception{
		String bindTableName = getBindTableName();
		StringBuilder sql = new StringBuilder();
		sql.append("select * from ");
		sql.append(bindTableName);
		sql.append(" where userId =");
		sql.append(AppCache.getInstance().getUser().getId());
		List<Object> params = new ArrayList<Object>();
		sql.append(" and  type = ?");
		// type is bound before the ids because its ? comes first in the text; e.g. infoIds "5,8"
		// gives in (?,?), binding type, "5", "8".
		params.add(type);
		sql.append(" and ");
		sql.append("  infoId in ");
		sql.append("(");
		sql.append(inPlaceholders(infoIds, params));
		sql.append(")");
		return getEntityList(sql.toString(), params.toArray());
		
	}

	/**
	 * Adds one ? per comma-separated item, with the trimmed values added to params. A null list
	 * yields the text null, so in (null) matches nothing.
	 */
	private static String inPlaceholders(String values, List<Object> params){
		if(values==null)
			return "null";
		StringBuilder sb = new StringBuilder();
		for(String value : values.split(",")){
			if(sb.length()>0)
				sb.append(",");
			sb.append("?");
			params.add(value.trim());
		}
		return sb.toString();
	}
}
