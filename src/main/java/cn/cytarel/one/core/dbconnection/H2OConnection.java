/*
 * Common connection contract: a last-use time for judging idleness, plus transaction control
 * through commit, rollback and auto-commit.
 */
package cn.cytarel.one.core.dbconnection;

import java.util.Date;

/**
 * 操作基础接口<br>
 * 各子类通过实现本接口，实现具体操作
 */
public interface H2OConnection {
	public Date getLastUseDt();

	public void setLastUseDt(Date date);
	
	public void commit()throws Exception;

	public void setAutoCommit(boolean commitFlag) throws Exception;

	public void rollback() throws Exception;

}
