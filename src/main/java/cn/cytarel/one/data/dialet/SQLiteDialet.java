/*
 * Supplies SQLite-specific pieces to the SQLDialet base: the type tables filled in config, and SQL
 * strings for checking that a table exists, paging, emptying a table and naming a text column.
 * Each method only builds and returns text; none opens or uses a connection.
 */
package cn.cytarel.one.data.dialet;

import cn.cytarel.one.data.dialet.core.SQLDialet;

import java.math.BigDecimal;
import java.text.MessageFormat;

public class SQLiteDialet extends SQLDialet {

	public SQLiteDialet() {
		init();
	}

	/**
	 * Fills typeMapping, which turns a Java class into a java.sql.Types code, and typeMapString,
	 * which turns such a code into its SQL type name.
	 */
	@Override
	public void config() {
		typeMapping.put(Integer.class, java.sql.Types.INTEGER);
		typeMapping.put(Long.class, java.sql.Types.BIGINT);
		typeMapping.put(Float.class, java.sql.Types.REAL);
		typeMapping.put(Double.class, java.sql.Types.DOUBLE);
		typeMapping.put(Byte[].class, java.sql.Types.BINARY);
		typeMapping.put(Boolean.class, java.sql.Types.BIT);
		typeMapping.put(String.class, java.sql.Types.VARCHAR);
		typeMapping.put(BigDecimal.class, java.sql.Types.NUMERIC);

		// All four date and time classes map to BIGINT, so their columns take the integer type
		// rather than a date type.
		typeMapping.put(java.sql.Date.class, java.sql.Types.BIGINT);
		typeMapping.put(java.util.Date.class, java.sql.Types.BIGINT);
		typeMapping.put(java.sql.Time.class, java.sql.Types.BIGINT);
		typeMapping.put(java.sql.Timestamp.class, java.sql.Types.BIGINT);

		typeMapping.put(java.sql.Clob.class, java.sql.Types.CLOB);
		typeMapping.put(java.sql.Blob.class, java.sql.Types.BLOB);

		typeMapString.put(java.sql.Types.BIT, "BIT");
		typeMapString.put(java.sql.Types.TINYINT, "TINYINT");
		typeMapString.put(java.sql.Types.SMALLINT, "SMALLINT");
		typeMapString.put(java.sql.Types.INTEGER, "INTEGER");
		typeMapString.put(java.sql.Types.BIGINT, "BIGINT");
		typeMapString.put(java.sql.Types.FLOAT, "FLOAT");
		typeMapString.put(java.sql.Types.REAL, "REAL");
		typeMapString.put(java.sql.Types.DOUBLE, "DOUBLE");
		typeMapString.put(java.sql.Types.NUMERIC, "NUMERIC");
		typeMapString.put(java.sql.Types.DECIMAL, "DECIMAL");
		typeMapString.put(java.sql.Types.CHAR, "CHAR");
		typeMapString.put(java.sql.Types.VARCHAR, "VARCHAR");
		typeMapString.put(java.sql.Types.LONGVARCHAR, "LONGVARCHAR");
		typeMapString.put(java.sql.Types.DATE, "DATE");
		typeMapString.put(java.sql.Types.TIME, "TIME");
		typeMapString.put(java.sql.Types.TIMESTAMP, "TIMESTAMP");
		typeMapString.put(java.sql.Types.BINARY, "BINARY");
		typeMapString.put(java.sql.Types.VARBINARY, "VARBINARY");
		typeMapString.put(java.sql.Types.LONGVARBINARY, "LONGVARBINARY");
		typeMapString.put(java.sql.Types.ARRAY, "ARRAY");
		typeMapString.put(java.sql.Types.BLOB, "BLOB");
		typeMapString.put(java.sql.Types.CLOB, "CLOB");
		typeMapString.put(java.sql.Types.REF, "REF");
		typeMapString.put(java.sql.Types.BOOLEAN, "BOOLEAN");
		typeMapString.put(java.sql.Types.ROWID, "ROWID");
		typeMapString.put(java.sql.Types.NCHAR, "NCHAR");
		typeMapString.put(java.sql.Types.NVARCHAR, "NVARCHAR");
		typeMapString.put(java.sql.Types.LONGNVARCHAR, "LONGNVARCHAR");
		typeMapString.put(java.sql.Types.NCLOB, "NCLOB");
		typeMapString.put(java.sql.Types.SQLXML, "SQLXML");

	}

	@Override
	public String getTableExsitsQuery(String tableName, String schemaName) {
		// In MessageFormat a doubled quote yields one literal quote, so this gives type='table'
		// and name='<tableName>'. schemaName is ignored, and the query returns one count row.
		return MessageFormat.format("select count(*) as count from sqlite_master where type=''table'' and name=''{0}''", tableName);
	}

	@Override
	public String getPagenationQuery(String sql, Integer pageNo, Integer itemsPerPage) {
		// With either argument null, the SQL comes back unpaged.
		if(pageNo == null || itemsPerPage == null)
			return sql;
		// pageNo counts from 1: pageNo 3 with itemsPerPage 20 appends " limit 20 offset 40".
		return sql + " limit " + itemsPerPage + " offset " + (pageNo - 1)*itemsPerPage;
	}

	@Override
	public String getTruncateTableSql(String table) {
		// Empties the table with a plain delete, since SQLite has no TRUNCATE statement.
		return "delete from " + table;
	}
	
	@Override
	public String getSqlStrForTextField(){
		// SQLite's column type name for long text.
		return "TEXT";
	}
	

}
