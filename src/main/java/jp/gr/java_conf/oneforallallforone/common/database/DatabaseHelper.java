/*
 * Creates and accesses SQLite tables described by a Schema, which supplies each table's name and
 * its column name and type pairs. One writable connection is opened in the constructor and shared
 * by every method until shutdown closes it. Rows are addressed by SQLite's rowid, passed as a
 * string id: a null or empty id means a new row when saving and every row when deleting or
 * querying. Schema tables are created when the file is new. Tables with other names take the
 * layout of a given schema index and are created on demand.
 */
package jp.gr.java_conf.oneforallallforone.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import jp.gr.java_conf.oneforallallforone.common.AppUtil;

/**
* このクラスは、スキーマに従ってデータベースのテーブルを作成し、読み書きする。<br>
 */

public class DatabaseHelper extends SQLiteOpenHelper {
	//メンバ クラス変数
	private Schema schema = null;//データベース スキーマ
	/**
	 * The single connection all queries and writes use, opened by the constructor.
	 */
	private SQLiteDatabase database = null;//データベース

	/**
	 * The schema is stored before the database is opened, because opening a new database file runs
	 * onCreate, which reads the schema.
	 */
	public DatabaseHelper(Context context, Schema schema) {//コストラクタ
		super(context, schema.getName(), null, schema.getVersion());
		AppUtil.logDebug("TRACE: Entry");

		//データベース スキーマ
		this.schema = schema;//データベース スキーマ

		// Opening here runs onCreate on a new database file, so the schema's tables exist before
		// any other call.
		database = getWritableDatabase();//データベース

		AppUtil.logDebug("TRACE: Exit");
	}

	//新規作成もしくは変更
	public synchronized long upsertRow(int tableIndex, String id, String[] values) throws Exception {
		// values is read by column position and needs at least as many entries as the table has
		// columns; extra entries are ignored.
		AppUtil.logDebug("TRACE: Entry");
		String[] column = columnNames(tableIndex, false);//カラム名列
		ContentValues initialValues = new ContentValues();//初期値
		for (int i = 0; i < column.length; i ++) {
			initialValues.put(column[i], values[i]);
		}
		long rowId;
		String where = null;//ヌル値は、全ての行を表す
		if (id == null || id.equals("")) {
			//新規作成
			rowId = database.insert(schema.getTableName(tableIndex), null, initialValues);//ロー Id
			// SQLiteDatabase.insert answers -1 when the row could not be added, and that becomes a
			// plain Exception with no message.
			if (rowId < 0) {
				AppUtil.logError("TRACE: Error");
				throw new Exception();
			}
		} else {
			//変更
			rowId = Integer.valueOf(id);//ロー Id
			where = "rowid = ?";
			// A non-numeric id has already failed at Integer.valueOf with NumberFormatException.
			// Zero updated rows means no row has that rowid.
			int number = database.update(schema.getTableName(tableIndex), initialValues, where, new String[] {id});//件数
			if (number == 0) {
				AppUtil.logError("TRACE: Error");
				throw new Exception();
			}
		}
		AppUtil.logDebug("TRACE: Exit");
		// For a new row this is the rowid SQLite assigned; for an update it is the given id.
		return rowId;//ロー Id
	}

	/**
	 * rowid is returned as _id, the column name CursorAdapter expects. The caller owns the
	 * returned cursor and closes it.
	 */
	public synchronized Cursor queryOrdered(int tableIndex, String column, boolean descending) {
		AppUtil.logDebug("TRACE: Entry");
		String[] all = columnNames(tableIndex, false);//カラム名列
		//全部
		String sql = "select rowid as _id";
		// Worked example: table T with columns a and b, ordered by a and descending, gives "select
		// rowid as _id, a, b from T order by a desc".
		for (int i = 0; i < all.length; i ++) {
			sql += ", " + all[i];
		}
		sql += " from " + schema.getTableName(tableIndex);
		//並び替え
		if (column != null && !column.equals("")) {//指定あり
			// column is placed into the SQL as is, so it must be a valid column name or ordering
			// expression.
			sql += " order by " + column;//並び替える
			if (descending) {//降順
				sql += " desc";
			}
		}
		Cursor answer = database.rawQuery(sql, null);
		AppUtil.logDebug("TRACE: Exit");
		return answer;//カーソル
	}
	
