package cn.cytarel.one.annotation;

/**
 * Annotations whose classes are collected but not instantiated.
 */
public enum NoInstanceAnoType {
	Entity
}
