package cn.cytarel.one.core;

import cn.cytarel.one.annotation.EntityMappingMode;
import cn.cytarel.one.core.dbconnection.ConnectionPool;
import cn.cytarel.one.core.dbconnection.H2OConnection;
import cn.cytarel.one.core.entity.SQLEntityManager;
import cn.cytarel.one.core.threads.InitConnectionPoolTask;
import cn.cytarel.one.properties.ConfigUtil;

/**
 * A database context: its settings (keys prefixed by the context name), connection pool, entity
 * manager and the scanned classes.
 */
public class H2OContext {
	private String contextName;
	private ContextConfig config;
	private AnnotatedClassHub annotatedClassHub;
	private ConnectionPool connectionPool;
	private EntityManager entityManager;

	public H2OContext(String contextName, AnnotatedClassHub annotatedClassHub) {
		this.contextName = contextName;
		this.annotatedClassHub = annotatedClassHub;
		config = new ContextConfig(EntityMappingMode.valueOf(ConfigUtil.getProperty(contextName + ".entity.mapping")),
				ConfigUtil.getProperty(contextName + ".db.schema"));
	}

	/**
	 * Opens the pool (creating or upgrading the database), then maps the entities to tables.
	 */
	public void init() {
		connectionPool = new InitConnectionPoolTask(this).call();
		entityManager = new SQLEntityManager(this);
		entityManager.init();
	}

	public String getContextName() {
		return contextName;
	}

	public ContextConfig getConfig() {
		return config;
	}

	public AnnotatedClassHub getAnnotatedClassHub() {
		return annotatedClassHub;
	}

	public ConnectionPool getConnectionPool() {
		return connectionPool;
	}

	public EntityManager getEntityManager() {
		return entityManager;
	}

	public H2OConnection getConnectionFromPool() {
		return connectionPool.getConnectionFromPool();
	}
}
