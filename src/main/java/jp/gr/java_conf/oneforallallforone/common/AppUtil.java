/*
 * Holds static helpers shared by the app's screens: alert-dialog builders, yes/no confirmations
 * for clearing and deleting, a writer for app-private text files, and logcat logging tagged with
 * the caller. Each confirmation reads the settings through SettingsSynchronizer. When the stored
 * flag is exactly "1" it asks the user, and otherwise it calls the ConfirmCallback at once. The
 * dialog's Yes button reaches the same callback through ClearConfirmListener or
 * DeleteConfirmListener, and its hide-this-message checkbox writes the flag through the skip
 * listeners. logDebug and logError take their tag from callerTag, which depends on its exact depth
 * in the call stack.
 */
package jp.gr.java_conf.oneforallallforone.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.R;
import jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.SettingsSynchronizer;
import jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.SettingsValues;

public class AppUtil {
    /**
     * Both constants are computed once, when the class is first loaded.
     */
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");
    public static final String EXTERNAL_STORAGE_DIR = Environment.getExternalStorageDirectory().toString();

    public static String tag = "";

    public static int getSdkVersion() {
        logDebug("TRACE: Entry");
        int sdkVersion = Build.VERSION.SDK_INT;

        logDebug("TRACE: Exit");
        return sdkVersion;
    }

    public static AlertDialog.Builder createDialogBuilder(Context context) {
        logDebug("TRACE: Entry");
        AlertDialog.Builder ret = null;

        ret = new AlertDialog.Builder(context);

        logDebug("TRACE: Exit");
        return ret;
    }

    public static AlertDialog.Builder createTitledDialogBuilder(Context context, String title) {
        logDebug("TRACE: Entry");
        AlertDialog.Builder ret = null;

        ret = new AlertDialog.Builder(context);
        ret.setTitle(title);

        logDebug("TRACE: Exit");
        return ret;
    }

    /**
     * Returns as soon as the dialog is shown, so callback.onAccepted runs later, from the Yes
     * button, or never if the user answers No. With a stored flag other than "1" the callback runs
     * right here.
     */
    public static void showClearAllConfirm(final Activity activity, ConfirmCallback callback) {
        logDebug("TRACE: Entry");
        SettingsValues	settings = new SettingsValues();
        SettingsSynchronizer.syncSettings(activity.getApplication(), true, settings);

        if (settings.clearAllConfirmationMessage.equals("1")) {
            AlertDialog.Builder	dialog = new AlertDialog.Builder(activity);

            if (dialog != null) {
                dialog.setTitle(activity.getResources().getString(R.string.Readaloud_INFO_TITLE));
                dialog.setMessage(activity.getResources().getString(R.string.Readaloud_INFO_CLEAR_ALL_YES_NO));

                LinearLayout layout = new LinearLayout(activity);

                if (layout != null) {
                    layout.setOrientation(LinearLayout.HORIZONTAL);

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                    CheckBox checkBox = new CheckBox(activity);

                    if (checkBox != null) {
                        checkBox.setChecked(false);
                        // The checkbox writes its state as soon as it is clicked, so the choice to
                        // hide the message is kept even if the user then answers No.
                        checkBox.setOnClickListener(new SkipClearConfirmListener(activity));
                        layout.addView(checkBox, params);
                    }

                    TextView label = new TextView(activity);

                    if (label != null) {
                        label.setText(activity.getResources().getString(R.string.Readaloud_INFO_HIDE_THIS_MESSAGE));
                        layout.addView(label, params);
                    }
                    dialog.setView(layout);
                }

                dialog.setPositiveButton(activity.getResources().getString(R.string.Readaloud_YES), new ClearConfirmListener(callback, activity));

                dialog.setNegativeButton(activity.getResources().getString(R.string.Readaloud_NO), new CancelClearListener());

                dialog.create();
                dialog.show();
            }
        } else {
            callback.onAccepted(activity);
        }
        logDebug("TRACE: Exit");
    }

    /**
     * Follows the same flow as showClearAllConfirm, using the delete flag; text reaches
     * callback.onAcceptedWithText unchanged, either right away or when Yes is pressed.
     */
    public static void showDeleteConfirm(final Activity activity, ConfirmCallback callback, String text) {
        logDebug("TRACE: Entry");
        SettingsValues	settings = new SettingsValues();
        SettingsSynchronizer.syncSettings(activity.getApplication(), true, settings);

        if (settings.deleteConfirmationMessage.equals("1")) {
            AlertDialog.Builder	dialog = new AlertDialog.Builder(activity);

            if (dialog != null) {
                dialog.setTitle(activity.getResources().getString(R.string.Readaloud_INFO_TITLE));
                dialog.setMessage(activity.getResources().getString(R.string.Readaloud_INFO_DELETE_YES_NO));

                LinearLayout layout = new LinearLayout(activity);

                if (layout != null) {
                    layout.setOrientation(LinearLayout.HORIZONTAL);

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                    CheckBox checkBox = new CheckBox(activity);

                    if (checkBox != null) {
                        checkBox.setChecked(false);
                        checkBox.setOnClickListener(new SkipDeleteConfirmListener(activity));
                        layout.addView(checkBox, params);
                    }

                    TextView label = new TextView(activity);

                    if (label != null) {
                        label.setText(activity.getResources().getString(R.string.Readaloud_INFO_HIDE_THIS_MESSAGE));
                        layout.addView(label, params);
                    }
                    dialog.setView(layout);
                }

                dialog.setPositiveButton(activity.getResources().getString(R.string.Readaloud_YES), new DeleteConfirmListener(callback, activity, text));

                dialog.setNegativeButton(activity.getResources().getString(R.string.Readaloud_NO), new CancelDeleteListener());

                dialog.create();
                dialog.show();
            }
        } else {
            callback.onAcceptedWithText(activity, text);
        }
        logDebug("TRACE: Exit");
    }

