/*
 * Shares one text-to-speech engine across callers through a reference-counted singleton, and
 * drives it through a SpeechStateMachine on a dedicated HandlerThread. getInstance builds the
 * manager on first use; this creates the engine and loads replacement rows and time-announcement
 * settings into static fields. release tears everything down when the count reaches zero. speak
 * rewrites text with the replacements and the current time, then posts it as an event. Engine
 * callbacks become events too, and the machine reports back through listeners whose handlers are
 * bound to the looper of the registering thread.
 */
package jp.gr.java_conf.oneforallallforone.common.tts;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.SettingsSynchronizer;
import jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.SettingsValues;
import jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.Input.Settings.ReplacementCharacterList.ReplacementCharacterConfig;
import jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.Input.Settings.ReplacementCharacterList.ReplacementCharacterDatabase;
import jp.gr.java_conf.oneforallallforone.common.AppUtil;

/**
 * 音声合成の再生を管理するクラス
 *
 */
public class TtsManager implements TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener {
	//------------------------------------------------------------------------------------
	/** デフォルトのロケール（言語） */
	public static final String defaultLocale = Locale.getDefault().toString();

	/** 初期化済みを通知するブーリアン */
	static volatile boolean ready = false;

	/** ロケールの一覧（表示用） */
	public static String [] localeNames = null;

	/** ロケールの一覧（内部保存用） */
	public static String [] localeCodes = null;

	/** シングルトンインスタンス */
	private static TtsManager instance = null;

	/** 参照数 */
	private static int refCount = 0;

	/** 置き換え文字の一覧 */
	private static volatile String [][] replacements = null;

	/** 現在時刻を読み上げの設定 */
	private static volatile SettingsValues timeAnnouncement = null;

	/** アプリケーション */
	Application application = null;

	/** 状態遷移マシン */
	SpeechStateMachine engine = null;

	/** テキスト/音声変換スレッド */
	HandlerThread thread = null;

	/** 音声合成オブジェクト */
	TextToSpeech tts = null;

	/** 音声合成のパラメータ */
	HashMap utteranceParams = null;

	/** 最大進捗値 */
	int maxProgress = 0;

	/** 発声の総数 */
	int totalUnits = 0;

	/** 完了した発声の数 */
	int completedUnits = 0;

	/** 初期化結果を通知するリスナー */
	ProgressListener progressListener = null;

	/** 初期化結果リスナーを呼び出すためのハンドラ */
	Handler listenerHandler = null;

	/** 読み上げ完了を通知するリスナー */
	ReadingListener callback = null;

	/** 読み上げ完了を通知するリスナーを呼び出すためのハンドラ */
	Handler callbackHandler = null;

	/**
	 * コンストラクタ
	 * @param app アプリケーション
	 * @param progress 最大進捗値
	 * @param listener 初期化結果リスナー
	 */
	public TtsManager(Application app, int progress, ProgressListener listener) {
		AppUtil.logDebug("TRACE: Entry");

		this.application = app;

		this.engine = new SpeechStateMachine(this);
		this.thread = new HandlerThread("StringToSpeech");
		this.thread.start();
		this.engine.handler = new Handler(this.thread.getLooper());

		// The engine is created only after engine.handler is set, so onInit can post EVENT_INIT
		// whenever the engine calls back.
		this.tts = this.createTextToSpeech();

		this.maxProgress = progress;
		this.totalUnits = 0;
		this.completedUnits = 0;

		// The init listener's handler is bound to the constructing thread's looper, so the status
		// is delivered on that thread.
		this.setProgressListener(listener);

		AppUtil.logDebug("TRACE: Exit");
	}

