package jp.gr.java_conf.oneforallallforone.common.async;

public interface AsyncCallback {
	void onComplete(Object target, Boolean result);
	/**
	 * progress runs from 0 to the task's maximum progress.
	 */
	void onProgress(Object target, Integer progress);
	void onLine(Object target, String line);
}
