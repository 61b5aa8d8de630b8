/*
 * Runs each text-to-speech operation for its TtsManager from a table of state against event.
 * Callers use postEvent, which wraps the event in a DispatchRunnable on the handler's thread;
 * dispatchEvent then picks an action from the event and the current state, and the action updates
 * the state and the owner's counters. The owner's fields (engine, counters, listeners and their
 * handlers) are shared state read and written here. The handler must be set before the first
 * postEvent, and once released every event maps to no action.
 */
package jp.gr.java_conf.oneforallallforone.common.tts;

import android.os.Handler;
import android.speech.tts.TextToSpeech;

import jp.gr.java_conf.oneforallallforone.common.AppUtil;

/**
 * 音声合成オブジェクトの操作を行うステートマシン
 *
 */
class SpeechStateMachine {
	//------------------------------------------------------------------------------------
	/** オーナー */
	final TtsManager owner;

	/** ハンドラ */
	Handler handler = null;

	/** 現在の状態 */
	volatile int state = STATE_INITIALIZING;

	/** 状態遷移テーブル（行：契機　列：状態） */
	private final int transitions[][] = {
			{
				SpeechStateMachine.ACTION_HANDLE_INIT,						//  EVENT_INIT
				SpeechStateMachine.ACTION_NONE,
				SpeechStateMachine.ACTION_NONE,
				SpeechStateMachine.ACTION_NONE,
				SpeechStateMachine.ACTION_NONE
			},{
				SpeechStateMachine.ACTION_NONE,								//  EVENT_SPEAK
				SpeechStateMachine.ACTION_SPEAK,
				SpeechStateMachine.ACTION_SPEAK_NEXT,
				SpeechStateMachine.ACTION_NONE,
				SpeechStateMachine.ACTION_NONE
			},{
				SpeechStateMachine.ACTION_NONE,								//  EVENT_UTTERANCE_DONE
				SpeechStateMachine.ACTION_NEXT_UTTERANCE,
				SpeechStateMachine.ACTION_UTTERANCE_DONE,
				SpeechStateMachine.ACTION_NONE,
				SpeechStateMachine.ACTION_NONE
			},{
				SpeechStateMachine.ACTION_NONE,								//  EVENT_CANCEL
				SpeechStateMachine.ACTION_NONE,
				SpeechStateMachine.ACTION_STOP,
				SpeechStateMachine.ACTION_NONE,
				SpeechStateMachine.ACTION_NONE
			},{
				SpeechStateMachine.ACTION_RELEASE,							//  EVENT_RELEASE
				SpeechStateMachine.ACTION_CANCEL,
				SpeechStateMachine.ACTION_DESTROY,
				SpeechStateMachine.ACTION_CLOSE,
				SpeechStateMachine.ACTION_NONE
			}
	};

	/** 状態：初期化待ち */
	final static int STATE_INITIALIZING = 0;

	/** 状態：待機中 */
	private final static int STATE_IDLE = 1;

	/** 状態：発声中 */
	private final static int STATE_SPEAKING = 2;

	/** 状態：初期化失敗 */
	private final static int STATE_INIT_FAILED = 3;

	/** 状態：解放済み */
	private final static int STATE_RELEASED = 4;

	/** 契機：初期化完了 */
	final static int EVENT_INIT = 0;

	/** 契機：発声 */
	final static int EVENT_SPEAK = 1;

	/** 契機：発声完了 */
	final static int EVENT_UTTERANCE_DONE = 2;

	/** 契機：停止 */
	final static int EVENT_CANCEL = 3;

	/** 契機：解放 */
	final static int EVENT_RELEASE = 4;

	/** 初期化動作を行う */
	private final static int ACTION_HANDLE_INIT = 0;

	/** 待機中からの発声動作を行う */
	private final static int ACTION_SPEAK = 1;

	/** 発声中からの発声動作を行う */
	private final static int ACTION_SPEAK_NEXT = 2;

	/** 待機中の発声完了動作を行う */
	private final static int ACTION_NEXT_UTTERANCE = 3;

	/** 発声中の発声完了動作を行う */
	private final static int ACTION_UTTERANCE_DONE = 4;

