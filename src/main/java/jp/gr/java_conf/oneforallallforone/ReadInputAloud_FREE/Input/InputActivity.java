package jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.Input;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Calendar;
import java.util.TimeZone;

import jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.Common.ReadAloudSettingsActivity;
import jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.Input.ParsedText.InputParsedTextActivity;
import jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.Input.ParsedText.InputParsedTextSentencesActivity;
import jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.Input.ParsedText.ParsedTextDatabase;
import jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.Input.Settings.InputSettingsActivity;
import jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.InquiryActivity;
import jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.R;
import jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.SettingsSynchronizer;
import jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.SettingsValues;
import jp.gr.java_conf.oneforallallforone.common.AdBannerController;
import jp.gr.java_conf.oneforallallforone.common.AppUtil;
import jp.gr.java_conf.oneforallallforone.common.ProgressBar.ProgressBarIncludingText;
import jp.gr.java_conf.oneforallallforone.common.SeekBar.SeekBarIncludingText;
import jp.gr.java_conf.oneforallallforone.common.async.AsyncCallback;
import jp.gr.java_conf.oneforallallforone.common.async.FileReadTask;
import jp.gr.java_conf.oneforallallforone.common.database.CallbackListener;
import jp.gr.java_conf.oneforallallforone.common.database.DatabaseHelper;
import jp.gr.java_conf.oneforallallforone.common.database.SentenceReadTask;
import jp.gr.java_conf.oneforallallforone.common.tts.CursorReaderTask;
import jp.gr.java_conf.oneforallallforone.common.tts.ProgressListener;
import jp.gr.java_conf.oneforallallforone.common.tts.ReadingListener;
import jp.gr.java_conf.oneforallallforone.common.tts.TtsManager;

