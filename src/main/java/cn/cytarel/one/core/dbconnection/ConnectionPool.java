/*
 * Pool contract: call init with a context before handing out connections, which callers take and
 * release; avaliable reports the free count.
 */
package cn.cytarel.one.core.dbconnection;

import cn.cytarel.one.core.H2OContext;

/**
 * 连接池接口
 */
public interface ConnectionPool {
	
	public H2OConnection getConnectionFromPool();
	public void releaseConnectionToPool(H2OConnection c);
	public void init(H2OContext h2oContext) throws Exception;
	public int avaliable();

}
