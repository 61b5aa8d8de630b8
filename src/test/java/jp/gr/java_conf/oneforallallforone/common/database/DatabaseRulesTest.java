/*
 * Checks DatabaseHelper's storage rules on the parsed-text database and SentenceReadTask's chunked
 * delivery. The first test shows that writes which touch no row throw, while a query that finds
 * nothing returns null instead of an empty cursor. The second test feeds a 250-row cursor to the
 * task, records every status and the final completion from its listener, and waits on the main
 * looper for the result.
 */
package jp.gr.java_conf.oneforallallforone.common.database;

import static jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.TestSupport.idleUntil;
import static org.junit.Assert.*;

import android.app.Application;
import android.database.MatrixCursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE.Input.ParsedText.ParsedTextDatabase;

/**
 * The storage rules the lists rest on: failing writes, empty queries and chunked loading.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseRulesTest {

    @Test
    public void writesThatChangeNothingFailAndEmptyQueriesGiveNull() throws Exception {
        DatabaseHelper db = ParsedTextDatabase.create(RuntimeEnvironment.getApplication());
        String[] row = {"1", "t", "s"};
        // A fresh table gives null here, so callers must check for null instead of counting rows.
        assertNull(db.queryRows(0, null, null, false));
        // Updating id "99", which does not exist, throws instead of reporting zero rows changed,
        // and deleting with a null id throws as well.
        assertThrows(Exception.class, () -> db.upsertRow(0, "99", row));
        assertThrows(Exception.class, () -> db.deleteRow(0, null));
        assertThrows(Exception.class, () -> db.saveRow(2, "Sentences1", "5", new String[] {"x"}));
        long id = db.upsertRow(0, null, row);
        db.deleteRow(0, String.valueOf(id));
        assertNull(db.queryRows(0, null, null, false));
        // Once the table is dropped, even a plain insert throws.
        db.dropTable("ParsedTextStorage");
        assertThrows(Exception.class, () -> db.upsertRow(0, null, row));
        db.shutdown();
    }

    @Test
    public void sentencesAreHandedOnInChunksOfAHundredRows() {
        Application app = RuntimeEnvironment.getApplication();
        MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "Sentence"});
        for (int i = 0; i < 250; i++) {
            cursor.addRow(new Object[] {i, "s" + i});
        }
        cursor.moveToFirst();
        List<String> reports = new ArrayList<>();
        SentenceReadTask task = new SentenceReadTask(app, 1000);
        task.setListener(new CallbackListener() {
            @Override
            public void onStatus(Object dbtask, Integer value, String text) {
                // Each report records the value, the number of newline-separated lines in the text
                // and its first line, for example "400:100:s0".
                reports.add(value + ":" + text.split("\n").length + ":" + text.substring(0, text.indexOf('\n')));
            }

            @Override
            public void onComplete(Object dbtask, Boolean value) {
                reports.add("complete " + value);
            }
        });
        task.start(cursor);
        idleUntil("load", () -> reports.contains("complete true"));
        // With 250 rows and the constructor's 1000, each chunk of 100 rows adds 400, so the values
        // run 400, 800 and then 1000 for the last 50 rows. The first lines s0, s100 and s200 show
        // the chunks arrive in order.
        assertEquals(Arrays.asList("400:100:s0", "800:100:s100", "1000:50:s200", "complete true"), reports);
        task.release();
    }
}
