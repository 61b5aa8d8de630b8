package jp.gr.java_conf.oneforallallforone.common.tts;

class ProgressRunnable2 implements Runnable {
	/** オーナー */
	final SpeechStateMachine owner;

	/** 通知する値 */
	private final int percent;

	/**
	 * コンストラクタ
	 * @param own オーナー
	 * @param percent 通知する値
	 */
	ProgressRunnable2(SpeechStateMachine own, int percent) {
		this.owner = own;
		this.percent = percent;
	}

	public void run() {
		// The listener is read at run time. Once shutdown clears it, an undelivered result is
		// dropped.
		if (this.owner.owner.progressListener != null) {
			this.owner.owner.progressListener.onProgress(this.percent);
		}
	}
}