    /**
     * The button listener does nothing, so pressing OK just closes the dialog through
     * AlertDialog's default handling.
     */
    public static void showMessageDialog(Context context, String title, String message) {
        logDebug("TRACE: Entry");
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);

        dialog.setTitle(title);
        dialog.setMessage(message);

        dialog.setPositiveButton(context.getResources().getString(R.string.Readaloud_OK), new DismissListener());

        dialog.create();
        dialog.show();

        logDebug("TRACE: Exit");
    }

    /**
     * Writes to a file in the app's private files directory, opened with outputMode as passed to
     * Context.openFileOutput; a null text is written as an empty string, so the file is still
     * created or opened.
     */
    public static void writeTextFile(Context context, String text, String fileName, int outputMode) throws IOException {
        logDebug("TRACE: Entry");

        if (text == null) {
            text = "";
        }

        PrintWriter printWriter = null;
        OutputStreamWriter osWriter = null;
        OutputStream output = null;

        try {
            output = context.openFileOutput(fileName, outputMode);
            osWriter = new OutputStreamWriter(output);
            printWriter = new PrintWriter(osWriter);
            // Closing the PrintWriter flushes it and closes the writer and stream beneath it
            // before the error check.
            printWriter.append(text);
            printWriter.close();
            // PrintWriter keeps its I/O errors to itself, so a failed write or flush is raised here.
            if (printWriter.checkError()) {
                throw new IOException();
            }
            osWriter.close();
            output.close();
        } catch (Exception ex) {
            logError("TRACE: Exception");

            // On failure, each stream that was opened is closed and errors from closing are
            // ignored, so the original exception is the one rethrown.
            try {
                if (printWriter != null) {
                    printWriter.close();
                }

                if (osWriter != null) {
                    osWriter.close();
                }

                if (output != null) {
                    output.close();
                }
            } catch (Exception closeError) {
            }
            throw ex;
        }
        logDebug("TRACE: Exit");
    }

    public static void showAdDialog(Context context, String title, String message, AdBannerController adBanner) {
        logDebug("TRACE: Entry");
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);

        dialog.setTitle(title);
        dialog.setMessage(message);

        dialog.setPositiveButton(context.getResources().getString(R.string.Readaloud_OK), new DismissAdListener());
        // Must run before create and show, because it works by setting the builder's view;
        // adBanner must not be null.
        adBanner.addAdToDialog(dialog);
        dialog.create();
        dialog.show();

        logDebug("TRACE: Exit");
    }

    /**
     * The tag comes from callerTag, so a line logged inside AdBannerController.release is tagged
     * "AdBannerController.release".
     */
    public static void logDebug(String message) {
        Log.d(AppUtil.callerTag(), message);
    }

    public static AlertDialog.Builder createMessageDialogBuilder(Context context, String title, String message) {
        logDebug("TRACE: Entry");
        AlertDialog.Builder ret = null;

        ret = new AlertDialog.Builder(context);
        ret.setTitle(title);
        ret.setMessage(message);

        logDebug("TRACE: Exit");
        return ret;
    }

    // Builds "SimpleClassName.methodName" of the code that called the logging method.
    private static String callerTag() {
        // Index 4 skips the frames of the stack query itself, callerTag, and logDebug or logError,
        // so this works only when called directly from those two methods; any extra wrapper layer
        // would tag the wrong frame. For the class
        // "jp.gr.java_conf.oneforallallforone.common.AdBannerController" and the method "release",
        // the result is "AdBannerController.release".
        String callerName = Thread.currentThread().getStackTrace()[4].getClassName();
        int startIndex = callerName.lastIndexOf(".");
        int offset = 1;

        // A class in the default package has no dot, so start 0 and offset 0 keep the whole name.
        if (startIndex == -1) {
            startIndex = 0;
            offset = 0;
        }
        callerName = callerName.substring(startIndex + offset);
        callerName += "." + Thread.currentThread().getStackTrace()[4].getMethodName();
        return callerName;
    }

    public static void logError(String message) {
        Log.e(AppUtil.callerTag(), message);
    }
}
