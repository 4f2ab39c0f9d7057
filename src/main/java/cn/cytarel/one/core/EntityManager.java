package cn.cytarel.one.core;

import cn.cytarel.one.core.entity.BindObject;
import cn.cytarel.one.data.dialet.core.Dialet;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class EntityManager {
	private Map<Class<?>, BindObject> entityToTableCache = new ConcurrentHashMap<Class<?>, BindObject>();

	public abstract void init();

	public abstract Dialet getDialet();

	/**
	 * The mapping of each entity class, and of each row class read by CommonUtil.resolveResultSet.
	 */
	public Map<Class<?>, BindObject> getEntityToTableCache() {
		return entityToTableCache;
	}
}
