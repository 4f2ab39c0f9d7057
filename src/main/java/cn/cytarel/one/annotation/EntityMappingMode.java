package cn.cytarel.one.annotation;

/**
 * How SQLEntityManager maps the entity classes to tables at startup.
 */
public enum EntityMappingMode {
	NONE, CREATE, DROP_CREATE
}
