/*
 * Entity stored in the table named switchs. It holds an entity name, a user id, an Integer open
 * value, a name and an Integer price, each mapped to its @Column name.
 */
package cn.cytarel.belrarix.entitys;

import cn.cytarel.one.data.persistence.BaseEntityWithLongID;
import cn.cytarel.one.data.persistence.Column;
import cn.cytarel.one.data.persistence.Entity;
import cn.cytarel.one.data.persistence.Table;

@Entity
@Table(name = "switchs")
public class Switch extends BaseEntityWithLongID {
	@Column(name = "entity")
	private String entity;
	@Column(name = "userId")
	private Long userId;
	/**
	 * An Integer rather than a Boolean, so it is read with getInt and any number can be stored,
	 * not just 0 and 1.
	 */
	@Column(name = "open")
	private Integer open;
	@Column(name = "name")
	private String name;
	@Column(name = "price")
	private Integer price;

	public String getEntity() {
		return entity;
	}

	public void setEntity(String entity) {
		this.entity = entity;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public Integer getOpen() {
		return open;
	}

	public void setOpen(Integer open) {
		this.open = open;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getPrice() {
		return price;
	}

	public void setPrice(Integer price) {
		this.price = price;
	}
}
