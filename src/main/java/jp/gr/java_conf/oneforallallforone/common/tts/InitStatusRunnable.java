/*
 * Carries an init status value to the progress listener reached through owner.owner when run.
 */
package jp.gr.java_conf.oneforallallforone.common.tts;

class InitStatusRunnable implements Runnable {
	/** オーナー */
	final SpeechStateMachine owner;

	/** 通知する値 */
	private final int status;

	/**
	 * コンストラクタ
	 * @param own オーナー
	 * @param status 通知する値
	 */
	InitStatusRunnable(SpeechStateMachine own, int status) {
		this.owner = own;
		// status is handed to onProgress unchanged.
		this.status = status;
	}

	public void run() {
		// The listener is read at run time. Once shutdown clears it, an undelivered result is
		// dropped.
		if (this.owner.owner.progressListener != null) {
			this.owner.owner.progressListener.onProgress(this.status);
		}
	}
}
