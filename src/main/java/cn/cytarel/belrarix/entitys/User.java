/*
 * Entity for the user table holding login state: account, pwd, session id, token, login time, two
 * cookie strings, channel and name. Each field maps to its @Column name and the long id is
 * inherited. Every field is a boxed or reference type, so a NULL column comes back as null.
 */
package cn.cytarel.belrarix.entitys;

import cn.cytarel.one.data.persistence.BaseEntityWithLongID;
import cn.cytarel.one.data.persistence.Column;
import cn.cytarel.one.data.persistence.Entity;
import cn.cytarel.one.data.persistence.Table;

import java.util.Date;

@Entity
@Table(name = "user")
public class User extends BaseEntityWithLongID {
	@Column(name = "account")
	private String account;
	@Column(name = "pwd")
	private String pwd;
	@Column(name = "sessionId")
	private String sessionId;
	@Column(name = "token")
	private String token;
	/**
	 * A Date: a Date query parameter becomes epoch milliseconds through CommonUtil.toDbValue, and
	 * resolveResultSet reads the column back as new Date(cursor.getLong), so the column holds a
	 * number.
	 */
	@Column(name = "loginTime")
	private Date loginTime;
	@Column(name = "cookie1")
	private String cookie1;
	@Column(name = "cookie2")
	private String cookie2;
	@Column(name = "channel")
	private String channel;
	@Column(name = "name")
	private String name;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public Date getLoginTime() {
		return loginTime;
	}

	public void setLoginTime(Date loginTime) {
		this.loginTime = loginTime;
	}

	public String getCookie1() {
		return cookie1;
	}

	public void setCookie1(String cookie1) {
		this.cookie1 = cookie1;
	}

	public String getCookie2() {
		return cookie2;
	}

	public void setCookie2(String cookie2) {
		this.cookie2 = cookie2;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
