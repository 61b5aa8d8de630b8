package jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.Input.ParsedText;

import jp.gr.java_conf.oneforallallforone.common.AppUtil;
import jp.gr.java_conf.oneforallallforone.common.database.Schema;

/**
 * データベース スキーマ
 * 
 * テーブル
 * 	(1) [ParsedTextStorage]					ストレージ
 * 	(2) [ParsedTextHistory]					履歴
 * 
 * | ParsedTextStorage | -    Calendar  text
 *                      -    Title     text
 *                      -    Sentences text
 *                      
 * | ParsedTextHistory | -    Calendar  text
 *                      -    Title     text
 *                      -    Sentences text
 */
public class ParsedTextSchema extends Schema {

	/** テーブル定義ストレージ */
    protected String[][] storageColumns;
	/** テーブル定義履歴 */
    protected String[][] historyColumns;
	/** テーブル定義パース後の文章 */
    protected String[][] sentenceColumns;

   /**
	* コンストラクタ
    */
	public ParsedTextSchema() {
		// Raising the version makes the helper call onUpgrade. ParsedTextDatabase converts dates
		// only when the old version is 1.
		AppUtil.logDebug("TRACE: Entry");

		// データベース スキーマのバージョン
		// ※ version は Schema の protected 変数。
        this.version = 2;
		// データベースファイル名
		// ※ name は Schema の protected 変数。
        this.name = "ParsedText.db";

		// テーブル定義
		// ※ tableNames, columns は Schema の protected 変数。
		// テーブル一覧の初期化
		this.tableNames = new String[] {"ParsedTextStorage", "ParsedTextHistory"};
		// テーブル定義の初期化
		this.storageColumns  = new String[][] {
			{"Calendar", "text"},	// 日時
			{"Title", "text"},		// タイトル
			{"Sentences", "text"}	// パース後の文章
		};
		this.historyColumns  = new String[][] {
			{"Calendar", "text"},	// 日時
			{"Title", "text"},		// タイトル
			{"Sentences", "text"}	// パース後の文章
		};
		// Indices into columns are fixed: 0 is storage, 1 is history, 2 is the per-text sentence
		// table. Index 2 has no entry in tableNames; its tables are named
		// ParsedTextStorageSentences or ParsedTextHistorySentences plus a row id.
		this.sentenceColumns  = new String[][] {
			{"Sentence", "text"},	// パース後の文章
		};
		// テーブル定義一覧の初期化
		this.columns = new String[][][] {
			this.storageColumns,
			this.historyColumns,
			this.sentenceColumns,
		};

		AppUtil.logDebug("TRACE: Exit");
	}
}
