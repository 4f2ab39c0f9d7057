/*
 * Wraps a DatabaseHelper as a connection and forwards statements, queries and SQL execution to the
 * helper's writable database, which it requests on each call. Transactions follow Android's order:
 * beginTransaction, then commit to mark success, then endTransaction, which applies the work or
 * rolls it back.
 */
package cn.cytarel.one.core.dbconnection;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import cn.cytarel.one.core.H2OContext;
import cn.cytarel.one.tool.DatabaseHelper;

import java.sql.SQLException;
import java.util.Date;

/**
 * SQL操作类，描述一个数据库连接
 * 本类由SQLConnectionPool管理
 */
public class SQLConnection implements AndroidSqlConnection,H2OConnection{
	private DatabaseHelper databaseHelper;
	private H2OContext h2oContext;
	private Date createDt = new Date(); //记录创建时间
	/**
	 * Starts equal to the creation time, so a connection that was never used reports its creation
	 * time.
	 */
	private Date lastUseDt = createDt; //记录上次使用时间，可有效判断当前连接是否为空闲状态
	
	public SQLConnection(DatabaseHelper databaseHelper,H2OContext h2oContext) {
		this.h2oContext = h2oContext;
		this.databaseHelper = databaseHelper;
	}
	
	/**
	 * 获取基础数据库对象，一般用于第三方继承开发
	 */
	public SQLiteDatabase getSqliteDatabase() {
		return databaseHelper.getWritableDatabase();
	}
	
	@Override
	public Date getLastUseDt() {
		return lastUseDt;
	}
	
	@Override
	public void setLastUseDt(Date date) {
		this.lastUseDt = date;
	}
	
	@Override
	public void commit() throws Exception{
		// Only marks the open transaction as successful. The data is applied when endTransaction
		// runs, and Android throws if no transaction was begun.
		this.getSqliteDatabase().setTransactionSuccessful();
	}
	
	public void beginTransaction(){
		this.getSqliteDatabase().beginTransaction();
	}
	public void endTransaction(){
		this.getSqliteDatabase().endTransaction();
	}

	@Override
	public SQLiteStatement prepareStatement(String sql) {
		return this.getSqliteDatabase().compileStatement(sql);
	}

	@Override
	public Cursor rawQuery(String sql,String[] selectionArgs) {
		return this.getSqliteDatabase().rawQuery(sql, selectionArgs);
	}

	@Override
	public void setAutoCommit(boolean flag) throws SQLException {
	}

	@Override
	public void rollback() throws Exception {
	}

	public Date getCreateDt() {
		return createDt;
	}

	@Override
	public void execSQL(String sql) {
		this.getSqliteDatabase().execSQL(sql);
	}

	@Override
	public void execSQL(String sql, Object[] bindArgs) {
		this.getSqliteDatabase().execSQL(sql,bindArgs);
	}
}
