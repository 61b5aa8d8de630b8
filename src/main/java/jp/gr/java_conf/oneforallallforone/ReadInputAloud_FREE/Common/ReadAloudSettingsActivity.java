/*
 * Shows a settings screen for reading text aloud (locale, speech rate, pitch, start and end text,
 * timing), fills it from the starting intent's extras and hands the edited values back as string
 * extras when OK is pressed. onCreate builds each widget through the find and setUp helpers, then
 * for each extra either hides that row when the extra is absent or loads it, using defaults for
 * empty strings. The locale list comes from the static localeNames and localeCodes arrays:
 * setUpLocaleSpinner puts a placeholder in front of them and releaseLocaleSpinner removes it or
 * clears them in onDestroy. Seek bar positions map to values as progress / 10 + 0.1. Reset puts
 * the defaults back without returning anything.
 */
package jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.Common;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Locale;

import jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.R;
import jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.SettingsSynchronizer;
import jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.SettingsValues;
import jp.gr.java_conf.oneforallallforone.common.AppUtil;
import jp.gr.java_conf.oneforallallforone.common.tts.TtsManager;

public class ReadAloudSettingsActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener
{
	/**
	 * Parallel arrays, the name at index i belongs to the code at index i. They must be filled
	 * before the activity is created, because setUpLocaleSpinner reads their lengths and onDestroy
	 * sets both to null, unless the system recreates the activity.
	 */
	public static String[] localeNames = null;
	public static String[] localeCodes = null;

	/**
	 * Static and public, so a value assigned before launch applies to every later instance;
	 * onCreate only reads these three.
	 */
	public static int titleBackground = R.drawable.input_background_title;
	public static int buttonBackground = R.drawable.input_background_button_for52dp;
	public static int scrollbarThumb = R.drawable.input_scrollbar_thumb_vertical;

	/**
	 * timingLabelIds[i] and timingValues[i] describe the same choice, and the spinner position is
	 * used directly as the index into both, so their order and length must match; index 0 is the
	 * prompt entry with value "000".
	 */
	private static int[] timingLabelIds = {
		R.string.Readaloud_TIMINGTOREADALOUD_SELECT,
		R.string.Readaloud_TIMINGTOREADALOUD_AFTER,
		R.string.Readaloud_TIMINGTOREADALOUD_WITH,
		R.string.Readaloud_TIMINGTOREADALOUD_NOT,
	};
	private static String[] timingValues = {
		"000",
		"100",
		"200",
		"300",
	};

	private TextView titleBar = null;
	ScrollView scrollView = null;
	private TextView localeLabel = null;
	private Spinner localeSpinner = null;
	/**
	 * Package-private so LocaleSpinnerListener can hide these two views once a real locale is
	 * selected.
	 */
	TextView localeMessage = null;
	Button localeButton = null;
	/**
	 * Locale code passed in by the caller or chosen by Reset; OK returns it when the spinner is
	 * still on the placeholder, so a locale that is not in the list survives the round trip
	 * unchanged.
	 */
	private String selectedLocale = null;
	private TextView speechRateLabel = null;
	private TextView speechRateValue = null;
	private SeekBar speechRateSeekBar = null;
	private TextView pitchLabel = null;
	private TextView pitchValue = null;
	private SeekBar pitchSeekBar = null;
	private TextView startTextLabel = null;
	private EditText startText = null;
	private TextView endTextLabel = null;
	private EditText endText = null;
	private TextView timingLabel = null;
	private Spinner timingSpinner = null;
	private Button okButton = null;
	private Button resetButton = null;

    /**
     * Methods which will be used by this application's internal processing
     * @return index
     */
    private int indexOfLocale(String locale)
    {
		AppUtil.logDebug("TRACE: Entry");

		// Matches codes first and display names second, so callers may pass either; null or
		// unmatched input falls back to 0, the placeholder slot once setUpLocaleSpinner has run.
		// Example: with codes [placeholder, en_US, ja_JP], "ja_JP" gives 2 and "fr_FR" gives 0.
		int index = -1;

		if (locale != null) {
			for (int i = 0; i < localeCodes.length; i ++) {
				if (locale.equals(localeCodes[i])) {
					index = i;

					break;
				}
			}
		}

		if (index == -1 && locale != null) {
			for (int i = 0; i < localeNames.length; i ++) {
				if (locale.equals(localeNames[i])) {
					index = i;

					break;
				}
			}
		}

		if (index == -1) {
			index = 0;
		}

		AppUtil.logDebug("TRACE: Exit");
	    return index;
    }

