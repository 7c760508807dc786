// Stand-in for the Basic4Android SQL library: an SQLite database file.
package anywheresoftware.b4a.sql;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.objects.collections.List;

public class SQL {
	private SQLiteDatabase db;

	public void Initialize(String dir, String fileName, boolean createIfNecessary) {
		db = SQLiteDatabase.openDatabase(new java.io.File(dir, fileName).toString(), null,
				createIfNecessary ? SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.CREATE_IF_NECESSARY : SQLiteDatabase.OPEN_READWRITE);
	}

	public boolean IsInitialized() {
		return db != null && db.isOpen();
	}

	public void ExecNonQuery(String statement) {
		db.execSQL(statement);
	}

	public void ExecNonQuery2(String statement, List args) {
		db.execSQL(statement, args.getObject().toArray());
	}

	/**
	 * Returns a bare Android Cursor, unlike Basic4Android's SQL library, which wraps the query
	 * result in its own cursor type.
	 */
	public Cursor ExecQuery(String query) {
		return db.rawQuery(query, null);
	}

	public Cursor ExecQuery2(String query, String[] args) {
		return db.rawQuery(query, args);
	}

	public void BeginTransaction() {
		db.beginTransaction();
	}

	public void TransactionSuccessful() {
		db.setTransactionSuccessful();
	}

	public void EndTransaction() {
		db.endTransaction();
	}

	public void Close() {
		if (db != null)
			db.close();
	}

	/** The rows of a query, read one at a time. */
	public static class ResultSetWrapper extends AbsObjectWrapper<Cursor> {
		/** Moves to the next row; past the last one the cursor is closed. */
		public boolean NextRow() {
			if (getObject().isClosed())
				return false;
			if (getObject().moveToNext())
				return true;
			getObject().close();
			return false;
		}

		public String GetString(String column) {
			return getObject().getString(getObject().getColumnIndexOrThrow(column));
		}

		public String GetString2(int index) {
			return getObject().getString(index);
		}

		public int getColumnCount() {
			return getObject().getColumnCount();
		}

		public void Close() {
			getObject().close();
		}
	}
}
