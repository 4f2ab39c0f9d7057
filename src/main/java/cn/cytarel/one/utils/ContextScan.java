/*
 * Finds the classes of a package by listing class names in the app's own dex file and loading each
 * match. getClassListByPackage builds the set and doScan fills it; SystemContext's application
 * must be set before scanning.
 */
package cn.cytarel.one.utils;

import cn.cytarel.one.common.Logger;
import cn.cytarel.one.core.SystemContext;

import dalvik.system.DexFile;

import java.util.Enumeration;
import java.util.HashSet;

public class ContextScan {

	private static final Logger logger = Logger.getLogger(ContextScan.class);

	public static HashSet<Class<?>> getClassListByPackage(String packageName) throws Exception {
		ClassLoader classLoader = ContextScan.class.getClassLoader();
		HashSet<Class<?>> set = new HashSet<Class<?>>();
		doScan(packageName, classLoader, set);
		return set;
	}

	private static void doScan(String packageName, final ClassLoader classLoader, HashSet<Class<?>> hashSet)
			throws Exception {
		DexFile df = null;
		try {
			df = new DexFile(SystemContext.getInstance().application.getPackageResourcePath());
			for (Enumeration<String> iter = df.entries(); iter.hasMoreElements();) {
				String className = iter.nextElement();
				// The package name is matched with its dot, so "a.b" does not match classes in "a.bc".
				if (className.startsWith(packageName + ".")) {
					// Loading with initialize set to true runs each matched class's static
					// initializers during the scan.
					Class<?> clazz = Class.forName(className, true, classLoader);
					hashSet.add(clazz);
				}
			}
		} catch (Exception e) {
			logger.error(e);
			// Logged, then rethrown, so the caller never gets a partial set.
			throw e;
		} finally {
			if (df != null)
				df.close();
		}

	}

}
