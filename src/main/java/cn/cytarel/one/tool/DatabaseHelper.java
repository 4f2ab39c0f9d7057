/*
 * Opens an Android SQLite database and hands schema creation and upgrades to a DBUpdator class
 * named in configuration; with no class configured, both callbacks do nothing. The constructor
 * opens the writable database at once, so onCreate or onUpgrade, when needed, run inside the
 * constructor, and getDatabase reopens the database if it was closed.
 */
package cn.cytarel.one.tool;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.cytarel.one.core.CommonUtil;
import cn.cytarel.one.properties.ConfigUtil;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String CREATE_TABLE = "create table ";
	private static final String DROP_TABLE = "DROP TABLE IF EXISTS ";
	private static final String DROP_INDEX = "DROP INDEX IF EXISTS ";
	private SQLiteDatabase db;
	private Context context;

	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.context = context;
		this.db = super.getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The class name comes from the "DBUpdator" config key, and a new instance is made on each
		// call. Exceptions are rethrown, so SQLiteOpenHelper records no new version and tries again.
		String dbUpdatorClass = ConfigUtil.getProperty("DBUpdator");
		if (CommonUtil.isNotEmpty(dbUpdatorClass)) {
			try {
				Class<?> clazz = Class.forName(dbUpdatorClass);
				DBUpdator updator = (DBUpdator) clazz.newInstance();
				updator.onCreate(db);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Same config lookup and fresh instance as onCreate; a failure is rethrown so the stored
		// version stays at oldVersion.
		String dbUpdatorClass = ConfigUtil.getProperty("DBUpdator");
		if (CommonUtil.isNotEmpty(dbUpdatorClass)) {
			try {
				Class<?> clazz = Class.forName(dbUpdatorClass);
				DBUpdator updator = (DBUpdator) clazz.newInstance();
				updator.onUpgrade(db, oldVersion, newVersion);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

	}

	/**
	 * Synchronized so two threads finding the database closed do not both reopen it and swap the
	 * field.
	 */
	public synchronized SQLiteDatabase getDatabase() {
		if (!this.db.isOpen()) {
			this.db = getWritableDatabase();
		}
		return db;
	}
}
