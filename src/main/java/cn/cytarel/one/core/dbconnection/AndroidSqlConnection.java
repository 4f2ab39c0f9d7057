/*
 * Declares the SQLite operations a connection exposes: compiling statements, running raw queries
 * that return a Cursor, and executing SQL with or without bound arguments.
 */
package cn.cytarel.one.core.dbconnection;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

/**
 * SQL操作基础接口
 */
public interface AndroidSqlConnection {
	public SQLiteStatement prepareStatement(String sql);
	public Cursor rawQuery(String sql, String[] selectionArgs);
	public void execSQL(String sql);
	public void execSQL(String sql, Object[] bindArgs);
}
