/*
 * Entity for the jpushRecord table that links a user id to a name and an Integer contains value,
 * each field mapped to its @Column name, with the id inherited.
 */
package cn.cytarel.belrarix.entitys;

import cn.cytarel.one.data.persistence.BaseEntityWithLongID;
import cn.cytarel.one.data.persistence.Column;
import cn.cytarel.one.data.persistence.Entity;
import cn.cytarel.one.data.persistence.Table;

@Entity
@Table(name = "jpushRecord")
public class JpushRecord extends BaseEntityWithLongID {
	@Column(name = "userId")
	private Long userId;
	/**
	 * The column is named contains and is bound by that name like the others.
	 */
	@Column(name = "contains")
	private Integer contains;
	@Column(name = "name")
	private String name;

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public Integer getContains() {
		return contains;
	}

	public void setContains(Integer contains) {
		this.contains = contains;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
