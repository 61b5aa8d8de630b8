package jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.Input;

import static jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.TestSupport.*;
import static org.junit.Assert.*;

import android.speech.tts.TextToSpeech;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;

import jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.R;

@RunWith(RobolectricTestRunner.class)
public class InputActivityTest {

    @Test
    public void readsTypedTextAloud() {
        ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
        ActivityController<InputActivity> controller = startInput(TextToSpeech.SUCCESS);
        InputActivity activity = controller.get();
        activity.inputText.setText("Hello there. How are you?\nFine。");
        activity.findViewById(R.id.ReadAloud_INPUT_ACTIVITY_IMAGEBUTTON_READ_ALOUD_PAUSE_RESUME).performClick();
        idleUntil("speech", () -> spoken().size() >= 5 && activity.readAloudPlayer == null);
        assertEquals(Arrays.asList("Start reading.", "Hello there.", "How are you?", "Fine。", "End of reading."), spoken());
        controller.pause().stop().destroy();
    }
}
