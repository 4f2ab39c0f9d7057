/*
 * Gets the current connection by asking the context's pool and casting the result to
 * SQLConnection; release is left to the pool.
 */
package cn.cytarel.one.core.dbconnection;

import cn.cytarel.one.common.Logger;
import cn.cytarel.one.core.H2OContext;

/**
 * SQLConnection管理类，用于获取SQLConnection对象。<br>
 * 本类只提供获得当前SQLConnection对象，不负责其生命周期管理。
 */
public class SQLConnectionManager {
	private static final Logger logger = Logger.getLogger(SQLConnectionManager.class);

	/**
	 * 获取当前连接实例，通过H2OContext从连接池获取。
	 */
	public static SQLConnection getCurrentConnection(H2OContext h2oContext) throws Exception {
		// Throws ClassCastException if the pool returns another H2OConnection type.
		return (SQLConnection) h2oContext.getConnectionFromPool();
	}

	/**
	 * 释放当前SQLConnection资源，当前不执行任何操作
	 */
	public static void releaseConnection(H2OContext h2oContext) {
	}
}