	/**
	 * Must be the last call, since every other method uses the connection closed here and the
	 * schema cleared here.
	 */
	public void shutdown() {
		AppUtil.logDebug("TRACE: Entry");
		database.close();//データベース
		schema = null;//データベース スキーマ
		AppUtil.logDebug("TRACE: Exit");
	}

	//削除
	public synchronized void deleteRow(int tableIndex, String id) throws Exception {
		AppUtil.logDebug("TRACE: Entry");
		// A null or empty id deletes every row of the table.
		String where = null;//ヌル値は、全ての行を表す
		String[] whereArgs = null;
		if (id != null && !id.equals("")) {
			where = "rowid = ?";
			whereArgs = new String[] {id};
		}
		int number = database.delete(schema.getTableName(tableIndex), where, whereArgs);//件数
		// Also throws when the table was already empty, since nothing was deleted.
		if (number == 0) {
			AppUtil.logError("TRACE: Error");
			throw new Exception();
		}
		AppUtil.logDebug("TRACE: Exit");
	}
	
	//新規作成もしくは変更
	public synchronized void saveRow(int tableIndex, String table, String id, String[] values) throws Exception {
		// Rows go into the table named by table, laid out by the schema columns at tableIndex. The
		// table is created first if missing, so a new name needs no setup. Unlike upsertRow, the
		// rowid is not returned.
		AppUtil.logDebug("TRACE: Entry");
		createTable(database, tableIndex, table);
		String[] column = columnNames(tableIndex, false);//カラム名列
		ContentValues initialValues = new ContentValues();//初期値
		for (int i = 0; i < column.length; i ++) {
			initialValues.put(column[i], values[i]);
		}
		if (id == null || id.equals("")) {
			//新規作成
			long rowId = database.insert(table, null, initialValues);//ロー Id
			if (rowId < 0) {
				AppUtil.logError("TRACE: Error");
				throw new Exception();
			}
		} else {
			//変更
			String where = "rowid = ?";
			int number = database.update(table, initialValues, where, new String[] {id});//件数
			if (number == 0) {
				AppUtil.logError("TRACE: Error");
				throw new Exception();
			}
		}
		AppUtil.logDebug("TRACE: Exit");
	}

	/**
	 * Builds, for example, "create table if not exists T (a text, b integer)" from the name and
	 * type pairs.
	 */
	public void createTable(SQLiteDatabase database, int tableIndex, String table) {
		// Uses the database passed in, not the field, because onCreate calls it while the
		// constructor is still opening the connection and the field is unset.
		AppUtil.logDebug("TRACE: Entry");
		String[][] column = schema.getColumns(tableIndex);//カラム配列
		int columns = column.length;//カラム数
		String sql = "create table if not exists " + table;
		sql += " (";
		for (int i = 0; i < columns; i++) {
			sql += column[i][0];
			sql += " ";
			sql += column[i][1];
			// The comma goes only between columns, never after the last one.
			if (i + 1 < columns) {
				sql += ", ";
			}
		}
		sql += ")";
		database.execSQL(sql);
		AppUtil.logDebug("TRACE: Exit");
	}

	//消去
	public synchronized void dropTable(String tableName) {
		AppUtil.logDebug("TRACE: Entry");
		String sql = "";
		sql += "drop table if exists ";
		sql += tableName;
		database.execSQL(sql);
		AppUtil.logDebug("TRACE: Exit");
	}

	//複製
	public synchronized void copyTable(String from, String to) {
		AppUtil.logDebug("TRACE: Entry");
		String sql = "";
		// A plain create fails when the target table already exists.
		sql += "create table ";
		sql += to;
		sql += " as select * from ";
		sql += from;
		database.execSQL(sql);
		AppUtil.logDebug("TRACE: Exit");
	}