    /**
     * Do some finalization with the button.
     */
    private Button releaseButton(Button button)
    {
		AppUtil.logDebug("TRACE: Entry");

		// Detaching the listener drops the button's reference to this activity; the caller must
		// store the returned null back in its field, because clearing the parameter does not
		// change the caller's field.
		if (button != null) {
			button.setOnClickListener(null);
			button = null;
		}

		AppUtil.logDebug("TRACE: Exit");
	    return button;
    }

    /**
     * Do some finalization with the edit text.
     */
    private EditText releaseEditText(EditText editText)
    {
		AppUtil.logDebug("TRACE: Entry");

		if (editText != null) {
		}

		// Always returns null; onDestroy stores it back to clear the field.
		editText = null;

		AppUtil.logDebug("TRACE: Exit");
	    return editText;
    }

    /**
     * Setup the seek bar.
     */
    private SeekBar setUpSeekBar(
    		int resourceId,
			float initialValue,
			float maxValue,
			float minValue,
			int decimal)
    {
		AppUtil.logDebug("TRACE: Entry");

		// Progress is an integer count of steps of 10^-decimal above minValue.
		SeekBar seekBar = (SeekBar)findViewById(resourceId);

		GradientThumbDrawable gradientThumbDrawable =
    		new GradientThumbDrawable(
    				this,
    				seekBar);
		seekBar.setThumb(
				gradientThumbDrawable);
		// Max = (max - min) * 10^decimal, rounded half up because the float product can fall a
		// hair short of a whole number and intValue would truncate it. With 2.0, 0.1 and one
		// decimal the max is 19, so positions 0..19 cover 0.1..2.0.
		seekBar.setMax(
				(new BigDecimal(
						(maxValue - minValue) *
						(float)Math.pow(10, decimal)))
						.setScale(0, BigDecimal.ROUND_HALF_UP)
						.intValue());
		// For initialValue 1.0 this gives (1.0 - 0.1) * 10 = 9.
		seekBar.setProgress(
				(new BigDecimal(
						(initialValue - minValue) *
						(float)Math.pow(10, decimal)))
						.setScale(0, BigDecimal.ROUND_HALF_UP)
						.intValue());
		// The listener is attached only after setProgress, so the initial progress does not write
		// the value label; onCreate sets that text itself.
		seekBar.setOnSeekBarChangeListener(this);

		AppUtil.logDebug("TRACE: Exit");
	    return seekBar;
    }

    /**
     * Do some finalization with the seek bar.
     */
    private SeekBar releaseSeekBar(SeekBar seekBar)
    {
		AppUtil.logDebug("TRACE: Entry");

		// Same pattern as releaseButton: the seek bar no longer calls back into this activity, and
		// the caller stores the returned null.
		if (seekBar != null) {
			seekBar.setOnSeekBarChangeListener(null);
			seekBar = null;
		}

		AppUtil.logDebug("TRACE: Exit");
	    return seekBar;
    }

    /**
     * Setup the locale spinner.
     */
    private Spinner setUpLocaleSpinner(int resourceId)
    {
		AppUtil.logDebug("TRACE: Entry");

		Spinner spinner = (Spinner)findViewById(resourceId);

		// Rebuilds both static arrays one slot longer with the placeholder at index 0, so spinner
		// positions equal array indexes and position 0 means nothing was chosen. Example: names
		// [English, Japanese] become [placeholder, English, Japanese]. Both new arrays are sized
		// from localeNames, so localeCodes must have at least as many entries.
		String[] localeNamesBackup = localeNames;
		String[] localeCodesBackup = localeCodes;
		localeNames = new String[localeNamesBackup.length + 1];
		localeCodes = new String[localeNamesBackup.length + 1];

		localeNames[0] =
			getResources().getString(
					R.string.Readaloud_PLEASE_SELECT);
		localeCodes[0] =
			getResources().getString(
					R.string.Readaloud_PLEASE_SELECT);

		for (int i = 1; i < localeNames.length; i ++) {
			localeNames[i] = localeNamesBackup[i - 1];
			localeCodes[i] = localeCodesBackup[i - 1];
		}

		// The adapter gets its own copy of the names, so it is not tied to the static array that
		// releaseLocaleSpinner later replaces or clears.
		String[] entries = new String[localeNames.length];
		for (int i = 0; i < entries.length; i ++) {
			entries[i] = localeNames[i];
		}
		ArrayAdapter<String> adapter =
			new ArrayAdapter<String>(
					this,
					android.R.layout.simple_spinner_item,
					entries);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setPrompt(getResources().getString(
				R.string.Readaloud_READ_ALOUD_SETTINGS_LOCALE));
		// The new listener ignores its first callback, so the not-available message that onCreate
		// may show stays visible until the user picks a locale.
		spinner.setOnItemSelectedListener(
				new LocaleSpinnerListener(this));

		AppUtil.logDebug("TRACE: Exit");
	    return spinner;
    }

