/*
 * Copies the app's settings between the default SharedPreferences and a SettingsValues object, in
 * the direction chosen by a flag. A load reads every setting, falling back to fixed or
 * resource-supplied defaults, and leaves the change flags untouched. A save writes only the
 * settings whose change flag is set, clearing each flag as it goes, then commits the batch. It
 * then asks TtsManager to reload so speech picks up the new values. Keys come from string
 * resources shared by both branches, and each key is read with the same type it is written with.
 */
package jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.Common.ReadAloudSettingsActivity;
import jp.gr.java_conf.oneforallallforone.common.AppUtil;
import jp.gr.java_conf.oneforallallforone.common.tts.TtsManager;

public class SettingsSynchronizer {

  /**
   * 設定値の受け渡し
   *
   * @param isLoad true:load false:save
   * @param io 設定値の読み込み、または書き込み先
   */
  public synchronized static void syncSettings(Application application, boolean isLoad, SettingsValues io)
  {
    // The static synchronized lock is on the class, so concurrent loads and saves run one at a
    // time, and a save's flag clearing and commit finish before another call starts.
    AppUtil.logDebug("TRACE: Entry");
    // Both branches use the application's default preferences file, so values saved here are the
    // ones later loads read back.
    SharedPreferences	sharedPrefs = PreferenceManager.getDefaultSharedPreferences(application);

    // isLoad=true:load false:save
    if (isLoad == true)
    {
      // 読込
      io.locale = sharedPrefs.getString(application.getString(R.string.Readaloud_KEY_WEB_SETTINGS_LOCALE), TtsManager.defaultLocale);
      // Speech rate and pitch default to 1.0 when the key has never been saved; the primitive
      // result of getFloat is boxed into the Float fields.
      io.speechRate = sharedPrefs.getFloat(application.getString(R.string.Readaloud_KEY_WEB_SETTINGS_SPEECH_RATE), 1.0f);
      io.pitch = sharedPrefs.getFloat(application.getString(R.string.Readaloud_KEY_WEB_SETTINGS_PITCH), 1.0f);
      io.startText = sharedPrefs.getString(application.getString(R.string.Readaloud_KEY_WEB_SETTINGS_START_TEXT), application.getString(R.string.Readaloud_SETTINGS_DEFAULT_START_TEXT));
      io.endText = sharedPrefs.getString(application.getString(R.string.Readaloud_KEY_WEB_SETTINGS_END_TEXT), application.getString(R.string.Readaloud_SETTINGS_DEFAULT_END_TEXT));
      // The default argument is computed on every load, even when the key exists, because Java
      // evaluates it before getString is called.
      io.timingToReadAloud = sharedPrefs.getString(application.getString(R.string.Readaloud_KEY_WEB_SETTINGS_TIMINGTOREADALOUD), ReadAloudSettingsActivity.getTimingValue(application,application.getString(R.string.Readaloud_TIMINGTOREADALOUD_WITH)));
      // Yes/no style settings are stored as strings such as "1" or "0", not booleans. Each getX
      // here must match the putX type used when saving, or SharedPreferences throws
      // ClassCastException.
      io.deleteConfirmationMessage = sharedPrefs.getString(application.getString(R.string.Readaloud_KEY_SETTINGS_CONFIRMATION_MESSAGE_DISPLAY_DELETE), "1");
      io.clearAllConfirmationMessage = sharedPrefs.getString(application.getString(R.string.Readaloud_KEY_SETTINGS_CONFIRMATION_MESSAGE_DISPLAY_CLEAR_ALL), "1");
      // The -1 default reaches setRequestedOrientation in InquiryActivity unchanged, where it
      // leaves the choice to the system.
      io.orientation = sharedPrefs.getInt(application.getString(R.string.Readaloud_KEY_SETTINGS_ORIENTATION), -1);			// 保存前状態：-1
      io.startByDoubleTap = sharedPrefs.getString(application.getString(R.string.Readaloud_KEY_SETTINGS_START_READING_ALOUD_BY_DOUBLE_TAP), "0");
      // Default limits when nothing is saved: 20 replacement characters here, then 40 stored
      // texts, 20 history entries and 5000 sentences below.
      io.replacementCharacterMaxNum = sharedPrefs.getInt(application.getString(R.string.Readaloud_KEY_REPLACEMENT_CHARACTER_LIST_MAXNUM), 20);
      // The three current-time values load independently here but are saved together under a
      // single flag.
      io.currentTimeCheckBox = sharedPrefs.getString(application.getString(R.string.Readaloud_KEY_SPECIAL_CHARACTER_LIST_CURRENT_TIME_CHECK_BOX), "0");
      io.currentTimeText = sharedPrefs.getString(application.getString(R.string.Readaloud_KEY_SPECIAL_CHARACTER_LIST_CURRENT_TIME_EDIT_TEXT), "&CurrentTime;");
      io.currentTimeSpinner = sharedPrefs.getString(application.getString(R.string.Readaloud_KEY_SPECIAL_CHARACTER_LIST_CURRENT_TIME_SPINNER), "1");
      io.storageMaxNum = sharedPrefs.getInt(application.getString(R.string.Readaloud_KEY_INPUT_SETTINGS_PARSEDTEXT_STORAGE_MAXNUM), 40);
      io.historyMaxNum = sharedPrefs.getInt(application.getString(R.string.Readaloud_KEY_INPUT_SETTINGS_PARSEDTEXT_HISTORY_MAXNUM), 20);
      io.sentencesMaxNum = sharedPrefs.getInt(application.getString(R.string.Readaloud_KEY_INPUT_SETTINGS_PARSEDTEXT_SENTENCES_MAXNUM), 5000);
      io.displaySentencePin = sharedPrefs.getString(application.getString(R.string.Readaloud_KEY_INPUT_DisplaySentencePin), "0");
      io.displaySentenceBalloon = sharedPrefs.getString(application.getString(R.string.Readaloud_KEY_INPUT_DisplaySentenceReadAloudBalloon), "1");
      io.displaySentenceMultipleLines = sharedPrefs.getString(application.getString(R.string.Readaloud_KEY_INPUT_DisplaySentenceMultipleLines), "0");
      // After this branch every value field has been assigned, so a freshly constructed
      // SettingsValues is complete.
      io.displaySentenceAutomaticFeed = sharedPrefs.getString(application.getString(R.string.Readaloud_KEY_INPUT_DisplaySentenceAutomaticFeed), "0");
    }
    else
    {
      // 書込
      SharedPreferences.Editor editPrefs = sharedPrefs.edit();

      // ロケール
      if (io.localeChanged == true)
      {
        // Each flag is cleared as its value is staged; the editor holds the puts until commit, so
        // nothing reaches storage before the end of this branch.
        io.localeChanged = false;
        editPrefs.putString(application.getString(R.string.Readaloud_KEY_WEB_SETTINGS_LOCALE), io.locale);
      }

      // 読上速度
      if (io.speechRateChanged == true)
      {
        // Example: with speechRate set to 1.5f and only speechRateChanged true, this is the one
        // put staged and the flag becomes false. A second save with the same object then stages
        // nothing.
        io.speechRateChanged = false;
        // putFloat takes a primitive, so the boxed speechRate is unboxed here and must be non-null
        // whenever its flag is set; the same holds for pitch.
        editPrefs.putFloat(application.getString(R.string.Readaloud_KEY_WEB_SETTINGS_SPEECH_RATE), io.speechRate);
      }

      // ピッチ
      if (io.pitchChanged == true)
      {
        io.pitchChanged = false;
        editPrefs.putFloat(application.getString(R.string.Readaloud_KEY_WEB_SETTINGS_PITCH), io.pitch);
      }

      // 開始テキスト
      if (io.startTextChanged == true)
      {
        io.startTextChanged = false;
        editPrefs.putString(application.getString(R.string.Readaloud_KEY_WEB_SETTINGS_START_TEXT), io.startText);
      }

      // 終端テキスト
      if (io.endTextChanged == true)
      {
        io.endTextChanged = false;
        editPrefs.putString(application.getString(R.string.Readaloud_KEY_WEB_SETTINGS_END_TEXT), io.endText);
      }

      // 読上タイミング
      if (io.timingToReadAloudChanged == true)
      {
        io.timingToReadAloudChanged = false;
        editPrefs.putString(application.getString(R.string.Readaloud_KEY_WEB_SETTINGS_TIMINGTOREADALOUD), io.timingToReadAloud);
      }

      // メッセージ表示　削除
      if (io.deleteConfirmationChanged == true)
      {
        io.deleteConfirmationChanged = false;
        editPrefs.putString(application.getString(R.string.Readaloud_KEY_SETTINGS_CONFIRMATION_MESSAGE_DISPLAY_DELETE), io.deleteConfirmationMessage);
      }

      // メッセージ表示　全クリア
      if (io.clearAllConfirmationChanged == true)
      {
        io.clearAllConfirmationChanged = false;
        editPrefs.putString(application.getString(R.string.Readaloud_KEY_SETTINGS_CONFIRMATION_MESSAGE_DISPLAY_CLEAR_ALL), io.clearAllConfirmationMessage);
      }

      // 画面向き(横向き/縦向き)
      if (io.orientationChanged == true)
      {
        io.orientationChanged = false;
        // Written with putInt to match the getInt used on load.
        editPrefs.putInt(application.getString(R.string.Readaloud_KEY_SETTINGS_ORIENTATION), io.orientation);
      }

      // ダブルタップで読上開始するか否か
      if (io.startByDoubleTapChanged == true)
      {
        io.startByDoubleTapChanged = false;
        editPrefs.putString(application.getString(R.string.Readaloud_KEY_SETTINGS_START_READING_ALOUD_BY_DOUBLE_TAP), io.startByDoubleTap);
      }

      // 置換文字設定
      if (io.replacementCharacterMaxNumChanged == true)
      {
        io.replacementCharacterMaxNumChanged = false;
        editPrefs.putInt(application.getString(R.string.Readaloud_KEY_REPLACEMENT_CHARACTER_LIST_MAXNUM), io.replacementCharacterMaxNum);
      }

      // 特殊文字(現在時刻)
      if (io.currentTimeChanged == true)
      {
        // One flag covers three keys: the check box, the text and the spinner value are written
        // together, so callers set currentTimeChanged after changing any of them.
        io.currentTimeChanged = false;
        editPrefs.putString(application.getString(R.string.Readaloud_KEY_SPECIAL_CHARACTER_LIST_CURRENT_TIME_CHECK_BOX), io.currentTimeCheckBox);
        editPrefs.putString(application.getString(R.string.Readaloud_KEY_SPECIAL_CHARACTER_LIST_CURRENT_TIME_EDIT_TEXT), io.currentTimeText);
        editPrefs.putString(application.getString(R.string.Readaloud_KEY_SPECIAL_CHARACTER_LIST_CURRENT_TIME_SPINNER), io.currentTimeSpinner);
      }

      // 保存テキスト
      if (io.storageMaxNumChanged == true)
      {
        io.storageMaxNumChanged = false;
        editPrefs.putInt(application.getString(R.string.Readaloud_KEY_INPUT_SETTINGS_PARSEDTEXT_STORAGE_MAXNUM), io.storageMaxNum);
      }

      // 履歴テキスト
      if (io.historyMaxNumChanged == true)
      {
        io.historyMaxNumChanged = false;
        editPrefs.putInt(application.getString(R.string.Readaloud_KEY_INPUT_SETTINGS_PARSEDTEXT_HISTORY_MAXNUM), io.historyMaxNum);
      }

      // 読上文章
      if (io.sentencesMaxNumChanged == true)
      {
        io.sentencesMaxNumChanged = false;
        editPrefs.putInt(application.getString(R.string.Readaloud_KEY_INPUT_SETTINGS_PARSEDTEXT_SENTENCES_MAXNUM), io.sentencesMaxNum);
      }

      // ピン留めボタン表示に関する設定
      if (io.displaySentencePinChanged == true)
      {
        io.displaySentencePinChanged = false;
        editPrefs.putString(application.getString(R.string.Readaloud_KEY_INPUT_DisplaySentencePin), io.displaySentencePin);
      }

      // 吹出ボタン表示に関する設定
      if (io.displaySentenceBalloonChanged == true)
      {
        io.displaySentenceBalloonChanged = false;
        editPrefs.putString(application.getString(R.string.Readaloud_KEY_INPUT_DisplaySentenceReadAloudBalloon), io.displaySentenceBalloon);
      }

      // 読上文章(複数行表示)に関する設定
      if (io.displaySentenceMultipleLinesChanged == true)
      {
        io.displaySentenceMultipleLinesChanged = false;
        editPrefs.putString(application.getString(R.string.Readaloud_KEY_INPUT_DisplaySentenceMultipleLines), io.displaySentenceMultipleLines);
      }

      // 読上文章(自動改行)に関する設定
      if (io.displaySentenceAutomaticFeedChanged == true)
      {
        io.displaySentenceAutomaticFeedChanged = false;
        editPrefs.putString(application.getString(R.string.Readaloud_KEY_INPUT_DisplaySentenceAutomaticFeed), io.displaySentenceAutomaticFeed);
      }

      // commit writes synchronously on the calling thread and runs even when no flag was set. The
      // TTS reload follows it, so the reloaded settings can include the values just written.
      editPrefs.commit();

      // TTS読み上げ設定を再読込
      TtsManager.reloadSettings(application);
    }
    AppUtil.logDebug("TRACE: Exit");
  }

}
