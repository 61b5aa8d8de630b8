/*
 * Holds one snapshot of every setting plus a matching change flag, exchanged through
 * SettingsSynchronizer.syncSettings. A load fills all values without touching the flags; a save
 * writes only values whose flag is true and then resets that flag.
 */
package jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE;

/**
 * 設定値の読み込み、書き込み
 *
 */
public class SettingsValues
{
  // 設定値
  public String locale;
  /**
   * Boxed, so these stay null until loaded or assigned, while the int fields start at 0.
   */
  public Float speechRate;
  public Float pitch;
  public String startText;
  public String endText;
  public String timingToReadAloud;
  public String deleteConfirmationMessage;
  public String clearAllConfirmationMessage;
  public int orientation;
  public String startByDoubleTap;
  public int replacementCharacterMaxNum;
  public String currentTimeCheckBox;
  public String currentTimeText;
  public String currentTimeSpinner;
  public int storageMaxNum;
  public int historyMaxNum;
  public int sentencesMaxNum;
  public String displaySentencePin;
  public String displaySentenceBalloon;
  public String displaySentenceMultipleLines;
  public String displaySentenceAutomaticFeed;

  // 変更フラグ
  public boolean localeChanged = false;
  /**
   * Callers set a flag after changing its value; all start false, so saving a new object writes
   * nothing.
   */
  public boolean speechRateChanged = false;
  public boolean pitchChanged = false;
  public boolean startTextChanged = false;
  public boolean endTextChanged = false;
  public boolean timingToReadAloudChanged = false;
  public boolean deleteConfirmationChanged = false;
  public boolean clearAllConfirmationChanged = false;
  public boolean orientationChanged = false;
  public boolean startByDoubleTapChanged = false;
  public boolean replacementCharacterMaxNumChanged = false;
  /**
   * One flag for currentTimeCheckBox, currentTimeText and currentTimeSpinner together.
   */
  public boolean currentTimeChanged = false;
  public boolean storageMaxNumChanged = false;
  public boolean historyMaxNumChanged = false;
  public boolean sentencesMaxNumChanged = false;
  public boolean displaySentencePinChanged = false;
  public boolean displaySentenceBalloonChanged = false;
  public boolean displaySentenceMultipleLinesChanged = false;
  public boolean displaySentenceAutomaticFeedChanged = false;
}
