/*
 * Opens the SQLite database "phonepermance" and creates its single table on first open, because
 * SQLiteOpenHelper calls onCreate only when the database does not yet exist.
 */
package cn.brirovia.phonepermance.international;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "phonepermance";
	private static final int VERSION = 1;

	public static final String TABLE_NAME = "test";
	public static final String ID = "_id";
	public static final String TEST_STRING = "testString";
	public static final String TEST_FLOAT = "testFloat";
	public static final String TEST_DOUBLE = "testDouble";

	/**
	 * Expands to: CREATE TABLE test ( _id INTEGER PRIMARY KEY autoincrement, testString TEXT,
	 * testFloat FLOAT, testDouble DOUBLE);
	 */
	private static final String CREATE = "CREATE TABLE " + TABLE_NAME + " ( "
			+ ID + " INTEGER PRIMARY KEY autoincrement, " + TEST_STRING
			+ " TEXT, " + TEST_FLOAT + " FLOAT, " + TEST_DOUBLE + " DOUBLE);";

	public DBOpenHelper(Context context) {
		super(context, DB_NAME, null, VERSION);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE);
	}

	/**
	 * This method is empty, so raising VERSION runs it and leaves the existing table unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
