/*
 * Entity for the favourites table: an info id, a user id, an integer type and a JSON text payload,
 * each mapped to its @Column name, with the id inherited.
 */
package cn.cytarel.belrarix.entitys;

import cn.cytarel.one.data.persistence.BaseEntityWithLongID;
import cn.cytarel.one.data.persistence.Column;
import cn.cytarel.one.data.persistence.Entity;
import cn.cytarel.one.data.persistence.Table;

@Entity
@Table(name = "favourites")
public class Favourites extends BaseEntityWithLongID {
	@Column(name = "infoId")
	private Long infoId;
	@Column(name = "userId")
	private Long userId;
	@Column(name = "type")
	private Integer type;
	/**
	 * Stored and read back as a plain string; nothing on the mapping path parses it.
	 */
	@Column(name = "jsondata")
	private String jsondata;

	public Long getInfoId() {
		return infoId;
	}

	public void setInfoId(Long infoId) {
		this.infoId = infoId;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getJsondata() {
		return jsondata;
	}

	public void setJsondata(String jsondata) {
		this.jsondata = jsondata;
	}
}
