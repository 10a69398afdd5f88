/*
 * Drives both badge flows through real activities under Robolectric. Exhibitor badges are scanned
 * into the contactos table and listed; visitor badges are added to visitantes, listed and exported
 * to visitantes.xls; codes of the wrong shape get refusal dialogs. Scans are fed in by building a
 * zbar Result and calling handleResult, so no camera is used. Each step opens the activity started
 * by the step before it, and the exhibitor test also reads the static
 * ContactoDetailsActivity.contacto left by the scan.
 */
package com.alvora.expomro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alvora.expomro.Models.Contacto;
import com.alvora.expomro.Models.Visitant;

import jxl.Sheet;
import me.dm7.barcodescanner.zbar.Result;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BadgeTest {

    /**
     * Nine pipe-separated fields, the second one empty. The app keeps the spaces around each
     * field, and the email, company and export checks below expect them.
     */
    static final String VISITOR = "Carlos Rivera |  | carlos@planta.example | Planta Juárez | Ciudad Juárez | México | Av. Industrial 100 | 32000 | 6561234567";

    @Before
    public void grant() {
        // Granted before every test so the scanner screens and the export find these permissions
        // already given.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static void scan(ZBarScannerView.ResultHandler scanner, String text) {
        Result result = new Result();
        result.setContents(text);
        scanner.handleResult(result);
    }

    static String refusal(ZBarScannerView.ResultHandler scanner, String text) {
        scan(scanner, text);
        // The refusal must be a dialog that back and outside touches cannot dismiss, and no screen
        // may have been started.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        assertNull(Fair.nextStarted());
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the button click before the next scan.
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    static void confirmContact(String text) throws Exception {
        ScannerContactoActivity scanner = Robolectric.buildActivity(ScannerContactoActivity.class).setup().get();
        scan(scanner, text);
        assertTrue(scanner.isFinishing());
        // The scan must have closed the scanner and started the details screen, and saving must
        // close that screen too.
        ContactoDetailsActivity details = Fair.open(Fair.nextStarted());
        details.findViewById(R.id.btnSave).performClick();
        assertTrue(details.isFinishing());
    }

    @Test
    public void exhibitorBadgeIsSavedOnceAndListed() throws Exception {
        confirmContact("ventas@bandas.example:205:Luis Ortega:Bandas y Poleas:Ventas:6561112233");
        assertEquals("Luis Ortega", ContactoDetailsActivity.contacto.getName());
        assertEquals("Ventas", ContactoDetailsActivity.contacto.getJob());
        // The same badge is saved twice: the second save must find the email and leave a single
        // row.
        confirmContact("ventas@bandas.example:205:Luis Ortega:Bandas y Poleas:Ventas:6561112233");
        assertEquals(1, Fair.count("SELECT * FROM contactos WHERE modulo='205' AND telefono='6561112233'"));

        // A new list activity reads the table, so it must show the one contact.
        ContactosActivity list = Robolectric.buildActivity(ContactosActivity.class).setup().get();
        ListView listView = list.findViewById(R.id.listView);
        assertEquals(1, listView.getAdapter().getCount());
        assertEquals("Bandas y Poleas", ((Contacto) listView.getAdapter().getItem(0)).getCompany());
    }

    @Test
    public void exhibitorBadgeScannerRefusesOtherCodes() {
        ScannerContactoActivity scanner = Robolectric.buildActivity(ScannerContactoActivity.class).setup().get();
        // All four scans go to one scanner instance. The first two wrong codes give one message
        // and the third gives another, so the message depends on how many were refused before.
        assertEquals("Este no es un \"Gafete del Expositor\"", refusal(scanner, "EXPO-205"));
        assertEquals("Este no es un \"Gafete del Expositor\"", refusal(scanner, "EXPO-205"));
        assertEquals("Escanee el codigo QR del \"Gafete del Expositor\"", refusal(scanner, "EXPO-205"));
        // Six colon-separated fields pass the shape check, then the first field fails as an email.
        assertTrue(refusal(scanner, "EXPO:205:Luis:Bandas:Ventas:656").contains("el correo de contacto no es valido"));
    }

    @Test
    public void visitorBadgeIsAddedOnceListedAndExported() throws Exception {
        ExpositorListActivity list = Robolectric.buildActivity(ExpositorListActivity.class).setup().get();
        for (int i = 0; i < 2; i++) {
            list.findViewById(R.id.btnScanVisitor).performClick();
            ScannerGafeteActivity scanner = Fair.open(Fair.nextStarted());
            scan(scanner, VISITOR);
            VisitorDetailActivity details = Fair.open(Fair.nextStarted());
            // Two spaces: one from the label and one kept from the field.
            assertEquals("Email:  carlos@planta.example ", ((TextView) details.findViewById(R.id.txtEmail)).getText().toString());
            details.findViewById(R.id.btnSave).performClick();
            assertTrue(details.isFinishing());
        }
        assertEquals(1, Fair.count("SELECT * FROM visitantes"));
        // Two rows: row 0 ahead of the data, and the visitor at row 1, as the cell reads below
        // show.
        assertEquals(2, Fair.sheet("visitantes.xls").getRows());

        ScannerGafeteActivity scanner = Robolectric.buildActivity(ScannerGafeteActivity.class).setup().get();
        // Too few pipe-separated fields, or none at all, give the generic refusal.
        assertEquals("Este QR no es valido", refusal(scanner, "carlos@planta.example"));
        assertEquals("Este QR no es valido", refusal(scanner, "Carlos Rivera | 8th Expo MRO | carlos@planta.example"));

        list = Robolectric.buildActivity(ExpositorListActivity.class).setup().get();
        ListView listView = list.findViewById(R.id.listView);
        assertEquals(1, listView.getAdapter().getCount());
        assertEquals(" Planta Juárez ", ((Visitant) listView.getAdapter().getItem(0)).getCompany());
        // The file was already written with two rows, so exporting again must still give two rows,
        // not add more.
        list.findViewById(R.id.btnExport).performClick();
        Sheet export = Fair.sheet("visitantes.xls");
        assertEquals(2, export.getRows());
        assertEquals("Carlos Rivera ", export.getCell(0, 1).getContents());
        // Column 7 holds the phone, with its leading space.
        assertEquals(" 6561234567", export.getCell(7, 1).getContents());
    }
}
