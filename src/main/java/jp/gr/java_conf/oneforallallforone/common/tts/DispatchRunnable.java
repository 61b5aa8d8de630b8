package jp.gr.java_conf.oneforallallforone.common.tts;

class DispatchRunnable implements Runnable {
	/** オーナー */
	final SpeechStateMachine owner;

	/** 処理メッセージ */
	private final int what;

	/** 引数配列 */
	private final Object[] args;

	/**
	 * コンストラクタ
	 * @param own オーナー
	 * @param nWhat 処理メッセージ
	 * @param objArgs 引数配列
	 */
	DispatchRunnable(SpeechStateMachine own, int nWhat, Object[] objArgs) {
		this.owner = own;
		this.what = nWhat;
		this.args = objArgs;
	}

	/**
	 * 処理を実行する
	 */
	public void run() {
		// Runs on the worker HandlerThread, so all transitions happen on one thread in posting
		// order.
		this.owner.dispatchEvent(this.what, this.args);
	}
}
