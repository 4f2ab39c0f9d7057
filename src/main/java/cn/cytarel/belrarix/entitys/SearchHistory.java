/*
 * Persistent entity for the searchHistory table that pairs a search string with the id of the user
 * who entered it.
 */
package cn.cytarel.belrarix.entitys;

import cn.cytarel.one.data.persistence.BaseEntityWithLongID;
import cn.cytarel.one.data.persistence.Column;
import cn.cytarel.one.data.persistence.Entity;
import cn.cytarel.one.data.persistence.Table;

import com.google.gson.JsonObject;

@Entity
@Table(name = "searchHistory")
public class SearchHistory extends BaseEntityWithLongID {
	/**
	 * The column definition caps searchStr at 100 characters.
	 */
	@Column(name = "searchStr", length = 100)
	private String searchStr;

	@Column(name = "userId", length = 50)
	private Long userId;

	public String getSearchStr() {
		return searchStr;
	}

	public void setSearchStr(String searchStr) {
		this.searchStr = searchStr;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	/**
	 * Renders only searchStr as a one-property JSON object, for example {"searchStr":"abc"}.
	 * userId and the inherited fields are left out, and Gson escapes any quotes inside the string.
	 */
	@Override
	public String toString() {
		JsonObject jo = new JsonObject();
		jo.addProperty("searchStr", this.searchStr);
		return jo.toString();
	}
}
