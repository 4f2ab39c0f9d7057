/*
 * BindObject walks the class chain up to this class, so each entity extending it gets columns id,
 * createDt, updateDt, createBy, updateBy and softDelete, with id as primary key.
 */
package cn.cytarel.one.data.persistence;

import java.util.Date;

/**
 * Base of every entity: a Long id and the audit columns.
 */
public class BaseEntityWithLongID implements H2OEntity<Long> {
	/**
	 * Insert writes this value as it is, so the caller sets it first; find, update and delete
	 * match rows on it.
	 */
	@Id
	private Long id;
	private Date createDt;
	private Date updateDt;
	private String createBy;
	private String updateBy;
	private Integer softDelete;

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}

	public Date getCreateDt() {
		return createDt;
	}

	@Override
	public void setCreateDt(Date createDt) {
		this.createDt = createDt;
	}

	public Date getUpdateDt() {
		return updateDt;
	}

	public void setUpdateDt(Date updateDt) {
		this.updateDt = updateDt;
	}

	public void setCreateBy(String createBy) {
		this.createBy = createBy;
	}

	public void setUpdateBy(String updateBy) {
		this.updateBy = updateBy;
	}

	public Integer getSoftDelete() {
		return softDelete;
	}

	public void setSoftDelete(Integer softDelete) {
		this.softDelete = softDelete;
	}
}
