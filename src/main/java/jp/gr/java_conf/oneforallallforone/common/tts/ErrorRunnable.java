/*
 * Reports -1 to the owner's progress listener, if one is still set when it runs, after the state
 * machine sees initialization fail.
 */
package jp.gr.java_conf.oneforallallforone.common.tts;

class ErrorRunnable implements Runnable {
	/** オーナー */
	final SpeechStateMachine owner;

	/**
	 * コンストラクタ
	 * @param own オーナー
	 */
	ErrorRunnable(SpeechStateMachine own) {
		this.owner = own;
	}

	public void run() {
		if (this.owner.owner.progressListener != null) {
			this.owner.owner.progressListener.onProgress(-1);
		}
	}
}
