/*
 * Abstract holder that subclasses fill with a database name, a version, table names and per-table
 * column definitions. Entry i of tableNames pairs with columns[i], and getters index both
 * directly.
 */
package jp.gr.java_conf.oneforallallforone.common.database;

/*
* このクラスは、データベース スキーマの表現方法を定義し、提供する抽象クラス。
 */

public abstract class Schema {
	protected String[] tableNames;//テーブル名列
	protected String[][][] columns;//テーブルのカラム配列
	protected int version = 0;//バージョン
	protected String name;//名前

	public int getVersion() {
		return version;
	}

	public String getTableName(int index) {
		return tableNames[index];
	}

	public String getName() {
		return name;
	}

	public String[][] getColumns(int index) {
		return columns[index];
	}

	public int getTableCount() {
		return tableNames.length;
	}
}
