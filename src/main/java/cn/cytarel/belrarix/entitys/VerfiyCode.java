/*
 * Persistent entity for the verfiyCode table that stores a code issued to a mobile number,
 * together with the time it was last requested.
 */
package cn.cytarel.belrarix.entitys;

import cn.cytarel.one.data.persistence.BaseEntityWithLongID;
import cn.cytarel.one.data.persistence.Column;
import cn.cytarel.one.data.persistence.Entity;
import cn.cytarel.one.data.persistence.Table;

import java.util.Date;

@Entity
@Table(name = "verfiyCode")
public class VerfiyCode extends BaseEntityWithLongID {

	/**
	 * The column definitions cap mobile and verfiyCode at 50 characters each.
	 */
	@Column(name = "mobile", length = 50)
	private String mobile;

	@Column(name = "verfiyCode", length = 50)
	private String verfiyCode;

	@Column(name = "lastRequestTime")
	private Date lastRequestTime;

	public String getMobile() {
		return mobile;
	}

	public String getVerfiyCode() {
		return verfiyCode;
	}

	/**
	 * Returns the stored Date reference itself, so a caller that changes it also changes this
	 * entity.
	 */
	public Date getLastRequestTime() {
		return lastRequestTime;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setVerfiyCode(String verfiyCode) {
		this.verfiyCode = verfiyCode;
	}

	public void setLastRequestTime(Date lastRequestTime) {
		this.lastRequestTime = lastRequestTime;
	}

}
