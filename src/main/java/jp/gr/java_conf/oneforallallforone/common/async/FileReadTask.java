/*
 * Reads a private app file line by line on an AsyncTask worker, giving each line to a callback and
 * reporting scaled progress and a Boolean result. After start the worker waits until setState
 * clears the waiting flag, then reads, or returns false unread if skipRead is set. Progress and
 * completion go through a Handler bound to the thread that called setCallback, while onLine runs
 * directly on the worker. A partial wake lock is held from construction until release.
 */
package jp.gr.java_conf.oneforallallforone.common.async;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import jp.gr.java_conf.oneforallallforone.common.AppUtil;

/*
* このクラスはファイル読み込み処理を実行する。
 */

public class FileReadTask extends AsyncTask {
	//アプリケーション参照
	private Application application = null;//アプリケーション
	private PowerManager powerManager = null;//電源マネージャー
	private PowerManager.WakeLock wakeLock = null;//ウェイク ロック
	//メンバ変数
	private int maxProgress = 0;//プログレスの最大量
	//メンバ クラス変数
	AsyncCallback callback = null;//コールバック
	private Handler handler = null;//ハンドラー
	/**
	 * Starts true; the worker polls it every 10 ms until setState sets it false or the task is
	 * cancelled.
	 */
	private volatile boolean waiting = true;//待機の状態を示す変数
	/**
	 * Read once waiting ends; true finishes with false and reads nothing.
	 */
	private volatile boolean skipRead = false;//読み込みをスキップする状態を示す変数

	public FileReadTask(Application application, int max) {
		AppUtil.logDebug("TRACE: Entry");
		this.application = application;//アプリケーション
		powerManager = (PowerManager) this.application.getSystemService(Context.POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "My Tag");
		wakeLock.acquire();//ディムってもスリープに入らないようにする
		maxProgress = max;//プログレスの最大量
		waiting = true;
		skipRead = false;
		AppUtil.logDebug("TRACE: Exit");
	}

	private void readFile(Context context, String name) throws IOException {
		AppUtil.logDebug("TRACE: Entry");
		BufferedReader br = null;
		InputStreamReader isr = null;
		InputStream is = null;
		try {
			is = context.getApplicationContext().openFileInput(name);
			isr = new InputStreamReader(is);
			br = new BufferedReader(isr);
			int sum = 0;
			// The total is the byte count available() reports on opening. sum omits line
			// terminators, and finish reports the full maxProgress at the end.
			int max = is.available();
			while (isCancelled() == false) {
				String line = br.readLine();
				if (line == null) break;
				byte[] bytes = line.getBytes();
				sum += bytes.length;
				int percent = 0;
				if (maxProgress != 0 && max != 0) {
					// Scaled to 0..maxProgress: with max 1000 bytes, maxProgress 100 and 250 bytes
					// read, percent is 25. Zero in either gives 0.
					percent = (int) ((sum / (float) max) * maxProgress);
				}
				reportProgress(percent);
				if (callback != null) {
					// Runs on the worker thread, unlike progress and completion.
					callback.onLine(this, line);
				}
			}
			br.close();
			isr.close();
			is.close();
		} catch (Exception e) {
			AppUtil.logError("TRACE: Exception");
			try {
				if (br != null) br.close();
				if (isr != null) isr.close();
				if (is != null) is.close();
			} catch (Exception ex) {
			}
			// Streams are closed before the exception reaches readInBackground, which returns
			// false.
			throw e;
		}
		AppUtil.logDebug("TRACE: Exit");
	}

	protected Boolean readInBackground(String... files) {
		AppUtil.logDebug("TRACE: Entry");
		boolean result = true;
		if (isCancelled() == false) {
			try {
				while (waiting && isCancelled() == false) {
					// cancel(true) interrupts this sleep, and the exception is caught below as a
					// false result.
					Thread.sleep(10);
				}
				if (isCancelled() == false) {
					if (skipRead) {
						result = false;
					} else {
						readFile(application.getApplicationContext(), files[0]);//ファイルの読み込み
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

	//非同期処理の解放
	public synchronized void release() {
		AppUtil.logDebug("TRACE: Entry");
		cancel(true);//非同期処理を中止
		//メンバ変数
		waiting = true;
		skipRead = false;
		maxProgress = 0;//プログレスの最大量
		//アプリケーション参照
		wakeLock.release();
		wakeLock = null;//ウェイク ロック
		powerManager = null;//電源マネージャー
		application = null;//アプリケーション
		AppUtil.logDebug("TRACE: Exit");
	}
	
	//非同期処理の終了
	protected void finish(Boolean result) {
		AppUtil.logDebug("TRACE: Entry");
		if (isCancelled() == false) {
			//プログレスを設定する
			reportProgress(maxProgress);
			//コールバック
			if (callback != null && handler != null) {
				// Posted after the full-progress notice on the same handler, so the callback sees
				// them in that order.
				handler.post(new CompletionNotifier(this, this, result));
			}
		}
		AppUtil.logDebug("TRACE: Exit");
	}
	
	//非同期処理の開始
	public void start(String name) {
		AppUtil.logDebug("TRACE: Entry");
		// From Honeycomb on, execute runs tasks one at a time, so executeParallel uses the
		// thread-pool executor instead.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			execute(new String[] {name});//ファイルの読み込み
		} else {
			executeParallel(name);
		}
		AppUtil.logDebug("TRACE: Exit");
	}
	
	public synchronized void setCallback(AsyncCallback callback) {
		AppUtil.logDebug("TRACE: Entry");
		this.callback = callback;
		if (this.callback == null) {
			handler = null;
		} else {
			// Bound to this thread's Looper, so call it from a Looper thread such as the main
			// thread, and before start.
			handler = new Handler(Looper.myLooper());
		}
		AppUtil.logDebug("TRACE: Exit");
	}

	/**
	 * skipRead is written first so it is already set when waiting turns false and releases the
	 * worker.
	 */
	public synchronized void setState(boolean wait, boolean skip) {
		AppUtil.logDebug("TRACE: Entry");
		skipRead = skip;
		waiting = wait;
		AppUtil.logDebug("TRACE: Exit");
	}

	protected void reportProgress(Integer... values) {
		AppUtil.logDebug("TRACE: Entry");
		if (isCancelled() == false && callback != null && handler != null) {
			Integer value = values[0];
			handler.post(new ProgressNotifier(this, this, value));
		}
		AppUtil.logDebug("TRACE: Exit");
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void executeParallel(String name) {
		executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {name});
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		return readInBackground((String[]) params);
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
