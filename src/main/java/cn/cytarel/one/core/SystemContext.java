package cn.cytarel.one.core;

import android.app.Application;

import java.util.HashMap;

/**
 * Holds the application and the managed @Dao and @Service beans, which SYSEnvSetup fills.
 */
public class SystemContext {
	private static final SystemContext instance = new SystemContext();
	public Application application;
	volatile HashMap<Class<?>, Object> beans = new HashMap<Class<?>, Object>();

	public static SystemContext getInstance() {
		return instance;
	}

	/**
	 * Null when clazz is no managed bean.
	 */
	@SuppressWarnings("unchecked")
	public <T> T getManagedBean(Class<T> clazz) {
		return (T) beans.get(clazz);
	}
}