	/** 発声中の停止動作を行う */
	private final static int ACTION_STOP = 5;

	/** 初期化待ち状態での解放動作を行う */
	private final static int ACTION_RELEASE = 6;

	/** 待機中の解放動作を行う */
	private final static int ACTION_CANCEL = 7;

	/** 発声中の解放動作を行う */
	private final static int ACTION_DESTROY = 8;

	/** 初期化失敗状態での解放動作を行う */
	private final static int ACTION_CLOSE = 9;

	/** 何もしない */
	private final static int ACTION_NONE = 10;

	/**
	 * コンストラクタ
	 * @param owner オーナー
	 */
	SpeechStateMachine(TtsManager owner) {
		this.owner = owner;
		// The owner supplies the handler after construction, and postEvent needs it set first.
		this.handler = null;
		// Until the init result arrives, speak and cancel events do nothing.
		this.state = SpeechStateMachine.STATE_INITIALIZING;
	}

	/**
	 * 指定したメッセージを実行スレッドのメッセージキューに挿入する
	 * @param what 処理メッセージ
	 * @param args 引数（可変）
	 */
	void postEvent(int what, Object... args) {
		AppUtil.logDebug("TRACE: Entry");

		// Events are only queued here, and the action runs later on the handler's looper. Callers
		// therefore return at once, and events are handled in the order they were posted.
		this.handler.post(new DispatchRunnable(this, what, args));

		AppUtil.logDebug("TRACE: Exit");
	}

	/**
	 * 指定されたアクションを実行し、遷移後の状態に設定する
	 * @param what 処理メッセージ（契機）
	 * @param args 引数（可変）
	 */
	void dispatchEvent(int what, Object... args) {
		AppUtil.logDebug("TRACE: Entry");

		// The row is the event and the column is the current state. EVENT_CANCEL (3) in
		// STATE_SPEAKING (2) gives ACTION_STOP, while the same event in STATE_IDLE gives
		// ACTION_NONE and is dropped. what must be one of the EVENT_ values.
		int action = this.transitions[what][this.state];
		switch (action) {
		case SpeechStateMachine.ACTION_HANDLE_INIT:
			this.handleInit(args);
			break;
		case SpeechStateMachine.ACTION_SPEAK:
			this.handleSpeak(args);
			break;
		case SpeechStateMachine.ACTION_SPEAK_NEXT:
			this.handleSpeakNext(args);
			break;
		case SpeechStateMachine.ACTION_NEXT_UTTERANCE:
			this.handleNextUtterance(args);
			break;
		case SpeechStateMachine.ACTION_UTTERANCE_DONE:
			this.handleUtteranceDone(args);
			break;
		case SpeechStateMachine.ACTION_STOP:
			this.handleStop(args);
			break;
		case SpeechStateMachine.ACTION_RELEASE:
			this.handleRelease(args);
			break;
		case SpeechStateMachine.ACTION_CANCEL:
			this.handleCancel(args);
			break;
		case SpeechStateMachine.ACTION_DESTROY:
			this.handleDestroy(args);
			break;
		case SpeechStateMachine.ACTION_CLOSE:
			this.handleClose(args);
			break;
		// ACTION_NONE lands here, so an event with no action for the current state leaves the
		// state unchanged.
		default:
			break;
		}

		AppUtil.logDebug("TRACE: Exit");
	}

	/**
	 * 初期化処理指示アクション
	 * @param args 引数（可変）
	 */
	private void handleInit(Object... args) {
		AppUtil.logDebug("TRACE: Entry");

		// args[0] is the status boxed by onInit, and any value other than TextToSpeech.SUCCESS
		// takes the failure path.
		int status = (Integer)args[0];

		switch (status) {
		case TextToSpeech.SUCCESS:
			//	言語一覧を取得
			this.owner.loadLocales();
			// reportProgress sees STATE_INITIALIZING, moves to STATE_IDLE and forwards this status
			// to the progress listener.
			this.reportProgress(args);
			// ready is set after the state change, so a caller polling it in getInstance finds the
			// machine already idle.
			TtsManager.ready = true;
			break;
		default:
			AppUtil.logError("TRACE: Error");
			this.handleInitFailure(args);
			break;
		}

		AppUtil.logDebug("TRACE: Exit");
	}

