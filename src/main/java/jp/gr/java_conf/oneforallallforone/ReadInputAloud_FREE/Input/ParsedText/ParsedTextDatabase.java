/*
 * Opens the parsed-text SQLite database through DatabaseHelper with a fresh ParsedTextSchema, with
 * create and release as the paired entry and exit points. When onUpgrade sees an upgrade from
 * version 1, it only sets a static flag. A constructor run that finds the flag set clears it and
 * rewrites every "Calendar" value in tables 0 and 1 from the slash-separated text form to a
 * millisecond count. Values that cannot be parsed are left unchanged.
 */
package jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.Input.ParsedText;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.Calendar;

import jp.gr.java_conf.oneforallallforone.common.AppUtil;
import jp.gr.java_conf.oneforallallforone.common.database.DatabaseHelper;
import jp.gr.java_conf.oneforallallforone.common.database.Schema;

/** SQLite Open Helper の派生クラス（主にテーブル管理を行います） */
public class ParsedTextDatabase extends DatabaseHelper {

	/** フラグ（日時フォーマットの緩み値修正時に使用） */
	private static boolean migrationPending = false;

	/**
	 * コンストラクタです。
	 * 
	 * @param context 連結先コンテキスト
	 * @param schema データベース スキーマ
	 */
    public ParsedTextDatabase(Context context, Schema schema) {
    	// The parent constructor runs first, as Java requires.
    	super(context, schema);
		AppUtil.logDebug("TRACE: Entry");

		// 旧バージョンからのアップグレード時
		if(migrationPending) {
			// The flag is cleared before the conversion, so it is attempted once per upgrade even
			// if it fails partway.
			migrationPending = false;
			// 日時フォーマットの厳密値へ修正
			normalizeDates();
		}

		AppUtil.logDebug("TRACE: Exit");
    }

	/**
	 * ParsedTextDatabase オブジェクトを生成して返します。
	 * 
	 * @param context 連結先コンテキスト
	 * @return ParsedTextDatabase オブジェクト
	 */
	public static ParsedTextDatabase create(Context context) {
		ParsedTextDatabase result = null;
		AppUtil.logDebug("TRACE: Entry");

    	// Each call builds a new schema and helper, and each one must later be passed to release.
    	result = new ParsedTextDatabase(context, new ParsedTextSchema());
    	
		AppUtil.logDebug("TRACE: Exit");
		return result;
	}

	/**
	 * ParsedTextDatabase オブジェクトを解放して、close・破棄します。
	 * 
	 * @param database ParsedTextDatabase オブジェクト
	 * @return ParsedTextDatabase オブジェクト
	 */
	public static ParsedTextDatabase release(ParsedTextDatabase database) {
		AppUtil.logDebug("TRACE: Entry");
		
		// ParsedTextDatabaseのインスタンスが生存している場合
		if (database != null) {
			// After shutdown, the returned null lets callers clear their field.
			database.shutdown();
			database = null;
		}

		AppUtil.logDebug("TRACE: Exit");
		return database;
	}

