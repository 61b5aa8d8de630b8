/*
 * Shows the sentences of one parsed text as a list, marks the sentence being read aloud, and lets
 * the user jump to a sentence. onCreate binds the views, loads the saved settings, opens
 * ParsedTextDatabase and then passes its own launch intent to onNewIntent. onNewIntent loads the
 * list from the "TableId" and "rowid" extras, reloading only when either changes, then moves the
 * mark to the "position" extra and updates the pause/resume icon. setViewValue numbers each row
 * and colours the row whose cursor position equals selectedPosition. The pin, multi-line and
 * auto-feed buttons flip string flags that are written back through SettingsSynchronizer, and a
 * row click returns or forwards the chosen position.
 */
package jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.Input.ParsedText;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.Input.InputActivity;
import jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.R;
import jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.SettingsSynchronizer;
import jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.SettingsValues;
import jp.gr.java_conf.oneforallallforone.common.AppUtil;
import jp.gr.java_conf.oneforallallforone.common.database.DatabaseHelper;

/** 解析処理後の文章一覧を表示するアクティビティ */
public class InputParsedTextSentencesActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener, SimpleCursorAdapter.ViewBinder {

	//------------------------------------------------------------------
	// インスタンス.
	//------------------------------------------------------------------

	/** ピンボタン */
	private ImageButton pinButton = null;
	/** タイトルバー */
	private TextView titleBar = null;
	/** リストの件数表示領域 */
	private TextView sentenceCountView = null;
	/** 進捗率表示領域 */
	private TextView percentView = null;
	/** リストに表示する最大文数の表示領域 */
	TextView maxNumView = null;
	/** リストに表示する最大文数の設定ボタン */
	private Button maxNumButton = null;
	/** データベース オブジェクト */
	private ParsedTextDatabase database = null;
	/** リスト ビュー */
	private ListView sentenceListView = null;
	/** リスト用のカーソル */
	private Cursor sentenceCursor = null;
	/** 一時停止/再開ボタン */
	private ImageButton pauseResumeButton = null;
	/** マルチライン表示ボタン */
	private Button multipleLinesButton = null;
	/** 音声合成位置移動有効ボタン */
	private ImageButton autoFeedButton = null;
	/** リストを表示しているテーブルのID(1:履歴,それ以外:ストレージ) */
	private String tableId = null;
	/** リストを表示しているストレージID */
	private String rowId = null;

	//------------------------------------------------------------------
	// その他.
	//------------------------------------------------------------------

	/** 選択中の文章項目 */
	private int selectedPosition = 0;
	/** 自動送り設定（0=無効、1=有効） */
	private String autoFeedFlag = "0"; // デフォルトは無効
	/** マルチライン設定（0=単行、1=複数行） */
	private String multiLineFlag = "0"; // デフォルトは単行
	/** ピン設定（0=ピンなし、1=ピン止め） */
	private String pinFlag = "0"; // デフォルトは解除

	//------------------------------------------------------------------
	// リソース解放系.
	//------------------------------------------------------------------

	/**
	 * ボタンのクリック リスナーを解除します。
	 * 
	 * @param button
	 *            ボタンリソース
	 * @return ボタンリソース
	 */
	private Button releaseButton(Button button) {
		// Returns null so that callers can clear their field with field = releaseButton(field);
		// the local assignment below clears only the parameter, and a null argument also returns
		// null.
		AppUtil.logDebug("TRACE: Entry");

		if (button != null) {
			button.setOnClickListener(null); // クリック リスナーの解除
			button = null;
		}

		AppUtil.logDebug("TRACE: Exit");
		return button;
	}

	/**
	 * ImageButtonのリソースを取得してクリック リスナーを割り当てます。
	 * 
	 * @param id
	 *            ImageButton リソースのID
	 * @param initialEnableFlg
	 *            初期状態の有効/無効フラグ(true:有効,false:無効)
	 * @param initialVisibleFlg
	 *            初期状態の表示/非表示フラグ(true:表示,false:非表示)
	 * @return ImageButtonリソース
	 */
	private ImageButton bindImageButton(int id, boolean initialEnableFlg,
			boolean initialVisibleFlg) {
		AppUtil.logDebug("TRACE: Entry");

		// The id must exist in the view set by setContentView, so this runs only after that call
		// in onCreate.
		ImageButton imageButton = (ImageButton) findViewById(id);
		imageButton.setOnClickListener(this); // クリック リスナーの割り当て
		imageButton.setEnabled(initialEnableFlg);

		// GONE rather than INVISIBLE, so a hidden button takes no layout space.
		if (initialVisibleFlg) {
			imageButton.setVisibility(View.VISIBLE);
		} else {
			imageButton.setVisibility(View.GONE);
		}

		AppUtil.logDebug("TRACE: Exit");
		return imageButton;
	}

