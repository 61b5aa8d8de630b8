package jp.gr.java_conf.oneforallallforone.common.tts;

class CompletionRunnable implements Runnable {
	/** オーナー */
	final SpeechStateMachine owner;

	/** 引数 */
	private final Object arg;

	/**
	 * コンストラクタ
	 * @param own オーナー
	 * @param object 引数
	 */
	CompletionRunnable(SpeechStateMachine own, Object object) {
		this.owner = own;
		this.arg = object;
	}

	public void run() {
		if (this.owner.owner.callback != null) {
			// The argument is the TtsManager, and true is always passed.
			this.owner.owner.callback.onSentenceDone(this.arg, true);
		}
	}

}