    /**
     * 厳密値ではない日時を厳密値に変換します。
     */
	private void normalizeDates() {
		AppUtil.logDebug("TRACE: Entry");

		// 全レコードを入手
		String[][] rows = queryRows(0, null, null, false);
		// A null result from queryRows is treated as zero rows.
		int total = rows == null ? 0 : rows.length;
		for (int i = 0; i < total; i++) {
			// 緩み日時（yyyy/MM/dd HH:mm:ss.SSS）
			String normalCal = rows[i][0];

			// Only values containing "/" are converted. Millisecond values have no slash, so they
			// are skipped on any later run.
			if(normalCal.indexOf("/") != -1) {
				// A short string throws StringIndexOutOfBoundsException and a non-digit field
				// throws NumberFormatException. Either way the row is left unchanged.
				try {
					// Reads fixed positions: year 0-3, month 5-6, day 8-9, hour 11-12, minute
					// 14-15, second 17-18, milliseconds 20-22. The separators in between are
					// skipped.
					int year   = Integer.valueOf(normalCal.substring(0, 4));
					int month  = Integer.valueOf(normalCal.substring(5, 7));
					int date   = Integer.valueOf(normalCal.substring(8, 10));
					int hour   = Integer.valueOf(normalCal.substring(11, 13));
					int minute = Integer.valueOf(normalCal.substring(14, 16));
					int second = Integer.valueOf(normalCal.substring(17, 19));
					int milli  = Integer.valueOf(normalCal.substring(20, 23));

					// Calendar.getInstance uses the device's default time zone, so the stored
					// milliseconds depend on that zone.
					Calendar calendar = Calendar.getInstance();
					calendar.set(Calendar.YEAR, year);
					// Calendar months start at 0, so a stored month of 1 becomes 0.
					calendar.set(Calendar.MONTH, (month -1));
					calendar.set(Calendar.DATE, date);
					calendar.set(Calendar.HOUR_OF_DAY, hour);
					calendar.set(Calendar.MINUTE, minute);
					calendar.set(Calendar.SECOND, second);
					calendar.set(Calendar.MILLISECOND, milli);
					// 緩み日時を厳密日時に変換
					rows[i][0] = String.valueOf(calendar.getTimeInMillis());
					
					// 変換後の値で行を更新
					upsertRow(0, rows[i][3], rows[i]);
			
				} catch (Exception e) {
					// 型変換に失敗した場合は、緩み値で情報を保持する
					AppUtil.logDebug("TRACE: Exception");
				}
			}
		}

		// 全レコードを入手
		rows = queryRows(1, null, null, false);
		// Same conversion for table 1, using the fourth field of each row as the key for
		// upsertRow.
		total = rows == null ? 0 : rows.length;
		for (int i = 0; i < total; i++) {
			// 緩み日時（yyyy/MM/dd HH:mm:ss.SSS）
			String normalCal = rows[i][0];

			if(normalCal.indexOf("/") != -1) {
				try {
					int year   = Integer.valueOf(normalCal.substring(0, 4));
					int month  = Integer.valueOf(normalCal.substring(5, 7));
					int date   = Integer.valueOf(normalCal.substring(8, 10));
					int hour   = Integer.valueOf(normalCal.substring(11, 13));
					int minute = Integer.valueOf(normalCal.substring(14, 16));
					int second = Integer.valueOf(normalCal.substring(17, 19));
					int milli  = Integer.valueOf(normalCal.substring(20, 23));

					Calendar calendar = Calendar.getInstance();
					calendar.set(Calendar.YEAR, year);
					calendar.set(Calendar.MONTH, (month -1));
					calendar.set(Calendar.DATE, date);
					calendar.set(Calendar.HOUR_OF_DAY, hour);
					calendar.set(Calendar.MINUTE, minute);
					calendar.set(Calendar.SECOND, second);
					calendar.set(Calendar.MILLISECOND, milli);
					// 緩み日時を厳密日時に変換
					rows[i][0] = String.valueOf(calendar.getTimeInMillis());
					
					// 変換後の値で行を更新
					upsertRow(1, rows[i][3], rows[i]);
			
				} catch (Exception e) {
					// 型変換に失敗した場合は、緩み値で情報を保持する
					AppUtil.logDebug("TRACE: Exception");
				}
			}
		}

		AppUtil.logDebug("TRACE: Exit");
	}

    /**
     * DB スキーマが異なるときに呼ばれます。
     * 
     * @param database データベース
     * @param oldVersion 旧DB スキーマのバージョン
	 * @param newVersion 新DB スキーマのバージョン
     */
	@Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		// Only an upgrade from version 1 triggers the date conversion, which is deferred to the
		// constructor. No table changes are made here for any version.
		AppUtil.logDebug("TRACE: Entry");

		// DB バージョン 1からアップグレードした場合は日時フォーマットを修正する
		if (oldVersion == 1) {
			migrationPending = true;
		}

		AppUtil.logDebug("TRACE: Exit");
    }

}
