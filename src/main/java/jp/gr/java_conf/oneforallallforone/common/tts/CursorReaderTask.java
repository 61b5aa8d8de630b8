/*
 * Reads the "Sentence" column of a Cursor aloud, row by row, on an AsyncTask worker thread, using
 * a TtsManager as the speaker. The worker speaks a start text, then each row, then an end text,
 * and after each speak call it polls every 10 ms until the speaker's completion callback
 * (onSentenceDone) sets the shared ready flag. Controls called from other threads (seek, jump,
 * step, pause, setCursor) change the same cursor and flags under the object's monitor. When a
 * control repositions the cursor during an utterance, it pauses the speaker, and the worker then
 * reads the row under the cursor instead of advancing. Progress goes to the listener through a
 * Handler on the thread that called setListener, and release() must end the task because it frees
 * the wake lock taken in the constructor.
 */
package jp.gr.java_conf.oneforallallforone.common.tts;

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

public class CursorReaderTask extends AsyncTask<Cursor, Integer, Boolean>
	implements ReadingListener {

    /**
     * Used only to reach the power service; cleared by release().
     */
    private Application application = null;
    PowerManager powerManager = null;
    /**
     * Partial wake lock held from construction until release(), so reading can go on with the
     * screen off.
     */
    PowerManager.WakeLock wakeLock = null;
    /**
     * Full scale of the progress values passed to seekToProgress.
     */
    private int maxProgress = 0;
    private int rowCount = 0;
    /**
     * Count of sentences finished in this pass, sent as progress.
     */
    private volatile int rowIndex = 0;
    /**
     * True while the start text is being spoken; onSentenceDone then reports progress -1 and a
     * forward step does not move the cursor.
     */
    private volatile boolean firstRun = true;
    /**
     * Set just before the end text is spoken, so that text's completion is treated as the end of
     * the pass.
     */
    private volatile boolean finishedPass = false;
    ReadingListener listener = null;
    private Handler handler = null;
    private TtsManager speaker = null;
    /**
     * Set by onSentenceDone when the current utterance ends; the worker polls it after every speak
     * call.
     */
    private volatile boolean ready = false;
    /**
     * Row the reading starts from; it stays 0 here.
     */
    private int index = 0;
    /**
     * Last row to read before stopping; -1 means no limit.
     */
    private int stopPosition = -1;
    private String startText = "";
    private String endText = "";
    /**
     * Shared between the worker and the control methods; every access should hold the monitor,
     * because setCursor may close and replace it.
     */
    private volatile Cursor cursor = null;
    /**
     * While true, the worker waits before speaking the next row.
     */
    private volatile boolean paused = false;
    /**
     * True while the cursor's rows may still grow; the wait loops keep polling instead of ending
     * on an empty or exhausted cursor.
     */
    private volatile boolean cursorChanged = false;
    /**
     * True when a control has already positioned the cursor and paused the speaker during the
     * current utterance, so the worker must not advance and onSentenceDone must not count the row.
     */
    private volatile boolean notified = false;

    // Constructor
    public CursorReaderTask(Application app, int maxProg, TtsManager spk) {
        // Acquires the wake lock at once, so every constructed task must later be passed to
        // release().
        AppUtil.logDebug("TRACE: Entry");

        application = app;
        powerManager =
                (PowerManager) application.getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "My Tag");
        wakeLock.acquire();

        maxProgress = maxProg;
        speaker = spk;
        synchronized (this) {
            ready = false;
            paused = false;
            cursorChanged = false;
        }
        AppUtil.logDebug("TRACE: Exit");
    }

    /**
     * Runs on the worker thread and returns true unless an exception, including the
     * InterruptedException that cancel(true) causes in Thread.sleep, ends the pass early.
     */
    protected Boolean readRows(Cursor... cursors) {
        AppUtil.logDebug("TRACE: Entry");

        boolean isCompleted = true;
        synchronized (this) {
            // At least one cursor must be passed, and only the first is read, unless setCursor
            // already handed in a newer one. This line sits outside the try, so an empty argument
            // list is not caught below.
            if (cursor == null) {
                cursor = cursors[0];
            }
        }

          // Check if cancelled.
        if (!isCancelled()) {
            try {

                // Initialize cursor pointer
                synchronized (this) {
                    // Position may be -1 for a cursor that was never moved; the loop below moves
                    // it onto index.
                    rowCount = cursor.getCount();
                    rowIndex = cursor.getPosition();
                }
                // While the cursor is empty, keep waiting only as long as setCursor reports it is
                // still changing; an empty final cursor falls through and nothing is read.
                while (rowCount == 0) {
                    Thread.sleep(10);
                    if (isCancelled()) {
                        break;
                    }
                    synchronized (this) {
                        rowCount = cursor.getCount();
                        if (!cursorChanged) {
                            break;
                        }
                    }
                }
                // Wait until the starting row exists.
                while (true) {
                    Thread.sleep(10);
                    if (isCancelled()) {
                        break;
                    }
                    synchronized (this) {
                        rowCount = cursor.getCount();
                        if (index < rowCount) {
                            // The cursor is moved forward to index only if it is before it, so a
                            // position kept by setCursor is not undone.
                            if ((index > cursor.getPosition())
                                    && (!cursor.moveToPosition(index))) {
                                cursor.moveToLast();
                            }
                            break;
                        } else {
                            if (!cursorChanged) {
                                // A final cursor that is empty ends the wait; one that is
                                // non-empty but too short for index is an error, caught below so
                                // the task returns false.
                                if (0 == rowCount) {
                                    break;
                                } else {
                                    throw new Exception();
                                }
                            }
                        }
                    }
                }

                // Speak the start text before the first sentence.
                if ((null != startText)
                        && !startText.equals("")) {
                } else {
                    // An empty or null start text becomes one full-width space, so there is still
                    // an utterance whose completion ends the wait for ready.
                    startText = "　";
                }
                if (null != speaker) {
                    synchronized (this) {
                        // Flags are cleared under the same lock the callback takes, so a
                        // completion cannot set ready before it is cleared.
                        ready = false;
                        notified = false;
                        speaker.speak(startText, CursorReaderTask.this);
                    }
                    while (true) {
                        Thread.sleep(10);
                        synchronized (this) {
                            if (ready) {
                                break;
                            }
                        }
                        if (isCancelled()) {
                            break;
                        }
                    }
                }
                synchronized (this) {
                    // From here onSentenceDone counts rows and forward steps move the cursor.
                    firstRun = false;
                }

                // Main loop to read each sentence of the selected cursor.
                while (0 != rowCount) {

                    // Check for cancellation and end of cursors, then continue.
                    if (isCancelled()) {
                        break;
                    }
                    if (null != speaker) {
                        // Hold before each row while the reader is paused, checking for
                        // cancellation every 10 ms.
                        while (true) {
                            Thread.sleep(10);
                            synchronized (this) {
                                if (!paused) {
                                    break;
                                }
                            }
                            if (isCancelled()) {
                                break;
                            }
                        }
                        if (isCancelled()) {
                            break;
                        }

                        String sentence = "";
                        synchronized (this) {
                            // A cursor without a "Sentence" column makes getColumnIndexOrThrow
                            // throw, which ends the task with false.
                            sentence = cursor.getString(
                                    cursor.getColumnIndexOrThrow("Sentence"));
                            rowCount = cursor.getCount();
                            rowIndex = cursor.getPosition();
                        }
                        synchronized (this) {
                            ready = false;
                            notified = false;

                            speaker.speak(sentence, CursorReaderTask.this);
                        }
                        while (true) {
                            Thread.sleep(10);
                            synchronized (this) {
                                if (ready) {
                                    break;
                                }
                            }
                            if (isCancelled()) {
                                break;
                            }
                        }
                        // Advance only if no control moved the cursor during the utterance; after
                        // a seek, jump, step or pause the row under the cursor is read next. A
                        // failed moveToNext leaves the cursor after the last row, so moveToLast
                        // puts it back on a real row.
                        boolean result = true;
                        synchronized (this) {
                            if (!notified) {
                                result = cursor.moveToNext();
                                if (!result) {
                                    cursor.moveToLast();
                                }
                            }
                        }
                        // At the end of a cursor that is still growing, retry the step every 10
                        // ms; once setCursor reports the cursor final, a failed step ends the
                        // pass.
                        while (true) {
                            if (result) {
                                break;
                            }
                            Thread.sleep(10);
                            if (isCancelled()) {
                                break;
                            }
                            synchronized (this) {
                                result = cursor.moveToNext();
                                if (!result) {
                                    cursor.moveToLast();
                                }
                                if (!cursorChanged) {
                                    break;
                                }
                            }
                        }
                        if (result) {
                        } else {
                            break;
                        }
                        synchronized (this) {
                            // With stopPosition 5, reading stops once the cursor moves to row 6.
                            if ((-1 != stopPosition)
                                    && (stopPosition < cursor.getPosition())) {
                                break;
                            }
                        }
                    } else {
                        // Without a speaker no sentence is read, and the end below reports
                        // completion.
                        break;
                    }
                }

                // Speak the end text.
                if (!isCancelled()) {
                    // The end text is spoken only when the pass was not cancelled, with the same
                    // full-width space used when it is empty or null.
                    if ((null != endText)
                            && !endText.equals("")) {
                    } else {
                        endText = "　";
                    }
                    // Must be set before the end text is spoken, so its completion reaches the
                    // finishing branch of onSentenceDone.
                    synchronized (this) {
                        finishedPass = true;
                    }
                    // Without a speaker, onSentenceDone(null, true) is called directly; because
                    // speaker is also null the task == speaker test passes and the finishing
                    // branch reports completion.
                    if (null != speaker) {
                        synchronized (this) {
                            ready = false;
                            notified = false;
                            speaker.speak(endText, CursorReaderTask.this);
                        }
                        while (true) {
                            Thread.sleep(10);
                            synchronized (this) {
                                if (ready) {
                                    break;
                                }
                            }
                            if (isCancelled()) {
                                break;
                            }
                        }
                    } else {

                        // Without a speaker, report completion directly.
                        onSentenceDone(speaker, true);
                    }
                }
            } catch (Exception ex) {
                // Any failure, interruption by cancel(true) included, makes the result false.
                AppUtil.logError("TRACE: Exception");
                isCompleted = false;
            }
        }
        AppUtil.logDebug("TRACE: Exit");
        return isCompleted;
    }

    /**
     * The whole read runs here, off the main thread.
     */
    @Override
    protected Boolean doInBackground(Cursor... params) {
        return readRows(params);
    }

    /**
     * Only values[0] is sent, so at least one value is required. The listener is not called here;
     * a ProgressRunnable is posted to the Handler's thread, so calls from inside synchronized
     * blocks do not run listener code under the lock.
     */
    protected void dispatchProgress(Integer... values) {
        AppUtil.logDebug("TRACE: Entry");
        if ((!isCancelled()) && (null != listener) && (null != handler)) {
            Integer progress = values[0];
            handler.post(new ProgressRunnable(
                    CursorReaderTask.this, this, progress));
        }
        AppUtil.logDebug("TRACE: Exit");
    }

    /**
     * Only a failed result is posted; success is reported by onSentenceDone once the end text has
     * been spoken.
     */
    protected void dispatchResult(Boolean result) {
        AppUtil.logDebug("TRACE: Entry");
        if ((!isCancelled()) && (!result)
                && (null != listener) && (null != handler)) {
            handler.post(new ResultRunnable(
                    CursorReaderTask.this, this, result));
        }
        AppUtil.logDebug("TRACE: Exit");
    }

    /**
     * AsyncTask calls this instead of onPostExecute after cancel(), so a cancelled pass sends no
     * result.
     */
    @Override
    protected void onCancelled() {
        AppUtil.logDebug("TRACE: Entry");
        AppUtil.logDebug("TRACE: Exit");
    }

    @Override
    protected void onPostExecute(Boolean result) {
        dispatchResult(result);
    }

    /**
     * Resets the sentence count before the worker starts.
     */
    @Override
    protected void onPreExecute() {
        AppUtil.logDebug("TRACE: Entry");
        if (!isCancelled()) {
            synchronized (this) {
                rowIndex = 0;
            }
        }
        AppUtil.logDebug("TRACE: Exit");
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        dispatchProgress(values);
    }

    /**
     * Cancels with interruption so a worker sleeping in a wait loop stops at once, then drops the
     * cursor, speaker and wake lock. It must be called only once, since it releases the wake lock
     * and then nulls it. With callbackMode, the speaker is paused and its callback removed.
     */
    public void release(boolean callbackMode) {
        AppUtil.logDebug("TRACE: Entry");
        cancel(true);

        if (callbackMode) {
            speaker.pause();
        }

        synchronized (this) {
            ready = false;
            cursor = null;
            paused = false;
            cursorChanged = false;
        }

        if (callbackMode) {

            // Remove the callback.
            speaker.setCallback(null);
        }
        speaker = null;
        maxProgress = 0;
        wakeLock.release();
        wakeLock = null;
        powerManager = null;
        application = null;
        AppUtil.logDebug("TRACE: Exit");
    }

    /**
     * Maps a progress value onto a row: progress 50, rowCount 200 and maxProgress 100 give row
     * 100; a row past the end goes to the last row and a negative one to row 0. rowCount is the
     * count the worker last read, so nothing moves before the worker has counted rows.
     */
    public void seekToProgress(int progress) {
        AppUtil.logDebug("TRACE: Entry");
        synchronized (this) {
            if (cursor != null) {
                if (0 != rowCount) {
                    int newIndex = 0;
                    if ((0 != maxProgress)
                            && (0 != rowCount)) {
                        newIndex = (int) ((float) progress * rowCount / maxProgress);
                    }
                    if (newIndex < 0) {
                        newIndex = 0;
                    }
                    if (!cursor.moveToPosition(newIndex)) {
                        cursor.moveToLast();
                    }
                    if (cursor != null) {
                        dispatchProgress(cursor.getPosition());
                    }
                    // Only the first control during an utterance pauses the speaker; later ones
                    // just move the cursor, which the worker then reads from.
                    if (!notified) {
                        notified = true;
                        if (null != speaker) {
                            speaker.pause();
                        }
                    }
                }
            }
        }
        AppUtil.logDebug("TRACE: Exit");
    }

    /**
     * Same as seekToProgress but with a direct row index, clamped to the first and last rows.
     */
    public void jumpToPosition(int position) {
        AppUtil.logDebug("TRACE: Entry");
        synchronized (this) {
            if (cursor != null) {
                if (0 != rowCount) {
                    int newIndex = position;
                    if (newIndex < 0) {
                        newIndex = 0;
                    }
                    if (!cursor.moveToPosition(newIndex)) {
                        cursor.moveToLast();
                    }
                    dispatchProgress(cursor.getPosition());
                    if (!notified) {
                        notified = true;
                        speaker.pause();
                    }
                }
            }
        }
        AppUtil.logDebug("TRACE: Exit");
    }

    /**
     * Forward skips to the next row, or stays on the last. Backward first re-reads the current
     * row, because the worker advances only after an utterance ends, and moves to the previous row
     * only when a control has already acted during this utterance.
     */
    public void stepCursor(boolean forward) {
        AppUtil.logDebug("TRACE: Entry");
        synchronized (this) {
            // Like the other controls, nothing moves before the task has its cursor or after
            // release().
            if (cursor != null) {
                boolean result = true;
                if (forward) {
                    // While the start text is spoken the cursor already points at the first row,
                    // so a forward step just ends the start text.
                    if (firstRun) {
                    } else {
                        result = cursor.moveToNext();
                        if (!result) {
                            cursor.moveToLast();
                        }
                    }
                } else {
                    if (notified) {
                        if (!cursor.moveToPrevious()) {
                            cursor.moveToFirst();
                        }
                    }
                }
                dispatchProgress(cursor.getPosition());

                // notified takes the step's result, so a forward step that fails on the last row
                // leaves it false; after the pause the worker then tries to advance and ends the
                // pass.
                if (!notified) {
                    notified = result;
                    if (null != speaker) {
                        speaker.pause();
                    }
                } else {
                    notified = result;
                }
            }
        }
        AppUtil.logDebug("TRACE: Exit");
    }

    /**
     * Replaces the cursor and sets whether it may still change (status). The new cursor keeps the
     * old one's row: reading row 5 with a new cursor of 3 rows gives row 2, the last. The old
     * cursor is closed here. Without an earlier cursor the new one starts at its first row, and a
     * null newCursor only updates the flag.
     */
    public void setCursor(boolean status, Cursor newCursor) {
        AppUtil.logDebug("TRACE: Entry");
        synchronized (this) {
            cursorChanged = status;
            if (newCursor != null) {
                if (cursor != null) {
                    boolean found = true;
                    found = newCursor.moveToPosition(cursor.getPosition());
                    if (!found) {
                        found = newCursor.moveToLast();
                    }
                    cursor.close();
                    cursor = null;
                } else {
                    newCursor.moveToFirst();
                }
                cursor = newCursor;
            }
        }
        AppUtil.logDebug("TRACE: Exit");
    }

    /**
     * The Handler is bound to the looper of the calling thread, so progress and failure results
     * are delivered on that thread. A null listener drops the handler, which stops all posted
     * reports.
     */
    public void setListener(ReadingListener newListener) {
        AppUtil.logDebug("TRACE: Entry");
        synchronized (this) {
            listener = newListener;
            if (listener == null) {
                handler = null;
            } else {
                handler = new Handler(Looper.myLooper());
            }
        }
        AppUtil.logDebug("TRACE: Exit");
    }

    public void setStartText(String text) {
        AppUtil.logDebug("TRACE: Entry");
        synchronized (this) {
            startText = text;
        }
        AppUtil.logDebug("TRACE: Exit");
    }

    public void setEndText(String text) {
        AppUtil.logDebug("TRACE: Entry");
        synchronized (this) {
            endText = text;
        }
        AppUtil.logDebug("TRACE: Exit");
    }

    /**
     * Pausing reports the current row and pauses the speaker once; resuming only clears the flag,
     * and the worker then reads the row under the cursor again because notified stays set.
     */
    public void setPausedState(boolean status) {
        AppUtil.logDebug("TRACE: Entry");
        synchronized (this) {
            if (status) {
                paused = status;

                // Report the current position.
                if (cursor != null) {
                    dispatchProgress(cursor.getPosition());
                }
                if (!notified) {
                    notified = true;
                    if (null != speaker) {
                        speaker.pause();
                    }
                }
            } else {
                paused = status;
            }
        }
        AppUtil.logDebug("TRACE: Exit");
    }

    /**
     * On HONEYCOMB and later, execution uses THREAD_POOL_EXECUTOR so the task does not queue
     * behind other AsyncTasks on the serial default executor.
     */
    public void startReading(Cursor cursor) {
        AppUtil.logDebug("TRACE: Entry");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            execute(cursor);
        } else {
            startParallel(cursor);
        }
        AppUtil.logDebug("TRACE: Exit");
    }

    /**
     * Only callable where executeOnExecutor exists, HONEYCOMB and later.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void startParallel(Cursor cursor) {
        executeOnExecutor(THREAD_POOL_EXECUTOR, cursor);
    }

    // For use with ReadingListener interface.
    @Override
    public void onReadingComplete(Object task) {
        // Forwards the speaker's reading-complete event to the listener, ignoring events from any
        // other source.
        AppUtil.logDebug("TRACE: Entry");
        if ((task == speaker) && (null != listener)) {
            listener.onReadingComplete(CursorReaderTask.this);
        }
        AppUtil.logDebug("TRACE: Exit");
    }

    /**
     * Called by the speaker when an utterance ends. It sets ready to release the worker's wait
     * and, for successful utterances, reports progress by phase; unlike dispatched progress, the
     * listener's onSentenceDone is called directly on the callback's thread.
     */
    @Override
    public void onSentenceDone(Object task, Boolean result) {
        AppUtil.logDebug("TRACE: Entry");
        if (!isCancelled()) {
            if (task == speaker) {
                if (result) {
                    synchronized (this) {
                        ready = true;
                        // Completion of the start text is reported as progress -1; completion of a
                        // row counts it unless a control had already interrupted it.
                        if (firstRun) {
                            dispatchProgress(-1);
                        } else if (!finishedPass) {
                            if (!notified) {
                                rowIndex++;
                                if (0 != rowCount) {
                                    dispatchProgress(rowIndex);
                                }
                            }
                        } else {
                            // Completion of the end text: progress jumps to rowCount if not
                            // already there, the counts reset to 0 and the listener gets success.
                            if (rowCount > rowIndex) {
                                dispatchProgress(rowCount);
                            }
                            rowCount = 0;
                            rowIndex = 0;
                            if (null != listener) {
                                listener.onSentenceDone(CursorReaderTask.this, result);
                            }
                        }
                    }
                } else {
                    // A failed utterance still sets ready, so the worker does not wait forever,
                    // and passes the failure straight to the listener.
                    synchronized (this) {
                        ready = true;
                        if (null != listener) {
                            listener.onSentenceDone(CursorReaderTask.this, result);
                        }
                    }
                }
            }
        }
        AppUtil.logDebug("TRACE: Exit");
    }

    /**
     * The speaker's own progress events are ignored.
     */
    @Override
    public void onProgress(Object task, Integer value) {
        AppUtil.logDebug("TRACE: Entry");
        if (!isCancelled()) {
        }
        AppUtil.logDebug("TRACE: Exit");
    }
}
