/*
 * Holds, without setters, a context's entity mapping mode and database schema name, which
 * H2OContext reads from the settings when it is built.
 */
package cn.cytarel.one.core;

import cn.cytarel.one.annotation.EntityMappingMode;

public class ContextConfig {
	private EntityMappingMode entityMappingMode;
	private String schema;

	public ContextConfig(EntityMappingMode entityMappingMode, String schema) {
		this.entityMappingMode = entityMappingMode;
		this.schema = schema;
	}

	public EntityMappingMode getEntityMappingMode() {
		return entityMappingMode;
	}

	public String getSchema() {
		return schema;
	}
}
