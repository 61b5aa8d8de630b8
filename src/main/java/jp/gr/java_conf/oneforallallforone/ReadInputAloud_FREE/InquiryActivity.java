/*
 * Shows an information screen whose buttons each open a web address in a browser, and hosts an ad
 * banner. Each address comes from a string resource and is sent through an ACTION_VIEW intent.
 * onCreate inflates the layout and looks up every view through the find helpers, which also
 * register this activity as click listener. It then applies the screen orientation stored in
 * preferences, and onClick tells the buttons apart by view id. The banner controller is paused and
 * resumed with the activity and released in onDestroy, which also detaches listeners and clears
 * every view field through the release helpers; analytics tracking runs from onStart to onStop.
 */
package jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import jp.gr.java_conf.oneforallallforone.common.AdBannerController;
import jp.gr.java_conf.oneforallallforone.common.AppUtil;

/**
 * アプリ情報Activityクラス
 *
 */
public class InquiryActivity  extends Activity implements View.OnClickListener
{
  /**
   * Created in onCreate with the id of the layout it works in, then paused, resumed and released
   * along with the activity's lifecycle.
   */
  private AdBannerController bannerController = null;
	/**
	 * View references filled once in onCreate from the inflated layout and set back to null in
	 * onDestroy; only the buttons carry a click listener.
	 */
	private TextView titleBar = null;
	private TextView explanationText = null;
	private TextView webSiteTitle = null;
	private Button thisAppButton = null;
	private Button contactButton = null;
	private Button appsButton = null;
	private TextView easyManualTitle = null;
	private ImageButton manualVideoButton = null;
	private TextView easyManualTitleInput = null;
	private TextView easyManualInput = null;
	private TextView ttsEngineTitle = null;
	private TextView ttsEngineText = null;
	private Button ttsEngineButton = null;

  /**
   * ボタン取得 + リスナー登録
   *
   * @param id ボタンID
   * @param isEnabled 有効フラグ（true：有効）
   *
   * @return 取得したボタンオブジェクト
   */
  private Button findButton(int id, boolean isEnabled)
  {
    AppUtil.logDebug("TRACE: Entry");
    // The id must exist in the layout set by setContentView; otherwise findViewById returns null
    // and the next line throws a NullPointerException.
    Button button = (Button)findViewById(id);
    // Registering this activity routes every button's click to onClick, which tells them apart by
    // view id.
    button.setOnClickListener(this);
    button.setEnabled(isEnabled);
    AppUtil.logDebug("TRACE: Exit");

    return button;
  }

  /**
   * ボタン開放 + リスナー解除
   *
   * @param button ボタンオブジェクト
   *
   * @return null
   */
  private Button releaseButton(Button button)
  {
    AppUtil.logDebug("TRACE: Entry");
    if (button != null)
    {
      // すべてのリスナーを解除
      button.setOnClickListener(null);
      // Only the local copy is cleared, so both branches return null whether or not a button was
      // passed; callers store that null back into their own field.
      button = null;
    }
    AppUtil.logDebug("TRACE: Exit");

    return button;
  }

  /**
   * 画像ボタン取得 + リスナー登録
   *
   * @param id 画像ボタンID
   * @param isEnabled 有効フラグ（true：有効）
   * @param isVisible 可視化フラグ（true：可視）
   *
   * @return 取得した画像ボタンオブジェクト
   */
  private ImageButton findImageButton(int id, boolean isEnabled, boolean isVisible)
  {
    AppUtil.logDebug("TRACE: Entry");
    ImageButton imageButton = (ImageButton)findViewById(id);
    imageButton.setOnClickListener(this);
    imageButton.setEnabled(isEnabled);
    // A false flag uses GONE rather than INVISIBLE, so the hidden button also takes no space in
    // the layout.
    if (isVisible == true)
    {
      imageButton.setVisibility(View.VISIBLE);
    }
    else
    {
      imageButton.setVisibility(View.GONE);
    }
    AppUtil.logDebug("TRACE: Exit");

    return imageButton;
  }

  /**
   * 画像ボタン開放 + リスナー解除
   *
   * @param imageButton 画像イメージボタンオブジェクト
   *
   * @return null
   */
  private ImageButton releaseImageButton(ImageButton imageButton)
  {
    AppUtil.logDebug("TRACE: Entry");
    if (imageButton != null)
    {
      // すべてのリスナーを解除
      imageButton.setOnClickListener(null);
      imageButton = null;
    }
    AppUtil.logDebug("TRACE: Exit");

    return imageButton;
  }