	/**
	 * 発声処理指示アクション
	 * @param args 引数（可変）
	 */
	private void handleSpeak(Object... args) {
		AppUtil.logDebug("TRACE: Entry");

		this.speakText(args);

		AppUtil.logDebug("TRACE: Exit");
	}

	/**
	 * 継続発声処理指示アクション
	 * @param args 引数（可変）
	 */
	private void handleSpeakNext(Object... args) {
		AppUtil.logDebug("TRACE: Entry");

		this.speakText(args);

		AppUtil.logDebug("TRACE: Exit");
	}

	/**
	 * 待機中の発声完了指示アクション
	 * @param args 引数（可変）
	 */
	private void handleNextUtterance(Object... args) {
		AppUtil.logDebug("TRACE: Entry");

		// A completion in STATE_IDLE is counted like one in STATE_SPEAKING: reportProgress bumps
		// completedUnits and reports.
		this.reportProgress(args);

		AppUtil.logDebug("TRACE: Exit");
	}

	/**
	 * 発声中の発声完了指示アクション
	 * @param args 引数（可変）
	 */
	private void handleUtteranceDone(Object... args) {
		AppUtil.logDebug("TRACE: Entry");

		this.reportProgress(args);

		AppUtil.logDebug("TRACE: Exit");
	}

	/**
	 * 停止処理指示アクション
	 * @param args 引数（可変）
	 */
	private void handleStop(Object... args) {
		AppUtil.logDebug("TRACE: Entry");

		// Stop first zeroes totalUnits, so the reportProgress that follows always takes its
		// finished branch. The counters clear, maxProgress is reported and the reading callback is
		// told the sentence is done.
		this.resetProgress(args);
		this.reportProgress(args);

		AppUtil.logDebug("TRACE: Exit");
	}

	/**
	 * 初期化待ち状態での解放処理指示アクション
	 * @param args 引数（可変）
	 */
	private void handleRelease(Object... args) {
		AppUtil.logDebug("TRACE: Entry");

		// All four release actions end in the same shutdown; the table only records which state
		// the release came from.
		this.shutdown();

		AppUtil.logDebug("TRACE: Exit");
	}

	/**
	 * 待機中の解放処理指示アクション
	 * @param args 引数（可変）
	 */
	private void handleCancel(Object... args) {
		AppUtil.logDebug("TRACE: Entry");

		this.shutdown();

		AppUtil.logDebug("TRACE: Exit");
	}

	/**
	 * 発声中の解放処理指示アクション
	 * @param args 引数（可変）
	 */
	private void handleDestroy(Object... args) {
		AppUtil.logDebug("TRACE: Entry");

		this.shutdown();

		AppUtil.logDebug("TRACE: Exit");
	}

	/**
	 * 初期化失敗状態での解放処理指示アクション
	 * @param args 引数（可変）
	 */
	private void handleClose(Object... args) {
		AppUtil.logDebug("TRACE: Entry");

		this.shutdown();

		AppUtil.logDebug("TRACE: Exit");
	}

	/**
	 * 音声の再生を停止し、発声の総数をリセットする
	 * @param args 引数（可変）
	 */
	private void resetProgress(Object... args) {
		AppUtil.logDebug("TRACE: Entry");

		//  音声の再生をストップさせる
		this.owner.stopSpeech(args);


		this.owner.totalUnits = 0;

		AppUtil.logDebug("TRACE: Exit");
	}

