/*
 * Static SQL helpers over an SQL object that the caller has opened. _insertmaps turns each map
 * into one parameterized INSERT, and _executememorytable copies a query's rows into a List of
 * String arrays.
 */
package fentelin.roomguard2000pro;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.sql.SQL;

/**
 * Code module: database helpers for the sensor tables.
 */
public class dbutils {
	public static Object getObject() {
		throw new RuntimeException("Code module does not support this method.");
	}
	/** Inserts each map as one row (keys are the columns), all in one transaction, with the values as parameters. */
	public static String _insertmaps(BA _ba, SQL _sql, String _tablename, List _listofmaps) throws Exception{
		// EndTransaction in the finally block always runs, but TransactionSuccessful is reached
		// only when every insert succeeded. A failing insert therefore rolls back the whole list,
		// and the exception propagates.
		_sql.BeginTransaction();
		try {
			for (int _i = 0; _i < _listofmaps.getSize(); _i++) {
				Map _m = new Map();
				_m.setObject((Map.MyMap) _listofmaps.Get(_i));
				StringBuilder _columns = new StringBuilder();
				StringBuilder _marks = new StringBuilder();
				List _args = new List();
				_args.Initialize();
				for (Object _key : _m.getObject().keySet()) {
					// Columns and args come from the same key iteration, so they line up. A map
					// with keys a and b gives INSERT INTO [t] ([a], [b]) VALUES (?, ?), with the
					// two values bound.
					_columns.append(_columns.length() == 0 ? "" : ", ").append("[").append(_key).append("]");
					_marks.append(_marks.length() == 0 ? "?" : ", ?");
					_args.Add(_m.Get(_key));
				}
				_sql.ExecNonQuery2("INSERT INTO [" + _tablename + "] (" + _columns + ") VALUES (" + _marks + ")", _args);
			}
			_sql.TransactionSuccessful();
		} finally {
			_sql.EndTransaction();
		}
		return "";
	}
	/** The rows of the query as String arrays; a limit of 0 reads every row. */
	public static List _executememorytable(BA _ba, SQL _sql, String _query, String[] _stringargs, int _limit) throws Exception{
		SQL.ResultSetWrapper _cur = new SQL.ResultSetWrapper();
		_cur.setObject(_sql.ExecQuery2(_query, _stringargs));
		List _table = new List();
		_table.Initialize();
		// NextRow is checked first. With a limit of 2, the loop stops once two arrays are stored;
		// a negative limit also reads every row.
		while (_cur.NextRow() && (_limit <= 0 || _table.getSize() < _limit)) {
			String[] _values = new String[_cur.getColumnCount()];
			for (int _col = 0; _col < _values.length; _col++)
				_values[_col] = _cur.GetString2(_col);
			_table.Add(_values);
		}
		_cur.Close();
		return _table;
	}
	public static String  _process_globals() throws Exception{
		return "";
	}
}