  /**
   * テキストビュー取得
   *
   * @param id テキストビューID
   *
   * @return テキストビューオブジェクト
   */
  private TextView findTextView(int id)
  {
    AppUtil.logDebug("TRACE: Entry");
    TextView textView = (TextView)findViewById(id);
    AppUtil.logDebug("TRACE: Exit");

    return textView;
  }

  /**
   * テキストビュー開放
   *
   * @param textView テキストビューオブジェクト
   *
   * @return null
   */
  private TextView releaseTextView(TextView textView)
  {
    AppUtil.logDebug("TRACE: Entry");
    if (textView != null)
    {
      // Text views have no listener to detach, so this only nulls the local copy; the caller
      // stores the returned null in its field.
      textView = null;
    }
    AppUtil.logDebug("TRACE: Exit");

    return textView;
  }

  /**
   * アクション選択
   */
  @Override
  public void onClick(View view)
  {
    AppUtil.logDebug("TRACE: Entry");
    Intent intent;
    // Each case builds the same kind of intent and differs only in the string resource parsed into
    // its data URI; a view id not listed falls to default and does nothing.
    switch (view.getId())
    {
      case R.id.ReadAloud_INQUIRY_ACTIVITY_BUTTON_WEB_SITE_THIS_APP:
        // ブラウザを起動してURLを開く
        intent = new Intent(Intent.ACTION_VIEW);
        // The system chooses an activity that can view this URI and starts it on top of this
        // screen.
        intent.setData(Uri.parse(getResources().getString(R.string.Readaloud_INQUIRY_ACTIVITY_LABEL_WEB_SITE_THIS_APP_URL)));
        startActivity(intent);
        break;
      case R.id.ReadAloud_INQUIRY_ACTIVITY_BUTTON_WEB_SITE_CONTACT:
        // ブラウザを起動してURLを開く
        intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(getResources().getString(R.string.Readaloud_INQUIRY_ACTIVITY_LABEL_WEB_SITE_CONTACT_URL)));
        startActivity(intent);
        break;
      case R.id.ReadAloud_INQUIRY_ACTIVITY_BUTTON_WEB_SITE_APPS:
        // ブラウザを起動してURLを開く
        intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(getResources().getString(R.string.Readaloud_INQUIRY_ACTIVITY_LABEL_WEB_SITE_APPS_URL)));
        startActivity(intent);
        break;
      case R.id.ReadAloud_INQUIRY_ACTIVITY_IMAGEBUTTON_VIDEO_MANUAL:
        // ブラウザを起動してURLを開く
        intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(getResources().getString(R.string.Readaloud_INQUIRY_ACTIVITY_LABEL_EASY_MANUAL_VIDEO_URL)));
        startActivity(intent);
        break;
      case R.id.ReadAloud_INQUIRY_ACTIVITY_BUTTON_TTS_ENGINE:
        // ブラウザを起動してURLを開く
        intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(getResources().getString(R.string.Readaloud_INQUIRY_ACTIVITY_LABEL_TTS_ENGINE_URL)));
        startActivity(intent);
        break;
      default:
        break;
    }
    AppUtil.logDebug("TRACE: Exit");
  }

  /**
   * 生成
   *
   * @param savedInstanceState アプリからの保存状態
   */
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    AppUtil.logDebug("TRACE: Entry");
    super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.readaloud_inquiryactivity);

    // Etc.の初期化
    bannerController = new AdBannerController(this, R.id.ReadAloud_INQUIRY_ACTIVITY_LINEAR_LAYOUT);

    // ビューの初期化
    titleBar                = findTextView(R.id.ReadAloud_INQUIRY_ACTIVITY_TEXT_VIEW_TITLE_BAR);
    explanationText         = findTextView(R.id.ReadAloud_INQUIRY_ACTIVITY_TEXT_VIEW_EXPLANATION);
    webSiteTitle            = findTextView(R.id.ReadAloud_INQUIRY_ACTIVITY_TEXT_VIEW_TITLE_WEB_SITE);
    // Every button is enabled and, through findButton, wired to onClick; the image button is also
    // made visible.
    thisAppButton           = findButton(R.id.ReadAloud_INQUIRY_ACTIVITY_BUTTON_WEB_SITE_THIS_APP,true);
    contactButton           = findButton(R.id.ReadAloud_INQUIRY_ACTIVITY_BUTTON_WEB_SITE_CONTACT,true);
    appsButton              = findButton(R.id.ReadAloud_INQUIRY_ACTIVITY_BUTTON_WEB_SITE_APPS,true);
    easyManualTitle         = findTextView(R.id.ReadAloud_INQUIRY_ACTIVITY_TEXT_VIEW_TITLE_EASY_MANUAL);
    manualVideoButton       = findImageButton(R.id.ReadAloud_INQUIRY_ACTIVITY_IMAGEBUTTON_VIDEO_MANUAL,true,true);
    easyManualTitleInput    = findTextView(R.id.ReadAloud_INQUIRY_ACTIVITY_TEXT_VIEW_EASY_MANUAL_TITLE_INPUT);
    easyManualInput         = findTextView(R.id.ReadAloud_INQUIRY_ACTIVITY_TEXT_VIEW_EASY_MANUAL_INPUT);
    ttsEngineTitle          = findTextView(R.id.ReadAloud_INQUIRY_ACTIVITY_TEXT_VIEW_TITLE_TTS_ENGINE);
    ttsEngineText           = findTextView(R.id.ReadAloud_INQUIRY_ACTIVITY_TEXT_VIEW_TTS_ENGINE);
  	ttsEngineButton         = findButton(R.id.ReadAloud_INQUIRY_ACTIVITY_BUTTON_TTS_ENGINE,true);

    titleBar.requestFocus();

    // A fresh SettingsValues is filled by a load (isLoad true); only its orientation is used here,
    // and no change flag is set, so nothing is written back.
    SettingsValues settings = new SettingsValues();
    SettingsSynchronizer.syncSettings(getApplication(), true, settings); // 設定値を読込
    // When no orientation was ever saved the value is -1, which is
    // ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, so the system picks the orientation as usual.
    setRequestedOrientation(settings.orientation);	// OS API 設定

    AppUtil.logDebug("TRACE: Exit");
  }

  /**
	 * 終了処理
	 */
	@Override
	protected void onDestroy() {
    AppUtil.logDebug("TRACE: Entry");
		// After the base teardown each field is replaced by the helper's return value, which is
		// always null, so this activity no longer references its views or their listeners.
		super.onDestroy();

    ttsEngineTitle = releaseTextView(ttsEngineTitle);
    ttsEngineText = releaseTextView(ttsEngineText);
  	ttsEngineButton = releaseButton(ttsEngineButton);
    easyManualTitle = releaseTextView(easyManualTitle);
    manualVideoButton = releaseImageButton(manualVideoButton);
    easyManualTitleInput = releaseTextView(easyManualTitleInput);
    easyManualInput = releaseTextView(easyManualInput);
    webSiteTitle = releaseTextView(webSiteTitle);
    thisAppButton = releaseButton(thisAppButton);
    contactButton = releaseButton(contactButton);
    appsButton = releaseButton(appsButton);
    explanationText = releaseTextView(explanationText);
    titleBar = releaseTextView(titleBar);

    // onPause and onResume use bannerController without a check, relying on it being set between
    // onCreate and onDestroy.
    if (bannerController != null) {
      // The null check and the reset below make this block run at most once per controller.
      bannerController.release();
      bannerController = null;
    }
    AppUtil.logDebug("TRACE: Exit");
	}

  @Override
  protected void onPause() {
    AppUtil.logDebug("TRACE: Entry");
    super.onPause();
    // Called after the base class each time the activity leaves the foreground; onResume undoes it
    // with resume.
    bannerController.pause();
    AppUtil.logDebug("TRACE: Exit");
  }

  @Override
  protected void onResume() {
    AppUtil.logDebug("TRACE: Entry");
    super.onResume();
    bannerController.resume();
    AppUtil.logDebug("TRACE: Exit");
  }

  @Override
  protected void onStart() {
    AppUtil.logDebug("TRACE: Entry");
    super.onStart();
	// アクセス解析の計測開始
		EasyTracker.getInstance(this).activityStart(this);
    AppUtil.logDebug("TRACE: Exit");
  }

  @Override
  protected void onStop() {
    AppUtil.logDebug("TRACE: Entry");
    super.onStop();
	// アクセス解析の計測終了
		EasyTracker.getInstance(this).activityStop(this);
    AppUtil.logDebug("TRACE: Exit");
  }
}