	/**
	 * With withRowId the result gains a trailing "rowid" entry: two columns give {a, b, rowid}.
	 */
	public synchronized String[] columnNames(int tableIndex, boolean withRowId) {
		AppUtil.logDebug("TRACE: Entry");
		String[][] column = schema.getColumns(tableIndex);//カラム配列
		int columns = column.length;//カラム数
		int dimension = columns;//配列の次元数
		if (withRowId) {
			dimension++;
		}
		String[] names = new String[dimension];//カラム名列
		for (int i = 0; i < column.length; i ++) {
			// The first entry of each schema pair is the column name; the type in the second entry
			// is left out.
			names[i] = column[i][0];
		}
		if (withRowId) {
			names[columns] = "rowid";//ロー Id
		}
		AppUtil.logDebug("TRACE: Exit");
		return names;
	}

	public synchronized String[][] queryRows(int tableIndex, String rowId, String column, boolean descending) {
		AppUtil.logDebug("TRACE: Entry");
		// Including rowid puts it last in each result row, so a two-column table yields rows of
		// {a, b, rowid}.
		String[] columns = columnNames(tableIndex, true);//カラム名列
		//全部
		String where = null;//ヌル値は、全ての行を表す
		String[] whereArgs = null;
		if (rowId != null && !rowId.equals("")) {//指定あり
			where = "rowid = ?";
			whereArgs = new String[] {rowId};
		}
		String orderBy = null;//ヌル値は、並び替え無し
		if (column != null && !column.equals("")) {//指定あり
			// As in queryOrdered, column is used as the ORDER BY text, so "a" with descending
			// gives "a desc".
			orderBy = column;//並び替える
			if (descending) {//降順
				orderBy += " desc";
			}
		}
		Cursor cursor = database.query(schema.getTableName(tableIndex), columns, where, whereArgs, null, null, orderBy);//カーソル
		int rows = cursor.getCount();
		// Stays null, not an empty array, when no row matches.
		String[][] answer = null;//第１インデックスは、行ごと。第２インデックスは、カラムごと。
		if (rows != 0) {
			answer = new String[rows][columns.length];
			// The cursor starts before the first row, so it is moved there before reading and
			// advanced after each row.
			cursor.moveToFirst();
			for (int rowIndex = 0; rowIndex < rows; rowIndex ++) {
				for (int columnIndex = 0; columnIndex < columns.length; columnIndex ++) {
					answer[rowIndex][columnIndex] = cursor.getString(columnIndex);
				}
				//次へ
				cursor.moveToNext();
			}
		}
		// Closed here, so the caller receives only the copied strings, each read with getString
		// whatever its column type.
		cursor.close();
		AppUtil.logDebug("TRACE: Exit");
		return answer;
	}

	public synchronized Cursor queryTable(int tableIndex, String table, String column, boolean descending) {
		AppUtil.logDebug("TRACE: Entry");
		// Same query as queryOrdered, but against an explicitly named table, created with the
		// schema layout of tableIndex if missing.
		createTable(database, tableIndex, table);
		String[] all = columnNames(tableIndex, false);//カラム名列
		//全部
		String sql = "select rowid as _id";
		for (int i = 0; i < all.length; i ++) {
			sql += ", " + all[i];
		}
		sql += " from " + table;
		//並び替え
		if (column != null && !column.equals("")) {//指定あり
			sql += " order by " + column;//並び替える
			if (descending) {//降順
				sql += " desc";
			}
		}
		Cursor answer = database.rawQuery(sql, null);
		AppUtil.logDebug("TRACE: Exit");
		return answer;//カーソル
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		AppUtil.logDebug("TRACE: Entry");
		// SQLiteOpenHelper runs this only when the database file is new; every schema table is
		// created under its schema name.
		for (int i = 0; i < schema.getTableCount(); i++) {
			createTable(database, i, schema.getTableName(i));
		}
		AppUtil.logDebug("TRACE: Exit");
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		// The body is empty, so raising the schema version leaves existing tables as they are.
		AppUtil.logDebug("TRACE: Entry");
		AppUtil.logDebug("TRACE: Exit");
	}
}