    /**
     * Do some finalization with the spinner.
     */
    private Spinner releaseSpinner(Spinner spinner)
    {
		AppUtil.logDebug("TRACE: Entry");

		if (spinner != null) {
		}

		// Unlike releaseLocaleSpinner, this leaves the static arrays as they are.
		spinner = null;

		AppUtil.logDebug("TRACE: Exit");
	    return spinner;
    }

    /**
     * Do some finalization with the locale spinner.
     */
    private Spinner releaseLocaleSpinner(Spinner spinner)
    {
		AppUtil.logDebug("TRACE: Entry");

		if (spinner != null) {
		}

		spinner = null;

		// Clears the shared arrays, so whoever starts this activity must fill them again before
		// the next onCreate. A recreation by the system keeps them, without the placeholder.
		if (isChangingConfigurations()) {
			// Removing index 0 drops the placeholder, which setUpLocaleSpinner adds again in the
			// recreated instance, so the lists do not grow with each configuration change.
			localeNames = Arrays.copyOfRange(localeNames, 1, localeNames.length);
			localeCodes = Arrays.copyOfRange(localeCodes, 1, localeCodes.length);
		} else {
			localeNames = null;
			localeCodes = null;
		}

		AppUtil.logDebug("TRACE: Exit");
	    return spinner;
    }

    /**
     * Setup the timing to read aloud spinner.
     */
    private Spinner setUpTimingSpinner(int resourceId)
    {
		AppUtil.logDebug("TRACE: Entry");

		Spinner spinner = (Spinner)findViewById(resourceId);

		// Exactly four ids are read here while entries is sized from timingLabelIds, so adding an
		// id to that array needs a matching line here.
		String[] labels = {
				getString(timingLabelIds[0]),
				getString(timingLabelIds[1]),
				getString(timingLabelIds[2]),
				getString(timingLabelIds[3])};

		String[] entries = new String[timingLabelIds.length];
		for (int i = 0; i < entries.length; i ++)
		{
			entries[i]  = labels[i];
		}

		ArrayAdapter<String> adapter =
			new ArrayAdapter<String>(
					this,
					android.R.layout.simple_spinner_item,
					entries);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setPrompt(
				getResources().getString(
						R.string.Readaloud_TIMINGTOREADALOUD));
		spinner.setOnItemSelectedListener(
				new SpinnerSelectionListener(this));

		AppUtil.logDebug("TRACE: Exit");
	    return spinner;
    }

    /**
     * Convert a selected item position to the corresponding locale.
     * @param position
     * @return String
     */
    private String getLocaleCodeAt(int position)
    {
		AppUtil.logDebug("TRACE: Entry");

		// Indexes the placeholder-prefixed array; OK calls this only for positions above 0,
		// because slot 0 holds the placeholder text, not a code.
		String localeCode = localeCodes[position];

		AppUtil.logDebug("TRACE: Exit");
	    return localeCode;
    }

    /**
     * Return the timing label corresponding to a timing value.
     * If a timing label is given instead, its timing value is saved to the settings.
     * @param application
     * @param timingValue
     * @return String
     */
    public static String getTimingLabel(Application application, String timingValue)
    {
		AppUtil.logDebug("TRACE: Entry");

		// Stays "" when the input is null or matches neither a stored value nor a label.
		String timingLabel = "";

		// First pass maps a stored value such as "100" to its label in the current language.
		if (timingValue != null) {
			for (int i = 0; i < timingValues.length; i ++) {
				if (timingValue.equals(timingValues[i])) {
					timingLabel = application.getString(timingLabelIds[i]);

					break;
				}
			}
		}

		// Second pass accepts a label in place of a value. A match also sends the paired value to
		// SettingsSynchronizer.syncSettings with timingToReadAloudChanged set, so this lookup has
		// a side effect. Example: passing the text of the AFTER label returns that label and sends
		// "100".
		if (timingLabel.equals("") && timingValue != null) {
			for (int i = 0; i < timingLabelIds.length; i ++) {
				if (timingValue.equals(application.getString(
						timingLabelIds[i]))) {
					timingLabel = application.getString(timingLabelIds[i]);

					SettingsValues settingsValues = new SettingsValues();
					settingsValues.timingToReadAloud = timingValues[i];
					settingsValues.timingToReadAloudChanged = true;
					SettingsSynchronizer.syncSettings(
							application,
							false,
							settingsValues);

					break;
				}
			}
		}

		AppUtil.logDebug("TRACE: Exit");
	    return timingLabel;
    }

