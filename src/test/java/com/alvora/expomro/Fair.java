/*
 * Static helpers shared by the test classes. They poll the main looper until a condition holds and
 * launch the activity that an earlier call started. They also read and write the app database and
 * read the exported sheets from the documents folder. Each database call opens a new
 * MyDataBaseHelper on the application context.
 */
package com.alvora.expomro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;

import jxl.Sheet;
import jxl.Workbook;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.function.BooleanSupplier;

/**
 * Test helpers: waits for the stand-in backend's answers on the main looper, opens the screen
 * that an activity started, and reads the database and the exported sheets.
 */
class Fair {

    /**
     * Runs pending main-looper tasks and sleeps 20 ms between checks, so background work can post
     * its results. It fails with "timed out" after 20 seconds. The final idle drains anything
     * posted by the step that made the condition true.
     */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Folder under the public Documents directory where the export and report files are expected.
     */
    static File documents() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "ExpoMRO");
    }

    /**
     * Returns the number of rows any query yields, closing the cursor before returning.
     */
    static int count(String sql) {
        Cursor cursor = new MyDataBaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery(sql, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Opens the named workbook in the documents folder and returns its first sheet.
     */
    static Sheet sheet(String name) throws Exception {
        return Workbook.getWorkbook(new File(documents(), name)).getSheet(0);
    }

    static void exec(String sql, Object... values) {
        new MyDataBaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL(sql, values);
    }
}
