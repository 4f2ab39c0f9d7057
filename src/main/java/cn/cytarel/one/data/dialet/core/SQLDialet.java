package cn.cytarel.one.data.dialet.core;

import cn.cytarel.one.core.entity.BindObject;
import cn.cytarel.one.data.persistence.Text;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of the SQL dialects. A subclass fills typeMapping (Java class to java.sql.Types) and
 * typeMapString (java.sql.Types to its SQL type name) in config.
 */
public abstract class SQLDialet implements Dialet {
	protected Map<Class<?>, Integer> typeMapping = new HashMap<Class<?>, Integer>();
	protected Map<Integer, String> typeMapString = new HashMap<Integer, String>();

	public void init() {
		config();
	}

	public abstract void config();

	public abstract String getTableExsitsQuery(String tableName, String schemaName);

	public abstract String getPagenationQuery(String sql, Integer pageNo, Integer itemsPerPage);

	public abstract String getTruncateTableSql(String table);

	public abstract String getSqlStrForTextField();

	/**
	 * A @Text field gets getSqlStrForTextField(); the @Id field is the primary key.
	 */
	public String getCreateTableSql(BindObject bindObject) {
		StringBuilder sql = new StringBuilder("create table " + bindObject.getTableName() + " (");
		for (Map.Entry<String, Field> column : bindObject.getColumns().entrySet()) {
			Field field = column.getValue();
			sql.append(column.getKey()).append(' ').append(field.isAnnotationPresent(Text.class)
					? getSqlStrForTextField() : typeMapString.get(typeMapping.get(field.getType())));
			sql.append(field == bindObject.getIdField() ? " primary key," : ",");
		}
		sql.setCharAt(sql.length() - 1, ')');
		return sql.toString();
	}

	public String getDropTableSql(String tableName) {
		return "drop table " + tableName;
	}
}