	/**
	 * 言語を設定する
	 * @param args 引数
	 * @return int 設定結果（>=0：正常終了 -1：指定した言語のデータがない -2：指定した言語が音声合成で利用できない）
	 */
	private synchronized int applyLanguage(Object... args) {
		AppUtil.logDebug("TRACE: Entry");

		// The result starts at -1 and stays -1 if an engine call throws, since the catch leaves it
		// untouched.
		int result = -1;
		String language = (String)args[0];

		Locale locale = null;
		Locale [] locales = Locale.getAvailableLocales();
		// The text is matched first against locale codes such as ja_JP, then against display
		// names, so both forms accepted by setLanguage resolve to a Locale.
		for (int i = 0; i < locales.length; i++) {
			if (locales[i].toString().equals(language)) {
				locale = locales[i];
				break;
			}
		}
		if (locale == null) {
			for (int i = 0; i < locales.length; i++) {
				if (locales[i].getDisplayName().equals(language)) {
					locale = locales[i];
					break;
				}
			}
		}

		if (this.tts != null) {
			try {
				// Only LANG_COUNTRY_AVAILABLE is accepted; support for the language alone still
				// falls to the error branch.
				if (locale != null && this.tts.isLanguageAvailable(locale) == TextToSpeech.LANG_COUNTRY_AVAILABLE) {
					this.tts.setLanguage(locale);
					result = 0;
				}
				else {
					AppUtil.logError("TRACE: Error");
					// -1 means the engine reports missing data for the locale. An unmatched string
					// or any other status gives -2.
					if (locale != null && this.tts.isLanguageAvailable(locale) == TextToSpeech.LANG_MISSING_DATA) {
						result = -1;
					}
					else {
						result = -2;
					}
				}
			}
			catch (Exception e) {
			}
		}
		else {
			// Without an engine there is nothing to configure, and 0 is returned.
			result = 0;
		}

		AppUtil.logDebug("TRACE: Exit");
		return result;
	}

	/**
	 * 音声合成オブジェクトをシャットダウンする
	 * @param tts 音声合成オブジェクト
	 * @return TextToSpeech 音声合成オブジェクト
	 */
	TextToSpeech shutdownSpeech(TextToSpeech tts) {
		AppUtil.logDebug("TRACE: Entry");

		// The shared utterance params are cleared and the completion listener detached before
		// shutdown. The returned null lets the caller overwrite its reference.
		if (tts != null) {
			this.utteranceParams = null;
			tts.setOnUtteranceCompletedListener(null);
			tts.shutdown();
			tts = null;
		}

		AppUtil.logDebug("TRACE: Exit");
		return tts;
	}

	/**
	 * シングルトンインスタンスの参照を取得する
	 * @param app アプリケーション
	 * @param progress 最大進捗値
	 * @param listener 初期化結果リスナー
	 * @return TtsManager シングルトンインスタンスの参照
	 */
	public synchronized static TtsManager getInstance(Application app, int progress, ProgressListener listener) {
		AppUtil.logDebug("TRACE: Entry");

		if (instance != null) {
			refCount++;
			// Later callers wait up to 300 × 10 ms = 3 s for initialization while holding the
			// class lock. They report -1 if it is still not ready. The engine delivers its init on
			// the main looper, so a caller there does not wait: while the init is still pending, it
			// takes over the init result.
			boolean onMainLooper = (Looper.myLooper() == Looper.getMainLooper());
			for (int i = 0; i < 300 && !ready && !onMainLooper; i++) {
				try {
					Thread.sleep(10);
				}
				catch (Exception e) {
					AppUtil.logError("TRACE: Exception");
					break;
				}
			}

			Handler handler = new Handler(Looper.myLooper());
			if (onMainLooper && instance.engine.state == SpeechStateMachine.STATE_INITIALIZING) {
				instance.setProgressListener(listener);
			} else if (listener != null && handler != null) {
				// The status is 0 after a completed wait and -1 while ready is still false.
				// Because only a successful init sets ready, this includes a failed init.
				int status = 0;
				if (!ready) {
					status = -1;
				}
				handler.post(new StatusRunnable(listener, status));
			}
		}
		else {
			// The first caller's listener gets the real init result, through the state machine,
			// unless a later caller on the main looper takes it over before init.
			ready = false;
			// The count starts at 1 for this caller. ready was cleared just before, so later
			// callers wait for this instance's init.
			refCount = 1;
			instance = new TtsManager(app, progress, listener);
			synchronized (instance) {
				ReplacementCharacterDatabase db = ReplacementCharacterDatabase.create(app);
				// Each row is later read at index 1 as the text to find and at index 2 as its
				// replacement.
				replacements = db.queryRows(ReplacementCharacterDatabase.TABLE_INDEX_LIST, null, ReplacementCharacterConfig.COLUMN_NAMES[0], false);
				ReplacementCharacterDatabase.close(db);
			}
			synchronized (instance) {
				// The settings object is passed to syncSettings and later read by
				// applyTimeAnnouncement under the same lock.
				timeAnnouncement = new SettingsValues();
				SettingsSynchronizer.syncSettings(app, true, timeAnnouncement);
			}
		}

		AppUtil.logDebug("TRACE: Exit");
		return instance;
	}