public class InputActivity extends Activity implements
		GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener, View.OnClickListener,
		SeekBar.OnSeekBarChangeListener, AsyncCallback,
		CallbackListener, ReadingListener, ProgressListener {
	/**
	 * Set in onCreate and cleared in onDestroy.
	 */
	public static InputActivity instance = null;

	// CONSTANTS
	// Maximum length of a history title
	private static final int SENTENCE_BALLOON_VIEW_TEXT_MAX_LENGTH = 50;
	// Maximum length of a short history title
	private static final int SENTENCE_TEXT_MAX_LENGTH = 20;
	// Others
	private static final int PROGRESS_BAR_MAX = 10000;
	/**
	 * Must stay equal to PROGRESS_BAR_MAX. Tasks are built with SEEK_BAR_MAX, but their progress
	 * goes straight into bars whose max is PROGRESS_BAR_MAX.
	 */
	private static final int SEEK_BAR_MAX = 10000;
	/**
	 * A sentences table is named prefix + rowId, e.g. "ParsedTextHistorySentences42" for row 42 of
	 * list table 1. Rows of any other list table use the storage prefix.
	 */
	private static final String PARSED_TEXT_HISTORY_SENTENCES_TABLE_PREFIX = "ParsedTextHistorySentences";
	private static final String PARSED_TEXT_STORAGE_SENTENCES_TABLE_PREFIX = "ParsedTextStorageSentences";
	// ADMOB
	private AdBannerController bannerController = null;
	private InterstitialAd interstitialAd = null;
	// VIEWS
	EditText inputText = null;
	// GESTURE DETECTOR
	private GestureDetector gestureDetector = null;
	// LOAD
	private Button loadCancelButton = null;
	private ProgressBarIncludingText loadProgress = null;
	// PARSE
	private Button parseCancelButton = null;
	private ProgressBarIncludingText parseProgress = null;
	// READ ALOUD
	private Button readAloudCancelButton = null;
	SeekBarIncludingText readAloudSeekBar = null;
	TextView seekPopup = null; // Shows the sentence at the seek position
	WindowManager.LayoutParams seekPopupParams = null;
	ImageButton displayToggleButton = null;
	TextView sentenceView = null; // This is associated with sentence balloon.
	WindowManager.LayoutParams balloonParams = null;
	// - - BUTTONS AT THE BOTTOM
	// INPUT
	private Button pasteButton = null;
	private Button clearButton = null;
	private ImageButton settingsButton = null;
	// READ ALOUD
	private ImageButton skipPreviousButton = null;
	ImageButton pauseResumeButton = null;
	private ImageButton skipNextButton = null;
	private ImageButton sentencesButton = null;
	private ImageButton storageButton = null;
	private ImageButton readAloudSettingsButton = null;
	// APPLICATION
	private Button closeButton = null;
	// CONTROL
	private Button inputCtrlButton = null;
	private Button readAloudCtrlButton = null;
	private ImageButton inquiryButton = null;
	// TASKS
	FileReadTask parseTask = null;
	CursorReaderTask readAloudPlayer = null;
	// CURSORS
	private Cursor historyCursor = null;
	private SentenceReadTask sentenceLoadTask = null;
	private Cursor sentenceCursor = null;
	// DATABASES
	private ParsedTextDatabase parsedTextDb = null;
	// LOAD AND SAVING
	private DatabaseHelper storageLoadDb = null;
	/**
	 * The current entry: tableId is the list table (1 for history) and rowId its row. Both null
	 * means none. Several callbacks dereference them without checks, so they must be set while a
	 * parse or player runs.
	 */
	Integer tableId = null;
	Long rowId = null;
	/**
	 * Holds one of the Readaloud_TIMINGTOREADALOUD_* labels and is compared by string.
	 */
	String timingSetting = null;
	// Flags
	boolean seeking = false; // True if the user is seeking
	/**
	 * Set when reading completes; the next resume then re-applies the TTS parameters.
	 */
	private boolean resumePending = false;
	private boolean doubleTapActive = false;
	// DIALOG
	Dialog pasteDialog = null;
	// - - Flags
	private boolean sentencesOpened = false;
	// VARIABLES
	private int position = 0; // To keep the latest position
	/**
	 * Bound to the looper of the thread that constructs the activity, which is the main thread.
	 */
	Handler mainHandler = new Handler(Looper.myLooper());
	// TTS
	private static TtsManager tts = null;


	/**
	 * Create gesture detector.
	 */
	private GestureDetector createGestureDetector() {

		AppUtil.logDebug("TRACE: Entry");

		GestureDetector detector = null;
		detector = new GestureDetector(this, this);

		AppUtil.logDebug("TRACE: Exit");

		return detector;
	}

	/**
	 * Clear gesture detector
	 * @param detector
	 * @return null
	 */
	private GestureDetector clearGestureDetector(GestureDetector detector) {

		// Nulling the parameter does not touch the caller's field; callers assign the returned
		// null.
		AppUtil.logDebug("TRACE: Entry");

		if (detector != null) {
			detector = null;
		}

		AppUtil.logDebug("TRACE: Exit");

		return detector;
	}

	/**
	 * Find view and set listener
	 */
	private Button findButton(int id, boolean enabled, boolean visible) {
	
		Button button = null;
	
		AppUtil.logDebug("TRACE: Entry");
	
		// Find view and set listener
		button = (Button)findViewById(id);
		button.setOnClickListener(this);
	
		// Set properties
		button.setEnabled(enabled);
		if (visible) {
			button.setVisibility(View.VISIBLE);
		} else {
			button.setVisibility(View.GONE);
		}
	
		AppUtil.logDebug("TRACE: Exit");
	
		return button;
	}

	/**
	 * Release button
	 * @param button
	 * @return null
	 */
	private Button releaseButton(Button button) {
	
		// Detaches this activity as click listener. The caller must store the returned null.
		AppUtil.logDebug("TRACE: Entry");
	
		if (button != null) {
			button.setOnClickListener(null);
			button = null;
		}
	
		AppUtil.logDebug("TRACE: Exit");
	
		return button;
	}

	/**
	 * Release EditText
	 * @param inputText
	 * @return null
	 */
	private EditText releaseEditText(EditText inputText) {

		AppUtil.logDebug("TRACE: Entry");

		if (inputText != null) {
			inputText = null;
		}

		AppUtil.logDebug("TRACE: Exit");

		return inputText;
	}

	/**
	 * Release ImageButton
	 */
	private ImageButton releaseImageButton(ImageButton button) {

		AppUtil.logDebug("TRACE: Entry");

		if (button != null) {
			button.setOnClickListener(null);
			button = null;
		}

		AppUtil.logDebug("TRACE: Exit");

		return button;
	}

	/**
	 * Create balloon view
	 */
	private TextView createBalloonView(WindowManager.LayoutParams params) {
	
		TextView sentenceView = null;
	
		AppUtil.logDebug("TRACE: Entry");
	
		// Create view
		sentenceView = new BottomAnchorTextView(this, this);
	
		// Set properties
		sentenceView.setText("");
		sentenceView.setTextSize (
				getResources().getDimension(R.dimen.main_textsize_ballon) );
		sentenceView.setTextColor(getResources().getColor(R.color.main_textcolor_ballon));
		sentenceView.setBackgroundResource(R.drawable.main_background_ballon);
	
		// Add view
		WindowManager manager = (WindowManager) getSystemService(WINDOW_SERVICE);
		manager.addView(sentenceView, params);
	
		AppUtil.logDebug("TRACE: Exit");
	
		return sentenceView;
	}

	/**
	 * Release (Remove) balloon view
	 * @param sentenceView
	 * @return null
	 */
	private TextView removeBalloonView(TextView sentenceView) {
	
		AppUtil.logDebug("TRACE: Entry");

		// Remove view
		if (sentenceView != null) {
			WindowManager manager = (WindowManager) getSystemService(WINDOW_SERVICE);
			manager.removeView(sentenceView);
			sentenceView = null;
		}
	
		AppUtil.logDebug("TRACE: Exit");
	
		return sentenceView;
	}

	/**
	 * Find ProgressBarIncludingText and set properties
	 * @param id
	 * @param instructStr
	 * @param textSize
	 * @param visible
	 */
	private ProgressBarIncludingText findProgressBar(int id, int instructStr, float textSize, boolean visible) {
	
		ProgressBarIncludingText progress = null;
	
		AppUtil.logDebug("TRACE: Entry");
	
		// Find view
		progress = (ProgressBarIncludingText)findViewById(id);
	
		// Set properties
		progress.setText(getResources().getString(instructStr));
		progress.setTextSize(textSize);
		progress.setMax(PROGRESS_BAR_MAX);
		if (visible) {
			progress.setVisibility(View.VISIBLE);
		} else {
			progress.setVisibility(View.GONE);
		}
	
		AppUtil.logDebug("TRACE: Exit");
	
		return progress;
	}

	/**
	 * Release ProgressBarIncludingText
	 * @param progress
	 * @return null
	 */
	private ProgressBarIncludingText releaseProgressBar(ProgressBarIncludingText progress) {
	
		AppUtil.logDebug("TRACE: Entry");

		if (progress != null) {
			progress.clearText();
			progress = null;
		}
	
		AppUtil.logDebug("TRACE: Exit");
	
		return progress;
	}

	/**
	 * Release SeekBar
	 * @param seekBar
	 * @return null
	 */
	private SeekBarIncludingText releaseSeekBar(SeekBarIncludingText seekBar) {
	
		AppUtil.logDebug("TRACE: Entry");
	
		if (seekBar != null) {
			seekBar.setOnSeekBarChangeListener(null);
			seekBar.clearText();
			seekBar = null;
		}
	
		// Remove balloon view
		if (seekPopup != null) {
			// Also removes a popup left over from an unfinished drag.
			seekPopup = removeBalloonView(seekPopup);
		}
	
		// Release params
		if (seekPopupParams != null) {
			seekPopupParams = releaseBalloonParams(seekPopupParams);
		}
	
		// Set flag
		seeking = false;
	
		AppUtil.logDebug("TRACE: Exit");
	
		return seekBar;
	}

	/**
	 * Stop parsing and release task
	 * @param task
	 * @return null
	 */
	FileReadTask stopParsing(FileReadTask task) {
	
		AppUtil.logDebug("TRACE: Entry");

		if (task != null) {

			// Release task
			task.setCallback(null);
			task.release();
			task = null;

			// Set visibility
			if (parseCancelButton != null) {
				parseCancelButton.setVisibility(View.GONE);
			}
			if (parseProgress != null) {
				parseProgress.setVisibility(View.GONE);
			}
		}

		// Delete history rows that are still marked as being parsed
		if (parsedTextDb != null) {

			// Rows whose Calendar value still equals the placeholder (parsing label, line
			// separator, input label) belong to a parse that never finished; onParseFinished
			// replaces that value on success. This cleanup runs even when task is null.
			Cursor cursor = parsedTextDb.queryOrdered(1, "Calendar", true);
			if (cursor != null) {

				cursor.moveToFirst();
				int cursorCount = cursor.getCount();

				// An empty cursor skips the loop. Otherwise every row is visited once, ending when
				// moveToNext fails.
				while (cursorCount != 0) {

					if ( cursor.getString(cursor.getColumnIndexOrThrow("Calendar")).equals(
									getResources().getString(R.string.Readaloud_INFO_PARSING) +
									AppUtil.LINE_SEPARATOR +
									getResources().getString(R.string.Readaloud_MAIN_ACTIVITY_LABEL_INPUT)
							) ) {

						Long rowId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));

						try {
							// deleteParsedEntry also clears this.tableId and this.rowId, so
							// removing an unfinished row drops the current selection too.
							deleteParsedEntry(1, rowId);
						} catch (Exception e) {
							AppUtil.logError("TRACE: Error");
						}
					}

					if (!cursor.moveToNext()) {
						break;
					}
				}
				cursor.close();
			}
		}

		AppUtil.logDebug("TRACE: Exit");
	
		return task;
	}

	/**
	 * Release storage database if any instance
	 * @param database
	 * @return null
	 */
	private DatabaseHelper releaseStorageDb(DatabaseHelper database) {

		AppUtil.logDebug("TRACE: Entry");

		if (database != null) {
			database.shutdown();
			database = null;
		}

		AppUtil.logDebug("TRACE: Exit");

		return database;
	}

	/**
	 * Stop sentence loading task, release it and release cursor
	 */
	private SentenceReadTask stopSentenceLoad(SentenceReadTask sentenceLoadTask) {

		AppUtil.logDebug("TRACE: Entry");
	
		if (sentenceLoadTask != null) {

			// Release task
			sentenceLoadTask.setListener(null);
			sentenceLoadTask.release();
			sentenceLoadTask = null;

			// Set visibility
			if (loadCancelButton != null) {
				loadCancelButton.setVisibility(View.GONE);
			}
			if (loadProgress != null) {
				loadProgress.setVisibility(View.GONE);
			}

			// Release Cursor
			if (sentenceCursor != null) {
				sentenceCursor.close();
				sentenceCursor = null;
			}
			// Release Task
			if (storageLoadDb != null) {
				storageLoadDb = releaseStorageDb(storageLoadDb);
				storageLoadDb = null;
			}
		}
	
		// Enable input
		if (inputText != null) {
	
			// Input is re-enabled even when no load task was running.
			inputText.setEnabled(true);
			inputText.setFocusable(true);
			inputText.setFocusableInTouchMode(true);
			inputText.setTextColor(0xffffffdd);
			inputText.setBackgroundResource(R.drawable.main_background);
	
			// Insert a line separator at the cursor and remove the selection again
			Editable strObj = inputText.getText();
			if (strObj != null) {
				String tmpStr = strObj.toString();
				// Runs only when the text is non-empty.
				if ( (tmpStr != null) && !tmpStr.equals("") ) {
					int cursorPositionInInputText = inputText.getSelectionStart();
					strObj.replace(cursorPositionInInputText, cursorPositionInInputText, AppUtil.LINE_SEPARATOR);
					strObj.replace(cursorPositionInInputText, inputText.getSelectionEnd(), "");
				}
			}
	
			inputText.requestFocus();
	
			// The editor takes focus while the soft keyboard stays hidden.
			InputActivity.this.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN );
		}
	
		AppUtil.logDebug("TRACE: Exit");
	
		return sentenceLoadTask;
	}

	/**
	 * Release CursorReaderTask and set visibility
	 */
	CursorReaderTask releaseReadAloudPlayer(CursorReaderTask readAloudPlayer) {
	
		AppUtil.logDebug("TRACE: Entry");
	
		// ReadAloudPlayer
		if (readAloudPlayer != null) {

			// Release task
			readAloudPlayer.setStartText("");
			readAloudPlayer.setEndText("");
			readAloudPlayer.setListener(null);
			// The content description of the pause/resume button holds the play state: equal to
			// Readaloud_PAUSE means reading is in progress. It is read here, so the button must
			// still exist when this runs.
			if ( pauseResumeButton.getContentDescription().equals(
					getResources().getString(R.string.Readaloud_PAUSE) ) ) {
				readAloudPlayer.release(true);
			} else {
				readAloudPlayer.release(false);
			}
			readAloudPlayer = null;

			// Set visibility
			if (readAloudCancelButton != null) {
				readAloudCancelButton.setVisibility(View.GONE);
			}
			if (readAloudSeekBar != null) {
				readAloudSeekBar.setVisibility(View.GONE);
			}
			if (displayToggleButton != null) {
				displayToggleButton.setVisibility(View.GONE);
			}
			if (sentenceView != null) {
				sentenceView.setVisibility(View.GONE);
			}
			// Reset position
			position = 0;
			// Release cursor
			if (historyCursor != null) {
				// Closing historyCursor makes the sentence count sent to the sentences window 0.
				historyCursor.close();
				historyCursor = null;
			}

			// Read aloud setting button
			if (pauseResumeButton != null) {
				pauseResumeButton.setContentDescription(
						getResources().getString(R.string.Readaloud_READ_ALOUD) );
			}
			if (pauseResumeButton != null) {
				pauseResumeButton.setImageResource(R.drawable.ic_media_play);
			}
		}
	
		AppUtil.logDebug("TRACE: Exit");
	
		return readAloudPlayer;
	}

	/**
	 * Delete parsed rows from table
	 */
	private void deleteParsedEntry(int tableId, Long rowId) throws Exception {
	
		AppUtil.logDebug("TRACE: Entry");
	
		// A null rowId does nothing and keeps the selection.
		if ( (rowId == null) || rowId.equals("") ) {
			// Do nothing
		} else {
	
			// Table 1 pairs with the history sentences tables and any other id with the storage
			// ones. Example: deleting row 42 of table 1 also drops "ParsedTextHistorySentences42".
			// The current selection is cleared on success and failure alike.
			try {
				// Drop row
				parsedTextDb.deleteRow(tableId, rowId.toString());
	
				// Drop Table
				if (1 == tableId) {
					parsedTextDb.dropTable(PARSED_TEXT_HISTORY_SENTENCES_TABLE_PREFIX + rowId.toString());
				} else {
					parsedTextDb.dropTable(PARSED_TEXT_STORAGE_SENTENCES_TABLE_PREFIX + rowId.toString());
				}
	
				this.tableId = null;
				this.rowId = null;
	
			} catch (Exception e) {
				AppUtil.logError("TRACE: Exception");
				this.tableId = null;
				this.rowId = null;
				throw new Exception();
			}
		}
	
		AppUtil.logDebug("TRACE: Exit");
	}

	/**
	 * Create player, load sentences and start reading at the given position
	 */
	void showSentenceAt(Integer tableId, Long rowId, int position, boolean continueReading) {
	
		AppUtil.logDebug("TRACE: Entry");

		// Execute only when both tableId and rowId are specified
		if ( (tableId == null) || (rowId == null) ) {
	
			// Nothing is read until an entry is selected or a parse has created one.
			AppUtil.showMessageDialog(this,
					getResources().getString(R.string.Readaloud_INFO_TITLE),
					getResources().getString(R.string.Readaloud_INFO_SELECT_RESULT_IN_PARSING) );
	
		} else {
	
			// Create player and load cursor
			readAloudPlayer = createReadAloudPlayer();
	
			// Query
			String[][] resultArray = null;
			// createReadAloudPlayer closes the previous historyCursor, so the new one is queried
			// after it. Type 2 is the sentences table; the list row is read for its title.
			if (1 == tableId.intValue()) {
				historyCursor =
					parsedTextDb.queryTable(2, PARSED_TEXT_HISTORY_SENTENCES_TABLE_PREFIX + rowId.toString(), null, false);
				resultArray = parsedTextDb.queryRows(tableId.intValue(), rowId.toString(), null, false);
			} else {
				historyCursor =
					parsedTextDb.queryTable(2, PARSED_TEXT_STORAGE_SENTENCES_TABLE_PREFIX + rowId.toString(), null, false);
				resultArray = parsedTextDb.queryRows(tableId.intValue(), rowId.toString(), null, false);
			}
	
			// The second value of the row is shown as the title; for history rows that is the
			// 20-character short title.
			if (historyCursor != null) {
	
				// Set current title
				readAloudSeekBar.setText(resultArray[0][1]);
	
				// Validate position
				if (position < 0) {
					position = 0;
				}
				// Set cursor to last if the position is out of range
				if ( !historyCursor.moveToPosition(position) ) {
					// A position past the end, e.g. 15 in a 12-row table, starts at the last
					// sentence, index 11.
					historyCursor.moveToLast();
				}
	
				// With 'with' timing the player is put into continuing state with setCursor(true,
				// null) before reading. saveParsedSentence later passes refreshed cursors with
				// true, and onParseFinished passes the last one with false.
				if (continueReading) {
					readAloudPlayer.setCursor(true, null);
				}
				readAloudPlayer.startReading(historyCursor);
	
				// Read aloud setting button
				pauseResumeButton.setContentDescription(
						getResources().getString(R.string.Readaloud_PAUSE) );
				pauseResumeButton.setImageResource(R.drawable.ic_media_pause);
			}
		}
	
		AppUtil.logDebug("TRACE: Exit");
	}

	/**
	 * Create sentence loading task and start loading the sentences of the given entry
	 */
	final void loadSentenceCursor(Integer tableId, Long rowId, DatabaseHelper loadDb, int cursorTableType, String historyPrefix, String storagePrefix) {
	
		// Check requirement
		if ( (tableId == null) || (rowId == null) ) {
	
		} else {
	
			// Stop task and release
			sentenceLoadTask = stopSentenceLoad(sentenceLoadTask);
	
			// Create task and do allocation
			sentenceLoadTask = createSentenceLoadTask();
	
			// Load
			storageLoadDb = loadDb;
			// storageLoadDb takes ownership of loadDb, and stopSentenceLoad shuts it down.
			// stopSentenceLoad above re-enabled input and createSentenceLoadTask disabled it
			// again. Input is enabled again on completion or cancel.
			if (storageLoadDb != null) {
				// Type cursorTableType + 1 is the sentences table (2 when called with 1). A
				// tableId equal to cursorTableType selects the history prefix, any other the
				// storage prefix. Example: tableId 1 and rowId 42 read
				// "ParsedTextHistorySentences42".
				if (cursorTableType == tableId) {
					sentenceCursor = storageLoadDb.queryTable(cursorTableType + 1, historyPrefix + rowId.toString(), null, false);
				} else {
					sentenceCursor = storageLoadDb.queryTable(cursorTableType + 1, storagePrefix + rowId.toString(), null, false);
				}
				if (sentenceCursor != null) {
					sentenceCursor.moveToPosition(0);
					sentenceLoadTask.start(sentenceCursor);
				}
			}
		}
	}

	/**
	 * Parse text input by IME
	 */
	void parseInputText(String fileName) throws Exception {
	
		AppUtil.logDebug("TRACE: Entry");
	
		// History is saved first because it sets tableId and rowId, which the 'with' branch passes
		// to showSentenceAt and which onLine and saveParsedSentence rely on.
		try {
			// Save to history
			saveParsedTextToHistory();
	
			// Check settings
			SettingsValues newSettings = new SettingsValues();
			SettingsSynchronizer.syncSettings(getApplication(), true, newSettings);
			// Set timing value
			timingSetting =  ReadAloudSettingsActivity.getTimingLabel(getApplication(), newSettings.timingToReadAloud);
	
			// Show dialog when timingSetting is set to TIMINGTOREADALOUD_SELECT
			if (timingSetting.equals(getResources().getString(R.string.Readaloud_TIMINGTOREADALOUD_SELECT))) {
	
				// Create and show select dialog
				AlertDialog.Builder builder = AppUtil.createTitledDialogBuilder(this, getResources().getString(R.string.Readaloud_TIMINGTOREADALOUD));
				final CharSequence[] items = {
						getResources().getString(R.string.Readaloud_TIMINGTOREADALOUD_AFTER),
						getResources().getString(R.string.Readaloud_TIMINGTOREADALOUD_WITH),
						getResources().getString(R.string.Readaloud_TIMINGTOREADALOUD_NOT)
				};
				// In this branch no parse starts here; the choice and fileName go to
				// TimingChoiceListener.
				builder.setItems(items, new TimingChoiceListener(this, items, fileName));
				builder.setOnKeyListener(new CancelDialogKeyListener(this));
				builder.create();
				builder.show();
	
			// When timingSetting is set to TIMINGTOREADALOUD_AFTER
			} else if (timingSetting.equals(getResources().getString(R.string.Readaloud_TIMINGTOREADALOUD_AFTER))) {
	
				// Start parsing
				parseTask = startParsing();
				parseTask.start(fileName);
	
			// When timingSetting is set to TIMINGTOREADALOUD_WITH
			} else if (timingSetting.equals(getResources().getString(R.string.Readaloud_TIMINGTOREADALOUD_WITH))) {
	
				// Assign initial cursor to player
				showSentenceAt(tableId, rowId, 0, true);
				// Start parsing
				parseTask = startParsing();
				parseTask.start(fileName);
	
			// When timingSetting is set to TIMINGTOREADALOUD_NOT
			} else {
				// Start parsing
				parseTask = startParsing();
				parseTask.start(fileName);
			}
	
		} catch (Exception error) {
			AppUtil.logError("TRACE: Exception");
			// Any failure is rethrown as a plain Exception without the cause, and the caller shows
			// a generic parse error.
			throw new Exception();
		}
	
		AppUtil.logDebug("TRACE: Exit");
	}

	/**
	 * Check if there is any row in parsed text table
	 */
	private boolean hasParsedRows(Integer tableId, Long rowId) {
	
		boolean rtVal = true;
	
		AppUtil.logDebug("TRACE: Entry");
	
		if ( (tableId == null) || (rowId == null) ) {
			rtVal = false;
		} else {
	
			try {
				String[][] resultArray =
					parsedTextDb.queryRows(tableId.intValue(), rowId.toString(), "Calendar", true);
				// Any query error counts as no rows.
				if ( (resultArray != null) && (resultArray.length > 0) ) {
					rtVal = true;
				} else {
					rtVal = false;
				}
	
			} catch (Exception e) {
				AppUtil.logError("TRACE: Exception");
				rtVal = false;
			}
		}
	
		AppUtil.logDebug("TRACE: Exit");
	
		return rtVal;
	}

	/**
	 * Release balloon params
	 * @param params
	 * @return null
	 */
	private WindowManager.LayoutParams releaseBalloonParams(
			WindowManager.LayoutParams params) {
	
		AppUtil.logDebug("TRACE: Entry");
	
		if (params != null) {
			params = null;
		}
	
		AppUtil.logDebug("TRACE: Exit");
	
		return params;
	}

	/**
	 * Find view and set listener
	 */
	private ImageButton findImageButton(int id, boolean enabled, boolean visible) {

		ImageButton button = null;

		AppUtil.logDebug("TRACE: Entry");

		// Find view and set listener
		button = (ImageButton)findViewById(id);
		button.setOnClickListener(this);

		// Set properties
		button.setEnabled(enabled);
		if (visible) {
			button.setVisibility(View.VISIBLE);
		} else {
			button.setVisibility(View.GONE);
		}

		AppUtil.logDebug("TRACE: Exit");

		return button;
	}
	/**
	 * Remove sentence balloon view from system
	 */
	private TextView removeSentenceBalloon(TextView sentenceView) {

		AppUtil.logDebug("TRACE: Entry");

		// Remove view
		if (sentenceView != null) {
			WindowManager manager = (WindowManager) getSystemService(WINDOW_SERVICE);
			manager.removeView(sentenceView);
			sentenceView = null;
		}
		if (balloonParams != null) {
			balloonParams = releaseBalloonParams(balloonParams);
		}

		AppUtil.logDebug("TRACE: Exit");

		return sentenceView;
	}
	/**
	 * Find SeekBar and set properties
	 */
	private SeekBarIncludingText findSeekBar(int id, int resourceId, float textSize, boolean visible) {
	
		SeekBarIncludingText seekBar = null;
	
		AppUtil.logDebug("TRACE: Entry");
	
		// Find view
		seekBar = (SeekBarIncludingText)findViewById(id);
	
		// Set properties
		seekBar.setText(getResources().getString(resourceId));
		seekBar.setTextSize(textSize);
		// Layout and thumb
		LinearLayout.LayoutParams thumbLayoutParams =
			new LinearLayout.LayoutParams( (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26, getResources().getDisplayMetrics()), LinearLayout.LayoutParams.MATCH_PARENT, 1.0f );
		// Example: at density 2.0 the 26 dp width is 52 px and each 5 dp margin is 10 px.
		thumbLayoutParams.leftMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
		thumbLayoutParams.rightMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
		seekBar.setLayoutParams(thumbLayoutParams);
		seekBar.setThumb(new SeekBarDrawable(this, seekBar));
		seekBar.setMax(SEEK_BAR_MAX);
		seekBar.setOnSeekBarChangeListener(this);
		if (visible) {
			seekBar.setVisibility(View.VISIBLE);
		} else {
			seekBar.setVisibility(View.GONE);
		}
	
		// Create balloon params
		seekPopupParams = createBalloonParams();
		seeking = false;
	
		AppUtil.logDebug("TRACE: Exit");
	
		return seekBar;
	}
	/**
	 * Start parsing and return parse task
	 */
	final FileReadTask startParsing() {
	
		AppUtil.logDebug("TRACE: Entry");
	
		// Set visibility
		if (parseCancelButton != null) {
			parseCancelButton.setVisibility(View.VISIBLE);
		}
		if (parseProgress != null) {
			parseProgress.setVisibility(View.VISIBLE);
		}
	
		// Set indeterminate state
		if (parseProgress != null) {
			// Stays indeterminate until onParseProgress delivers the first value.
			parseProgress.setIndeterminate(true);
		}
	
		// Create parse task
		FileReadTask task = null;
		task = new FileReadTask(getApplication(), SEEK_BAR_MAX);
	
		task.setCallback(InputActivity.this);
	
		// Copy string to file
		Editable strEditable = inputText.getText();
		String strBuffer = "";
		if (strEditable != null) {
			strBuffer = strEditable.toString();
		}
		boolean failedToWriteToFile = false;
		try {
			// The file name must match the one later given to FileReadTask.start; handleParseClick
			// passes the same "input_textFileToReadAloud".
			AppUtil.writeTextFile(this, strBuffer, "input_textFileToReadAloud", Context.MODE_PRIVATE);
		} catch (Exception e) {
			AppUtil.logError("TRACE: Exception");
			failedToWriteToFile = true;
		}
	
		// Set flag
		task.setState(false, failedToWriteToFile);
	
		AppUtil.logDebug("TRACE: Exit");
	
		return task;
	}
	/**
	 * Save parsed sentence to database
	 * @param str
	 */
	private void saveParsedSentence(String str) throws Exception {
	
		AppUtil.logDebug("TRACE: Entry");
	
		Cursor cursor = null;
	
		try {
	
			// Get cursor
			cursor = parsedTextDb.queryTable(2, PARSED_TEXT_HISTORY_SENTENCES_TABLE_PREFIX + rowId.toString(), null, false);
	
			if (cursor != null) {
	
				// Get settings
				SettingsValues newSettings = new SettingsValues();
				SettingsSynchronizer.syncSettings(getApplication(), true, newSettings);
	
				// Validate number of rows
				if (cursor.getCount() >= newSettings.sentencesMaxNum) {
					// Do nothing
				} else {
	
					// Insert
					String[] saveStrArray = {str};
					parsedTextDb.saveRow(2, PARSED_TEXT_HISTORY_SENTENCES_TABLE_PREFIX + rowId.toString(), null, saveStrArray);
	
					// Update cursor if timingSetting is set for synchronized reading aloud
					if (timingSetting.equals(getResources().getString(R.string.Readaloud_TIMINGTOREADALOUD_WITH))) {
						if (parsedTextDb != null) {
							// A player closes the cursor it holds in setCursor; without one it is closed here
							if ( (readAloudPlayer == null) && (historyCursor != null) ) {
								historyCursor.close();
							}
							historyCursor =
								parsedTextDb.queryTable(2, PARSED_TEXT_HISTORY_SENTENCES_TABLE_PREFIX + rowId.toString(), null, false);
						}
	
						// Pass cursor to player
						if (readAloudPlayer != null) {
							readAloudPlayer.setCursor(true, historyCursor);
						}
					}
				}
				cursor.close();
			}
	
		} catch (Exception e) {
	
			AppUtil.logError("TRACE: Exception");
	
			if (cursor != null) {
				cursor.close();
			}
	
			throw new Exception();
		}
	
		AppUtil.logDebug("TRACE: Exit");
	}
	/**
	 * Find view and set listener
	 */
	private EditText findEditText(int id) {

		EditText editText = null;

		AppUtil.logDebug("TRACE: Entry");

		// Find view
		editText = (EditText)findViewById(id);
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);

		AppUtil.logDebug("TRACE: Exit");

		return editText;
	}
	/**
	 * Create player for reading aloud parsed text
	 * @return player
	 */
	private CursorReaderTask createReadAloudPlayer() {
	
		AppUtil.logDebug("TRACE: Entry");
	
		// Get settings
		SettingsValues newSettings = new SettingsValues();
		SettingsSynchronizer.syncSettings(getApplication(), true, newSettings);
	
		// Set visibility
		if (readAloudCancelButton != null) {
			readAloudCancelButton.setVisibility(View.VISIBLE);
		}
		if (readAloudSeekBar != null) {
			readAloudSeekBar.setVisibility(View.VISIBLE);
		}
	
		// Sentence balloon
		if ( (displayToggleButton != null) && (sentenceView != null) ) {
	
			// Set visibility
			displayToggleButton.setVisibility(View.VISIBLE);
	
			// Set default value
			sentenceView.setText(newSettings.startText);
	
			// Set UI value
			String value = newSettings.displaySentenceBalloon;
			// displaySentenceBalloon "0" hides the balloon and "1" shows it; other values leave it
			// as it was.
			if (value.equals("0")) {
				displayToggleButton.setContentDescription(
						getResources().getString(R.string.Readaloud_HIDE) );
				displayToggleButton.setImageResource(R.drawable.emo_im_sad);
				sentenceView.setVisibility(View.GONE);
			} else if (value.equals("1")) {
				displayToggleButton.setContentDescription(
						getResources().getString(R.string.Readaloud_SHOW) );
				displayToggleButton.setImageResource(R.drawable.emo_im_surprised);
				sentenceView.setVisibility(View.VISIBLE);
			}
		}
	
		// Create task
		CursorReaderTask task = new CursorReaderTask(this.getApplication(), PROGRESS_BAR_MAX, tts);
		task.setListener(this);
	
		// Set mode
		task.setStartText(newSettings.startText);
		task.setEndText(newSettings.endText);
	
		// Release cursor
		if (historyCursor != null) {
			// Any previous historyCursor is closed here; callers query a new one afterwards.
			historyCursor.close();
			historyCursor = null;
		}
	
		AppUtil.logDebug("TRACE: Exit");
	
		return task;
	}
	/**
	 * Disable input and create task for loading sentences into the input text
	 */
	private SentenceReadTask createSentenceLoadTask() {
	
		AppUtil.logDebug("TRACE: Entry");
	
		// Disable input
		if (inputText != null) {
			inputText.setEnabled(false);
			inputText.setFocusable(false);
			inputText.setFocusableInTouchMode(false);
			inputText.setTextColor(0x44ffffdd);
			inputText.setBackgroundColor(0x44440000);
		}
	
		// Set visibility
		if (loadCancelButton != null) {
			loadCancelButton.setVisibility(View.VISIBLE);
		}
		if (loadProgress != null) {
			loadProgress.setVisibility(View.VISIBLE);
		}
	
		// Set indeterminate state
		if (loadProgress != null) {
			loadProgress.setIndeterminate(true);
		}
	
		SentenceReadTask task = null;
		task = new SentenceReadTask( getApplication(), SEEK_BAR_MAX);
	
		// Assign listener
		if (task != null) {
			task.setListener(this);
		}
	
		AppUtil.logDebug("TRACE: Exit");
	
		return task;
	}

	/**
	 * Delete old item beyond limitation and add new item
	 */
	private void saveParsedTextToHistory() throws Exception {
	
		AppUtil.logDebug("TRACE: Entry");
	
		Cursor cursor = null;
	
		try {
			// Get cursor
			cursor = parsedTextDb.queryOrdered(1, "Calendar", true);
	
			// Validate
			if (cursor != null) {
	
				// Get settings
				SettingsValues newSettings = new SettingsValues();
				SettingsSynchronizer.syncSettings(getApplication(), true, newSettings);
	
				// Delete the last entry when the limit is reached
				if (cursor.getCount() >= newSettings.historyMaxNum) {
					cursor.moveToLast();
					Long rowId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
					deleteParsedEntry(1, rowId);
				}
	
				cursor.close();
			}
	
			// Save current entry
			// Make title while truncating by SENTENCE_BALLOON_VIEW_TEXT_MAX_LENGTH
			String title = "";
			String shortTitle = "";
			Editable strEditable = inputText.getText();
			if (strEditable != null) {
				String strBuffer = strEditable.toString();
				if (strBuffer != null) {
					// Example: an 80-character input gives a 54-character title (50 characters
					// plus " ...") and a 20-character short title. An empty input stores two empty
					// strings.
					if (strBuffer.length() > SENTENCE_BALLOON_VIEW_TEXT_MAX_LENGTH) {
						title = strBuffer.substring(0, SENTENCE_BALLOON_VIEW_TEXT_MAX_LENGTH);
						title += " ...";
					} else {
						title = strBuffer;
					}
					// Make short title
					if (title.length() > SENTENCE_TEXT_MAX_LENGTH) {
						shortTitle = title.substring(0, SENTENCE_TEXT_MAX_LENGTH);
					} else {
						shortTitle = title;
					}
				}
			}
	
			// Create args and add
			String[] addStrArray = {
					getResources().getString(R.string.Readaloud_INFO_PARSING) +
					AppUtil.LINE_SEPARATOR +
					getResources().getString(R.string.Readaloud_MAIN_ACTIVITY_LABEL_INPUT),
					shortTitle,
					title
			};
			// The placeholder first value marks this row as being parsed until onParseFinished
			// overwrites it. The returned id becomes this.rowId.
			rowId = parsedTextDb.upsertRow(1, null, addStrArray);
			cursor = parsedTextDb.queryOrdered(1, "Calendar", true);
	
			// Validate
			if ( (rowId == null) || rowId.equals("") ) {
				this.tableId = null;
				this.rowId = null;
				throw new Exception();
	
			} else {
	
				// The sentences table for the new id is dropped so the entry starts with no
				// sentences even if a table of that name is left over.
				this.tableId = 1;
	
				// Drop the sentences table of the new entry
				parsedTextDb.dropTable(PARSED_TEXT_HISTORY_SENTENCES_TABLE_PREFIX + rowId.toString());

				if (cursor != null) {
					cursor.close();
				}
			}
	
		} catch (Exception e) {
			AppUtil.logError("TRACE: Exception");
	
			// On any failure the selection is cleared and a new Exception is thrown without the
			// cause.
			this.tableId = null;
			this.rowId = null;
	
			if (cursor != null) {
				cursor.close();
			}
	
			throw new Exception();
		}
	
		AppUtil.logDebug("TRACE: Exit");
	}
	/**
	 * Create balloon view
	 */
	private TextView createSentenceBalloon() {
	
		AppUtil.logDebug("TRACE: Entry");
	
		// Create params
		balloonParams = createBalloonParams();
	
		// Create view
		TextView sentenceView = new AnchorTextView(this, this);
	
		// Set properties
		sentenceView.setText("");
		sentenceView.setTextSize (
				getResources().getDimension(R.dimen.main_textsize_ballon) );
		sentenceView.setTextColor(getResources().getColor(R.color.main_textcolor_ballon));
		sentenceView.setBackgroundResource(R.drawable.main_background_ballon);
	
		// Add view
		WindowManager manager = (WindowManager) getSystemService(WINDOW_SERVICE);
		manager.addView(sentenceView, balloonParams);
	
		AppUtil.logDebug("TRACE: Exit");
	
		return sentenceView;
	}
	/**
	 * Create layoutParams and return it
	 */
	private WindowManager.LayoutParams createBalloonParams() {
	
		AppUtil.logDebug("TRACE: Entry");
	
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		// Not focusable or touchable, so the balloon never takes input from the activity. It keeps
		// the screen on while shown and may be placed past the screen edges.
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
				WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		layoutParams.format = PixelFormat.TRANSLUCENT;
		layoutParams.windowAnimations = 0;
		// Starts at the top-left corner.
		layoutParams.x = 0;
		layoutParams.y = 0;
	
		AppUtil.logDebug("TRACE: Exit");
	
		return layoutParams;
	}

	/**
	 * Start parsing the input text, used by the pause/resume button and double tap on inputText
	 */
	private void handleParseClick() {
	
		AppUtil.logDebug("TRACE: Entry");
	
		// Check visibility to work against double tap while loading
		if (View.GONE == loadCancelButton.getVisibility()) {
	
			// Cancel and release parse task
			parseTask = stopParsing(parseTask);
			// Cancel and release current player
			readAloudPlayer = releaseReadAloudPlayer(readAloudPlayer);
	
			// A hidden load cancel button means no load is running. Any parse and player are
			// stopped first. If an entry is already selected, the user is asked before parsing
			// again.
			if ( (tableId != null) && (rowId != null) ) {
	
				// Create and show select dialog
				AlertDialog.Builder builder = AppUtil.createMessageDialogBuilder(this,
						getResources().getString(R.string.Readaloud_INFO_TITLE),
						getResources().getString(R.string.Readaloud_INFO_PARSE_AGAIN_YES_NO));
	
				builder.setPositiveButton(getResources().getString(R.string.Readaloud_YES), new ReadFileClickListener(this));
	
				builder.setNegativeButton(getResources().getString(R.string.Readaloud_NO), new RefreshDialogClickListener(this));
	
				builder.create();
				builder.show();
	
			} else {
				try {
					parseInputText("input_textFileToReadAloud");
				} catch (Exception e) {
					AppUtil.logError("TRACE: Exception");
					AppUtil.showMessageDialog(this,
							getResources().getString(R.string.Readaloud_ERROR_TITLE),
							getResources().getString(R.string.Readaloud_ERROR_PARSE) );
				}
			}
	
		} else {
			// Wait till current load is finished
			AppUtil.showMessageDialog(this,
					getResources().getString(R.string.Readaloud_INFO_TITLE),
					getResources().getString(R.string.Readaloud_INFO_PARSE_WAIT_LOAD) );
		}
	
		AppUtil.logDebug("TRACE: Exit");
	}
	/**
	 * Show paste dialog
	 */
	private void showPasteDialog() {
	
		AppUtil.logDebug("TRACE: Entry");
	
		// Create Dialog object
		pasteDialog = new Dialog(this);
	
		if (pasteDialog != null) {
			pasteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			pasteDialog.setContentView(R.layout.readaloud_inputpastedialog);
	
			// Set button behavior
			Button button = null;
	
			// - Clipboard
			button = (Button)pasteDialog.findViewById(R.id.ReadAloud_INPUT_PASTE_DIALOG_BUTTON_CLIPBOARD);
			if (button != null) {
				button.setOnClickListener(new PasteClipboardClickListener(this));
			}
	
			// - Input
			button = (Button)pasteDialog.findViewById(R.id.ReadAloud_INPUT_PASTE_DIALOG_BUTTON_INPUT);
			if (button != null) {
				button.setOnClickListener(new OpenParsedTextClickListener(this));
			}
	
			// Set OnKeyListener
			pasteDialog.setOnKeyListener(new BackKeyDismissListener(this));
	
			// Show dialog
			pasteDialog.show();
		}
	
		AppUtil.logDebug("TRACE: Exit");
	}
	/**
	 * The content ClipboardManager needs Honeycomb; getLegacyClipboardText uses the older text
	 * ClipboardManager. Both return "" when the clipboard is empty or unavailable.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	final String getClipboardText() {
	
		AppUtil.logDebug("TRACE: Entry");
	
		String str = "";
		ClipboardManager cm = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
		if (cm != null) {
			CharSequence cs = cm.getText();
			if ( (cs != null) && (!cs.equals("")) ) {
				str = cs.toString();
			}
		}
	
		AppUtil.logDebug("TRACE: Exit");
	
		return str;
	}
	@SuppressWarnings("deprecation")
	final String getLegacyClipboardText() {
	
		AppUtil.logDebug("TRACE: Entry");
	
		String str = "";
		android.text.ClipboardManager cm = (android.text.ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
		if (cm != null) {
			CharSequence cs = cm.getText();
			if ( (cs != null) && (!cs.equals("")) ) {
				str = cs.toString();
			}
		}
	
		AppUtil.logDebug("TRACE: Exit");
	
		return str;
	}
	//--- TTS interface ---
	@Override
	public void onProgress(int statusNumber) {
	
		AppUtil.logDebug("TRACE: Entry");
	
		// On success the stored rate, pitch and language are applied. A missing or unsupported
		// language shows a dialog whose OK goes through StartSettingsClickListener; any other
		// status only shows an error.
		switch (statusNumber) {
		case TextToSpeech.SUCCESS:
			{
				// Set locale
				SettingsValues newSettings = new SettingsValues();
				SettingsSynchronizer.syncSettings(getApplication(), true, newSettings);
				if (tts != null) {
					tts.setSpeechRate(newSettings.speechRate.floatValue());
					tts.setPitch(newSettings.pitch.floatValue());
					int retVal = tts.setLanguage(newSettings.locale);
					switch (retVal) {
					case TextToSpeech.LANG_MISSING_DATA:
					case TextToSpeech.LANG_NOT_SUPPORTED:
						// Show dialog
						AppUtil.logError(getResources().getString(R.string.Readaloud_INFO_LANG_NOT_AVAILABLE));
						AlertDialog.Builder builder = new AlertDialog.Builder(InputActivity.this);
						builder.setTitle(getResources().getString(R.string.Readaloud_INFO_TITLE));
						builder.setMessage(getResources().getString(R.string.Readaloud_INFO_LANG_NOT_AVAILABLE));
						builder.setPositiveButton(
								getResources().getString(R.string.Readaloud_OK),
								new StartSettingsClickListener(this) );
						builder.create();
						builder.show();
						break;
					default: // Includes SUCCESS
						break;
					}
				}
			}
			break;
		default:
			{
				AppUtil.logError(getResources().getString(R.string.Readaloud_ERROR_onInitStringToSpeech));

				AppUtil.showMessageDialog(this, getResources().getString(R.string.Readaloud_ERROR_TITLE),
						getResources().getString(R.string.Readaloud_ERROR_onInitStringToSpeech));
			}
			break;
		}
	
		AppUtil.logDebug("TRACE: Exit");
	}
	//--- End TTS interface ---

	/**
	 * Handle the result of the sentences activity and mark it as opened
	 */
	public void handleSentencesReturn(Intent sentencesIntent) {
	
		AppUtil.logDebug("TRACE: Entry");
	
		// Runs the request-code-1 path, which clears sentencesOpened, and then sets it back. This
		// order keeps the window marked open.
		onActivityResult(1, RESULT_OK, sentencesIntent);
		sentencesOpened = true;
	
		AppUtil.logDebug("TRACE: Exit");
	}
	//--- ReadingListener interface ---
	/**
	 * Called from CursorReaderTask; pauses the player while it is playing
	 */
	@Override
	public void onReadingComplete(Object task) {
	
		AppUtil.logDebug("TRACE: Entry");
	
		// Acts only while reading. The UI update is posted to mainHandler, so it runs on the main
		// thread. resumePending makes the next resume re-apply rate, pitch and language to the
		// TTS.
		if ( pauseResumeButton.getContentDescription().equals(
				getResources().getString(R.string.Readaloud_PAUSE) ) ) {
	
			resumePending = true;
	
			if ( pauseResumeButton.getContentDescription().equals(
					getResources().getString(R.string.Readaloud_PAUSE)) ) {
				// Post to the main event loop
				mainHandler.post(new ResumeButtonRunnable(this));
			}
	
			if (readAloudPlayer != null) {
				readAloudPlayer.setPausedState(true);
			}
	
		}
	
		AppUtil.logDebug("TRACE: Exit");
	}
	//--- End ReadingListener interface ---

	//--- AsyncCallback interface ---
	@Override
	public void onParseFinished(Object task, Boolean success) {
		AppUtil.logDebug("TRACE: Entry");

		// Callbacks from a task that is no longer the current one are ignored.
		if (task == parseTask) {
	
			if ( !success ) {
				AppUtil.logError(getResources().getString(R.string.Readaloud_ERROR_PARSE));

				AppUtil.showMessageDialog(this, getResources().getString(R.string.Readaloud_ERROR_TITLE),
						getResources().getString(R.string.Readaloud_ERROR_PARSE));

				// A player reading alongside loses its entry when stopParsing deletes the row below
				readAloudPlayer = releaseReadAloudPlayer(readAloudPlayer);
	
			} else {
	
				// The first value of the row still holds the parsing placeholder written by
				// saveParsedTextToHistory. Replacing it with the current UTC time in milliseconds
				// must happen before stopParsing runs below. stopParsing deletes every history row
				// that still carries the placeholder, so a failed parse loses its row and a
				// finished one keeps it.
				try {
					// Copy current entry to update
					String[][] resultArray = parsedTextDb.queryRows(tableId.intValue(), rowId.toString(), null, false);
					String dateStr = "0";
					Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
					if (cal != null) {
						cal.setTimeInMillis(System.currentTimeMillis());
						dateStr = String.valueOf(cal.getTimeInMillis());
					}
					// Update current date
					resultArray[0][0] = dateStr;
					// Update Database
					parsedTextDb.upsertRow(this.tableId.intValue(), rowId.toString(), resultArray[0]);
	
					// Start reading if timingSetting is set to TIMINGTOREADALOUD_AFTER
					if (timingSetting.equals(getResources().getString(R.string.Readaloud_TIMINGTOREADALOUD_AFTER))) {
						// Assign initial cursor to player
						showSentenceAt(tableId, rowId, 0, false);
					// Update cursor if timingSetting is set to TIMINGTOREADALOUD_WITH
					} else if (timingSetting.equals(getResources().getString(R.string.Readaloud_TIMINGTOREADALOUD_WITH))) {
						// Update cursor
						if (parsedTextDb != null) {
							// A player closes the cursor it holds in setCursor; without one it is closed here
							if ( (readAloudPlayer == null) && (historyCursor != null) ) {
								historyCursor.close();
							}
							historyCursor =
								parsedTextDb.queryTable(2, PARSED_TEXT_HISTORY_SENTENCES_TABLE_PREFIX + rowId.toString(), null, false);
						}
	
						// Pass cursor to player
						if (readAloudPlayer != null) {
							readAloudPlayer.setCursor(false, historyCursor);
						}
					}
	
				} catch (Exception e) {
					AppUtil.logError("TRACE: Exception");

					AppUtil.showMessageDialog(this, getResources().getString(R.string.Readaloud_ERROR_TITLE),
							getResources().getString(R.string.Readaloud_ERROR_PARSE));
				}
			}
	
			// Cancel and release parse task
			parseTask = stopParsing(parseTask);
		}
	
		AppUtil.logDebug("TRACE: Exit");
	}
	@Override
	public void onParseProgress(Object task, Integer progress) {
	
		AppUtil.logDebug("TRACE: Entry");
	
		if (task == parseTask) {
			// Turn off indeterminate state
			parseProgress.setIndeterminate(false);
			// Set progress
			parseProgress.setProgress(progress);
		}
	
		AppUtil.logDebug("TRACE: Exit");
	}

	@Override
	public void onStatus(Object task, Integer progress, String status) {
	
		AppUtil.logDebug("TRACE: Entry");
	
		if (task == sentenceLoadTask) {
	
			// Turn off indeterminate state
			loadProgress.setIndeterminate(false);
	
			// Set progress
			if (progress != null) {
				loadProgress.setProgress(progress);
			}
	
			// Replace the selection with the loaded text
			if ( (status != null) && (inputText != null) ) {
	
				Editable strObj = inputText.getText();
				if (strObj != null) {
	
					int start,end;
					start = inputText.getSelectionStart();
					end = inputText.getSelectionEnd();
	
					// Each chunk replaces the current selection, or goes in at the caret when
					// nothing is selected. min and max cover a selection made backwards: start 10
					// and end 4 replaces 4 to 10.
					strObj.replace(Math.min(start, end), Math.max(start, end), status);
				}
			}
		}
	
		AppUtil.logDebug("TRACE: Exit");
	}
	@Override
	public void onLine(Object task, String str) {
	
		AppUtil.logDebug("TRACE: Entry");
	
		if (task == parseTask) {
	
			// Split the text into sentences at these symbols and save each sentence
			String[] separators = {". ", ".　", "。", AppUtil.LINE_SEPARATOR};
			int position;
			int separator;
			String sentence;
			int length;
	
			// Sentences are split and stored only for history entries (table 1), which
			// saveParsedTextToHistory sets up before a parse. saveParsedSentence always writes
			// into the history sentences table.
			if (1 == tableId.intValue()) {
	
				while (true) {
	
					//--- Detect position of separator ---
					length = str.length();
					if (length == 0) {
						break;
					}
	
					// The cut falls at the earliest of the four separators. When none is found,
					// position stays at length and the rest is saved whole. Example: "Hi. Bye"
					// finds ". " at 2 and saves "Hi." (position + 1 keeps the period). It then
					// goes on with "Bye", which has no separator, so that is saved and the loop
					// ends.
					position = length;
					for (int i = 0; i < separators.length; i++) {
						separator = str.indexOf(separators[i]);
						if ( (separator != -1) && (separator < position) ) {
							position = separator;
						}
					}
	
					// A failed save stops splitting the rest of this line, but later lines still
					// arrive and are handled.
					try {
	
						// Only the first character of a separator is kept with the sentence. The
						// rest of it, such as the space after a period, is removed by trim on the
						// remainder.
						if (str.length() > position) {
							sentence = str.substring(0, position + 1); // Include the sentence-ending character
							saveParsedSentence(sentence.trim());
	
							str = str.substring(position + 1).trim();
						} else {
							saveParsedSentence(str.trim());
							break;
						}
	
					} catch (Exception e) {
						AppUtil.logError("TRACE: Exception");
						break;
					}
				}
			}
		}
	
		AppUtil.logDebug("TRACE: Exit");
	}
	//--- End AsyncCallback interface ---

	/**
	 * Click pause/resume button when the given resource id is that button
	 */
	public void clickPauseResume(int resourceId) {
	
		AppUtil.logDebug("TRACE: Entry");
	
		// Simulates a tap so the same onClick logic runs; other ids are ignored.
		switch (resourceId) {
		case R.id.ReadAloud_INPUT_ACTIVITY_IMAGEBUTTON_READ_ALOUD_PAUSE_RESUME:
			pauseResumeButton.performClick();
			break;
		default:
			break;		
		}
	
		AppUtil.logDebug("TRACE: Exit");
	}
	//--- ReadingListener and CallbackListener interfaces ---
	/**
	 * Called when the player has finished; releases the player
	 */
	@Override
	public void onSentenceDone(Object task, Boolean success) {
	
		AppUtil.logDebug("TRACE: Entry");
	
		// Only the current player is handled, and it is released before any error is shown.
		if (task == readAloudPlayer) {
			readAloudPlayer = releaseReadAloudPlayer(readAloudPlayer);
	
			if ( !success ) {
				AppUtil.logError( getResources().getString(R.string.Readaloud_ERROR_READ_ALOUD) );

				AppUtil.showMessageDialog(this, getResources().getString(R.string.Readaloud_ERROR_TITLE),
						getResources().getString(R.string.Readaloud_ERROR_READ_ALOUD));
			}
		}
	
		AppUtil.logDebug("TRACE: Exit");
	}
	@Override
	public void onProgress(Object task, Integer pos) {
		AppUtil.logDebug("TRACE: Entry");

		if (task == readAloudPlayer) {

			// A negative pos keeps the last position, clamped to 0, instead of moving.
			if (pos < 0) {
				if (position < 0) {
					position = 0;
				}
			} else {
				position = pos;
			}
	
			// Query sentences of the current entry
			Cursor cursor = null;
			// tableId and rowId must be set while a player runs, since they are dereferenced here
			// without checks.
			if (1 == tableId.intValue()) {
				cursor = parsedTextDb.queryTable(2, PARSED_TEXT_HISTORY_SENTENCES_TABLE_PREFIX + rowId.toString(), null, false);
			} else {
				cursor = parsedTextDb.queryTable(2, PARSED_TEXT_STORAGE_SENTENCES_TABLE_PREFIX + rowId.toString(), null, false);
			}
	
			// While the user drags the seek bar, the player does not move the thumb.
			if (!seeking) {
				// Progress stays 0 if cursor is null or empty
				int progress = 0;
				if ( (cursor != null) && (cursor.getCount() != 0) ) {
	
					int base = cursor.getCount();
					// Example: position 3 of 12 sentences gives 3 / 12 * 10000 = 2500.
					progress = (int)(((float)position / (float)base * (float)SEEK_BAR_MAX));
				}
	
				// Seek bar
				readAloudSeekBar.setProgress(progress);
			}
	
			if (cursor != null) {
	
				String str = null;
	
				// A position past the last row shows the configured endText instead of a sentence.
				if (!cursor.moveToPosition(position)) {
					// Set str for the last sentence
					SettingsValues newSettings = new SettingsValues();
					SettingsSynchronizer.syncSettings(getApplication(), true, newSettings);
					str = newSettings.endText;
				} else {
	
					// Set str at normal state
					str = cursor.getString(cursor.getColumnIndexOrThrow("Sentence"));
				}
	
				if (str != null) {
	
					// Update sentence text playing
					sentenceView.setText(str);
				}
	
				// Update the sentences window if it is open
				if (sentencesOpened) {
	
					// While the sentences window is open, it is brought to the front again with
					// the new position on every progress callback. pauseFlg is "1" unless reading.
					Intent sentencesIntent = new Intent(this, InputParsedTextSentencesActivity.class);
					sentencesIntent.putExtra("TableId", tableId.toString());
					sentencesIntent.putExtra("rowid", rowId.toString());
					sentencesIntent.putExtra("position", position); // Put current sentence position
					int cursorCount = 0;
					if (historyCursor != null) {
						cursorCount = historyCursor.getCount();
					}
					sentencesIntent.putExtra("count", cursorCount);
					// pauseFlg
					String pauseFlg = "0";
					if ( !pauseResumeButton.getContentDescription().equals(
							getResources().getString(R.string.Readaloud_PAUSE)) ) {
						pauseFlg = "1";
					}
					sentencesIntent.putExtra("pauseFlg", pauseFlg);
	
					sentencesIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(sentencesIntent);
				}
			}
	
			if (cursor != null) {
				cursor.close();
			}
		}
	
		AppUtil.logDebug("TRACE: Exit");
	}
	@Override
	public void onComplete(Object task, Boolean success) {
	
		AppUtil.logDebug("TRACE: Entry");
	
		// Only the current load task is handled; stopping it re-enables input before any error is
		// shown.
		if (task == sentenceLoadTask) {
			sentenceLoadTask = stopSentenceLoad(sentenceLoadTask);
	
			if ( !success ) {
				AppUtil.logError(getResources().getString(R.string.Readaloud_ERROR_LOAD));

				AppUtil.showMessageDialog(this, getResources().getString(R.string.Readaloud_ERROR_TITLE),
						getResources().getString(R.string.Readaloud_ERROR_LOAD));
			}
		}
	
		AppUtil.logDebug("TRACE: Exit");
	}
	//--- End ReadingListener and CallbackListener interfaces ---

	/*
	 * Show the close dialog when the BACK key is released.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
	
		boolean consumed = false;
	
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			// BACK is handled only on release. The down event goes to super, and consuming the up
			// event keeps the default back handling from finishing the activity.
			if (event.getAction() != KeyEvent.ACTION_DOWN) {
				// Create and show exit dialog
				AppUtil.showAdDialog(this, getResources().getString(R.string.Readaloud_INFO_TITLE),
						getResources().getString(R.string.Readaloud_INFO_CLOSE), bannerController);
	
				consumed = true;
			}
			break;
		default:
			break;
		}
	
		if (!consumed) {
			return super.dispatchKeyEvent(event);
		} else {
			return consumed;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		AppUtil.logDebug("TRACE: Entry");

		boolean rtVal = false;

		// Views always get the event first, and their result is ignored. The gesture detector sees
		// every event too, and onTouchEvent gets only those it did not consume.
		super.dispatchTouchEvent(ev);

		rtVal = this.gestureDetector.onTouchEvent(ev);
		if (rtVal) {
			// Do nothing
		} else {
			rtVal = this.onTouchEvent(ev);
		}

		AppUtil.logDebug("TRACE: Exit");

		return rtVal;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
	
		AppUtil.logDebug("TRACE: Entry");
	
		super.onActivityResult(requestCode, resultCode, intent);
	
		// Request codes: 0 storage list, 1 sentences window, 2 read-aloud settings, 3 input
		// settings, 4 entry chosen for loading into the editor.
		switch (requestCode) {
		case 0:
			{
	
				if (RESULT_OK == resultCode) {
	
					Integer tableId = Integer.valueOf(intent.getStringExtra("TableId"));
					Long rowId = Long.valueOf(intent.getStringExtra("rowid"));
	
					// Validate
					if ( (tableId == null) || (rowId == null) ) {
						// Do nothing
					} else {
						// Stop parsing and release task
						parseTask = stopParsing(parseTask);
	
						// Cancel and release current player
						readAloudPlayer = releaseReadAloudPlayer(readAloudPlayer);
	
						// Set after stopParsing, which clears the selection when it deletes an
						// unfinished row.
						this.tableId = tableId;
						this.rowId = rowId;
	
						// Create and show select dialog
						AlertDialog.Builder builder = AppUtil.createMessageDialogBuilder(this,
								getResources().getString(R.string.Readaloud_INFO_TITLE),
								getResources().getString(R.string.Readaloud_INFO_LOAD_YES_NO));
	
						builder.setPositiveButton(getResources().getString(R.string.Readaloud_YES), new ClearTextClickListener(this));
	
						builder.setNegativeButton(getResources().getString(R.string.Readaloud_NO), new ReloadClickListener(this));
	
						builder.create();
						builder.show();
					}
				} else {
					// Check if current entry still has parsed rows
					if ( !hasParsedRows(tableId, rowId) ) {
						tableId = null;
						rowId = null;
					}
				}
	
			}
			break;
		case 1:
			{
				sentencesOpened = false;
	
				// Move cursor position
				if (RESULT_OK == resultCode) {
					position = intent.getIntExtra("position", 0);
	
					// Restart reading if the player was stopped
					if (View.GONE == readAloudCancelButton.getVisibility()) {
						// In the case of parsing
						if (View.GONE != parseCancelButton.getVisibility()) {
							// Change state and setup with cursor as if play button was clicked
							timingSetting = getResources().getString(R.string.Readaloud_TIMINGTOREADALOUD_WITH);
	
							showSentenceAt(tableId, rowId, position, true);
	
						// In the case of not parsing
						} else {
							showSentenceAt(tableId, rowId, position, false);
						}
	
					} else {
						if (readAloudPlayer != null) {
							readAloudPlayer.jumpToPosition(position);
						}
					}
	
				} else {
					// Do nothing
				}
	
			}
			break;
		case 2:
			{
				// Every field set below has its Changed flag raised before the write-back call.
				if (RESULT_OK == resultCode) {
					// Create temporary array
					SettingsValues newSettings = new SettingsValues();
	
					// Update locale
					newSettings.localeChanged = true;
					newSettings.locale = intent.getStringExtra("locale");
	
					// Update speech rate
					newSettings.speechRateChanged = true;
					newSettings.speechRate = Float.valueOf(intent.getStringExtra("speechRate"));
	
					// Update pitch
					newSettings.pitchChanged = true;
					newSettings.pitch = Float.valueOf(intent.getStringExtra("pitch"));
	
					// Update start text
					newSettings.startTextChanged = true;
					newSettings.startText = intent.getStringExtra("startText");
	
					// Update end text
					newSettings.endTextChanged = true;
					newSettings.endText = intent.getStringExtra("endText");
	
					// Timing
					newSettings.timingToReadAloudChanged = true;
					newSettings.timingToReadAloud = intent.getStringExtra("timing");
	
					// Update settings application
					SettingsSynchronizer.syncSettings(getApplication(), false, newSettings);
	
					// Update player
					if (readAloudPlayer != null) {
						readAloudPlayer.setEndText(newSettings.endText);
					}
					if (readAloudPlayer != null) {
						readAloudPlayer.setStartText(newSettings.startText);
					}
	
					// Update tts settings
					tts.setPitch(newSettings.pitch.floatValue());
					tts.setSpeechRate(newSettings.speechRate.floatValue());
	
					int retVal = tts.setLanguage(newSettings.locale);
					switch (retVal) {
					case TextToSpeech.LANG_MISSING_DATA:
					case TextToSpeech.LANG_NOT_SUPPORTED:
						{
							// Show dialog
							AppUtil.logError(getResources().getString(R.string.Readaloud_INFO_LANG_NOT_AVAILABLE));

							AppUtil.showMessageDialog(this, getResources().getString(R.string.Readaloud_INFO_TITLE),
									getResources().getString(R.string.Readaloud_INFO_LANG_NOT_AVAILABLE));
						}
						break;
					default:
						break;
					}
				}
			}
			break;
		case 3:
			{
				if (RESULT_OK == resultCode) {
					// Create temporary array
					SettingsValues newSettings = new SettingsValues();
	
					// Update orientation
					int value = intent.getIntExtra("Orientation", -1);
					// SCREEN_ORIENTATION_USER is not written; the -1 default for a missing extra
					// is.
					if ( value != ActivityInfo.SCREEN_ORIENTATION_USER ) {
						newSettings.orientationChanged = true;
						newSettings.orientation = value;
					} else {
						// Do nothing
					}
	
					// Update delete message
					String text = null;
					text = intent.getStringExtra("ConfirmationMessageDisplayDelete");
					// Empty or missing messages keep the stored ones.
					if ( (text == null) || text.equals("") ) {
						// Do nothing
					} else {
						newSettings.deleteConfirmationChanged = true;
						newSettings.deleteConfirmationMessage = text;
					}
	
					// Update clear confirmation message
					text = intent.getStringExtra("ConfirmationMessageDisplayClearAll");
					if ( (text == null) || text.equals("") ) {
						// Do nothing
					} else {
						newSettings.clearAllConfirmationChanged = true;
						newSettings.clearAllConfirmationMessage = text;
					}
	
					// Double tap
					String enable = null;
					enable = intent.getStringExtra("StartReadingAloudByDoubleTap");
					if ( (enable == null) || enable.equals("") ) {
						// Do nothing
					} else {
						newSettings.startByDoubleTapChanged = true;
						newSettings.startByDoubleTap = enable;
					}
	
					// Update settings application
					SettingsSynchronizer.syncSettings(getApplication(), false, newSettings);
	
					// Set request
					InputActivity.this.setRequestedOrientation(newSettings.orientation);
				}
			}
			break;
		case 4:
			{
				if (RESULT_OK == resultCode) {
					Integer tableId = Integer.valueOf(intent.getStringExtra("TableId"));
					Long rowId = Long.valueOf(intent.getStringExtra("rowid"));
					if ( (tableId == null) || (rowId == null) ) {
						// Do nothing
					} else {

						// Load and assign to editor
						loadSentenceCursor(tableId, rowId,
								ParsedTextDatabase.create(this), 1,
								PARSED_TEXT_HISTORY_SENTENCES_TABLE_PREFIX, PARSED_TEXT_STORAGE_SENTENCES_TABLE_PREFIX);
	
						// Close dialog
						if (pasteDialog != null) {
							// The paste dialog closes only after a load has been requested.
							pasteDialog.dismiss();
							pasteDialog = null;
						}
					}
				}
			}
			break;
		default:
			break;
		}
	
		AppUtil.logDebug("TRACE: Exit");
	}

	@Override
	public void onClick(View v) {

		AppUtil.logDebug("TRACE: Entry");

		Intent intent = null;

		switch (v.getId()) {
		case R.id.ReadAloud_INPUT_ACTIVITY_BUTTON_TEXT_LOAD_CANCEL:
			// Stop and release
			sentenceLoadTask = stopSentenceLoad(sentenceLoadTask);
			break;

		case R.id.ReadAloud_INPUT_ACTIVITY_BUTTON_TEXT_PARSE_CANCEL:
			// Stop and release
			parseTask = stopParsing(parseTask);
			// Release player
			readAloudPlayer = releaseReadAloudPlayer(readAloudPlayer);
			break;

		case R.id.ReadAloud_INPUT_ACTIVITY_BUTTON_READ_ALOUD_CANCEL:
			// Release player
			readAloudPlayer = releaseReadAloudPlayer(readAloudPlayer);
			break;

		case R.id.ReadAloud_INPUT_ACTIVITY_IMAGEBUTTON_DISPLAY_SENTENCE:
			// Get setting
			SettingsValues newSettings = new SettingsValues();
			SettingsSynchronizer.syncSettings(getApplication(), true, newSettings);

			// Update UI
			String value = newSettings.displaySentenceBalloon;
			// Values other than "1" and "0" are written back unchanged.
			if (value.equals("1")) {
				displayToggleButton.setContentDescription(
						getResources().getString(R.string.Readaloud_HIDE) );
				displayToggleButton.setImageResource(R.drawable.emo_im_sad);
				sentenceView.setVisibility(View.GONE);
				value = "0";
			} else if (value.equals("0")) {
				displayToggleButton.setContentDescription(
						getResources().getString(R.string.Readaloud_SHOW) );
				displayToggleButton.setImageResource(R.drawable.emo_im_surprised);
				sentenceView.setVisibility(View.VISIBLE);
				value = "1";
			}

			// Update settings application
			newSettings.displaySentenceBalloonChanged = true;
			newSettings.displaySentenceBalloon = value;
			SettingsSynchronizer.syncSettings(getApplication(), false, newSettings);
			break;

		case R.id.ReadAloud_INPUT_ACTIVITY_BUTTON_PASTE:
			showPasteDialog();
			break;

		case R.id.ReadAloud_INPUT_ACTIVITY_BUTTON_CLEAR:
			inputText.setText("");
			break;

		case R.id.ReadAloud_INPUT_ACTIVITY_IMAGEBUTTON_INPUT_SETTINGS:
			intent = new Intent(this, InputSettingsActivity.class);
			newSettings = new SettingsValues();
			SettingsSynchronizer.syncSettings(getApplication(), true, newSettings);

			// Orientation
			intent.putExtra("Orientation", newSettings.orientation);
			// Dialog message
			intent.putExtra("ConfirmationMessageDisplayDelete", newSettings.deleteConfirmationMessage);
			intent.putExtra("ConfirmationMessageDisplayClearAll", newSettings.clearAllConfirmationMessage);
			// Target string for replacement
			intent.putExtra("ReplacementCharacterList", "");
			intent.putExtra("SpecialCharacterList", "");
			// Enable/Disable start by double tap
			intent.putExtra("StartReadingAloudByDoubleTap", newSettings.startByDoubleTap);

			startActivityForResult(intent, 3);
			break;

		case R.id.ReadAloud_INPUT_ACTIVITY_IMAGEBUTTON_SKIP_PREVIOUS:
			// Do nothing if the player was stopped
			if (View.GONE != readAloudCancelButton.getVisibility()) {
				if (readAloudPlayer != null) {
					readAloudPlayer.stepCursor(false);
				}
			}
			break;
		case R.id.ReadAloud_INPUT_ACTIVITY_IMAGEBUTTON_READ_ALOUD_PAUSE_RESUME:
			// A visible read-aloud cancel button means a player exists; then this button toggles
			// between pause and resume.
			if (View.GONE != readAloudCancelButton.getVisibility()) {

				if ( pauseResumeButton.getContentDescription().equals(
						getResources().getString(R.string.Readaloud_PAUSE)) ) {
	
					pauseResumeButton.setContentDescription(
							getResources().getString(R.string.Readaloud_RESUME) );
					pauseResumeButton.setImageResource(R.drawable.ic_media_play);
	
					if (readAloudPlayer != null) {
						readAloudPlayer.setPausedState(true);
					}
	
				} else if ( pauseResumeButton.getContentDescription().equals(
						getResources().getString(R.string.Readaloud_RESUME)) ) {
	
					// After reading completed (see onReadingComplete), the TTS parameters are
					// re-applied before resuming. The setLanguage result is not acted on here.
					if (resumePending) {
	
						resumePending = false;
	
						// Set TTS parameters again
						newSettings = new SettingsValues();
						SettingsSynchronizer.syncSettings(getApplication(), true, newSettings);
						tts.setSpeechRate(newSettings.speechRate.floatValue());
						tts.setPitch(newSettings.pitch.floatValue());
						int retVal = tts.setLanguage(newSettings.locale);
						switch (retVal) {
						case TextToSpeech.LANG_MISSING_DATA:
						case TextToSpeech.LANG_NOT_SUPPORTED:
							break;
						default:
							break;
						}
					} else {
						// Do nothing
					}
	
					pauseResumeButton.setContentDescription(
							getResources().getString(R.string.Readaloud_PAUSE) );
					pauseResumeButton.setImageResource(R.drawable.ic_media_pause);
	
					if (readAloudPlayer != null) {
						readAloudPlayer.setPausedState(false);
					}
				}

			} else {
				// True if the task is at parse state
				if (View.GONE != parseCancelButton.getVisibility()) {
					// Change state and setup with cursor as if play button was clicked
					timingSetting = getResources().getString(R.string.Readaloud_TIMINGTOREADALOUD_WITH);

					// While parsing, reading starts from sentence 0 alongside the parse, as with
					// the 'with' timing.
					showSentenceAt(tableId, rowId, 0, true);
				} else {
					// Otherwise a new parse starts, or, once the sentences window has been opened,
					// the current entry is read from the start.
					if (!sentencesOpened) {
						handleParseClick();
					} else {
						// Reload cursor
						showSentenceAt(tableId, rowId, 0, false);
					}
				}
			}
			break;

		case R.id.ReadAloud_INPUT_ACTIVITY_IMAGEBUTTON_SKIP_NEXT:
			// Do nothing if the player was stopped
			if (View.GONE != readAloudCancelButton.getVisibility()) {
				if (readAloudPlayer != null) {
					readAloudPlayer.stepCursor(true);
				}
			}
			break;

		case R.id.ReadAloud_INPUT_ACTIVITY_IMAGEBUTTON_SENTENCES:
			if ( (tableId == null) || (tableId.equals("")) || (rowId == null) || rowId.equals("") ) {
				// No entry selected
				AppUtil.showMessageDialog(this,
						getResources().getString(R.string.Readaloud_INFO_TITLE),
						getResources().getString(R.string.Readaloud_INFO_SELECT_RESULT_IN_PARSING) );

			} else {
				intent = new Intent(this, InputParsedTextSentencesActivity.class);
				intent.putExtra("TableId", tableId.toString());
				intent.putExtra("rowid", rowId.toString());
				intent.putExtra("position", position);
				int cursorCount = 0;
				if (historyCursor != null) {
					cursorCount = historyCursor.getCount();
				}
				intent.putExtra("count", cursorCount);
				// pauseFlg
				String pauseFlg = "0";
				if ( !pauseResumeButton.getContentDescription().equals(
						getResources().getString(R.string.Readaloud_PAUSE)) ) {
					pauseFlg = "1";
				}
				intent.putExtra("pauseFlg", pauseFlg);

				startActivityForResult(intent, 1);
				sentencesOpened = true;
			}
			break;

		case R.id.ReadAloud_INPUT_ACTIVITY_IMAGEBUTTON_STORAGE:
			// Pass the current entry only while not parsing
			String orgTableId = null;
			String orgRowId = null;
			// While a parse is running, both extras are null.
			if (View.GONE == parseCancelButton.getVisibility()) {
				if (tableId != null) {
					orgTableId = tableId.toString();
				}
				if (rowId != null) {
					orgRowId = rowId.toString();
				}
			}
			intent = new Intent(this, InputParsedTextActivity.class);
			intent.putExtra("TableId", orgTableId);
			intent.putExtra("rowid", orgRowId);
			startActivityForResult(intent, 0);
			break;

		case R.id.ReadAloud_INPUT_ACTIVITY_IMAGEBUTTON_READ_ALOUD_SETTINGS:
			// Define constants
			ReadAloudSettingsActivity.localeNames = TtsManager.localeNames;
			// These static fields of ReadAloudSettingsActivity are set before it starts.
			ReadAloudSettingsActivity.localeCodes = TtsManager.localeCodes;
			ReadAloudSettingsActivity.titleBackground = R.drawable.input_background_title;
			ReadAloudSettingsActivity.buttonBackground = R.drawable.input_background_button_for52dp;
			ReadAloudSettingsActivity.scrollbarThumb = R.drawable.input_scrollbar_thumb_vertical;

			intent = new Intent(this, ReadAloudSettingsActivity.class);
			newSettings = new SettingsValues();
			SettingsSynchronizer.syncSettings(getApplication(), true, newSettings);

			// Locale
			String locale = newSettings.locale;
			// - Speech rate
			String speechRate = String.valueOf(newSettings.speechRate);
			// - Pitch
			String pitch = String.valueOf(newSettings.pitch);
			// Start Text
			String startText = newSettings.startText;
			// End text
			String endText = newSettings.endText;
			// Timing
			String timing = newSettings.timingToReadAloud;

			intent.putExtra("locale", locale);
			intent.putExtra("speechRate", speechRate);
			intent.putExtra("pitch", pitch);
			intent.putExtra("startText", startText);
			intent.putExtra("endText", endText);
			intent.putExtra("timing", timing);

			startActivityForResult(intent, 2);
			break;

		case R.id.ReadAloud_INPUT_ACTIVITY_BUTTON_CLOSE:
			// Show interstitial ad if loaded, otherwise finish
			if (interstitialAd.isLoaded()) {
				interstitialAd.show();
			} else {
				finish();
			}
			break;

		case R.id.ReadAloud_INPUT_ACTIVITY_BUTTON_INPUT_CTRL:
			LinearLayout group = null;
			group = (LinearLayout)findViewById(R.id.ReadAloud_INPUT_ACTIVITY_LINEAR_LAYOUT_READ_ALOUD_CTRL);
			// Opening one control box always hides the other.
			group.setVisibility(View.GONE);

			// Toggle visibility
			group = (LinearLayout)findViewById(R.id.ReadAloud_INPUT_ACTIVITY_LINEAR_LAYOUT_INPUT_CTRL);
			if (group.getVisibility() == View.VISIBLE) {
				group.setVisibility(View.GONE);
			} else {
				group.setVisibility(View.VISIBLE);
			}
			break;

		case R.id.ReadAloud_INPUT_ACTIVITY_BUTTON_READ_ALOUD_CTRL:
			group = null;
			group = (LinearLayout)findViewById(R.id.ReadAloud_INPUT_ACTIVITY_LINEAR_LAYOUT_INPUT_CTRL);
			group.setVisibility(View.GONE);

			// Toggle visibility
			group = (LinearLayout)findViewById(R.id.ReadAloud_INPUT_ACTIVITY_LINEAR_LAYOUT_READ_ALOUD_CTRL);
			if (group.getVisibility() == View.VISIBLE) {
				group.setVisibility(View.GONE);
			} else {
				group.setVisibility(View.VISIBLE);
			}
			break;

		case R.id.ReadAloud_INPUT_ACTIVITY_IMAGEBUTTON_INQUIRY:
			intent = new Intent(this, InquiryActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}

		AppUtil.logDebug("TRACE: Exit");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppUtil.logDebug("TRACE: Entry");

		super.onCreate(savedInstanceState);

		instance = this;

		// Set parameters for the window
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Views are looked up after setContentView. Each progress bar and the seek bar take their
		// text size from the cancel button found just before them, so that order must stay.
		setContentView(R.layout.readaloud_inputactivity);

		// ADMOB
		bannerController = new AdBannerController(this, R.id.ReadAloud_INPUT_ACTIVITY_LINEAR_LAYOUT);
		
		// ADMOB interstitial
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
		interstitialAd.setAdListener(new InputAdListener(this));
		
		// Get ui reference
		// Input edit text
		inputText = findEditText(R.id.ReadAloud_INPUT_ACTIVITY_EDIT_TEXT);
		inputText.setHint(
				AppUtil.LINE_SEPARATOR +
				AppUtil.LINE_SEPARATOR +
				getResources().getString(R.string.Readaloud_INQUIRY_ACTIVITY_LABEL_TITLE_EASY_MANUAL) +
				AppUtil.LINE_SEPARATOR +
				getResources().getString(R.string.Readaloud_INQUIRY_ACTIVITY_LABEL_EASY_MANUAL_INPUT)  );
		inputText.setHintTextColor(0x44ffffdd);
		// Gesture detector
		gestureDetector = createGestureDetector();
		// Load cancel button
		loadCancelButton =
			findButton(R.id.ReadAloud_INPUT_ACTIVITY_BUTTON_TEXT_LOAD_CANCEL, true, false);
		// Load progress bar
		loadProgress =
			findProgressBar(R.id.ReadAloud_INPUT_ACTIVITY_PROGRESSBARINCLUDINGTEXT_TEXT_LOAD, R.string.Readaloud_LOAD, loadCancelButton.getTextSize(), false);
		// Parse cancel button
		parseCancelButton =
			findButton(R.id.ReadAloud_INPUT_ACTIVITY_BUTTON_TEXT_PARSE_CANCEL, true, false);
		// Parse progress bar
		parseProgress =
			findProgressBar(R.id.ReadAloud_INPUT_ACTIVITY_PROGRESSBARINCLUDINGTEXT_TEXT_PARSE, R.string.Readaloud_PARSE, parseCancelButton.getTextSize(), false);
		// Player cancel button
		readAloudCancelButton =
			findButton(R.id.ReadAloud_INPUT_ACTIVITY_BUTTON_READ_ALOUD_CANCEL, true, false);
		// Seek bar
		readAloudSeekBar =
			findSeekBar(R.id.ReadAloud_INPUT_ACTIVITY_SEEKBARINCLUDINGTEXT_READ_ALOUD, R.string.Readaloud_READ_ALOUD, readAloudCancelButton.getTextSize(), false);
		// Sentence text view
		// - Toggle button
		displayToggleButton =
				findImageButton(R.id.ReadAloud_INPUT_ACTIVITY_IMAGEBUTTON_DISPLAY_SENTENCE, true, false);
		// - Text
		sentenceView = createSentenceBalloon();
		// The balloon window is added hidden; createReadAloudPlayer shows it according to the
		// setting.
		sentenceView.setVisibility(View.GONE);
		// Clipboard operation button
		// - Paste
		pasteButton = findButton(R.id.ReadAloud_INPUT_ACTIVITY_BUTTON_PASTE, true, true);
		// - Clear
		clearButton = findButton(R.id.ReadAloud_INPUT_ACTIVITY_BUTTON_CLEAR, true, true);
		// Input setting button
		// - Open settings
		settingsButton = findImageButton(R.id.ReadAloud_INPUT_ACTIVITY_IMAGEBUTTON_INPUT_SETTINGS, true, true);
		// Input middle box
		// - Hide
		LinearLayout group;
		group = (LinearLayout)findViewById(R.id.ReadAloud_INPUT_ACTIVITY_LINEAR_LAYOUT_INPUT_CTRL);
		group.setVisibility(View.GONE);
		// Read aloud buttons
		// - Skip previous
		skipPreviousButton = findImageButton(R.id.ReadAloud_INPUT_ACTIVITY_IMAGEBUTTON_SKIP_PREVIOUS, true, true);
		// - Pause/Resume
		pauseResumeButton = findImageButton(R.id.ReadAloud_INPUT_ACTIVITY_IMAGEBUTTON_READ_ALOUD_PAUSE_RESUME, true, true);
		// - Skip next
		skipNextButton = findImageButton(R.id.ReadAloud_INPUT_ACTIVITY_IMAGEBUTTON_SKIP_NEXT, true, true);
		// - Sentences
		sentencesButton = findImageButton(R.id.ReadAloud_INPUT_ACTIVITY_IMAGEBUTTON_SENTENCES, true, true);
		// - Storage
		storageButton = findImageButton(R.id.ReadAloud_INPUT_ACTIVITY_IMAGEBUTTON_STORAGE, true, true);
		// - Read aloud settings
		readAloudSettingsButton = findImageButton(R.id.ReadAloud_INPUT_ACTIVITY_IMAGEBUTTON_READ_ALOUD_SETTINGS, true, true);
		// Read aloud middle box
		// - Hide
		group = (LinearLayout)findViewById(R.id.ReadAloud_INPUT_ACTIVITY_LINEAR_LAYOUT_READ_ALOUD_CTRL);
		group.setVisibility(View.GONE);
		// Return to caller
		// - Close
		closeButton = findButton(R.id.ReadAloud_INPUT_ACTIVITY_BUTTON_CLOSE, true, true);
		// Button to open and close input control box
		inputCtrlButton = findButton(R.id.ReadAloud_INPUT_ACTIVITY_BUTTON_INPUT_CTRL, true, true);
		// Button to open and close read aloud control box
		readAloudCtrlButton = findButton(R.id.ReadAloud_INPUT_ACTIVITY_BUTTON_READ_ALOUD_CTRL, true, true);
		// Button to open inquiry activity
		inquiryButton = findImageButton(R.id.ReadAloud_INPUT_ACTIVITY_IMAGEBUTTON_INQUIRY, true, true);
		// Create TTS
		tts = TtsManager.getInstance(getApplication(), PROGRESS_BAR_MAX, this);
		// Open database
		parsedTextDb = ParsedTextDatabase.create(InputActivity.this);
		SettingsValues newSettings = new SettingsValues();
		SettingsSynchronizer.syncSettings(getApplication(), true, newSettings);
		// Write back the read-aloud settings
		newSettings.localeChanged = true;
		newSettings.speechRateChanged = true;
		newSettings.pitchChanged = true;
		newSettings.startTextChanged = true;
		newSettings.endTextChanged = true;
		newSettings.timingToReadAloudChanged = true;
		SettingsSynchronizer.syncSettings(getApplication(), false, newSettings);
		// Initialize intent
		onNewIntent(getIntent());

		AppUtil.logDebug("TRACE: Exit");
	}
	@Override
	protected void onDestroy() {
		AppUtil.logDebug("TRACE: Entry");
	
		// The player is released before pauseResumeButton, because releaseReadAloudPlayer reads
		// that button. stopParsing runs before the database is released, because it queries it.
		// Both balloon windows are removed here so they do not outlive the activity.
		super.onDestroy();
	
		// Clear the static instance
		instance = null;
	
		// ADMOB
		if (bannerController != null) {
			bannerController.release();
			bannerController = null;
		}
	
		// ADMOB interstitial
		if (interstitialAd != null) {
			interstitialAd = null;
		}
	
		// Release edit text
		inputText = releaseEditText(inputText);
		// Release gesture
		gestureDetector = clearGestureDetector(gestureDetector);
		// Load cancel button
		loadCancelButton = releaseButton(loadCancelButton);
		// Load progress bar
		loadProgress = releaseProgressBar(loadProgress);
		// Parse cancel button
		parseCancelButton = releaseButton(parseCancelButton);
		// Parse progress bar
		parseProgress = releaseProgressBar(parseProgress);
		// Player cancel button
		readAloudCancelButton = releaseButton(readAloudCancelButton);
		// Seek bar
		readAloudSeekBar = releaseSeekBar(readAloudSeekBar);
		// Display sentence toggle button
		displayToggleButton = releaseImageButton(displayToggleButton);
		// Sentence view ballon
		sentenceView = removeSentenceBalloon(sentenceView);
		// Player
		readAloudPlayer = releaseReadAloudPlayer(readAloudPlayer);
		// TTS
		tts = TtsManager.release(tts);
		// Paste button
		pasteButton = releaseButton(pasteButton);
		// Clear button
		clearButton = releaseButton(clearButton);
		// Open settings
		settingsButton = releaseImageButton(settingsButton);
		// Skip previous
		skipPreviousButton = releaseImageButton(skipPreviousButton);
		// Pause/Resume
		pauseResumeButton = releaseImageButton(pauseResumeButton);
		// Skip next
		skipNextButton = releaseImageButton(skipNextButton);
		// Display sentences
		sentencesButton = releaseImageButton(sentencesButton);
		// Storage
		storageButton = releaseImageButton(storageButton);
		// Read aloud settings
		readAloudSettingsButton = releaseImageButton(readAloudSettingsButton);
		// Close button
		closeButton = releaseButton(closeButton);
		// Input control button
		inputCtrlButton = releaseButton(inputCtrlButton);
		// Read aloud control button
		readAloudCtrlButton = releaseButton(readAloudCtrlButton);
		// Inquiry button
		inquiryButton = releaseImageButton(inquiryButton);
		// Parse task
		parseTask = stopParsing(parseTask);
		// Load task
		sentenceLoadTask = stopSentenceLoad(sentenceLoadTask);
		// Release database
		parsedTextDb = ParsedTextDatabase.release(parsedTextDb);
	
		AppUtil.logDebug("TRACE: Exit");
	}

	//--- Gesture listener interface ---
	@Override
	public boolean onDoubleTap(MotionEvent event) {
	
		boolean rtVal = false;
	
		AppUtil.logDebug("TRACE: Entry");
	
		// Start parsing when the double tap is inside inputText
		Rect rect = new Rect();
		inputText.getGlobalVisibleRect(rect);
		// Bounds are inclusive. Only a double tap inside the edit text starts parsing, and only
		// when startByDoubleTap is "1".
		if ( (rect.left <= event.getRawX()) && (rect.right >= event.getRawX()) &&
			 (rect.top <= event.getRawY()) && (rect.bottom >= event.getRawY()) ) {
	
			SettingsValues newSettings = new SettingsValues();
			SettingsSynchronizer.syncSettings(getApplication(), true, newSettings);
	
			if (newSettings.startByDoubleTap.equals("1")) {
	
				// Start input text
				handleParseClick();
	
				doubleTapActive = true;
	
				rtVal = true;
			}
		}
	
		AppUtil.logDebug("TRACE: Exit");
	
		return rtVal;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent event) {
	
		AppUtil.logDebug("TRACE: Entry");

		// Hide the soft keyboard while a double tap is being handled
		if (doubleTapActive) {
			// Every event of the double-tap gesture hides the keyboard until ACTION_UP ends it.
			// Returning false leaves the events to other handlers.
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				doubleTapActive = false;
				break;
			default:
				break;
			}
			InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(inputText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}

		AppUtil.logDebug("TRACE: Exit");

		return false;
	}

	@Override
	public boolean onDown(MotionEvent event) {

		AppUtil.logDebug("TRACE: Entry");

		AppUtil.logDebug("TRACE: Exit");

		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		AppUtil.logDebug("TRACE: Entry");

		AppUtil.logDebug("TRACE: Exit");

		return false;
	}

	@Override
	public void onLongPress(MotionEvent event) {

		AppUtil.logDebug("TRACE: Entry");

		AppUtil.logDebug("TRACE: Exit");
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		AppUtil.logDebug("TRACE: Entry");

		AppUtil.logDebug("TRACE: Exit");

		return false;
	}

	@Override
	public void onShowPress(MotionEvent event) {

		AppUtil.logDebug("TRACE: Entry");

		AppUtil.logDebug("TRACE: Exit");
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent event) {

		AppUtil.logDebug("TRACE: Entry");

		AppUtil.logDebug("TRACE: Exit");

		return false;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {

		AppUtil.logDebug("TRACE: Entry");

		AppUtil.logDebug("TRACE: Exit");

		return false;
	}
	//--- End Gesture listener interface ---

	@Override
	protected void onNewIntent(Intent intent) {

		AppUtil.logDebug("TRACE: Entry");

		// Also called from onCreate. Applies the stored orientation and keeps the keyboard hidden
		// while the editor takes focus.
		inputText.requestFocus();
		InputActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN );

		// Set orientation
		SettingsValues newSettings = new SettingsValues();
		SettingsSynchronizer.syncSettings(getApplication(), true, newSettings);
		this.setRequestedOrientation(newSettings.orientation);

		AppUtil.logDebug("TRACE: Exit");
	}

	@Override
	protected void onPause() {

		AppUtil.logDebug("TRACE: Entry");
	
		super.onPause();
	
		// ADMOB
		bannerController.pause();
	
		AppUtil.logDebug("TRACE: Exit");
	}
	//--- Seek change listener interface ---
	/**
	 * Show the sentence at the seek position on balloon view
	 */
	@Override
	public void onProgressChanged (SeekBar seekBar, int progress, boolean fromUser) {
	
		AppUtil.logDebug("TRACE: Entry");
	
		// Only drags by the user, flagged by seeking in onStartTrackingTouch, update the popup;
		// progress set from onProgress does not.
		if (seekBar == readAloudSeekBar) {
			// Effective only when seeking
			if (seeking) {
	
				// Query cursor to get total Sentences
				Cursor cursor = null;
	
				if (1 == tableId.intValue()) {
					cursor = parsedTextDb.queryTable(2, PARSED_TEXT_HISTORY_SENTENCES_TABLE_PREFIX + rowId.toString(), null, false);
				} else {
					cursor = parsedTextDb.queryTable(2, PARSED_TEXT_STORAGE_SENTENCES_TABLE_PREFIX + rowId.toString(), null, false);
				}
	
				// Only when cursor exists and it holds sentences
				if ( (cursor != null) && (cursor.getCount() != 0) ) {
	
					// This is the inverse of the mapping in onProgress. Progress 2500 with 12
					// sentences gives 2500 * 12 / 10000 = 3. Progress 10000 gives 12, which
					// moveToPosition rejects, so the last sentence is shown.
					int position = (int)(((float)progress * (float)cursor.getCount() / (float)SEEK_BAR_MAX));
					// Keep position non-negative
					if (position < 0) position = 0;
	
					if (!cursor.moveToPosition(position)) {
						cursor.moveToLast();
					}
	
					String str = cursor.getString(cursor.getColumnIndexOrThrow("Sentence"));
					if (str != null) {
	
						// Update sentence text
						seekPopup.setText(str);
					}
				}
				if (cursor != null) {
					cursor.close();
				}
			}
		}
	
		AppUtil.logDebug("TRACE: Exit");
	}
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	
		AppUtil.logDebug("TRACE: Entry");

		if (seekBar == readAloudSeekBar) {
			// Create balloon view
			if (seekPopup == null) {
				// The popup window is added at the start of a drag and removed in
				// onStopTrackingTouch. Its params come from findSeekBar.
				seekPopup = createBalloonView(seekPopupParams);
			}
	
			// Set flag
			seeking = true;
		}
	
		AppUtil.logDebug("TRACE: Exit");
	}
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	
		AppUtil.logDebug("TRACE: Entry");
	
		if (readAloudSeekBar != null) {
	
			if (seekBar == readAloudSeekBar) {
				seeking = false;
	
				// Remove view
				if (seekPopup != null) {
					seekPopup = removeBalloonView(seekPopup);
				}
	
				// Seek player
				int progress = readAloudSeekBar.getProgress();
				if (readAloudPlayer != null) {
					readAloudPlayer.seekToProgress(progress);
				}
			}
		}
	
		AppUtil.logDebug("TRACE: Exit");
	}
	//--- End Seek change listener interface ---

	@Override
	protected void onResume() {

		AppUtil.logDebug("TRACE: Entry");

		super.onResume();

		// ADMOB
		bannerController.resume();

		AppUtil.logDebug("TRACE: Exit");
	}

	@Override
	protected void onStart() {

		AppUtil.logDebug("TRACE: Entry");

		super.onStart();

		// Google Analytics
		EasyTracker.getInstance(this).activityStart(this);

		AppUtil.logDebug("TRACE: Exit");
	}

	@Override
	protected void onStop() {

		AppUtil.logDebug("TRACE: Entry");

		super.onStop();

		// Google Analytics
		EasyTracker.getInstance(this).activityStop(this);

		AppUtil.logDebug("TRACE: Exit");
	}
}
