/*
 * Checks what follows a QR scan. ScannerActivity passes the decoded text to ResultActivity, which
 * looks up the exhibitor's module, stores the scan in the scans table once and rewrites the export
 * sheet. Other tests cover photos taken through a camera intent and deleted by long press, and the
 * share, quote and minisite buttons. They also cover the exhibitor list's PDF report and XLS
 * export, and sending a quote. Camera and storage permissions are granted before each test.
 */
package com.alvora.expomro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.platform.app.InstrumentationRegistry;

import com.alvora.expomro.Models.ScanResult;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import jxl.Sheet;
import me.dm7.barcodescanner.zbar.Result;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    @Before
    public void grant() {
        // Granted before every test, so neither the scanner nor the file writes stop at a
        // permission check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Passes text to the scanner as if the camera had decoded it. Checks that the scanner finishes
     * and forwards the text under the "result" extra, then opens ResultActivity. Then waits for
     * one of three end states: finished, save button shown, or not-found text shown. Waiting on
     * any of them lets valid, unknown and malformed codes share this helper.
     */
    static ResultActivity scan(String text) throws Exception {
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class).setup().get();
        Result result = new Result();
        result.setContents(text);
        scanner.handleResult(result);
        assertTrue(scanner.isFinishing());
        Intent intent = Fair.nextStarted();
        assertEquals(text, intent.getStringExtra("result"));
        ResultActivity activity = Fair.open(intent);
        Fair.await(() -> activity.isFinishing() || activity.findViewById(R.id.btnSave).getVisibility() == View.VISIBLE
                || activity.findViewById(R.id.txtNotFound).getVisibility() == View.VISIBLE);
        return activity;
    }

    @Test
    public void standScanShowsTheExhibitorAndRecordsItOnce() throws Exception {
        ResultActivity activity = scan("EXPO:102");
        assertEquals("Aceros del Norte", ((TextView) activity.findViewById(R.id.txtParticipant)).getText().toString());
        assertEquals("Modulo: 102", ((TextView) activity.findViewById(R.id.txtModulo)).getText().toString());
        // The scan is stored and the sheet is written at once. With one scan the sheet has two
        // rows, so cell (1, 1) is column 1 of the first data row below the header.
        assertEquals(1, Fair.count("SELECT * FROM scans WHERE participant_id='102'"));
        assertEquals("Aceros del Norte", Fair.sheet("expositores.xls").getCell(1, 1).getContents());

        ((TextView) activity.findViewById(R.id.editDescription)).setText("Pedir catálogo");
        activity.findViewById(R.id.btnSave).performClick();

        // Scanning the same module again shows the saved note and keeps a single scan row and a
        // two-row sheet, with the header plus one scan.
        ResultActivity again = scan("EXPO:102");
        assertEquals("Pedir catálogo", ((TextView) again.findViewById(R.id.editDescription)).getText().toString());
        assertEquals(1, Fair.count("SELECT * FROM scans"));
        assertEquals(2, Fair.sheet("expositores.xls").getRows());
    }

    @Test
    public void unknownModuleShowsNotFoundAndBadTextFinishes() throws Exception {
        // For an unknown module the screen shows the not-found text, hides the details and stores
        // nothing.
        ResultActivity unknown = scan("EXPO:999");
        assertEquals(View.VISIBLE, unknown.findViewById(R.id.txtNotFound).getVisibility());
        assertEquals(View.GONE, unknown.findViewById(R.id.containerLayout).getVisibility());
        assertEquals(0, Fair.count("SELECT * FROM scans"));

        // A dash in place of the colon cannot be parsed: the screen finishes with the
        // error_process toast.
        ResultActivity malformed = scan("EXPO-102");
        assertTrue(malformed.isFinishing());
        assertEquals(malformed.getString(R.string.error_process), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cameraResultAddsAPhotoAndLongPressDeletesIt() throws Exception {
        // Registers an activity that resolves ACTION_IMAGE_CAPTURE, so the photo button finds a
        // camera to start.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Capture";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // Installs MediaScanner under the media store authority, so a file URI for the camera
        // output can be resolved.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        ResultActivity first = scan("EXPO:205");
        first.findViewById(R.id.btnPhoto).performClick();
        Intent capture = Fair.nextStarted();
        // No picture at the output: nothing is added.
        shadowOf(first).receiveResult(capture, Activity.RESULT_OK, null);
        assertTrue(first.pathsArrayList.isEmpty());

        // The screen is destroyed while the camera is in front and restored for the result.
        Bundle state = new Bundle();
        // Saves state as the system would before destroying the screen, then builds a new instance
        // from the same intent and that bundle. The restored screen can only find the picture if
        // it kept the capture's output path through the bundle.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(first, state);
        ResultActivity activity = Robolectric.buildActivity(ResultActivity.class, first.getIntent()).setup(state).get();
        Fair.await(() -> activity.findViewById(R.id.btnSave).getVisibility() == View.VISIBLE);
        // Writes a 40×30 JPEG at the output path carried by the capture intent, as a camera would.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);

        GridView gallery = activity.findViewById(R.id.galeryGrid);
        assertEquals(1, gallery.getAdapter().getCount());
        File saved = new File(activity.pathsArrayList.get(0));
        // The stored photo's file name starts with the exhibitor name followed by an underscore.
        assertTrue(saved.getName().startsWith("Bandas y Poleas_"));
        assertTrue(saved.exists());

        // A long press on position 0, confirmed by the dialog, removes the photo from the grid and
        // deletes its file.
        gallery.getOnItemLongClickListener().onItemLongClick(gallery, null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, gallery.getAdapter().getCount());
        assertFalse(saved.exists());
    }

    /**
     * The device's media scanner, which Android asks for a file's content URI before it hands a
     * file:// EXTRA_OUTPUT to the camera: here the file's own URI.
     */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        /**
         * onCreate reports success so the provider loads; the remaining operations store nothing
         * and return null or 0.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
    }

    @Test
    public void shareQuoteAndMinisiteButtons() throws Exception {
        ResultActivity activity = scan("EXPO:310");
        // The share item starts a chooser whose wrapped EXTRA_INTENT is an ACTION_SEND.
        shadowOf(activity).clickMenuItem(R.id.menu_item_share);
        Intent share = Fair.nextStarted();
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        activity.findViewById(R.id.btnQuote).performClick();
        assertEquals(QuoteActivity.class.getName(), Fair.nextStarted().getComponent().getClassName());
        // The quote and minisite screens get the exhibitor through static participant fields, so
        // those fields are checked after each click.
        assertEquals("310", QuoteActivity.participant.getModulo());
        activity.findViewById(R.id.btnMinisite).performClick();
        assertEquals(MinisiteActivity.class.getName(), Fair.nextStarted().getComponent().getClassName());
        assertEquals("https://tradeshow.example/minisitio/compresores.html", MinisiteActivity.participant.getMinisite());
    }

    /**
     * Inserts a scans row directly, bypassing the scanner, with an email derived from the name and
     * an empty image.
     */
    static void insertScan(String module, String name, String description) {
        Fair.exec("INSERT INTO scans (participant_id, participant_name, participant_email, description, participant_image) VALUES (?, ?, ?, ?, ?)",
                new Object[]{module, name, name + "@mail.example", description, ""});
    }

    @Test
    public void exhibitorListOpensScansAndWritesTheReportAndTheExport() throws Exception {
        insertScan("205", "Bandas y Poleas", "Bandas de 3 metros");
        // This scan's module is expected to match no exhibitor: it appears in the export but not
        // in the PDF.
        insertScan("777", "Sin expositor", "No aparece");
        // As on a device, handing a file:// Uri to another app is fatal unless the app allows it.
        StrictMode.class.getMethod("enableDeathOnFileUriExposure").invoke(null);
        ResultsListActivity activity = Robolectric.buildActivity(ResultsListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());

        // The click passes the "name:module" text under the same "result" extra the scanner uses.
        list.performItemClick(null, 0, 0);
        assertEquals("Bandas y Poleas:205", Fair.nextStarted().getStringExtra("result"));

        File documents = Fair.documents();
        activity.findViewById(R.id.btnGeneratePDF).performClick();
        // The report is written in the background, so the test waits for a file in the documents
        // folder and for the confirmation dialog.
        Fair.await(() -> documents.list() != null && documents.list().length > 0 && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button starts a chooser that wraps a view intent of type application/pdf
        // with a file URI. With death on exposure enabled, reaching these checks means the
        // exposure was allowed.
        Intent open = Fair.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", open.getType());
        assertEquals("file", open.getData().getScheme());
        // Takes the first file listed, which relies on the report being the only file in the
        // folder at this point.
        File pdf = documents.listFiles()[0];
        String text = PdfTextExtractor.class.getConstructor(PdfReader.class).newInstance(new PdfReader(pdf.getPath())).getTextFromPage(1);
        assertTrue(text, text.contains("Nombre: Bandas y Poleas"));
        assertTrue(text, text.contains("Notas: Bandas de 3 metros"));
        assertFalse(text, text.contains("No aparece"));

        // The sheet is read right after the click and holds a header plus the two scans. Row 2 is
        // the second inserted scan: column 0 holds the module and column 2 the email.
        activity.findViewById(R.id.btnExport).performClick();
        Sheet sheet = Fair.sheet("expositores.xls");
        assertEquals(3, sheet.getRows());
        assertEquals("777", sheet.getCell(0, 2).getContents());
        assertEquals("Sin expositor@mail.example", sheet.getCell(2, 2).getContents());
    }

    @Test
    public void quoteListShowsTheScanAndTheQuoteReachesTheBackend() throws Exception {
        insertScan("101", "Aceros del Norte", "Cotizar placa");
        // Stores an email preference before the quote screens start.
        MyGlobals.savePreferenceString(RuntimeEnvironment.getApplication(), "email", "carlos@planta.example");
        QuotelistActivity list = Robolectric.buildActivity(QuotelistActivity.class).setup().get();
        ListView listView = list.findViewById(R.id.listView);
        assertEquals("Cotizar placa", ((ScanResult) listView.getAdapter().getItem(0)).getDescriprion());

        // Clicking the first row opens QuoteActivity; saving sends the quote, and the screen
        // finishes with the quote_sent toast.
        listView.performItemClick(null, 0, 0);
        QuoteActivity quote = Fair.open(Fair.nextStarted());
        ((TextView) quote.findViewById(R.id.editDescription)).setText("100 placas de 1/4");
        quote.findViewById(R.id.btnSave).performClick();
        Fair.await(quote::isFinishing);
        assertEquals(quote.getString(R.string.quote_sent), ShadowToast.getTextOfLatestToast());

        // Points the static participant at an unknown module. The error toast is expected to carry
        // the backend's message, and the screen stays open.
        QuoteActivity.participant.setModulo("999");
        QuoteActivity unknown = Robolectric.buildActivity(QuoteActivity.class).setup().get();
        ((TextView) unknown.findViewById(R.id.editDescription)).setText("Otra");
        unknown.findViewById(R.id.btnSave).performClick();
        Fair.await(() -> ShadowToast.getTextOfLatestToast().startsWith("Un error ha ocurrido: Modulo desconocido"));
        assertFalse(unknown.isFinishing());
    }
}
