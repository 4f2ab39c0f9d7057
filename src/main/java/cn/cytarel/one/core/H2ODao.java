/*
 * Generic CRUD for one entity class, building SQL text from the BindObject mapping of T: column
 * names come from its LinkedHashMap and the ? values are collected in the same order. Reads go
 * through getEntityList and getGenericList to SQLEntityManager.getList. Writes go through excute,
 * which takes the context's current connection, binds each value and releases the connection after
 * every statement. Every path reaches h2oContext, so it must be set before any call.
 */
package cn.cytarel.one.core;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import cn.cytarel.one.core.dbconnection.SQLConnectionManager;
import cn.cytarel.one.core.entity.BindObject;
import cn.cytarel.one.core.entity.SQLEntityManager;
import cn.cytarel.one.data.dialet.core.SQLDialet;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Base DAO of the entity T (the first type argument of the subclass) with primary key PK. Its
 * context is set by SYSEnvSetup.
 */
public abstract class H2ODao<T, PK> {
	/**
	 * Package-private so SYSEnvSetup can assign it after creating the bean; until then
	 * getEntityManager and excute throw NullPointerException.
	 */
	H2OContext h2oContext;
	private Class<T> entityClass;
	private BindObject bindObject;

	@SuppressWarnings("unchecked")
	public H2ODao() {
		// Reads T from the direct superclass's type arguments, e.g. a subclass declared as extends
		// H2ODao<Book, Long> gets Book; a subclass of that subclass has a plain Class as
		// superclass and fails this cast.
		entityClass = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
		bindObject = new BindObject(entityClass);
	}

	public EntityManager getEntityManager() {
		return h2oContext.getEntityManager();
	}

	public String getBindTableName() {
		return bindObject.getTableName();
	}

	private String whereId() {
		// Needs an @Id field on the entity: with none, getIdField is null and getColumnName fails
		// on it.
		return " where " + BindObject.getColumnName(bindObject.getIdField()) + " = ?";
	}

	/**
	 * Writes every field; the caller sets the id.
	 */
	public T insert(T entity) throws Exception {
		List<Object> params = new ArrayList<Object>();
		// Values and column names come from the same map iteration, so the i-th value meets the
		// i-th ?; Book gives 8 placeholders.
		for (Field field : bindObject.getColumns().values())
			params.add(field.get(entity));
		excute("insert into " + getBindTableName() + " (" + TextUtils.join(",", bindObject.getColumns().keySet())
				+ ") values (" + TextUtils.join(",", Collections.nCopies(params.size(), "?")) + ")",
				params.toArray());
		return entity;
	}

	public T find(PK id) throws Exception {
		List<T> list = getEntityList("select * from " + getBindTableName() + whereId(), new Object[] { id });
		return list.isEmpty() ? null : list.get(0);
	}

	public List<T> findAll() throws Exception {
		return getEntityList("select * from " + getBindTableName(), null);
	}

	/**
	 * Rows equal to example in each of its non-null fields.
	 */
	public List<T> findBySelective(T example) throws Exception {
		// where 1=1 lets every condition start with and, and keeps the query valid when no field
		// is set, which then matches all rows.
		StringBuilder sql = new StringBuilder("select * from " + getBindTableName() + " where 1=1");
		List<Object> params = new ArrayList<Object>();
		for (Map.Entry<String, Field> column : bindObject.getColumns().entrySet()) {
			// A primitive field is boxed and never null, so it always becomes a condition.
			Object value = column.getValue().get(example);
			if (value != null) {
				sql.append(" and ").append(column.getKey()).append(" = ?");
				params.add(value);
			}
		}
		return getEntityList(sql.toString(), params.toArray());
	}

	/**
	 * Writes every field but the id.
	 */
	public T update(T entity) throws Exception {
		// The cast picks the private list overload rather than the varargs one; null there means
		// no field filter.
		return update(entity, (List<String>) null);
	}

	/**
	 * Writes only the named fields (field names, not column names).
	 */
	public T update(T entity, String... fieldNames) throws Exception {
		return update(entity, Arrays.asList(fieldNames));
	}

	private T update(T entity, List<String> fieldNames) throws Exception {
		StringBuilder sets = new StringBuilder();
		List<Object> params = new ArrayList<Object>();
		for (Map.Entry<String, Field> column : bindObject.getColumns().entrySet()) {
			Field field = column.getValue();
			// The id stays out of the set clause; names are compared with Field.getName, so a
			// @Column name that differs from its field name does not match.
			if (field != bindObject.getIdField() && (fieldNames == null || fieldNames.contains(field.getName()))) {
				sets.append(sets.length() == 0 ? "" : ",").append(column.getKey()).append(" = ?");
				params.add(field.get(entity));
			}
		}
		// Added after every set value so it binds to the single ? of whereId.
		params.add(bindObject.getIdField().get(entity));
		excute("update " + getBindTableName() + " set " + sets + whereId(), params.toArray());
		return entity;
	}

	/**
	 * Returns the number of rows deleted.
	 */
	public Integer delete(PK id) throws Exception {
		return excute("delete from " + getBindTableName() + whereId(), new Object[] { id });
	}

	/**
	 * pageNo starts at 1; a null pageNo or pageSize gives all rows.
	 */
	public List<T> getEntityList(String sql, Object[] params, Integer pageNo, Integer pageSize) throws Exception {
		return getEntityList(((SQLDialet) getEntityManager().getDialet()).getPagenationQuery(sql, pageNo, pageSize),
				params);
	}

	public List<T> getEntityList(String sql, Object[] params) throws Exception {
		return getGenericList(sql, params, entityClass);
	}

	public <E> List<E> getGenericList(String sql, Object[] params, Class<E> clazz) throws Exception {
		return ((SQLEntityManager) getEntityManager()).getList(sql, CommonUtil.convertToStringPara(params), clazz);
	}

	/**
	 * Runs a statement that returns no rows, binding params in order; returns the rows changed.
	 */
	public int excute(String sql, Object[] params) throws Exception {
		SQLiteStatement statement = SQLConnectionManager.getCurrentConnection(h2oContext).prepareStatement(sql);
		try {
			for (int i = 0; i < params.length; i++)
				DatabaseUtils.bindObjectToProgram(statement, i + 1, CommonUtil.toDbValue(params[i]));
			return statement.executeUpdateDelete();
		} finally {
			statement.close();
			SQLConnectionManager.releaseConnection(h2oContext);
		}
	}
}