	/**
	 * 参照を解放する
	 * @param inst TtsManagerクラスのインスタンス
	 * @return TtsManager 参照がすべて解放された場合はnull、それ以外は引数のインスタンス
	 */
	public synchronized static TtsManager release(TtsManager inst) {
		AppUtil.logDebug("TRACE: Entry");

		if (inst != null) {
			// Each release pairs with one getInstance. At zero the statics are cleared and the
			// shutdown is posted, so teardown finishes later on the worker thread.
			refCount--;
			if (refCount <= 0) {
				synchronized (instance) {
					// These fields are cleared under the instance lock that applyReplacements and
					// applyTimeAnnouncement also hold while reading them.
					replacements = null;
				}
				synchronized (instance) {
					timeAnnouncement = null;
				}
				ready = false;
				instance = null;
				inst.shutdown();
				inst = null;
			}
		}

		AppUtil.logDebug("TRACE: Exit");
		// The caller gets null back only on the last release and its own reference otherwise, so
		// assigning the result drops it only when the manager is gone.
		return inst;
	}

	/**
	 * 設定値をリロードする
	 * @param app アプリケーション
	 */
	public synchronized static void reloadSettings(Application app) {
		AppUtil.logDebug("TRACE: Entry");

		if (instance != null && app != null) {
			synchronized (instance) {
				// A fresh object is built and synced instead of the old one being updated. This
				// happens under the instance lock, so applyTimeAnnouncement reads either the old
				// settings or the new ones, not a half-filled one.
				timeAnnouncement = null;
				timeAnnouncement = new SettingsValues();
				SettingsSynchronizer.syncSettings(app, true, timeAnnouncement);
			}
		}

		AppUtil.logDebug("TRACE: Exit");
	}

	/**
	 * 進捗を通知する
	 * @param result 進捗値
	 */
	void notifyResult(Integer result) {
		AppUtil.logDebug("TRACE: Entry");

		// Progress is dropped when no reading callback is set. The notifier passes this manager
		// and the value to onProgress.
		if (this.callback != null && this.callbackHandler != null) {
			//	リスナーは設定時のスレッドで呼び出すため
			//	ハンドラを通す
			this.callbackHandler.post(new ListenerNotifier(this, this, result));
		}

		AppUtil.logDebug("TRACE: Exit");
	}

	/**
	 * テキスト置き換え文字を設定する
	 * @param db 置き換え文字のデータベース操作オブジェクト
	 */
	public synchronized static void setReplacements(ReplacementCharacterDatabase db) {
		AppUtil.logDebug("TRACE: Entry");

		if (instance != null && db != null) {
			synchronized (instance) {
				// The cached rows are replaced wholesale, and nothing happens before getInstance
				// has built the instance.
				replacements = db.queryRows(ReplacementCharacterDatabase.TABLE_INDEX_LIST, null, ReplacementCharacterConfig.COLUMN_NAMES[0], false);
			}
		}

		AppUtil.logDebug("TRACE: Exit");
	}

