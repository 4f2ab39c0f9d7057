/*
 * Entity for the payStatus table: a text info id and type, a user id, text pay and download
 * statuses, and a name, mapped field by column name, with the id inherited.
 */
package cn.cytarel.belrarix.entitys;

import cn.cytarel.one.data.persistence.BaseEntityWithLongID;
import cn.cytarel.one.data.persistence.Column;
import cn.cytarel.one.data.persistence.Entity;
import cn.cytarel.one.data.persistence.Table;

@Entity
@Table(name = "payStatus")
public class PayStatus extends BaseEntityWithLongID {
	/**
	 * This info id is text, unlike the Long infoId of BrowsingHistory and Favourites, so
	 * resolveResultSet reads it with getString.
	 */
	@Column(name = "infoId")
	private String infoId;
	@Column(name = "type")
	private String type;
	@Column(name = "userId")
	private Long userId;
	/**
	 * Statuses are free text; nothing here limits which strings may be stored.
	 */
	@Column(name = "payStatus")
	private String payStatus;
	@Column(name = "downStatus")
	private String downStatus;
	@Column(name = "name")
	private String name;

	public String getInfoId() {
		return infoId;
	}

	public void setInfoId(String infoId) {
		this.infoId = infoId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public String getPayStatus() {
		return payStatus;
	}

	public void setPayStatus(String payStatus) {
		this.payStatus = payStatus;
	}

	public String getDownStatus() {
		return downStatus;
	}

	public void setDownStatus(String downStatus) {
		this.downStatus = downStatus;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
