/*
 * Launches the read-aloud settings screen from a dialog button. It first fills that screen's
 * static fields with locale lists and drawable resources. It then reads the current settings into
 * a SettingsValues object and passes each value as a String extra, expecting a result under
 * request code 2.
 */
package jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.Input;

import android.content.DialogInterface;
import android.content.Intent;

import jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.Common.ReadAloudSettingsActivity;
import jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.R;
import jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.SettingsSynchronizer;
import jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.SettingsValues;
import jp.gr.java_conf.oneforallallforone.common.tts.TtsManager;

/**
 * ダイアログから読み上げ設定画面を開くリスナ
 */
class StartSettingsClickListener implements DialogInterface.OnClickListener {
    final InputActivity activity;

    /**
     * コンストラクタ
     *
     * @param activity InputActivity
     */
    StartSettingsClickListener(InputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 設定画面を開く際に必要な定数をセット
        ReadAloudSettingsActivity.localeNames = TtsManager.localeNames;
        // These are static assignments, so they come before startActivityForResult and stay set
        // for any later instance of that screen.
        ReadAloudSettingsActivity.localeCodes = TtsManager.localeCodes;
        ReadAloudSettingsActivity.titleBackground = R.drawable.input_background_title;
        ReadAloudSettingsActivity.buttonBackground = R.drawable.input_background_button_for52dp;
        ReadAloudSettingsActivity.scrollbarThumb = R.drawable.input_scrollbar_thumb_vertical;

        // 設定画面を呼び出す
        Intent readAloudSettingsIntent = new Intent(activity, ReadAloudSettingsActivity.class);

        // Intentで現在の設定値を渡す
        SettingsValues val = new SettingsValues();
        // val is created fresh and read right after this call, so the extras below carry whatever
        // the synchronisation left in it.
        SettingsSynchronizer.syncSettings(activity.getApplication(), true, val);
        String locale = val.locale;
        // Numeric settings go through String.valueOf, so every extra sent is a String.
        String speechRate = String.valueOf(val.speechRate);
        String pitch = String.valueOf(val.pitch);
        String startText = val.startText;
        String endText = val.endText;
        String timing = val.timingToReadAloud;

        readAloudSettingsIntent.putExtra("locale", locale);
        readAloudSettingsIntent.putExtra("speechRate", speechRate);
        readAloudSettingsIntent.putExtra("pitch", pitch);
        readAloudSettingsIntent.putExtra("startText", startText);
        readAloudSettingsIntent.putExtra("endText", endText);
        readAloudSettingsIntent.putExtra("timing", timing);

        // The activity must handle request code 2 to receive what the settings screen returns.
        activity.startActivityForResult(readAloudSettingsIntent,
                2);
    }
}