	/**
	 * ImageButtonのリソースを解放します。
	 * 
	 * @param imageButton
	 *            ImageButtonリソース
	 * @return ImageButtonリソース
	 */
	private ImageButton releaseImageButton(ImageButton imageButton) {
		AppUtil.logDebug("TRACE: Entry");

		// Returns null for the same field = release(field) pattern as releaseButton.
		if (imageButton != null) {
			imageButton.setOnClickListener(null); // クリック リスナーの割り当て解除
			imageButton = null;
		}

		AppUtil.logDebug("TRACE: Exit");
		return imageButton;
	}

	/**
	 * リスト ビューを取得し、リスト用のアダプタを割り当てます。
	 * 
	 * @param id
	 *            ListView リソースのID
	 * @param database
	 *            データベース オブジェクト
	 * @param initialTableId
	 *            初期状態の対象テーブルID(1:履歴,それ以外:ストレージ)
	 * @param initialRowId
	 *            初期状態の対象ストレージID
	 * @return リスト ビュー
	 */
	private ListView loadSentenceList(int id, DatabaseHelper database,
			Integer initialTableId, String initialRowId) {
		AppUtil.logDebug("TRACE: Entry");

		// The sentence table name is built from the table id and row id, both read with schema
		// index 2. For example, table id 1 with row id "7" reads "ParsedTextHistorySentences7",
		// and any other table id with row id "7" reads "ParsedTextStorageSentences7".
		ListView listView = (ListView) findViewById(id);

		// カーソルのロード
		// 1:履歴、それ以外:ストレージからのリスト
		if (1 == initialTableId.intValue()) {
			// 履歴からのリスト
			this.sentenceCursor = database.queryTable(2,
					"ParsedTextHistorySentences" + initialRowId, null, false);
		} else {
			// ストレージからのリスト
			this.sentenceCursor = database.queryTable(2,
					"ParsedTextStorageSentences" + initialRowId, null, false);
		}

		// 当該Sentenceテーブルのカラム一覧を取得して、rowidをID列名に変更。
		String[] columnNamesArray = database.columnNames(2, true);
		// SimpleCursorAdapter pairs the i-th name in this array with the i-th view id below, so
		// the order of the returned column names decides which view each column fills.
		for (int i = 0; i < columnNamesArray.length; i++) {
			if (columnNamesArray[i].equals("rowid")) {
				// CursorAdapter は _id 列を必要とするため rowid を _id に置き換える
				columnNamesArray[i] = "_id";
				// Only the first "rowid" is renamed; a column named "_id" is what setViewValue
				// looks up.
				break;
			}
		}

		// リストとテーブルの列を対応させる
		SimpleCursorAdapter listAdapter = new SimpleCursorAdapter(this,
				R.layout.readaloud_inputparsedtextsentenceslistview,
				sentenceCursor, columnNamesArray,
				new int[] {
						R.id.ReadAloud_INPUT_PARSEDTEXTSENTENCES_LIST_VIEW_TEXT_VIEW_SENTENCE,
						R.id.ReadAloud_INPUT_PARSEDTEXTSENTENCES_LIST_VIEW_TEXT_VIEW_POSITION });
		// With this binder, setViewValue is asked first for every column. Where it returns false,
		// the adapter binds the column text itself.
		listAdapter.setViewBinder(this);
		// The adapter now draws from sentenceCursor, which stays in the field so that onNewIntent
		// can requery it and releaseSentenceList can close it.
		listView.setAdapter(listAdapter);

		// クリック リスナーの設定
		listView.setOnItemClickListener(this);

		// 完了
		AppUtil.logDebug("TRACE: Exit");

		// The cursor is kept in sentenceCursor rather than in the returned view.
		return listView;
	}

	/**
	 * リスト ビューのリソースを解放します。
	 * 
	 * @param listView
	 *            ListViewリソース
	 * @return ListViewリソース
	 */
	private ListView releaseSentenceList(ListView listView) {
		AppUtil.logDebug("TRACE: Entry");

		// The listener and adapter are detached before the cursor is closed, so the list no longer
		// reads from it when it closes.
		if (listView != null) {
			listView.setOnItemClickListener(null); // クリック リスナーの解除
			listView.setAdapter(null); // リストとテーブルの割り当て解除
			// カーソルの解放
			if (sentenceCursor != null) {
				sentenceCursor.close();
			}
			listView = null;
		}

		AppUtil.logDebug("TRACE: Exit");
		return listView;
	}