	/**
	 * 進捗度を通知する
	 * @param args 引数（可変）
	 */
	private void reportProgress(Object... args) {
		AppUtil.logDebug("TRACE: Entry");

		// The first report after a successful init only moves the machine to idle. Utterance
		// counting starts with the reports after it.
		if (this.state == SpeechStateMachine.STATE_INITIALIZING) {
			//  初期化完了通知
			this.state = SpeechStateMachine.STATE_IDLE;
			// The completion listener is registered only after init succeeds.
			this.owner.tts.setOnUtteranceCompletedListener(this.owner);
			if (this.owner.progressListener != null && this.owner.listenerHandler != null) {
				// This branch is reached only from handleInit's success path, so args[0] is the
				// status that onInit received.
				int status = (Integer)args[0];
				this.owner.listenerHandler.post(new InitStatusRunnable(this, status));
			}
		}
		else {
			this.state = SpeechStateMachine.STATE_IDLE;

			// completedUnits is bumped before the check. With totalUnits 3, the third report (3 >
			// 3 is false) counts as finished.
			this.owner.completedUnits++;
			boolean finished = false;

			if (this.owner.totalUnits > this.owner.completedUnits && this.owner.totalUnits != 0) {
				finished = false;
			}
			else {
				finished = true;
			}

			if (finished == false) {
				//  完了ではない
				int percent = 0;
				if (this.owner.maxProgress != 0 && this.owner.totalUnits != 0) {
					// Float division keeps the fraction. For 2 of 4 units with maxProgress 100,
					// the result is (int)(0.5 × 100) = 50, and a zero max or total leaves 0.
					percent = (int)((float)this.owner.completedUnits/this.owner.totalUnits*this.owner.maxProgress);
				}
				this.owner.notifyResult(percent);
			}
			else {
				//  完了
				this.owner.totalUnits = 0;
				// The counters reset before notifying, so the next reading starts from zero, and
				// the full maxProgress is sent as the final value.
				this.owner.completedUnits = 0;
				this.owner.notifyResult(this.owner.maxProgress);


				if (this.owner.callback != null && this.owner.callbackHandler != null) {
					// The owner itself is the argument, so onSentenceDone receives the TtsManager
					// and true.
					this.owner.callbackHandler.post(new CompletionRunnable(this, this.owner));
				}
			}

			AppUtil.logDebug("TRACE: Exit");
		}
	}

	/**
	 * 発声処理を実行する
	 * @param args 引数（可変）
	 */
	private void speakText(Object... args) {
		AppUtil.logDebug("TRACE: Entry");

		String text = (String)args[0];

		// STATE_SPEAKING is set before speak is called, so a completion event posted afterwards
		// maps to the speaking column.
		this.state = SpeechStateMachine.STATE_SPEAKING;
		// QUEUE_FLUSH replaces whatever the engine still had queued. The fixed id in
		// utteranceParams is what onUtteranceCompleted matches.
		this.owner.tts.speak(text, TextToSpeech.QUEUE_FLUSH, this.owner.utteranceParams);

		AppUtil.logDebug("TRACE: Exit");
	}

	/**
	 * 初期化失敗時の処理を実行する
	 * @param args 引数（可変）
	 */
	private void handleInitFailure(Object... args) {
		AppUtil.logDebug("TRACE: Entry");
		// In STATE_INIT_FAILED the table maps every event except release to no action.
		this.state = SpeechStateMachine.STATE_INIT_FAILED;

		if (this.owner.progressListener != null && this.owner.listenerHandler != null) {
			// The listener hears -1 only if both it and its handler are set; otherwise only the
			// log records the failure.
			this.owner.listenerHandler.post(new ErrorRunnable(this));
		}

		AppUtil.logDebug("TRACE: Exit");
	}

	/**
	 * 音声合成オブジェクトを閉じる
	 * @param args 引数（可変）
	 */
	private void shutdown(Object... args) {
		AppUtil.logDebug("TRACE: Entry");

		// STATE_RELEASED is set first, so events still queued behind this one find no action.
		this.state = SpeechStateMachine.STATE_RELEASED;
		this.owner.stopSpeech(args);
		// Dropping the progress listener and its handler means no status reaches it after release.
		this.owner.setProgressListener(null);

		this.owner.maxProgress = 0;
		this.owner.totalUnits = 0;
		this.owner.completedUnits = 0;

		// shutdownSpeech always returns null, so owner.tts ends up null and later stopSpeech calls
		// only log.
		this.owner.tts = this.owner.shutdownSpeech(this.owner.tts);

		this.owner.engine.handler = null;
		// quit ends the worker looper that is running this method and discards messages still
		// queued. With engine cleared, speak, pause, shutdown and onInit post nothing afterwards.
		this.owner.thread.quit();
		this.owner.thread = null;
		this.owner.engine = null;
		this.owner.application = null;

		AppUtil.logDebug("TRACE: Exit");
	}
}
