/*
 * Checks the data layer against real storage and network: the database upgrade from version 6, the
 * AsyncWebRequest answers for success, for an unknown path and for a connect timeout,
 * AsyncJsoupDoc on a page that cannot be fetched, and the email rule. Each async call becomes a
 * plain result by storing the callback's value in a one-element array and waiting on it with
 * Fair.await.
 */
package com.alvora.expomro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alvora.expomro.requests.AsyncJsoupDoc;
import com.alvora.expomro.requests.AsyncWebRequest;

import org.jsoup.nodes.Document;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

@RunWith(RobolectricTestRunner.class)
public class DataTest {

    @Test
    public void upgradeFromVersion6AddsParticipantEmailAndKeepsTheScans() {
        // Builds the version 6 layout by hand, under the name the helper opens, so the helper must
        // upgrade this database rather than create a new one.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(RuntimeEnvironment.getApplication().getDatabasePath("main"), null);
        old.execSQL("CREATE TABLE scans (id INTEGER PRIMARY KEY AUTOINCREMENT, participant_id TEXT , participant_name TEXT, description TEXT, participant_image TEXT)");
        old.execSQL("INSERT INTO scans (participant_id, participant_name, description) VALUES ('205', 'Bandas y Poleas', 'Notas')");
        // Setting version 6 is what makes the helper run its upgrade on the next open.
        old.setVersion(6);
        old.close();

        // Opening through the helper runs the upgrade; the query fails if participant_email was
        // not added.
        Cursor cursor = new MyDataBaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("SELECT participant_email, description FROM scans", null);
        assertTrue(cursor.moveToFirst());
        // The old row had no email, so the new column is null, while its description is kept.
        assertNull(cursor.getString(0));
        assertEquals("Notas", cursor.getString(1));
        // The contactos table must exist after the upgrade, and be empty.
        assertEquals(0, Fair.count("SELECT * FROM contactos"));
    }

    static String request(AsyncWebRequest request) {
        // A one-element array lets the lambda store the answer, because captured locals must be
        // effectively final.
        String[] answer = new String[1];
        request.delegate = result -> answer[0] = result;
        request.execute();
        // Waits for a non-null value, so any text answer ends the wait, including "".
        Fair.await(() -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void webRequestGetsPostsAndAnswersFailures() throws Exception {
        assertEquals("3.0.1", request(new AsyncWebRequest(RuntimeEnvironment.getApplication(), MyGlobals.baseUrl + "/api/api/ObtenerVersion")));
        // With a body given as the third argument, the request sends that body.
        assertEquals("success", request(new AsyncWebRequest(RuntimeEnvironment.getApplication(),
                "https://events.example/api/register.php", "nombre=Ana Paz&email=ana@paz.example")));
        // A path the server does not know comes back as "", not as an error text.
        assertEquals("", request(new AsyncWebRequest(RuntimeEnvironment.getApplication(), MyGlobals.baseUrl + "/api/api/NoExiste")));
        // A listener whose queue is full takes no more connections, so connecting runs out of time.
        try (ServerSocket full = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
             Socket first = new Socket(full.getInetAddress(), full.getLocalPort());
             Socket second = new Socket(full.getInetAddress(), full.getLocalPort())) {
            // The two open clients fill a backlog of 1, so this third connection runs out of time
            // and the answer is "Timeout".
            assertEquals("Timeout", request(new AsyncWebRequest(RuntimeEnvironment.getApplication(), "https://localhost:" + full.getLocalPort() + "/")));
        }
    }

    @Test
    public void jsoupDocIsNullWhenThePageCannotBeHad() {
        Document[] page = new Document[1];
        // A separate flag is needed because page stays null on failure, so waiting on page alone
        // would never end.
        boolean[] done = new boolean[1];
        AsyncJsoupDoc doc = new AsyncJsoupDoc(RuntimeEnvironment.getApplication(), "https://tradeshow.example/minisitio/no-existe.html");
        doc.delegate = result -> {
            page[0] = result;
            done[0] = true;
        };
        doc.execute();
        Fair.await(() -> done[0]);
        assertNull(page[0]);
    }

    @Test
    public void emailRule() {
        assertTrue(MyGlobals.isValidEmail("ventas@bandas.example"));
        assertFalse(MyGlobals.isValidEmail("ventas.bandas.example"));
        assertFalse(MyGlobals.isValidEmail(""));
        // null gives false rather than an exception.
        assertFalse(MyGlobals.isValidEmail(null));
    }
}