	/**
	 * TextViewのリソースを取得します。
	 * 
	 * @param id
	 *            TextView リソースのID
	 * @return TextViewリソース
	 */
	private TextView findTextView(int id) {
		AppUtil.logDebug("TRACE: Entry");

		// The caller must pass the id of a TextView, or the cast throws ClassCastException.
		TextView textView = (TextView) findViewById(id);

		// 完了
		AppUtil.logDebug("TRACE: Exit");

		return textView;
	}

	/**
	 * TextViewのリソースを解放します。
	 * 
	 * @param textView
	 *            TextViewリソース
	 * @return TextViewリソース
	 */
	private TextView releaseTextView(TextView textView) {
		AppUtil.logDebug("TRACE: Entry");

		// Only clears the local reference; the returned null is what clears the caller's field.
		if (textView != null) {
			textView = null;
		}

		// 完了
		AppUtil.logDebug("TRACE: Exit");
		return textView;
	}

	/**
	 * ボタンリソースを取得してクリック リスナーを割り当てます。
	 * 
	 * @param id
	 *            Button リソースのID
	 * @return ボタンリソース
	 */
	private Button bindButton(int id) {
		AppUtil.logDebug("TRACE: Entry");

		// The cast needs a Button id, and the id must exist in the current content view.
		Button button = (Button) findViewById(id);
		button.setOnClickListener(this); // クリック リスナーの割り当て

		AppUtil.logDebug("TRACE: Exit");
		return button;
	}

	//------------------------------------------------------------------
	// コールバック操作.
	//------------------------------------------------------------------

	/**
	 * クリック イベントが発生すると呼び出されます。
	 * 
	 * @param view
	 *            クリック イベントが発生した View
	 */
	@Override
	public void onClick(View view) {
		AppUtil.logDebug("TRACE: Entry");

		// Each case is picked by the id of the clicked view; ids not listed here fall through with
		// no action.
		switch (view.getId()) {
		case R.id.ReadAloud_INPUT_PARSEDHTMLSENTENCES_ACTIVITY_IMAGEBUTTON_PIN: {
			// Each toggle case first calls syncSettings with true, which fills settings with the
			// current values. It changes one field and its Changed flag, then calls syncSettings
			// with false to store the result.
			SettingsValues settings = new SettingsValues();
			SettingsSynchronizer.syncSettings(getApplication(), true, settings);

			// ピン止め設定の切り替え
			if (pinFlag.equals("1")) {
				// ピン止めなし
				pinButton
						.setContentDescription(getResources().getString(
								R.string.Readaloud_NO));
				pinButton.setImageResource(R.drawable.pin_off);
				pinFlag = "0";
			} else if (pinFlag.equals("0")) {
				// ピン止め
				pinButton
						.setContentDescription(getResources().getString(
								R.string.Readaloud_YES));
				pinButton.setImageResource(R.drawable.pin_on);
				pinFlag = "1";
			}

			// 設定を反映
			settings.displaySentencePinChanged = true;
			settings.displaySentencePin = pinFlag;
			SettingsSynchronizer.syncSettings(getApplication(), false, settings);
			break;
		}
		// リスト表示最大数の設定ボタン
		case R.id.ReadAloud_INPUT_PARSEDTEXTSENTENCES_ACTIVITY_BUTTON_MAX_NUM: {
			// 設定ダイアログの表示
			AlertDialog.Builder builder = AppUtil
					.createDialogBuilder(InputParsedTextSentencesActivity.this);
			// The number dialog's OK and reset actions belong to SentencesCountClickListener and
			// SentencesDefaultClickListener, which receive this EditText.
			final EditText editText = new EditText(
					InputParsedTextSentencesActivity.this);
			// Number-only input, prefilled with the limit currently shown in maxNumView.
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
			editText.setText(maxNumView.getText().toString());
			// String.valueOf(Integer.MAX_VALUE) is 10 characters long, so the limit is 9 digits.
			// The largest possible entry, 999999999, stays below Integer.MAX_VALUE.
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					String.valueOf(Integer.MAX_VALUE).length() - 1) });
			builder.setView(editText);

			// OKボタン
			builder.setPositiveButton(getResources().getString(
					R.string.Readaloud_OK), new SentencesCountClickListener(this, editText));

