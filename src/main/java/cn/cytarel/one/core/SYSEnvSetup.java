/*
 * Loads the settings, scans each package listed under scan.packages into one class set, builds and
 * initialises the default context, then creates every @Dao and @Service class through its
 * no-argument constructor. Each DAO gets the context, and each @Autowired field declared directly
 * on a bean's class gets the bean stored under the field's exact type, or null when there is none.
 * The finished map is handed to SystemContext last, so getManagedBean keeps seeing the old map
 * until wiring ends.
 */
package cn.cytarel.one.core;

import android.app.Application;

import cn.cytarel.one.annotation.Dao;
import cn.cytarel.one.annotation.Service;
import cn.cytarel.one.annotation.tag.Autowired;
import cn.cytarel.one.properties.ConfigUtil;
import cn.cytarel.one.utils.ContextScan;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Starts the framework. Calling it again rebuilds the context and the beans.
 */
public class SYSEnvSetup {

	public static void setUp(Application application) throws Exception {
		ConfigUtil.load(application);
		SystemContext systemContext = SystemContext.getInstance();
		systemContext.application = application;
		HashSet<Class<?>> classes = new HashSet<Class<?>>();
		// Names are split on commas and trimmed, e.g. "a.b, c.d" scans a.b and c.d; the set drops
		// a class found twice.
		for (String packageName : ConfigUtil.getProperty("scan.packages").split(","))
			classes.addAll(ContextScan.getClassListByPackage(packageName.trim()));
		AnnotatedClassHub hub = new AnnotatedClassHub(classes);
		H2OContext context = new H2OContext("DefaultContext", hub);
		context.init();
		HashMap<Class<?>, Object> beans = new HashMap<Class<?>, Object>();
		HashSet<Class<?>> beanClasses = new HashSet<Class<?>>(hub.getClassSetByAnnotation(Dao.class));
		beanClasses.addAll(hub.getClassSetByAnnotation(Service.class));
		for (Class<?> clazz : beanClasses)
			beans.put(clazz, clazz.newInstance());
		for (Object bean : beans.values()) {
			if (bean instanceof H2ODao)
				((H2ODao<?, ?>) bean).h2oContext = context;
			for (Field field : bean.getClass().getDeclaredFields()) {
				if (field.isAnnotationPresent(Autowired.class)) {
					field.setAccessible(true);
					field.set(bean, beans.get(field.getType()));
				}
			}
		}
		systemContext.beans = beans;
	}
}
