/*
 * A page of results with its page number, page size, totals, row list and extra text. Only the
 * page number and size have getters; the other four fields have setters alone.
 */
package cn.cytarel.belrarix.page;

import java.util.List;

/**
 * 分页数据, sent to JS inside ResourceResWrapper.
 */
public class PaginationTO {
	private Integer currentPageNo;
	private Integer pageSize;
	private Integer totalAmount;
	private Integer totalPageAmount;
	/**
	 * A raw List, so rows of any type fit.
	 */
	private List list;
	private String extData;

	public Integer getCurrentPageNo() {
		return currentPageNo;
	}

	public void setCurrentPageNo(Integer currentPageNo) {
		this.currentPageNo = currentPageNo;
	}

	public Integer getPageSize() {
		return pageSize;
	}

	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}

	public void setTotalAmount(Integer totalAmount) {
		this.totalAmount = totalAmount;
	}

	public void setTotalPageAmount(Integer totalPageAmount) {
		this.totalPageAmount = totalPageAmount;
	}

	public void setList(List list) {
		this.list = list;
	}

	public void setExtData(String extData) {
		this.extData = extData;
	}
}
