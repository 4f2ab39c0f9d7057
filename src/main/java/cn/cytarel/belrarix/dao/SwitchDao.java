/*
 * Lists, counts and looks up switch rows. getList and getAmount share the same optional filters:
 * softDelete, name and price. With equal arguments, the count therefore matches the total rows
 * getList pages through. Each filter appends one ?, and the value array is filled afterwards in
 * the same order, sized by pCnt.
 */
package cn.cytarel.belrarix.dao;

import cn.cytarel.belrarix.entitys.Switch;
import cn.cytarel.one.annotation.Dao;
import cn.cytarel.one.common.Logger;
import cn.cytarel.one.core.CommonUtil;
import cn.cytarel.one.core.CountResult;
import cn.cytarel.one.core.H2ODao;
import cn.cytarel.one.core.entity.SQLEntityManager;

import java.util.List;

@Dao
public class SwitchDao extends H2ODao<Switch, Long> {
    
    private static final Logger logger = Logger.getLogger(SwitchDao.class);

 
    public List<Switch> getList(Integer pageIndex,Integer pageSize,String sortBy,Integer softDelete, String name, Integer price) throws Exception {
        String bindTableName = getBindTableName();
        StringBuilder sql = new StringBuilder();
        sql.append("select * from ").append(bindTableName);
        sql.append(" where 1=1 ");
        int pCnt=0;
        if(softDelete!=null){
            sql.append(" and softDelete = ?");
            pCnt++;
        }
        if(!CommonUtil.isEmpty(name)){
            sql.append(" and name like ?");
            pCnt++;
        }else{
            name=null;
        }
        // CommonUtil.isEmpty is given an Integer here; when it judges price empty, the filter is
        // left out and price is not bound.
        if(!CommonUtil.isEmpty(price)){
            sql.append(" and price = ?");
            pCnt++;
        }else{
            price=null;
        }
        if(CommonUtil.isEmpty(sortBy)){
            sql.append(" order by id desc ");
        }else{
			sortBy=sortBy.replace("'", "");
			sortBy=sortBy.replace("%", "");
            CommonUtil.checkSQLInject(sortBy);
            sql.append(" order by ").append(sortBy);
        }
        // With all three filters set, os is {softDelete, "%name%", price}, e.g. {0, "%wifi%", 5}.
        // cntIndex advances after each value, so a skipped filter leaves no gap.
        Object[] os = new Object[pCnt];
        int cntIndex=0;
        if(softDelete!=null){
            os[cntIndex]=softDelete;
            cntIndex++;
        }
        if(!CommonUtil.isEmpty(name)){
            os[cntIndex]="%"+name+"%";
            cntIndex++;
        }
        if(!CommonUtil.isEmpty(price)){
            os[cntIndex]=price;
        }
        return getEntityList(sql.toString(), os, pageIndex, pageSize);
    }

	public Long getAmount(Integer softDelete, String name, Integer price) throws Exception {
		String bindTableName = getBindTableName();
		StringBuilder sql = new StringBuilder();
		// Same where clause as getList, with no ordering since only the count is read.
		sql.append("select count(1) as count from ").append(bindTableName);
		sql.append(" where 1=1 ");
		int pCnt=0;
		if(softDelete!=null){
			sql.append(" and softDelete = ?");
			pCnt++;
		}
		if(!CommonUtil.isEmpty(name)){
			sql.append(" and name like ?");
			pCnt++;
		}else{
			name=null;
		}
		if(!CommonUtil.isEmpty(price)){
			sql.append(" and price = ?");
			pCnt++;
		}else{
			price=null;
		}
		Object[] os = new Object[pCnt];
		int cntIndex=0;
		if(softDelete!=null){
			os[cntIndex]=softDelete;
			cntIndex++;
		}
		if(!CommonUtil.isEmpty(name)){
			os[cntIndex]="%"+name+"%";
			cntIndex++;
		}
		if(!CommonUtil.isEmpty(price)){
			os[cntIndex]=price;
		}
		// The count query runs through the SQLEntityManager and is mapped onto CountResult, whose
		// count holds the value aliased as count.
		return ((SQLEntityManager)getEntityManager()).getObject(sql.toString(),os,CountResult.class).getCount();
	}

	/**
	 * Returns the first match when several rows match, and null when none do.
	 */
	public Switch getOneBySelective(Switch switchobj)throws Exception{
        List<Switch> list = findBySelective(switchobj);
        if(list!=null&&list.size()!=0){
            return list.get(0);
        }else{
            return null;
        }
    }

}
