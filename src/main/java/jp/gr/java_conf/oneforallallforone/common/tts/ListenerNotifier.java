package jp.gr.java_conf.oneforallallforone.common.tts;

/**
 * Runs on the callback handler's thread. It reads callback at run time, so a listener cleared
 * meanwhile is skipped.
 */
class ListenerNotifier implements Runnable {
	/** オーナー */
	final TtsManager owner;

	/** 引数 */
	private final Object arg;

	/** 整数値 */
	private final Integer value;

	/**
	 * コンストラクタ
	 * @param own オーナー
	 * @param object 引数
	 * @param inst 整数値
	 */
	ListenerNotifier(TtsManager own, Object object, Integer inst) {
		this.owner = own;
		this.arg = object;
		this.value = inst;
	}

	public void run() {
		if (this.owner.callback != null) {
			this.owner.callback.onProgress(this.arg, this.value);
		}
	}

}
