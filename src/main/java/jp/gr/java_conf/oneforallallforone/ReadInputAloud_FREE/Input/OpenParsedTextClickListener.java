/*
 * Opens the parsed-text list screen for a result under request code 4, passing no table or row.
 */
package jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.Input;

import android.content.Intent;
import android.view.View;

import jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.Input.ParsedText.InputParsedTextActivity;

/**
 * 解析済みテキストリスト画面を開くクリックリスナ
 */
class OpenParsedTextClickListener implements View.OnClickListener {

    final InputActivity activity;

    /**
     * コンストラクタ
     *
     * @param activity InputActivity
     */
    OpenParsedTextClickListener(InputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity,
                InputParsedTextActivity.class);
        // The String casts pick the putExtra(String, String) overload; a bare null would match
        // several overloads and would not compile.
        intent.putExtra("TableId", (String) null);
        intent.putExtra("rowid", (String) null);
        activity.startActivityForResult(intent, 4);
    }
}
