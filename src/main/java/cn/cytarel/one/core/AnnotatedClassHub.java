/*
 * Sorts the scanned classes once, at construction, into one set for each of Entity, Dao and
 * Service; later lookups just read that map.
 */
package cn.cytarel.one.core;

import cn.cytarel.one.annotation.Dao;
import cn.cytarel.one.annotation.NoInstanceAnoType;
import cn.cytarel.one.annotation.Service;
import cn.cytarel.one.data.persistence.Entity;

import java.lang.annotation.Annotation;
import java.util.HashMap;
import java.util.HashSet;

/**
 * The scanned classes grouped by their annotation: Entity, Dao, Service.
 */
public class AnnotatedClassHub {
	private HashMap<Class<? extends Annotation>, HashSet<Class<?>>> classSets = new HashMap<Class<? extends Annotation>, HashSet<Class<?>>>();

	@SuppressWarnings("unchecked")
	public AnnotatedClassHub(HashSet<Class<?>> classes) {
		// A class with several of these annotations goes into each matching set, and a class with
		// none of them is left out.
		for (Class<? extends Annotation> annotation : new Class[] { Entity.class, Dao.class, Service.class }) {
			HashSet<Class<?>> set = new HashSet<Class<?>>();
			for (Class<?> clazz : classes)
				if (clazz.isAnnotationPresent(annotation))
					set.add(clazz);
			classSets.put(annotation, set);
		}
	}

	/**
	 * Returns null for any annotation other than the three, since only those have sets.
	 */
	public HashSet<Class<?>> getClassSetByAnnotation(Class<? extends Annotation> annotation) {
		return classSets.get(annotation);
	}

	/**
	 * Entity is the only such type.
	 */
	public HashSet<Class<?>> getClassSetByAnnotation(NoInstanceAnoType type) {
		// The type argument is ignored; every call returns the Entity set.
		return getClassSetByAnnotation(Entity.class);
	}
}
