/*
 * Inline guards: each returns its argument unchanged or throws a RuntimeException carrying the
 * caller's message.
 */
package cn.cytarel.one.test;

import cn.cytarel.one.core.CommonUtil;

public class Promise {
	public static <T> T notNull(T o, String message) {
		if (o == null) {
			throw new RuntimeException(message);
		}
		return o;
	}

	public static <T> T notEmpty(T t, String message) {
		if (CommonUtil.isEmpty(t)) {
			throw new RuntimeException(message);
		}
		return t;
	}
}
