/*
 * Entity for the browsingHistory table. Its id comes from BaseEntityWithLongID, and each field
 * maps to the column named in its @Column. The fields are boxed types, so a NULL column, which
 * CommonUtil.resolveResultSet reads as null, stays null instead of being forced into a primitive.
 */
package cn.cytarel.belrarix.entitys;

import cn.cytarel.one.data.persistence.BaseEntityWithLongID;
import cn.cytarel.one.data.persistence.Column;
import cn.cytarel.one.data.persistence.Entity;
import cn.cytarel.one.data.persistence.Table;

@Entity
@Table(name = "browsingHistory")
public class BrowsingHistory extends BaseEntityWithLongID {
	@Column(name = "infoId")
	private Long infoId;
	@Column(name = "userId")
	private Long userId;
	@Column(name = "type")
	private Integer type;
	@Column(name = "source")
	private Integer source;
	@Column(name = "count")
	private Long count;
	@Column(name = "jsondata")
	private String jsondata;
	/**
	 * Kept as text, because resolveResultSet reads any field that is not a number, Boolean or Date
	 * with getString, so the stored string comes back unchanged.
	 */
	@Column(name = "updateDate")
	private String updateDate;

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

	public Integer getSource() {
		return source;
	}

	public void setSource(Integer source) {
		this.source = source;
	}

	public Long getCount() {
		return count;
	}

	public void setCount(Long count) {
		this.count = count;
	}

	public String getJsondata() {
		return jsondata;
	}

	public void setJsondata(String jsondata) {
		this.jsondata = jsondata;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}
}
