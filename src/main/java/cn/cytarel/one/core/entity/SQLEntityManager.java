/*
 * Maps entity classes to SQLite tables and runs raw queries through pooled connections. init picks
 * the dialect, then, depending on the configured mapping mode, builds a BindObject for each entity
 * class, caches it, asks the dialect whether its table exists, and queues create (or drop then
 * create) statements that excuteBatch runs in order. getList turns a query's cursor into objects
 * via CommonUtil, and getObject narrows that to at most one row. Each query or batch takes a
 * connection from the context's pool and releases it in a finally block.
 */
package cn.cytarel.one.core.entity;

import android.database.Cursor;

import cn.cytarel.one.annotation.EntityMappingMode;
import cn.cytarel.one.annotation.NoInstanceAnoType;
import cn.cytarel.one.common.Logger;
import cn.cytarel.one.core.CommonUtil;
import cn.cytarel.one.core.ContextConfig;
import cn.cytarel.one.core.CountResult;
import cn.cytarel.one.core.EntityManager;
import cn.cytarel.one.core.H2OContext;
import cn.cytarel.one.core.dbconnection.SQLConnection;
import cn.cytarel.one.core.dbconnection.SQLConnectionManager;
import cn.cytarel.one.data.dialet.SQLiteDialet;
import cn.cytarel.one.data.dialet.core.Dialet;
import cn.cytarel.one.data.dialet.core.SQLDialet;
import cn.cytarel.one.properties.ConfigUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class SQLEntityManager extends EntityManager {
	private static final Logger logger = Logger.getLogger(SQLEntityManager.class);
	/**
	 * Read once when the class loads; Boolean.valueOf gives false for a missing property or any
	 * text other than "true" in any letter case.
	 */
	private static boolean showSql = Boolean.valueOf(ConfigUtil.getProperty("show.sql"));
	private Dialet dialet;
	private H2OContext h2oContext;

	public SQLEntityManager(H2OContext h2ocontext) {
		this.h2oContext = h2ocontext;
	}

	@Override
	public void init() {
		// With no pool the dialect is never set, so getDialet returns null afterwards.
		if (h2oContext.getConnectionPool() == null)
			return;
		this.dialet = getCurrentDialetIntance(h2oContext);
		ContextConfig config = h2oContext.getConfig();
		// In NONE mode the dialect is already set but no tables are checked or created.
		if (config.getEntityMappingMode() == EntityMappingMode.NONE)
			return;
		HashSet<Class<?>> entityClassSet = h2oContext.getAnnotatedClassHub()
				.getClassSetByAnnotation(NoInstanceAnoType.Entity);
		if (entityClassSet != null) {
			if (config.getEntityMappingMode() == EntityMappingMode.CREATE) {
				createMode(entityClassSet, dialet);
			} else if (config.getEntityMappingMode() == EntityMappingMode.DROP_CREATE) {
				dropCreateMode(entityClassSet, dialet);
			}
		}
	}

	/**
	 * The context is not consulted; every call returns a new SQLiteDialet.
	 */
	public static Dialet getCurrentDialetIntance(H2OContext h2oContext) {
		return new SQLiteDialet();
	}

	/**
	 * Statements run in list order and each is logged at debug level; if one throws, the rest are
	 * skipped, but the connection is still released.
	 */
	private void excuteBatch(List<String> excuteSqls) throws Exception {
		SQLConnection conn = getConnection(h2oContext);
		try {
			Iterator<String> it = excuteSqls.iterator();
			while (it.hasNext()) {
				String sql = it.next();
				logger.debug(sql);
				conn.execSQL(sql);
			}
		} finally {
			SQLConnectionManager.releaseConnection(h2oContext);
		}
	}

	/**
	 * Parameters are turned into strings first; zero rows gives null and two or more throw, so a
	 * caller can tell a missing row from an ambiguous one.
	 */
	public <T> T getObject(String sql, Object[] paras, Class<T> clazz) throws Exception {
		List<T> rs = getList(sql, CommonUtil.convertToStringPara(paras), clazz);
		if (rs.size() == 0) {
			return null;
		} else if (rs.size() == 1) {
			return rs.get(0);
		} else {
			throw new Exception("More than one records are found");
		}
	}

	public <T> List<T> getList(String sql, String[] paras, Class<T> clazz) throws Exception {
		if (showSql) {
			logger.debug(sql, " , paras:", paras);
		}
		SQLConnection conn = getConnection(h2oContext);
		Cursor rs = null;
		try {
			rs = conn.rawQuery(sql, paras);
			// The cursor is fully resolved into objects here, before the finally block closes it.
			return CommonUtil.resolveResultSet(rs, clazz, h2oContext);
		} finally {
			CommonUtil.closeQuietly(rs);
			SQLConnectionManager.releaseConnection(h2oContext);
		}
	}

	@Override
	public Dialet getDialet() {
		return dialet;
	}

	/**
	 * Only missing tables are created and existing ones are kept; errors are logged, not thrown,
	 * so init finishes either way.
	 */
	private void createMode(HashSet<Class<?>> entityClassSet, Dialet dialet) {
		if (dialet instanceof SQLDialet) {
			SQLDialet sqlDialect = (SQLDialet) dialet;
			SQLConnection conn = null;
			try {
				conn = getConnection(h2oContext);
				conn.beginTransaction();
				List<String> excutingSqls = new ArrayList<String>();
				Iterator<Class<?>> it = entityClassSet.iterator();
				while (it.hasNext()) {
					Class<?> entityClass = it.next();
					BindObject bo = new BindObject(entityClass);
					// The mapping is cached before the existence check, so it is cached even when
					// the table already exists.
					h2oContext.getEntityManager().getEntityToTableCache().put(entityClass, bo);
					int count = this.getObject(sqlDialect.getTableExsitsQuery(bo.getTableName(),
							h2oContext.getConfig().getSchema()), null, Integer.class);
					// A count of 0 queues a create statement; a count of 1 queues nothing.
					if (count == 0) {
						excutingSqls.add(sqlDialect.getCreateTableSql(bo));
					}
				}
				if (Logger.specialLogEnabled) {
					Iterator<String> it2 = excutingSqls.iterator();
					while (it2.hasNext()) {
						String sql = it2.next();
						if (showSql)
							logger.debug(sql);
					}
				}
				excuteBatch(excutingSqls);
				conn.commit();
			} catch (Exception e) {
				logger.error(e);
			} finally {
				if (conn != null)
					conn.endTransaction();
				SQLConnectionManager.releaseConnection(h2oContext);
			}
		}
	}

	/**
	 * Every existing table is dropped and recreated, so its rows are lost; missing tables are only
	 * created.
	 */
	private void dropCreateMode(HashSet<Class<?>> entityClassSet, Dialet dialet) {
		if (dialet instanceof SQLDialet) {
			SQLDialet sqlDialect = (SQLDialet) dialet;
			SQLConnection conn = null;
			try {
				conn = getConnection(h2oContext);
				List<String> excutingSqls = new ArrayList<String>();
				Iterator<Class<?>> it = entityClassSet.iterator();
				while (it.hasNext()) {
					Class<?> entityClass = it.next();
					BindObject bo = new BindObject(entityClass);
					getEntityToTableCache().put(entityClass, bo);
					CountResult result = getObject(sqlDialect.getTableExsitsQuery(bo.getTableName(),
							h2oContext.getConfig().getSchema()), null, CountResult.class);

					if (result.getCount() == 0) {
						excutingSqls.add(sqlDialect.getCreateTableSql(bo));
					} else {
						excutingSqls.add(sqlDialect.getDropTableSql(bo.getTableName()));
						excutingSqls.add(sqlDialect.getCreateTableSql(bo));
					}
				}
				// The transaction starts only after all existence queries have run.
				conn.beginTransaction();
				excuteBatch(excutingSqls);
				conn.commit();
			} catch (Exception e) {
				logger.error(e);
			} finally {
				// inTransaction is checked because an exception before beginTransaction leaves no
				// transaction to end.
				if (conn != null && conn.getSqliteDatabase().inTransaction())
					conn.endTransaction();
				SQLConnectionManager.releaseConnection(h2oContext);
			}
		}
	}

	/**
	 * The cast requires the pool to hand out SQLConnection instances.
	 */
	public static SQLConnection getConnection(H2OContext h2oContext) throws Exception {
		return (SQLConnection) h2oContext.getConnectionFromPool();
	}
}
