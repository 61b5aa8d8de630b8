/*
 * Callback contract for database work: status reports and final completion results.
 */
package jp.gr.java_conf.oneforallallforone.common.database;

public interface CallbackListener {

    public void onStatus(Object dbtask, Integer value, String text);
    public void onComplete(Object dbtask, Boolean value);

}