    /**
     * Return the timing value corresponding to a timing label.
     * @param application
     * @param label
     * @return String
     */
    public static String getTimingValue(Application application, String label)
    {
		AppUtil.logDebug("TRACE: Entry");

		// Returns "" for null or unknown labels; labels are compared with strings resolved for the
		// current configuration, so a label saved in another language does not match.
		String timingValue = "";

		if (label != null) {
			for (int i = 0; i < timingLabelIds.length; i ++) {
				if (label.equals(application.getString(
						timingLabelIds[i]))) {
					timingValue = timingValues[i];

					break;
				}
			}
		}

		AppUtil.logDebug("TRACE: Exit");
	    return timingValue;
    }

    /**
     * Convert a selected item position to the corresponding timing value.
     * @param position
     * @return String
     */
    private String getTimingValueAt(int position)
    {
		AppUtil.logDebug("TRACE: Entry");

		// No bounds check: the position must be within 0..3, and 0 gives "000" for the prompt
		// entry.
		String timingValue = timingValues[position];

		AppUtil.logDebug("TRACE: Exit");
	    return timingValue;
    }

    /**
     * Find and return the index of the corresponding timing value.
     * @param timingValue
     * @return index
     */
    private int indexOfTimingValue(
    		String timingValue)
    {
		AppUtil.logDebug("TRACE: Entry");

		// Same order as indexOfLocale (values first, then label text, then 0 as the fallback), but
		// unlike getTimingLabel it writes nothing to the settings.
		int index = -1;

		if (timingValue != null) {
			for (int i = 0; i < timingValues.length; i ++) {
				if (timingValue.equals(
						timingValues[i])) {
					index = i;

					break;
				}
			}
		}

		if (index == -1 && timingValue != null) {
			for (int i = 0; i < timingLabelIds.length; i ++) {
				if (timingValue.equals(getString(timingLabelIds[i]))) {
					index = i;

					break;
				}
			}
		}

		if (index == -1) {
			index = 0;
		}

		AppUtil.logDebug("TRACE: Exit");
	    return index;
    }

    /**
     * Find and return a text view.
     * @param resourceId
     * @return TextView
     */
    private TextView findTextView(
    		int resourceId)
    {
		AppUtil.logDebug("TRACE: Entry");

		TextView textView = null;

		textView = (TextView)findViewById(resourceId);

		AppUtil.logDebug("TRACE: Exit");
	    return textView;
    }

    /**
     * Do some finalization with the text view.
     */
    private TextView releaseTextView(TextView textView)
    {
		AppUtil.logDebug("TRACE: Entry");

		if (textView != null) {
		}

		textView = null;

		AppUtil.logDebug("TRACE: Exit");
	    return textView;
    }

    /**
     * Find an editText, make it focusable, and return it.
     * @param resourceId
     * @return EditText
     */
    private EditText findEditText(
    		int resourceId)
    {
		AppUtil.logDebug("TRACE: Entry");

		EditText editText = null;

		editText = (EditText)findViewById(resourceId);
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);

