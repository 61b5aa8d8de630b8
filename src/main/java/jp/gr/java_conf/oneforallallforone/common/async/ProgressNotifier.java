/*
 * Carries one progress value from FileReadTask to its callback on the handler's thread.
 */
package jp.gr.java_conf.oneforallallforone.common.async;

/*
* このクラスは、コールバックを呼び出す。
 */

class ProgressNotifier implements Runnable {
	final FileReadTask owner;
	private final Object target;
	private final Integer value;

    ProgressNotifier(FileReadTask owner, Object target, Integer value) {
    	this.owner = owner;
        this.target = target;
        this.value = value;
    }

    @Override
    public void run() {
    	// Read at run time, so a callback cleared after posting is skipped.
    	if (owner.callback != null) {
    		owner.callback.onParseProgress(target, value);//進捗
        }
    }
}
