/*
 * Persistent entity for the appUsageHis table that holds a user account string and a flag for
 * whether the splash was shown, on top of the long id and the dates inherited from
 * BaseEntityWithLongID.
 */
package cn.cytarel.belrarix.entitys;

import cn.cytarel.one.data.persistence.BaseEntityWithLongID;
import cn.cytarel.one.data.persistence.Column;
import cn.cytarel.one.data.persistence.Entity;
import cn.cytarel.one.data.persistence.Table;

import java.io.Serializable;

@Entity
@Table(name = "appUsageHis")
public class AppUsageHis extends BaseEntityWithLongID implements Serializable {
	@Column(name = "curUserAccount")
	private String curUserAccount;
	/**
	 * A boxed Boolean, so a row where this was never set reads back as null rather than false, and
	 * callers must check it before unboxing.
	 */
	@Column(name = "shownSplash")
	private Boolean shownSplash;

	public String getCurUserAccount() {
		return curUserAccount;
	}

	public void setCurUserAccount(String curUserAccount) {
		this.curUserAccount = curUserAccount;
	}

	public Boolean getShownSplash() {
		return shownSplash;
	}

	public void setShownSplash(Boolean shownSplash) {
		this.shownSplash = shownSplash;
	}
}
