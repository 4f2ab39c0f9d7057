package cn.cytarel.one.tool;

import android.database.sqlite.SQLiteDatabase;

/**
 * Implementations are created through reflection by DatabaseHelper, so they need a public
 * no-argument constructor.
 */
public interface DBUpdator {
	/**
	 * 数据库首次被创建的时候会被调用
	 *
	 * @param db
	 */
	void onCreate(SQLiteDatabase db);

	/**
	 * 数据库升级时被调用
	 *
	 * @param db
	 * @param oldVersion
	 * @param newVersion
	 */
	void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
