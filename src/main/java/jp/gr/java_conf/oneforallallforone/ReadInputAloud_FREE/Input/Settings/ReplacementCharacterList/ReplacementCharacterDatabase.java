/*
 * Opens the replacement list's SQLite database through the shared DatabaseHelper, using the layout
 * from ReplacementCharacterConfig. create builds the config and the helper in one call. close
 * shuts a helper down and hands back a reference for the caller to store. The index constants name
 * the table and columns that callers use to look up cursor fields and to place values in row
 * arrays.
 */
package jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.Input.Settings.ReplacementCharacterList;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import jp.gr.java_conf.oneforallallforone.common.AppUtil;
import jp.gr.java_conf.oneforallallforone.common.database.DatabaseHelper;
import jp.gr.java_conf.oneforallallforone.common.database.Schema;

public class ReplacementCharacterDatabase extends DatabaseHelper {

/***********************************************************************************************/
/************************  日本語変換リスト   START *******************************************/
/***********************************************************************************************/
    public  static final int        TABLE_INDEX_LIST                        = 0;
    /* package */ static final int  COLUMN_INDEX_CALENDAR                   = 0;  // カレンダー(getTimeInMillis) 
    /* package */ static final int  COLUMN_INDEX_TARGET                     = 1;  // 変換前 
    /* package */ static final int  COLUMN_INDEX_REPLACEMENT                = 2;  // 変換後 
    
/***********************************************************************************************/
/************************  日本語変換リスト   END *******************************************/
/***********************************************************************************************/

    public ReplacementCharacterDatabase(Context context, Schema config) {
        super(context, config);
        AppUtil.logDebug("TRACE: Entry");
        AppUtil.logDebug("TRACE: Exit");
    }

    /**  
     * 置換文字リストデータベースの構成を設定して生成
     */
    public static ReplacementCharacterDatabase create(Context context) {
        AppUtil.logDebug("TRACE: Entry");
        // A new config is built for each helper, so the file name and version always come from
        // ReplacementCharacterConfig.
        ReplacementCharacterConfig config = new ReplacementCharacterConfig();
        ReplacementCharacterDatabase database = new ReplacementCharacterDatabase(context, config);
        AppUtil.logDebug("TRACE: Exit");
        return database;
    }
    
    public static ReplacementCharacterDatabase close(ReplacementCharacterDatabase database){
        AppUtil.logDebug("TRACE: Entry");
        // The result is null in every case: a helper that is passed in is shut down and replaced
        // by null, and a null that is passed in comes back as it is. Callers assign the result to
        // drop their reference, as onDestroy does.
        if (null != database){
            database.shutdown();
            database = null;
        }
        AppUtil.logDebug("TRACE: Exit");
        return database;
    }
    
    /**  データベースのバージョンアップ時に呼ばれる。
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version change leaves the existing tables and rows as they are.
        AppUtil.logDebug("TRACE: Entry");
        AppUtil.logDebug("TRACE: Exit");
    }
}
