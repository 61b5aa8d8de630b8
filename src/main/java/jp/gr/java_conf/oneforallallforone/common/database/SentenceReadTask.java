/*
 * Reads the Sentence column from a database cursor on an AsyncTask worker, joining rows with the
 * line separator and posting the text in batches of 100 rows with a scaled progress value. Batches
 * go through a Handler bound to the thread that called setListener, and a final notifier carries
 * any leftover rows. Completion is then reported straight to the listener from onPostExecute. A
 * partial wake lock is held from construction until release.
 */
package jp.gr.java_conf.oneforallallforone.common.database;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import jp.gr.java_conf.oneforallallforone.common.AppUtil;

/*
* このクラスは、データベースに記録された文を読み出し、リスナーに渡す処理を実行する。
 */

public class SentenceReadTask extends AsyncTask {
	//アプリケーション参照
	private Application application = null;//アプリケーション
	PowerManager powerManager = null;//電源マネージャー
	/**
	 * Acquired in the constructor and released only by release.
	 */
	PowerManager.WakeLock wakeLock = null;//ウェイク ロック
	//メンバ変数
	private int maxProgress = 0;//プログレスの最大量
	private int rowCount = 0;//ロー件数
	//メンバ クラス変数
	volatile CallbackListener listener = null;//コールバック リスナー
	private volatile Handler handler = null;//ハンドラー
	private Cursor cursor = null;//カーソル

	public SentenceReadTask(Application application, int max) {
		AppUtil.logDebug("TRACE: Entry");
		this.application = application;//アプリケーション
		powerManager = (PowerManager) this.application.getSystemService(Context.POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "My Tag");
		wakeLock.acquire();//ディムってもスリープに入らないようにする
		maxProgress = max;//プログレスの最大量
		AppUtil.logDebug("TRACE: Exit");
	}

	protected Boolean readSentences(Cursor... cursors) {
		AppUtil.logDebug("TRACE: Entry");
		boolean result = true;
		//カーソル
		cursor = cursors[0];
		if (isCancelled() == false) {
			try {
				String output = "";
				rowCount = cursor.getCount();
				int index = 0;//ロー インデックス
				// An empty cursor skips the loop and reports only completion.
				while (rowCount != 0 && isCancelled() == false) {
					index++;
					output += cursor.getString(cursor.getColumnIndexOrThrow("Sentence"));
					output += AppUtil.LINE_SEPARATOR;
					// Locks against setListener so the listener and handler are read as a pair.
					synchronized (this) {
						if (listener != null && handler != null) {
							//進捗を報告
							Integer progress;
							if (maxProgress == 0 || rowCount == 0) {
								progress = 0;
							} else {
								// With 250 rows and maxProgress 100, row 100 gives 40 and row 200
								// gives 80.
								progress = (int) ((index / (float) rowCount) * maxProgress);
							}
							//出力データの作成
							if (index % 100 == 0) {
								handler.post(new OutcomeNotifier(this, this, progress, output));
								output = "";
							}
						}
					}
					//次へ
					if (cursor.moveToNext() == false) break;
				}
				//後片付け
				if (isCancelled() == false && (output != null && !output.equals(""))) {
					synchronized (this) {
						if (listener != null && handler != null) {
							//進捗を報告
							Integer progress;
							if (maxProgress == 0 || rowCount == 0) {
								progress = 0;
							} else {
								progress = (int) ((index / (float) rowCount) * maxProgress);
							}
							//コールバック
							handler.post(new OutcomeNotifierAlt(this, this, progress, output));
						}
					}
				}
			} catch (Exception e) {
				AppUtil.logError("TRACE: Exception");
				result = false;
			}
		}
		AppUtil.logDebug("TRACE: Exit");
		return result;
	}

	public void release() {
		AppUtil.logDebug("TRACE: Entry");
		// Cancels the worker; the row loop and the final post both check isCancelled.
		cancel(true);//非同期処理を中止
		//メンバ変数
		cursor = null;//カーソル
		maxProgress = 0;//プログレスの最大量
		//アプリケーション参照
		wakeLock.release();
		wakeLock = null;//ウェイク ロック
		powerManager = null;//電源マネージャー
		application = null;//アプリケーション
		AppUtil.logDebug("TRACE: Exit");
	}

	protected void finish(Boolean result) {
		AppUtil.logDebug("TRACE: Entry");
		if (isCancelled() == false) {
			synchronized (this) {
				if (listener != null) {
					// Called directly, since onPostExecute already runs on the main thread.
					listener.onComplete(this, result);//完了
				}
			}
		}
		AppUtil.logDebug("TRACE: Exit");
	}
	
	public void start(Cursor cursor) {
		AppUtil.logDebug("TRACE: Entry");
		// Honeycomb and later run execute serially, so startParallel uses the thread-pool executor
		// instead.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			execute(new Cursor[] {cursor});//データベースのデータを出力する。
		} else {
			startParallel(cursor);
		}
		AppUtil.logDebug("TRACE: Exit");
	}

	public synchronized void setListener(CallbackListener listener) {
		AppUtil.logDebug("TRACE: Entry");
		this.listener = listener;
		if (this.listener == null) {
			handler = null;
		} else {
			// Binds to the calling thread's Looper; set it before start so batches are posted.
			handler = new Handler(Looper.myLooper());
		}
		AppUtil.logDebug("TRACE: Exit");
	}

	protected void reportProgress(Integer... values) {
		AppUtil.logDebug("TRACE: Entry");
		AppUtil.logDebug("TRACE: Exit");
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void startParallel(Cursor cursor) {
		executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Cursor[] {cursor});
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		return readSentences((Cursor[]) params);
	}

	@Override
	protected void onCancelled() {
		AppUtil.logDebug("TRACE: Entry");
		AppUtil.logDebug("TRACE: Exit");
	}

	@Override
	protected void onPostExecute(Object result) {
		finish((Boolean) result);
	}
	
	@Override
	protected void onPreExecute() {
		AppUtil.logDebug("TRACE: Entry");
		if (isCancelled() == false) {
		}
		AppUtil.logDebug("TRACE: Exit");
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		reportProgress((Integer[]) values);
	}
}