	/**
	 * 初期化結果リスナーを設定する
	 * @param listener 初期化結果リスナー
	 */
	void setProgressListener(ProgressListener listener) {
		AppUtil.logDebug("TRACE: Entry");

		this.progressListener = listener;
		if (this.progressListener == null) {
			this.listenerHandler = null;
		}
		else {
			// The handler is bound to the calling thread's looper, so the listener is called on
			// the thread that registered it.
			this.listenerHandler = new Handler(Looper.myLooper());
		}

		AppUtil.logDebug("TRACE: Exit");
	}

	/**
	 * テキスト置換を実行する
	 * @param text テキスト置換対象データ
	 * @return String テキスト置換実行後のデータ
	 */
	private String applyReplacements(String text) {
		AppUtil.logDebug("TRACE: Entry");

		if (instance != null) {
			synchronized (instance) {
				if (replacements != null) {
					int length = replacements.length;
					// Rows apply in query order and each sees the output of the previous one. With
					// rows AB→C then C→D, AB becomes D.
					for (int i = 0; i < length; i++) {
						String before = replacements[i][1];
						String after = replacements[i][2];
						// Empty search text is skipped, since String.replace with an empty target
						// would insert the replacement between every character.
						if (before != null && after != null && !before.equals("")) {
							text = text.replace(before, after);
						}
					}
				}
			}
		}

		AppUtil.logDebug("TRACE: Exit");
		return text;
	}

	/**
	 * 速度を変更処理
	 * @param args 引数
	 */
	private synchronized void applySpeechRate(Object... args) {
		AppUtil.logDebug("TRACE: Entry");

		if (this.tts != null) {
			Float newRate = (Float)args[0];
			this.tts.setSpeechRate(newRate);
		}
		else {
			AppUtil.logError("TRACE: Error");
		}

		AppUtil.logDebug("TRACE: Exit");
	}

	/**
	 * 現在時刻の音声化処理
	 * @param text 元のテキスト
	 * @return String 音声化した後のテキスト
	 */
	private String applyTimeAnnouncement(String text) {
		AppUtil.logDebug("TRACE: Entry");

		if (instance != null) {
			synchronized (instance) {
				// Runs only when the check box value is "1", and swaps the marker text
				// currentTimeText for the time.
				if (timeAnnouncement != null && timeAnnouncement.currentTimeCheckBox.equals("1")) {
					String before = timeAnnouncement.currentTimeText;
					String after = " ";
					long timeMillis = System.currentTimeMillis();
					Calendar date = Calendar.getInstance();
					if (date != null) {
						date.setTimeInMillis(timeMillis);
						String hourText = " ";
						// "2" selects the 24-hour HOUR_OF_DAY and anything else the 12-hour HOUR.
						// At 14:05 the marker becomes " 14:05 " or " 02:05 ", and at noon the
						// 12-hour form gives " 00:00 ".
						if (timeAnnouncement.currentTimeSpinner.equals("2")) {
							hourText += String.format("%02d", date.get(Calendar.HOUR_OF_DAY));
						}
						else {
							hourText += String.format("%02d", date.get(Calendar.HOUR));
						}
						hourText += ":";
						hourText += String.format("%02d", date.get(Calendar.MINUTE));
						hourText += " ";
						after = hourText;
					}
					// An empty marker is skipped for the same reason as in applyReplacements.
					if (before != null && after != null && !before.equals("")) {
						text = text.replace(before, after);
					}
				}
			}
		}

		AppUtil.logDebug("TRACE: Exit");
		return text;
	}

	/**
	 * 高さの変更処理
	 * @param args 引数
	 */
	private synchronized void applyPitch(Object... args) {
		AppUtil.logDebug("TRACE: Entry");

		if (this.tts != null) {
			Float newPitch = (Float)args[0];
			this.tts.setPitch(newPitch);
		}
		else {
			AppUtil.logError("TRACE: Error");
		}

		AppUtil.logDebug("TRACE: Exit");
	}

	/**
	 * 音声合成オブジェクトを作成する
	 * @return TextToSpeech 音声合成オブジェクト
	 */
	private TextToSpeech createTextToSpeech() {
		AppUtil.logDebug("TRACE: Entry");

		//	音声合成オブジェクトを作成
		TextToSpeech textToSpeech = new TextToSpeech(this.application.getApplicationContext(), this);
		this.utteranceParams = new HashMap();
		// Every speak call shares this one id, which onUtteranceCompleted matches before posting
		// EVENT_UTTERANCE_DONE.
		this.utteranceParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "Reading aloud was over");