			// 標準値に戻すボタン
			builder.setNeutralButton(
					getResources().getString(R.string.Readaloud_SETTINGS_RESET),
					new SentencesDefaultClickListener(this, editText));

			// ダイアログの表示
			builder.create();
			builder.show();
			break;
		}
		// The icon is flipped by comparing the current content description with the PAUSE or
		// RESUME string, and the click is then forwarded to InputActivity using InputActivity's
		// own button id. A later onNewIntent resets the icon from its "pauseFlg" extra.
		case R.id.ReadAloud_INPUT_PARSEDHTMLSENTENCES_ACTIVITY_IMAGEBUTTON_READ_ALOUD_PAUSE_RESUME:
			if (pauseResumeButton != null) {
				// 一時停止
				if (pauseResumeButton.getContentDescription().equals(
						getResources().getString(R.string.Readaloud_PAUSE))) {
					pauseResumeButton.setContentDescription(getResources()
							.getString(R.string.Readaloud_RESUME));
					pauseResumeButton
							.setImageResource(R.drawable.ic_media_play);
				}
				// 再開
				else if (pauseResumeButton.getContentDescription().equals(
						getResources().getString(R.string.Readaloud_RESUME))) {
					pauseResumeButton.setContentDescription(getResources()
							.getString(R.string.Readaloud_PAUSE));
					pauseResumeButton
							.setImageResource(R.drawable.ic_media_pause);
				}

				// When there is no InputActivity instance, only the local icon changes.
				if (InputActivity.instance != null) {
					InputActivity.instance
							.clickPauseResume(R.id.ReadAloud_INPUT_ACTIVITY_IMAGEBUTTON_READ_ALOUD_PAUSE_RESUME);
				}
			}
			break;
		// The button shows the mode it will switch to: in multi-line mode it reads SINGLE_LINE.
		case R.id.ReadAloud_INPUT_PARSEDHTMLSENTENCES_ACTIVITY_BUTTON_MULTIPLE_LINES: {
			SettingsValues settings = new SettingsValues();
			SettingsSynchronizer.syncSettings(getApplication(), true, settings);

			// 単行表示から複数行表示に切り替え
			if (multiLineFlag.equals("0")) {
				// 複数行表示に切り替え
				multipleLinesButton
						.setText(R.string.Readaloud_SINGLE_LINE);
				// notifyDataSetChanged rebinds the visible rows, so setViewValue applies the new
				// single-line setting to them at once.
				multiLineFlag = "1";
				// 表示更新
				if (sentenceListView != null) {
					((SimpleCursorAdapter) sentenceListView.getAdapter())
							.notifyDataSetChanged();
				}
			} else if (multiLineFlag.equals("1")) {
				// 単行表示に切り替え
				multipleLinesButton
						.setText(R.string.Readaloud_MULTIPLE_LINES);
				multiLineFlag = "0";
				// 表示更新
				if (sentenceListView != null) {
					((SimpleCursorAdapter) sentenceListView.getAdapter())
							.notifyDataSetChanged();
				}
			}

			// 設定を反映
			settings.displaySentenceMultipleLinesChanged = true;
			settings.displaySentenceMultipleLines = multiLineFlag;
			SettingsSynchronizer.syncSettings(getApplication(), false, settings);
			break;
		}
		// The auto-feed button reuses the RESUME and PAUSE strings as content descriptions: RESUME
		// means off and PAUSE means on.
		case R.id.ReadAloud_INPUT_PARSEDHTMLSENTENCES_ACTIVITY_IMAGEBUTTON_AUTOMATIC_FEED: {
			SettingsValues settings = new SettingsValues();
			SettingsSynchronizer.syncSettings(getApplication(), true, settings);

			// 自動送りの有効/無効を切り替え
			if (autoFeedFlag.equals("1")) {
				// 無効に切り替え
				autoFeedButton
						.setContentDescription(getResources().getString(
								R.string.Readaloud_RESUME));
				autoFeedButton.setImageResource(R.drawable.auto_feed);
				autoFeedFlag = "0";
			} else if (autoFeedFlag.equals("0")) {
				// 有効に切り替え
				autoFeedButton
						.setContentDescription(getResources().getString(
								R.string.Readaloud_PAUSE));
				autoFeedButton.setImageResource(R.drawable.no_auto_feed);
				autoFeedFlag = "1";
				// 選択位置へ移動
				if (sentenceListView != null) {
					// When auto-feed is turned on, the row being read is scrolled to the top of
					// the list, with a 0 pixel offset.
					sentenceListView.setSelectionFromTop(selectedPosition, 0);
				}
			}

			// 設定を反映
			settings.displaySentenceAutomaticFeedChanged = true;
			settings.displaySentenceAutomaticFeed = autoFeedFlag;
			SettingsSynchronizer.syncSettings(getApplication(), false, settings);
			break;
		}
		}

		// 完了
		AppUtil.logDebug("TRACE: Exit");
	}

	/**
	 * アクティビティ生成時に呼び出されます
	 * 
	 * @param savedInstanceState
	 *            前回保存されたインスタンスの状態
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before setContentView, which Android otherwise rejects.
		// Every findViewById-based bind must come after setContentView, and the database is opened
		// before onNewIntent because loadSentenceList reads from it.
		AppUtil.logDebug("TRACE: Entry");

		// 親の処理
		super.onCreate(savedInstanceState);

		// タイトル非表示
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// ビューの設定
		setContentView(R.layout.readaloud_inputparsedtextsentencesactivity);

		// ImageButton のリソースを取得してクリック リスナーを割り当て
		pinButton = bindImageButton(
				R.id.ReadAloud_INPUT_PARSEDHTMLSENTENCES_ACTIVITY_IMAGEBUTTON_PIN,
				true, true);

		// TextView のリソースを取得
		titleBar = findTextView(R.id.ReadAloud_INPUT_PARSEDTEXTSENTENCES_ACTIVITY_TEXT_VIEW_TITLE_BAR);
		// The title bar text comes from the string resource, not the layout.
		titleBar.setText(getString(R.string.Readaloud_SENTENCES_OF_RESULT_IN_PARSING));
		sentenceCountView = findTextView(R.id.ReadAloud_INPUT_PARSEDTEXTSENTENCES_ACTIVITY_TEXT_VIEW_NUM);
		percentView = findTextView(R.id.ReadAloud_INPUT_PARSEDTEXTSENTENCES_ACTIVITY_TEXT_VIEW_PER);
		maxNumView = findTextView(R.id.ReadAloud_INPUT_PARSEDTEXTSENTENCES_ACTIVITY_TEXT_VIEW_MAX_NUM);

		// TextViewの初期値設定
		SettingsValues settings = new SettingsValues();
		// The settings filled here give the maximum list size, the screen orientation and, when
		// the intent has extras, the three toggle flags.
		SettingsSynchronizer.syncSettings(getApplication(), true, settings);
		// Shows the current sentencesMaxNum, which the number dialog uses as its starting text.
		maxNumView.setText(String.valueOf(settings.sentencesMaxNum));

		// 設定ボタンのリソースを取得してクリック リスナーを割り当て
		maxNumButton = bindButton(R.id.ReadAloud_INPUT_PARSEDTEXTSENTENCES_ACTIVITY_BUTTON_MAX_NUM);

		// ParsedTextDatabase オブジェクトの作成
		database = ParsedTextDatabase.create(this);

		// ImageButton のリソースを取得してクリック リスナーを割り当て
		pauseResumeButton = bindImageButton(
				R.id.ReadAloud_INPUT_PARSEDHTMLSENTENCES_ACTIVITY_IMAGEBUTTON_READ_ALOUD_PAUSE_RESUME,
				true, true);

		// Button のリソースを取得してクリック リスナーを割り当て
		multipleLinesButton = bindButton(R.id.ReadAloud_INPUT_PARSEDHTMLSENTENCES_ACTIVITY_BUTTON_MULTIPLE_LINES);

		// ImageButton のリソースを取得してクリック リスナーを割り当て
		autoFeedButton = bindImageButton(
				R.id.ReadAloud_INPUT_PARSEDHTMLSENTENCES_ACTIVITY_IMAGEBUTTON_AUTOMATIC_FEED,
				true, true);

		// タイトルバーを優先フォーカスに設定
		titleBar.requestFocus();

		// 画面の向きを設定値に合わせる
		setRequestedOrientation(settings.orientation);

		// 呼び出し元から渡されたインテントを取得
		Intent intent = getIntent();
		// Without extras, the three flags keep their "0" defaults and the buttons keep their
		// layout images. onNewIntent then does nothing either.
		Bundle extras = intent.getExtras();

		// インテントに値がある場合
		if (extras != null) {
			// ピン止め設定を反映
			pinFlag = settings.displaySentencePin;
			// A saved value other than "0" or "1" is still stored in the flag but leaves the
			// button image unchanged.
			if (pinFlag.equals("0")) {
				// ピン止めなし
				pinButton
						.setContentDescription(getResources().getString(
								R.string.Readaloud_NO));
				pinButton.setImageResource(R.drawable.pin_off);
			} else if (pinFlag.equals("1")) {
				// ピン止め
				pinButton
						.setContentDescription(getResources().getString(
								R.string.Readaloud_YES));
				pinButton.setImageResource(R.drawable.pin_on);
			}

			// マルチライン表示設定を反映
			multiLineFlag = settings.displaySentenceMultipleLines;
			// The button text names the other mode: "0" (single line) shows MULTIPLE_LINES.
			if (multiLineFlag.equals("0")) {
				// 単行表示
				multipleLinesButton
						.setText(R.string.Readaloud_MULTIPLE_LINES);
			} else if (multiLineFlag.equals("1")) {
				// 複数行表示
				multipleLinesButton
						.setText(R.string.Readaloud_SINGLE_LINE);
			}

			// 自動送り設定を反映
			autoFeedFlag = settings.displaySentenceAutomaticFeed;
			// "0" uses the auto_feed image with RESUME, and "1" uses no_auto_feed with PAUSE,
			// matching onClick.
			if (autoFeedFlag.equals("0")) {
				// 自動送り無効
				autoFeedButton
						.setContentDescription(getResources().getString(
								R.string.Readaloud_RESUME));
				autoFeedButton.setImageResource(R.drawable.auto_feed);
			} else if (autoFeedFlag.equals("1")) {
				// 自動送り有効
				autoFeedButton
						.setContentDescription(getResources().getString(
								R.string.Readaloud_PAUSE));
				autoFeedButton.setImageResource(R.drawable.no_auto_feed);
			}
		} // end if (extras != null)

		// インテントの解釈
		onNewIntent(intent);

		// 完了
		AppUtil.logDebug("TRACE: Exit");
	}

	/**
	 * アクティビティが破棄されるときに呼び出されます。
	 */
	@Override
	protected void onDestroy() {
		// Each release helper returns null, so every field is cleared by assigning its result
		// back.
		AppUtil.logDebug("TRACE: Entry");

		// 親の処理
		super.onDestroy();

		// ImageButton のリソースを解放
		pinButton = releaseImageButton(pinButton);
		// TextView のリソースを解放
		titleBar = releaseTextView(titleBar);
		// releaseTextView only drops the references; text views have no listeners to detach.
		sentenceCountView = releaseTextView(sentenceCountView);
		percentView = releaseTextView(percentView);
		maxNumView = releaseTextView(maxNumView);
		// Button のリソースを解放
		maxNumButton = releaseButton(maxNumButton);

		// リストビュー、データベースのリソースを解放
		sentenceListView = releaseSentenceList(sentenceListView);
		// The database is released after the list, so the sentence cursor is closed before the
		// database it reads from is shut down.
		database = ParsedTextDatabase.release(database);

		// ImageButton のリソースを解放
		pauseResumeButton = releaseImageButton(pauseResumeButton);
		// Button のリソースを解放
		multipleLinesButton = releaseButton(multipleLinesButton);
		// releaseImageButton detaches the listener and returns null.
		autoFeedButton = releaseImageButton(autoFeedButton);

		// 完了
		AppUtil.logDebug("TRACE: Exit");
	}

	/**
	 * ビュー（フィールド）がクリックされたときに呼び出されます。
	 * 
	 * @param parent
	 *            クリックが発生したエントリ（ビュー）が含まれるビュー（親はListView）
	 * @param view
	 *            クリックされたビュー（Text）
	 * @param position
	 *            クリックされたビューのリスト内の位置
	 * @param id
	 *            クリックされたビューの行ID
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// The 0-based row position is sent back under "position".
		AppUtil.logDebug("TRACE: Entry");

		// Only clicks on the sentence list are handled.
		switch (parent.getId()) {
		case R.id.ReadAloud_INPUT_PARSEDTEXTSENTENCES_ACTIVITY_LIST_VIEW:
			// インテント生成
			Intent intent = new Intent();
			// バンドル生成
			Bundle bundle = new Bundle();

			// The same intent serves both paths: as the activity result, or as the argument to
			// handleSentencesReturn.
			bundle.putInt("position", position); // 選択位置の指定
			intent.putExtras(bundle);

			// ピンフラグが未設定の場合
			if (pinFlag.equals("0")) {
				// 呼び出し元アクティビティの onActivityResult() を起動
				setResult(Activity.RESULT_OK, intent);
				// 終了
				finish();
			}
			// ピンフラグが設定されている場合
			else {
				// 本アクティビティを残したまま呼び出し元に通知
				if (InputActivity.instance != null) {
					InputActivity.instance.handleSentencesReturn(intent);
				}
			}
			break;
		}

		// 完了
		AppUtil.logDebug("TRACE: Exit");
	}

	/**
	 * アクティビティが再起動状態から呼び出されたすべての状況でこのメソッドが呼び出されます。<br>
	 * アクティビティが実行中に別の要求がきた場合にも起動されます。
	 * 
	 * @param intent
	 *            新しいインテント
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		// Runs directly from onCreate with the launch intent, and again from Android for later
		// intents delivered to this instance.
		AppUtil.logDebug("TRACE: Entry");
		String newTableId;
		String newRowId;

		Bundle extras = intent.getExtras();
		if (extras != null) {
			// テーブルID、ROWIDの取得
			newTableId = extras.getString("TableId");
			newRowId = extras.getString("rowid");

			// テーブルのID、ROWIDが設定されている場合
			if (newTableId != null && !newTableId.equals("") && newRowId != null
					&& !newRowId.equals("")) {
				// 初めてリストを表示する場合
				if (tableId == null || tableId.equals("") || rowId == null
						|| rowId.equals("")) {
					// リストの読み込み
					tableId = newTableId;
					// First load: the ids are stored and the list is built. Integer.valueOf needs
					// a numeric TableId and throws NumberFormatException otherwise.
					rowId = newRowId;
					sentenceListView = loadSentenceList(
							R.id.ReadAloud_INPUT_PARSEDTEXTSENTENCES_ACTIVITY_LIST_VIEW,
							database, Integer.valueOf(tableId), rowId);
					// The count shows the number of rows in the new cursor.
					sentenceCountView.setText(String.valueOf(sentenceCursor
							.getCount()));
				}
				// 既にリストが表示されている場合
				else {
					// 表示中のリストとテーブル及びROWIDが異なる場合
					if (!newTableId.equals(tableId) || !newRowId.equals(rowId)) {
						// リストビューのリソースの解放
						sentenceListView = releaseSentenceList(sentenceListView);
						// 属性値の初期化
						tableId = newTableId;
						// Same ids keep the open cursor. A changed table or row id closes the old
						// cursor before the new table is loaded. For example, a list for "1"/"7"
						// receiving "2"/"7" switches from the history table to the storage table.
						rowId = newRowId;
						sentenceListView = loadSentenceList(
								R.id.ReadAloud_INPUT_PARSEDTEXTSENTENCES_ACTIVITY_LIST_VIEW,
								database, Integer.valueOf(tableId), rowId);
						sentenceCountView.setText(String.valueOf(sentenceCursor
								.getCount()));
					}
				}
			}

			// Bundle.getInt returns 0 for a missing key. When the reported count exceeds the rows
			// held (for example 12 against 10), requery reloads the cursor so newer sentences
			// appear. The selection moves only if position < row count, and notifyDataSetChanged
			// rebinds the rows so the highlight follows. Auto-feed adds a smooth scroll to that
			// row.
			if (sentenceListView != null) {
				// 読み上げ箇所の位置取得
				selectedPosition = extras.getInt("position");

				// 読み上げている文章数＞リスト表示数の場合
				if (extras.getInt("count") > sentenceListView.getCount()) {
					// リスト項目再取得
					sentenceCursor.requery();
					// 項目数を表示
					sentenceCountView.setText(String.valueOf(sentenceCursor
							.getCount()));
				}

				// リストの表示終わりが対象の選択位置を超えている場合
				if (sentenceListView.getCount() > selectedPosition) {
					// 選択位置の更新（反映）
					sentenceListView.setSelection(selectedPosition);
					// 表示更新
					((SimpleCursorAdapter) sentenceListView.getAdapter())
							.notifyDataSetChanged();
					// 自動送りが有効になっている場合
					if (autoFeedFlag.equals("1")) {
						// 選択項目が見える位置にスクロール
						sentenceListView.smoothScrollToPosition(selectedPosition);
					}
				}
			} // end if (sentenceListView != null)

			// 一時停止/再開ボタンの表示更新
			if (pauseResumeButton != null) {
				// 一時停止の通知
				if (extras.getString("pauseFlg").equals("1")) {
					// 再開
					pauseResumeButton
							.setContentDescription(getResources().getString(
									R.string.Readaloud_RESUME));
					// A "pauseFlg" of "1" means reading is paused, so the play icon with RESUME is
					// shown.
					pauseResumeButton
							.setImageResource(R.drawable.ic_media_play);
				} else {
					// 一時停止
					pauseResumeButton
							.setContentDescription(getResources().getString(
									R.string.Readaloud_PAUSE));
					// Any other value means reading is running, so the pause icon is shown.
					pauseResumeButton
							.setImageResource(R.drawable.ic_media_pause);
				}
			}
		} // end if (extras != null)

		// 完了
		AppUtil.logDebug("TRACE: Exit");
	}

	/** アクティビティを閉じる時に呼び出されます */
	@Override
	protected void onPause() {
		AppUtil.logDebug("TRACE: Entry");

		// 親の処理
		super.onPause();

		// 完了
		AppUtil.logDebug("TRACE: Exit");
	}

	/** アクティビティを再開する時に呼び出されます */
	@Override
	protected void onResume() {
		AppUtil.logDebug("TRACE: Entry");

		// 親の処理
		super.onResume();

		// 完了
		AppUtil.logDebug("TRACE: Exit");
	}

	/** アクティビティが表示されるときに呼び出されます */
	@Override
	protected void onStart() {
		// activityStart here is paired with activityStop in onStop, so the analytics tracker sees
		// each visible period of this screen.
		AppUtil.logDebug("TRACE: Entry");

		// 親の処理
		super.onStart();

		// アクティビティ開始の通知
		EasyTracker.getInstance(this).activityStart(this);

		// 完了
		AppUtil.logDebug("TRACE: Exit");
	}

	/** アクティビティが表示されなくなったときに呼び出されます */
	@Override
	protected void onStop() {
		// Called with the same instance as in onStart.
		AppUtil.logDebug("TRACE: Entry");

		// 親の処理
		super.onStop();

		// アクティビティ停止の通知
		EasyTracker.getInstance(this).activityStop(this);

		// 完了
		AppUtil.logDebug("TRACE: Exit");
	}

	/**
	 * カーソル アダプタによって表示されるカラムのバインドを設定します。
	 * 
	 * @param view
	 *            バインドする View
	 * @param cursor
	 *            バインド先カーソル
	 * @param columnIndex
	 *            カラムのインデックス
	 * @return バインド成功時は true
	 */
	@Override
	public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
		// The "_id" column is shown as a 1-based row number between line separators instead of the
		// rowid. For example, cursor position 0 shows 1.
		boolean value = false;
		AppUtil.logDebug("TRACE: Entry");

		// カラムが rowidの場合
		if (columnIndex == cursor.getColumnIndexOrThrow("_id")) {
			// カーソルの位置を取得
			Integer cursorPosition = cursor.getPosition();

			// 表示内容の設定
			TextView positionTextView = (TextView) view;
			// Returning true for this column stops the adapter from overwriting this text with the
			// rowid.
			positionTextView
					.setText(AppUtil.LINE_SEPARATOR + (cursorPosition + 1) + AppUtil.LINE_SEPARATOR);

			// 読み上げ箇所の位置と一致する場合
			if (cursorPosition.intValue() == selectedPosition) {
				// Both branches set a background because list rows are recycled. A row that was
				// highlighted must be reset when it is reused for another position.
				LinearLayout parentLayout = (LinearLayout) positionTextView
						.getParent();
				// 親の取得に成功した場合
				if (parentLayout != null) {
					// 吹き出しの背景を設定
					parentLayout
							.setBackgroundResource(R.drawable.main_background_ballon);
				}
				// バインド成功の設定
				value = true;
			}
			// 読み上げ箇所の位置と一致しない場合
			else {
				// The parent is cast to LinearLayout, so the row layout must wrap this TextView
				// directly in one.
				LinearLayout parentLayout = (LinearLayout) positionTextView
						.getParent();
				// 親の取得に成功した場合
				if (parentLayout != null) {
					// 吹き出しの背景を解除
					parentLayout
							.setBackgroundResource(R.drawable.main_background_listview);
				}
				// バインド成功の設定
				value = true;
			}

		}
		// 他の列はデフォルトで実施
		else {
			// 文章列の場合
			if (columnIndex == cursor.getColumnIndexOrThrow("Sentence")) {
				// Only the line mode is set here; returning false lets the adapter write the
				// sentence text afterwards.
				TextView sentenceTextView = (TextView) view;
				// マルチライン表示設定の場合
				if (multiLineFlag.equals("1")) {
					// 複数行を表示
					sentenceTextView.setSingleLine(false);
				} else {
					// 単行表示
					sentenceTextView.setSingleLine(true);
				}
			}
		}

		// 完了
		AppUtil.logDebug("TRACE: Exit");
		// true for the "_id" column, false for all other columns.
		return value;

	}

}
