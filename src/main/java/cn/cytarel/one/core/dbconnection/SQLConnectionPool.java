/*
 * Builds the pool's single SQLConnection in init from the application and from settings named
 * after the context.
 */
package cn.cytarel.one.core.dbconnection;

import cn.cytarel.one.common.Logger;
import cn.cytarel.one.core.H2OContext;
import cn.cytarel.one.core.SystemContext;
import cn.cytarel.one.properties.ConfigUtil;
import cn.cytarel.one.tool.DatabaseHelper;

/**
 * SQLConnection连接池
 */
public class SQLConnectionPool extends AbstractConnectionPoolImpl<SQLConnection> {
	private static final Logger logger = Logger.getLogger(SQLConnectionPool.class);
	private H2OContext h2oContext;
	private DatabaseHelper databaseHelper;
	public SQLConnectionPool(){
	}
	
	@Override
	public void init(H2OContext h2oContext) throws Exception {
		this.h2oContext = h2oContext;
		// Keys are prefixed with the context name: for a context named app, the schema comes from
		// app.db.schema and the version from app.db.version.
		databaseHelper = new DatabaseHelper(SystemContext.getInstance().application,
				ConfigUtil.getProperty(h2oContext.getContextName() + ".db.schema"),
				null,
				ConfigUtil.getPropertyAsInteger(h2oContext.getContextName() + ".db.version"));
		// All callers share this one connection.
		sqlConnection = new SQLConnection(databaseHelper,h2oContext);
	}
}
