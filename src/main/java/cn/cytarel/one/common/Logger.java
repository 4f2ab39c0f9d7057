package cn.cytarel.one.common;

import java.util.Arrays;

/**
 * Per-class logger that hands on to the static cn.cytarel.one.tool.Logger, prefixing the class
 * name.
 */
public class Logger {
	public static boolean specialLogEnabled;
	private String name;

	private Logger(String name) {
		this.name = name;
	}

	public static Logger getLogger(Class<?> clazz) {
		return new Logger(clazz.getSimpleName());
	}

	/**
	 * The parts are joined without separators; an array part is printed as its elements.
	 */
	public void debug(Object... parts) {
		StringBuilder sb = new StringBuilder(name).append(": ");
		for (Object part : parts)
			sb.append(part instanceof Object[] ? Arrays.toString((Object[]) part) : part);
		cn.cytarel.one.tool.Logger.debug(sb.toString());
	}

	public void error(Throwable e) {
		cn.cytarel.one.tool.Logger.error(name, e);
	}

	public void error(String msg, Throwable e) {
		cn.cytarel.one.tool.Logger.error(name + ": " + msg, e);
	}
}
