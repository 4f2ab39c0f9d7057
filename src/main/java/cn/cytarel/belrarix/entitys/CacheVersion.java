/*
 * Entity for the cacheVersion table, holding one text column, cacheVersion, next to the inherited
 * long id; rows are bound field by column name.
 */
package cn.cytarel.belrarix.entitys;

import cn.cytarel.one.data.persistence.BaseEntityWithLongID;
import cn.cytarel.one.data.persistence.Column;
import cn.cytarel.one.data.persistence.Entity;
import cn.cytarel.one.data.persistence.Table;

@Entity
@Table(name = "cacheVersion")
public class CacheVersion extends BaseEntityWithLongID {
	@Column(name = "cacheVersion")
	private String cacheVersion;

	public String getCacheVersion() {
		return cacheVersion;
	}

	public void setCacheVersion(String cacheVersion) {
		this.cacheVersion = cacheVersion;
	}
}
