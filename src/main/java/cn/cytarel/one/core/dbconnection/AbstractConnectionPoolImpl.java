/*
 * Base pool that holds a single connection, which subclasses set in init. Every request returns
 * that same object, avaliable always reports 1, and release does nothing.
 */
package cn.cytarel.one.core.dbconnection;

import cn.cytarel.one.common.Logger;

public abstract class AbstractConnectionPoolImpl<T extends H2OConnection> implements ConnectionPool {
	private static final Logger logger = Logger
			.getLogger(AbstractConnectionPoolImpl.class);
	protected T sqlConnection;
	
	public T getConnectionFromPool() {
		return sqlConnection;
	}

	public int avaliable() {
		return 1;
	}

	public void releaseConnectionToPool(H2OConnection c) {
	}
}
