package cn.cytarel.one.core.threads;

import cn.cytarel.one.common.Logger;
import cn.cytarel.one.core.H2OContext;
import cn.cytarel.one.core.dbconnection.ConnectionPool;
import cn.cytarel.one.core.dbconnection.SQLConnectionPool;

import java.util.concurrent.Callable;

public class InitConnectionPoolTask implements Callable<ConnectionPool> {
	
	private static final Logger logger = Logger.getLogger(InitConnectionPoolTask.class);
	private H2OContext context;
	
	public InitConnectionPoolTask(H2OContext context) {
		this.context = context; 
	}

	@Override
	public ConnectionPool call() {
		// If the constructor or init throws, the error is logged and handed on to the caller.
		ConnectionPool chain = null;
		try {
			chain = new SQLConnectionPool();
			chain.init(context);
		} catch (Exception e) {
			logger.error(e);
			throw new RuntimeException(e);
		}
		return chain;
	}

}
