package cn.cytarel.one.core;

/**
 * Row of a "select count(...) as count" query.
 */
public class CountResult {
	private Long count;

	public Long getCount() {
		return count;
	}
}
