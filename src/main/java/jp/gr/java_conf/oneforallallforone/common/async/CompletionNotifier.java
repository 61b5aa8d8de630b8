/*
 * Carries a completion result from FileReadTask to its callback on the handler's thread.
 */
package jp.gr.java_conf.oneforallallforone.common.async;

/*
* このクラスは、コールバックを呼び出す。
 */

class CompletionNotifier implements Runnable {
	final FileReadTask owner;
	private final Object target;
	private final Boolean value;

    CompletionNotifier(FileReadTask owner, Object target, Boolean value) {
    	this.owner = owner;
        this.target = target;
        this.value = value;
    }

    @Override
    public void run() {
    	// Read at run time, so a callback cleared after posting is skipped.
    	if (owner.callback != null) {
    		owner.callback.onParseFinished(target, value);//完了
        }
    }
}