		AppUtil.logDebug("TRACE: Exit");
	    return editText;
    }

    /**
     * Find a button, register this as its click listener, and return it.
     * @param resourceId
     * @return Button
     */
    private Button findButton(
    		int resourceId)
    {
		AppUtil.logDebug("TRACE: Entry");

		Button button = null;

		button = (Button)findViewById(resourceId);
		// Every button found here sends its clicks to onClick, which tells them apart by view id.
		button.setOnClickListener(this);

		AppUtil.logDebug("TRACE: Exit");
	    return button;
    }

	/**
	 * Methods which will be called by the system
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		AppUtil.logDebug("TRACE: Entry");

		Intent intent = null;
		Bundle bundle = null;

		// Only the three buttons registered through findButton arrive here; any other id falls to
		// default and does nothing.
		switch (v.getId()) {
		case R.id.ReadAloud_READ_ALOUD_SETTINGS_ACTIVITY_BUTTON_LOCALE:
			String readme = "";

			readme =
				getResources().getString(
						R.string.Readaloud_INFO_LANG_NOT_AVAILABLE_TTS_URL);

			// Opens the address held in a string resource with whatever app handles ACTION_VIEW.
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(readme));
			startActivity(intent);

			break;
		case R.id.ReadAloud_READ_ALOUD_SETTINGS_ACTIVITY_BUTTON_OK:
			String retLocale = "";
			// Position 0 means the placeholder is still selected, so the incoming or reset locale
			// is returned instead of the placeholder text. If the locale row was hidden because
			// the extra was absent, selectedLocale is still null and null is returned.
			if (localeSpinner.getSelectedItemPosition() == 0) {
				retLocale = selectedLocale;
			} else {
				retLocale =
					getLocaleCodeAt(
							localeSpinner.getSelectedItemPosition());
			}
			Integer speechRateProgress = speechRateSeekBar.getProgress();
			// Progress back to a value: progress / 10 + 0.1, then rounded to one decimal to drop
			// float noise in the sum. Example: progress 9 gives 1.0 and progress 19 gives 2.0. A
			// seek bar hidden in onCreate still returns its initial progress, giving 1.0.
			String speechRate =
				String.valueOf(
						(new BigDecimal(
								((float)speechRateProgress /
										(float)Math.pow(10, 1)) +
										0.1F))
										.setScale(1, BigDecimal.ROUND_HALF_UP)
										.floatValue());
			Integer pitchProgress = pitchSeekBar.getProgress();
			String pitch =
				String.valueOf(
						(new BigDecimal(
								((float)pitchProgress /
										(float)Math.pow(10, 1)) +
										0.1F))
										.setScale(1, BigDecimal.ROUND_HALF_UP)
										.floatValue());
			String retStartText = startText.getText().toString();
			String retEndText = endText.getText().toString();
			// A timing row hidden in onCreate stays at position 0, so "000" is returned.
			String retTiming = getTimingValueAt(timingSpinner.getSelectedItemPosition());
			intent = new Intent();
			bundle = new Bundle();
			bundle.putString("locale", retLocale);
			bundle.putString("speechRate", speechRate);
			bundle.putString("pitch", pitch);
			bundle.putString("startText", retStartText);
			bundle.putString("endText", retEndText);
			bundle.putString("timing", retTiming);
			intent.putExtras(bundle);

			// All six keys are always put, so the caller receives values even for rows that were
			// hidden.
			setResult(Activity.RESULT_OK, intent);
			finish();

			break;
		case R.id.ReadAloud_READ_ALOUD_SETTINGS_ACTIVITY_BUTTON_RESET:
			// Reset only changes the widgets; it neither sets a result nor finishes, so the user
			// still has to press OK.
			selectedLocale = TtsManager.defaultLocale;

			int localeIndex = indexOfLocale(selectedLocale);
			// Index 0 means the default locale is not in the list. The message then names it by
			// the display name of the first available Locale whose toString equals the code, or by
			// the raw code if none does, and the help button is shown.
			if (localeIndex == 0) {
				Locale[] locales = Locale.getAvailableLocales();
				String localeDisplayName = selectedLocale;
				for (int i = 0; i < locales.length; i ++) {
					if (localeDisplayName.equals(locales[i].toString())) {
						localeDisplayName = locales[i].getDisplayName();

						break;
					}
				}
				String readAloudLangNotAvailable =
					localeDisplayName +
					getResources().getString(
							R.string.Readaloud_INFO_LANG_NOT_AVAILABLE_SUMMARY);
				localeMessage.setText(readAloudLangNotAvailable);
				localeMessage.setVisibility(View.VISIBLE);
				localeButton.setVisibility(View.VISIBLE);

				localeSpinner.setSelection(0);
			} else {
				localeMessage.setVisibility(View.GONE);
				localeButton.setVisibility(View.GONE);

				localeSpinner.setSelection(localeIndex);
			}

			String speechRateDefault = String.valueOf(1.0F);
			speechRateValue.setText(speechRateDefault);
			// Inverse of the OK formula: (1.0 - 0.1) * 10 = 9. Rounding half up before the int
			// cast keeps a product like 8.999 from truncating to 8. The listener is attached, so
			// setProgress also refreshes the label through onProgressChanged when the progress
			// changes.
			float setProgress = new BigDecimal(
					((Float.valueOf(speechRateDefault) - 0.1F) *
							(float)Math.pow(10, 1)))
							.setScale(0, BigDecimal.ROUND_HALF_UP)
							.floatValue();
			speechRateSeekBar.setProgress((int)setProgress);

			String pitchDefault = String.valueOf(1.0F);
			pitchValue.setText(pitchDefault);
			setProgress = new BigDecimal(
					((Float.valueOf(pitchDefault) - 0.1F) *
							(float)Math.pow(10, 1)))
							.setScale(0, BigDecimal.ROUND_HALF_UP)
							.floatValue();
			pitchSeekBar.setProgress((int)setProgress);

			String startTextDefault =
				getString(
						R.string.Readaloud_SETTINGS_DEFAULT_START_TEXT);
			startText.setText(startTextDefault);

			String endTextDefault =
				getString(
						R.string.Readaloud_SETTINGS_DEFAULT_END_TEXT);
			endText.setText(endTextDefault);

			// The default timing is found by label, giving the value paired with the WITH label
			// ("200"), and then mapped back to its spinner index.
			String timingTemp =
				ReadAloudSettingsActivity.getTimingValue(
						getApplication(),
						getString(R.string.Readaloud_TIMINGTOREADALOUD_WITH));
			timingSpinner.setSelection(indexOfTimingValue(timingTemp));

			break;
		default:
			break;
		}

		AppUtil.logDebug("TRACE: Exit");
	    return;
	}

	/**
	 * Do some jobs when initializing.
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppUtil.logDebug("TRACE: Entry");

		super.onCreate(savedInstanceState);

		// Must come before setContentView, because a window feature cannot be requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.readaloud_readaloudsettingsactivity);

		titleBar = findTextView(R.id.ReadAloud_READ_ALOUD_SETTINGS_ACTIVITY_TEXT_VIEW_TITLE_BAR);
		titleBar.setBackgroundResource(titleBackground);
		scrollView = (ScrollView)findViewById(R.id.ReadAloud_READ_ALOUD_SETTINGS_ACTIVITY_SCROLL_VIEW);
		localeLabel = findTextView(R.id.ReadAloud_READ_ALOUD_SETTINGS_ACTIVITY_TEXT_VIEW_LOCALE_LABEL);
		localeLabel.setBackgroundResource(titleBackground);
		localeSpinner = setUpLocaleSpinner(R.id.ReadAloud_READ_ALOUD_SETTINGS_ACTIVITY_SPINNER_LOCALE);
		localeMessage = findTextView(R.id.ReadAloud_READ_ALOUD_SETTINGS_ACTIVITY_TEXT_VIEW_LOCALE);
		localeButton = findButton(R.id.ReadAloud_READ_ALOUD_SETTINGS_ACTIVITY_BUTTON_LOCALE);
		speechRateLabel = findTextView(R.id.ReadAloud_READ_ALOUD_SETTINGS_ACTIVITY_TEXT_VIEW_SPEECH_RATE_LABEL);
		speechRateLabel.setBackgroundResource(titleBackground);
		speechRateValue = findTextView(R.id.ReadAloud_READ_ALOUD_SETTINGS_ACTIVITY_TEXT_VIEW_SPEECH_RATE);
		// Rate and pitch both span 0.1 to 2.0 in steps of 0.1 and start at 1.0 (progress 9); the
		// extras read below may move them.
		speechRateSeekBar = setUpSeekBar(R.id.ReadAloud_READ_ALOUD_SETTINGS_ACTIVITY_SEEK_BAR_SPEECH_RATE, 1.0F, 2.0F, 0.1F, 1);
		pitchLabel = findTextView(R.id.ReadAloud_READ_ALOUD_SETTINGS_ACTIVITY_TEXT_VIEW_PITCH_LABEL);
		pitchLabel.setBackgroundResource(titleBackground);
		pitchValue = findTextView(R.id.ReadAloud_READ_ALOUD_SETTINGS_ACTIVITY_TEXT_VIEW_PITCH);
		pitchSeekBar = setUpSeekBar(R.id.ReadAloud_READ_ALOUD_SETTINGS_ACTIVITY_SEEK_BAR_PITCH, 1.0F, 2.0F, 0.1F, 1);
		startTextLabel = findTextView(R.id.ReadAloud_READ_ALOUD_SETTINGS_ACTIVITY_TEXT_VIEW_START_TEXT_LABEL);
		startTextLabel.setBackgroundResource(titleBackground);
		startText = findEditText(R.id.ReadAloud_READ_ALOUD_SETTINGS_ACTIVITY_EDIT_TEXT_START_TEXT);
		endTextLabel = findTextView(R.id.ReadAloud_READ_ALOUD_SETTINGS_ACTIVITY_TEXT_VIEW_END_TEXT_LABEL);
		endTextLabel.setBackgroundResource(titleBackground);
        endText = findEditText(R.id.ReadAloud_READ_ALOUD_SETTINGS_ACTIVITY_EDIT_TEXT_END_TEXT);
		timingLabel = findTextView(R.id.ReadAloud_READ_ALOUD_SETTINGS_ACTIVITY_TEXT_VIEW_TIMINGTOREADALOUD_LABEL);
		timingLabel.setBackgroundResource(titleBackground);
		timingSpinner = setUpTimingSpinner(R.id.ReadAloud_READ_ALOUD_SETTINGS_ACTIVITY_SPINNER_TIMINGTOREADALOUD);
		okButton = findButton(R.id.ReadAloud_READ_ALOUD_SETTINGS_ACTIVITY_BUTTON_OK);
		okButton.setBackgroundResource(buttonBackground);
		resetButton = findButton(R.id.ReadAloud_READ_ALOUD_SETTINGS_ACTIVITY_BUTTON_RESET);
		resetButton.setBackgroundResource(buttonBackground);

		// With focus on the spinner and ALWAYS_HIDDEN, the soft keyboard stays closed when the
		// screen opens, even though the edit texts are focusable.
		localeSpinner.requestFocus();

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// After syncSettings is called with true, only settingsValues.orientation is read, and it
		// sets the screen orientation.
		SettingsValues settingsValues = new SettingsValues();
		SettingsSynchronizer.syncSettings(
				getApplication(),
				true,
				settingsValues);
		setRequestedOrientation(
				settingsValues.orientation);

		// Each extra controls its own row: null hides the row, an empty string loads the default,
		// and any other value is shown. With no extras at all, every row stays visible with the
		// widgets' initial values.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			String locale = bundle.getString("locale");
			String speechRate = bundle.getString("speechRate");
			String pitch = bundle.getString("pitch");
			String startTextTemp = bundle.getString("startText");
			String endTextTemp = bundle.getString("endText");
			String timing = bundle.getString("timing");

			if (locale == null) {
				localeLabel.setVisibility(View.GONE);
				localeSpinner.setVisibility(View.GONE);
				localeMessage.setVisibility(View.GONE);
				localeButton.setVisibility(View.GONE);
			} else {
				if (locale.equals("")) {
					// An empty locale means the TTS default.
					locale = TtsManager.defaultLocale;
				}

				selectedLocale = locale;

				// Same not-in-list handling as the Reset branch of onClick.
				int localeIndex = indexOfLocale(locale);
				if (localeIndex == 0) {
					Locale[]locales = Locale.getAvailableLocales();
					String localeDisplayName = selectedLocale;
					for (int i = 0; i < locales.length; i ++) {
						if (localeDisplayName.equals(locales[i].toString())) {
							localeDisplayName = locales[i].getDisplayName();

							break;
						}
					}
					String readAloudLangNotAvailable =
						localeDisplayName +
						getResources().getString(
								R.string.Readaloud_INFO_LANG_NOT_AVAILABLE_SUMMARY);
					localeMessage.setText(readAloudLangNotAvailable);
					localeMessage.setVisibility(View.VISIBLE);
					localeButton.setVisibility(View.VISIBLE);

					localeSpinner.setSelection(0);
				} else {
					localeMessage.setVisibility(View.GONE);
					localeButton.setVisibility(View.GONE);

					localeSpinner.setSelection(localeIndex);
				}
			}

			if (speechRate == null) {
				speechRateLabel.setVisibility(View.GONE);
				speechRateValue.setVisibility(View.GONE);
				speechRateSeekBar.setVisibility(View.GONE);
			} else {
				if (speechRate.equals("")) {
					// Empty falls back to 1.0; text that is not a number makes Float.valueOf throw
					// NumberFormatException.
					speechRate = String.valueOf(1.0F);
				}
				speechRateValue.setText(speechRate);
				// Example: "1.5" gives (1.5 - 0.1) * 10 = 14; results outside 0..19 are clamped by
				// SeekBar.setProgress.
				float setProgress = new BigDecimal(
						((Float.valueOf(speechRate) - 0.1F) *
								(float)Math.pow(10, 1)))
								.setScale(0, BigDecimal.ROUND_HALF_UP)
								.floatValue();
				speechRateSeekBar.setProgress((int)setProgress);
			}

			if (pitch == null) {
				pitchLabel.setVisibility(View.GONE);
				pitchValue.setVisibility(View.GONE);
				pitchSeekBar.setVisibility(View.GONE);
			} else {
				if (pitch.equals("")) {
					pitch = String.valueOf(1.0F);
				}
				pitchValue.setText(pitch);
				float setProgress = new BigDecimal(
						((Float.valueOf(pitch) - 0.1F) *
								(float)Math.pow(10, 1)))
								.setScale(0, BigDecimal.ROUND_HALF_UP)
								.floatValue();
				pitchSeekBar.setProgress((int)setProgress);
			}

			// Start and end text are shown as given, empty strings included; only null hides them.
			if (startTextTemp == null) {
				startTextLabel.setVisibility(View.GONE);
				startText.setVisibility(View.GONE);
			} else {
				startText.setText(startTextTemp);
			}

			if (endTextTemp == null) {
				endTextLabel.setVisibility(View.GONE);
				endText.setVisibility(View.GONE);
			} else {
				endText.setText(endTextTemp);
			}

			if (timing == null) {
				timingLabel.setVisibility(View.GONE);
				timingSpinner.setVisibility(View.GONE);
			} else {
				if (timing.equals("")) {
					// An empty timing uses the value paired with the WITH label, as Reset does.
					timing =
						ReadAloudSettingsActivity.getTimingValue(
								getApplication(),
								getString(R.string.Readaloud_TIMINGTOREADALOUD_WITH));
				}
				timingSpinner.setSelection(
						indexOfTimingValue(timing));
			}
		}

		AppUtil.logDebug("TRACE: Exit");
	    return;
	}

	/**
	 * Do some jobs when finalizing.
	 */
	@Override
	protected void onDestroy() {
		AppUtil.logDebug("TRACE: Entry");

		super.onDestroy();

		// Each release call returns null and the result is stored back, so the activity drops its
		// view references. releaseLocaleSpinner also trims or clears the static locale arrays,
		// depending on isChangingConfigurations.
		titleBar = releaseTextView(titleBar);
		scrollView = null;
		localeLabel = releaseTextView(localeLabel);
		localeSpinner = releaseLocaleSpinner(localeSpinner);
		localeMessage = releaseTextView(localeMessage);
		localeButton = releaseButton(localeButton);
		speechRateLabel = releaseTextView(speechRateLabel);
		speechRateValue = releaseTextView(speechRateValue);
		speechRateSeekBar = releaseSeekBar(speechRateSeekBar);
		pitchLabel = releaseTextView(pitchLabel);
		pitchValue = releaseTextView(pitchValue);
		pitchSeekBar = releaseSeekBar(pitchSeekBar);
		startTextLabel = releaseTextView(startTextLabel);
		startText = releaseEditText(startText);
		endTextLabel = releaseTextView(endTextLabel);
		endText = releaseEditText(endText);
		timingLabel = releaseTextView(timingLabel);
		timingSpinner = releaseSpinner(timingSpinner);
		okButton = releaseButton(okButton);
		resetButton = releaseButton(resetButton);

		AppUtil.logDebug("TRACE: Exit");
	    return;
	}

	/**
	 * Do some jobs when entering into an paused state.
	 */
	@Override
	protected void onPause() {
		AppUtil.logDebug("TRACE: Entry");

		super.onPause();

		AppUtil.logDebug("TRACE: Exit");
	    return;
	}

	/**
	 * Do some jobs when progress changed.
	 * @param seekBar
	 * @param progress
	 * @param fromUser
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		AppUtil.logDebug("TRACE: Entry");

		// The two bars are told apart by reference against the fields. fromUser is not checked, so
		// progress set by Reset or onCreate also refreshes the label.
		if (seekBar == speechRateSeekBar) {
			// Same progress / 10 + 0.1 mapping as OK, but the BigDecimal is built from the float's
			// string form, so rounding starts from its shortest decimal text; progress 14 gives
			// 1.5.
			String readAloudSpeechRate =
				String.valueOf(
						(new BigDecimal(
								String.valueOf(
										((float)progress /
												(float)Math.pow(10, 1)) +
												0.1F)))
												.setScale(1, BigDecimal.ROUND_HALF_UP)
												.floatValue());
			speechRateValue.setText(readAloudSpeechRate);
		} else if (seekBar == pitchSeekBar) {
			String readAloudPitch =
				String.valueOf(
						(new BigDecimal(
								String.valueOf(
										((float)progress /
												(float)Math.pow(10, 1)) +
												0.1F)))
												.setScale(1, BigDecimal.ROUND_HALF_UP)
												.floatValue());
			pitchValue.setText(readAloudPitch);
		}

		AppUtil.logDebug("TRACE: Exit");
	    return;
	}

	/**
	 * Do some jobs when entering into a resumed state.
	 */
	@Override
	protected void onResume() {
		AppUtil.logDebug("TRACE: Entry");

		super.onResume();

		AppUtil.logDebug("TRACE: Exit");
	    return;
	}

	/**
	 * Do some jobs when this activity become visible.
	 */
	@Override
	protected void onStart() {
		AppUtil.logDebug("TRACE: Entry");

		super.onStart();

		// Paired with activityStop in onStop, so the tracker sees this activity as active only
		// while it is visible.
		EasyTracker.getInstance(this).activityStart(this);

		AppUtil.logDebug("TRACE: Exit");
	    return;
	}

	/**
	 * Do some jobs when start tracking touched events.
	 * @param seekBar
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		AppUtil.logDebug("TRACE: Entry");

		if (seekBar == speechRateSeekBar) {
			;
		}

		AppUtil.logDebug("TRACE: Exit");
	    return;
	}

	/**
	 * Do some jobs when this activity become non-visible.
	 */
	@Override
	protected void onStop() {
		AppUtil.logDebug("TRACE: Entry");

		super.onStop();

		EasyTracker.getInstance(this).activityStop(this);

		AppUtil.logDebug("TRACE: Exit");
	    return;
	}

	/**
	 * Do some jobs when stop tracking touched events.
	 * @param seekBar
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		AppUtil.logDebug("TRACE: Entry");

		if (seekBar == speechRateSeekBar) {
			;
		}

		AppUtil.logDebug("TRACE: Exit");
	    return;
	}
}
