package cn.cytarel.one.core.entity;

import cn.cytarel.one.data.persistence.Column;
import cn.cytarel.one.data.persistence.Id;
import cn.cytarel.one.data.persistence.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;

/**
 * The mapping of a class to a table: the table name from @Table (else the class name) and a
 * column for each instance field, its superclasses' included.
 */
public class BindObject {
	private String tableName;
	private Field idField;
	private LinkedHashMap<String, Field> columns = new LinkedHashMap<String, Field>();

	public BindObject(Class<?> entityClass) {
		Table table = entityClass.getAnnotation(Table.class);
		tableName = table == null ? entityClass.getSimpleName() : table.name();
		for (Class<?> c = entityClass; c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic())
					continue;
				field.setAccessible(true);
				columns.put(getColumnName(field), field);
				if (field.isAnnotationPresent(Id.class))
					idField = field;
			}
		}
	}

	/**
	 * The name given by @Column, else the field name.
	 */
	public static String getColumnName(Field field) {
		Column column = field.getAnnotation(Column.class);
		return column == null || column.name().length() == 0 ? field.getName() : column.name();
	}

	public String getTableName() {
		return tableName;
	}

	public Field getIdField() {
		return idField;
	}

	/**
	 * Column name to field.
	 */
	public LinkedHashMap<String, Field> getColumns() {
		return columns;
	}
}