		AppUtil.logDebug("TRACE: Exit");
		return textToSpeech;
	}

	/**
	 * 音声の再生を停止する
	 * @param args 引数
	 */
	void stopSpeech(Object... args) {
		AppUtil.logDebug("TRACE: Entry");

		if (this.tts != null) {
			this.tts.stop();
		}
		else {
			AppUtil.logError("TRACE: Error");
		}

		AppUtil.logDebug("TRACE: Exit");
	}

	/**
	 * 速度を変更する
	 * @param newRate 変更後の速度
	 * @return int 速度変更結果（0：変更成功　-1：変更失敗）
	 */
	public synchronized int setSpeechRate(float newRate) {
		AppUtil.logDebug("TRACE: Entry");

		int result = 0;
		// Accepts 0.1 to 2.0 inclusive: 2.0 is applied, while 2.5 returns -1 and leaves the rate
		// unchanged.
		if (0.1f <= newRate && newRate <= 2.0f) {
			// Returns 0 even with no engine, since applySpeechRate then only logs.
			this.applySpeechRate(newRate);
		}
		else {
			result = -1;
		}

		AppUtil.logDebug("TRACE: Exit");
		return result;
	}

	/**
	 * 言語を変更する
	 * @param language 変更後の言語（ロケールの文字列または表示名）
	 * @return 設定結果（>=0：正常終了 -1：指定した言語のデータがない -2：指定した言語が音声合成で利用できない）
	 */
	public synchronized int setLanguage(String language) {
		AppUtil.logDebug("TRACE: Entry");

		int result = this.applyLanguage(language);

		AppUtil.logDebug("TRACE: Exit");
		return result;
	}

	/**
	 * 音声合成オブジェクトを閉じる
	 */
	public void shutdown() {
		AppUtil.logDebug("TRACE: Entry");

		if (this.engine != null) {
			// Release is queued behind any pending speak or cancel, so those run first, and the
			// teardown happens on the worker thread.
			this.engine.postEvent(SpeechStateMachine.EVENT_RELEASE);
		}

		AppUtil.logDebug("TRACE: Exit");
	}

	/**
	 * 指定したテキストを読み上げる
	 * @param text 読み上げ対象のテキスト
	 * @param listener 読み上げ完了を通知するリスナー
	 */
	public void speak(String text, ReadingListener listener) {
		AppUtil.logDebug("TRACE: Entry");

		boolean setListener = false;
		// The first callback is stored directly. A different one replaces it only after the old
		// one is told reading is complete, and passing the same listener keeps both it and its
		// handler.
		if (this.callback == null && this.callbackHandler == null) {
			setListener = true;
		}
		else if (this.callback != null && this.callbackHandler != null && this.callback != listener) {
			this.callback.onReadingComplete(this);
			setListener = true;
			try {
				// The 100 ms pause runs on the caller's thread, before the new callback is set.
				Thread.sleep(100);
			}
			catch (Exception e) {
				AppUtil.logError("TRACE: Exception");
			}
		}
		if (setListener) {
			this.setCallback(listener);
		}

		if (this.engine != null) {
			// Replacements run before the time marker is swapped, so a replacement row can produce
			// the marker and it still gets the time.
			String spokenText = this.applyReplacements(text);
			spokenText = this.applyTimeAnnouncement(spokenText);
			// During init, after an init failure or after release, the table drops this event.
			this.engine.postEvent(SpeechStateMachine.EVENT_SPEAK, spokenText);
		}

		AppUtil.logDebug("TRACE: Exit");
	}

	/**
	 * 読み上げ完了を通知するリスナーを設定する
	 * @param listener 読み上げ完了を通知するリスナー
	 */
	public synchronized void setCallback(ReadingListener listener) {
		AppUtil.logDebug("TRACE: Entry");

		this.callback = listener;
		if (this.callback == null) {
			this.callbackHandler = null;
		}
		else {
			try {
				// If building a handler on the current thread throws, the callback falls back to
				// the main looper.
				this.callbackHandler = new Handler(Looper.myLooper());
			}
			catch (Exception e) {
				this.callbackHandler = new Handler(Looper.getMainLooper());
			}
		}

		AppUtil.logDebug("TRACE: Exit");
	}

	/**
	 * 対象言語が音声合成で利用できるか否かを確認する
	 * @param locale 対象言語
	 * @return boolean 利用できる（true）　不可（false）
	 */
	public synchronized boolean isLocaleAvailable(Locale locale) {
		AppUtil.logDebug("TRACE: Entry");

		boolean result = true;
		if (this.tts != null && locale != null) {
			try {
				// Only full language-and-country support counts. No engine, a null locale or an
				// exception gives false.
				if(this.tts.isLanguageAvailable(locale) != TextToSpeech.LANG_COUNTRY_AVAILABLE) {
					result = false;
				}
			}
			catch (Exception e) {
				result = false;
			}
		}
		else {
			result = false;
		}

		AppUtil.logDebug("TRACE: Exit");
		return result;
	}

	/**
	 * 高さを変更する
	 * @param newPitch 変更後の高さ
	 * @return int 高さ変更結果（0：変更成功　-1：変更失敗）
	 */
	public synchronized int setPitch(float newPitch) {
		AppUtil.logDebug("TRACE: Entry");

		int result = 0;
		if (0.1f <= newPitch && newPitch <= 2.0f) {
			this.applyPitch(newPitch);
		}
		else {
			result = -1;
		}

		AppUtil.logDebug("TRACE: Exit");
		return result;
	}

	/**
	 * 音声の再生を停止する
	 */
	public synchronized void pause() {
		AppUtil.logDebug("TRACE: Entry");

		if (this.engine != null) {
			// The cancel event acts only while speaking; in other states the table drops it.
			this.engine.postEvent(SpeechStateMachine.EVENT_CANCEL);
		}

		AppUtil.logDebug("TRACE: Exit");
	}

	/**
	 * 音声合成で利用できる言語の一覧を作成する
	 */
	public void loadLocales() {
		AppUtil.logDebug("TRACE: Entry");

		int count = 0;
		// Makes two passes over the same locales. The first counts matches to size the static
		// arrays, and the second fills names and codes at the matching indexes.
		Locale [] locales = Locale.getAvailableLocales();
		for (int i = 0; i < locales.length; i++) {
			if (this.isLocaleAvailable(locales[i])) {
				count++;
			}
		}

		localeNames = new String [count];
		localeCodes = new String [count];

		int index = 0;
		for (int i = 0; i < locales.length; i++) {
			if (this.isLocaleAvailable(locales[i])) {
				localeNames[index] = locales[i].getDisplayName();
				localeCodes[index] = locales[i].toString();
				index++;
			}
		}

		AppUtil.logDebug("TRACE: Exit");
	}

	/**
	 * 初期化完了通知
	 * @param status 初期化結果
	 */
	@Override
	public void onInit(int status) {
		AppUtil.logDebug("TRACE: Entry");

		// The engine is checked because shutdown clears it, and the status is then handled on the
		// worker thread.
		if (this.engine != null) {
			this.engine.postEvent(SpeechStateMachine.EVENT_INIT, status);
		}

		AppUtil.logDebug("TRACE: Exit");
	}

	/**
	 * 再生完了通知
	 * @param utteranceId 発声ID
	 */
	@Override
	public void onUtteranceCompleted(String utteranceId) {
		AppUtil.logDebug("TRACE: Entry");

		// Only the id set in createTextToSpeech counts as a finished unit.
		if (utteranceId.equals("Reading aloud was over")) {
			this.engine.postEvent(SpeechStateMachine.EVENT_UTTERANCE_DONE);
		}

		AppUtil.logDebug("TRACE: Exit");
	}
}
