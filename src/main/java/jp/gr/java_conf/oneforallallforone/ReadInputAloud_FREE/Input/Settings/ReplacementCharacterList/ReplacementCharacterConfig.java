/*
 * Describes the replacement list's database for the shared Schema base: its file name, schema
 * version 1, a single table named List, and four columns, each typed text. The constructor fills
 * the inherited version, name, tableNames and columns fields, and
 * ReplacementCharacterDatabase.create hands this object to DatabaseHelper. Column order matters,
 * because the COLUMN_INDEX constants in ReplacementCharacterDatabase and the value arrays passed
 * to upsertRow both depend on it.
 */
package jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.Input.Settings.ReplacementCharacterList;

import jp.gr.java_conf.oneforallallforone.common.AppUtil;
import jp.gr.java_conf.oneforallallforone.common.database.Schema;

public class ReplacementCharacterConfig extends Schema  {
/***********************************************************************************************/
/************************  日本語変換リスト   START *******************************************/
/***********************************************************************************************/
    public static final String[] COLUMN_NAMES = { "Calendar",  // カレンダー(getTimeInMillis) 
                                                        "Target",
                                                        "Replacement",
                                                        "Reserve",
                                                        };
    /**
     * Holds one name/type pair per column and is sized from COLUMN_NAMES, so adding a name adds
     * its pair.
     */
    private final String columnTypes[][] = new String[COLUMN_NAMES.length][2];

/***********************************************************************************************/
/************************  日本語変換リスト   END *******************************************/
/***********************************************************************************************/  
    public ReplacementCharacterConfig() {
        // テーブル定義(初期設定。主にデータベースの作成時に使用)
        super();
        AppUtil.logDebug("TRACE: Entry");
        version = 1;
        name = "ReplacementCharacterList.db";
        tableNames = new String[]{ "List" };   // 変換リストテーブル
        
    /***********************************************************************************************/
    /************************  日本語変換リスト   START *******************************************/
    /***********************************************************************************************/
        for (int i = 0; i < COLUMN_NAMES.length; i++) {
            columnTypes[i][0] = COLUMN_NAMES[i];
            columnTypes[i][1] = "text";
        }
        // The outer array is indexed by table, so columns[0] describes tableNames[0], the List
        // table.
        columns = new String[][][]{columnTypes};
    /***********************************************************************************************/
    /************************  日本語変換リスト   END *******************************************/
    /***********************************************************************************************/
        AppUtil.logDebug("TRACE: Exit");
    }
}
