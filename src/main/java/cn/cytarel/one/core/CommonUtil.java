package cn.cytarel.one.core;

import android.database.Cursor;

import cn.cytarel.one.core.entity.BindObject;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class CommonUtil {
	/**
	 * An order by of column names, each with an optional asc or desc.
	 */
	private static final Pattern ORDER_BY = Pattern.compile(
			"[\\w.]+(\\s+(asc|desc))?(\\s*,\\s*[\\w.]+(\\s+(asc|desc))?)*", Pattern.CASE_INSENSITIVE);

	/**
	 * Null and a value whose text is empty count as empty.
	 */
	public static boolean isEmpty(Object o) {
		return o == null || o.toString().length() == 0;
	}

	public static boolean isNotEmpty(Object o) {
		return !isEmpty(o);
	}

	public static void closeQuietly(Closeable closeable) {
		try {
			if (closeable != null)
				closeable.close();
		} catch (Exception e) {
		}
	}

	public static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
	}

	public static Date now() {
		return new Date();
	}

	/**
	 * The value as stored: a Date as its milliseconds, a Boolean as 1 or 0.
	 */
	static Object toDbValue(Object o) {
		if (o instanceof Date)
			return ((Date) o).getTime();
		if (o instanceof Boolean)
			return (Boolean) o ? 1 : 0;
		return o;
	}

	/**
	 * Null gives null; a null element stays null.
	 */
	public static String[] convertToStringPara(Object[] paras) {
		if (paras == null)
			return null;
		String[] strs = new String[paras.length];
		for (int i = 0; i < paras.length; i++)
			strs[i] = paras[i] == null ? null : String.valueOf(toDbValue(paras[i]));
		return strs;
	}

	/**
	 * A String or Number class takes the first column of each row. Any other class is made with its
	 * no-argument constructor, and each column goes into the field of that column name; columns
	 * with no field are skipped.
	 */
	@SuppressWarnings("unchecked")
	public static <T> List<T> resolveResultSet(Cursor cursor, Class<T> clazz, H2OContext h2oContext)
			throws Exception {
		List<T> list = new ArrayList<T>();
		boolean single = clazz == String.class || Number.class.isAssignableFrom(clazz);
		Map<Class<?>, BindObject> cache = h2oContext.getEntityManager().getEntityToTableCache();
		BindObject bo = single ? null : cache.get(clazz);
		if (!single && bo == null) {
			bo = new BindObject(clazz);
			cache.put(clazz, bo);
		}
		while (cursor.moveToNext()) {
			if (single) {
				list.add((T) getValue(cursor, 0, clazz));
				continue;
			}
			T bean = clazz.newInstance();
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				Field field = bo.getColumns().get(cursor.getColumnName(i));
				if (field != null)
					field.set(bean, getValue(cursor, i, field.getType()));
			}
			list.add(bean);
		}
		return list;
	}

	private static Object getValue(Cursor cursor, int i, Class<?> type) {
		if (cursor.isNull(i))
			return null;
		if (type == Integer.class)
			return cursor.getInt(i);
		if (type == Long.class)
			return cursor.getLong(i);
		if (type == Date.class)
			return new Date(cursor.getLong(i));
		if (type == Boolean.class)
			return cursor.getInt(i) != 0;
		if (type == Double.class)
			return cursor.getDouble(i);
		if (type == Float.class)
			return cursor.getFloat(i);
		return cursor.getString(i);
	}

	/**
	 * Throws unless sql is a plain order by (see ORDER_BY).
	 */
	public static void checkSQLInject(String sql) {
		if (!ORDER_BY.matcher(sql.trim()).matches())
			throw new IllegalArgumentException("SQL injection refused: " + sql);
	}
}
