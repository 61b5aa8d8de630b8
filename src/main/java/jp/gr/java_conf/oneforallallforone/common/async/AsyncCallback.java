/*
 * Callbacks FileReadTask raises for each line read, for progress and for completion.
 */
package jp.gr.java_conf.oneforallallforone.common.async;

public interface AsyncCallback {
	void onParseFinished(Object target, Boolean result);
	void onParseProgress(Object target, Integer progress);
	void onLine(Object target, String line);
}
