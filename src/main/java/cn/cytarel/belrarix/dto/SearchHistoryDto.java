/*
 * Holds a search string and its id, with a getter and setter for each.
 */
package cn.cytarel.belrarix.dto;

public class SearchHistoryDto {
	private Long id;
	private String searchStr;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getSearchStr() {
		return searchStr;
	}

	public void setSearchStr(String searchStr) {
		this.searchStr = searchStr;
	}
}
