/*
 * Robolectric tests that drive the visitor screens end to end against the HTTPS backend: an email
 * check that shows a name, company and QR badge, the registration form reached when the check
 * fails, and the profile update. The helper verify types an email into QRVisitorActivity, clicks
 * verify and waits for either outcome. The test then reads the views, the shared preferences, the
 * decoded QR bitmap or the backend's stored record. Backend state carries over between steps, so
 * later steps in a test see what earlier clicks saved.
 */
package com.alvora.expomro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.net.URLDecoder;

@RunWith(RobolectricTestRunner.class)
public class VisitorTest {

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static QRVisitorActivity verify(String email) {
        QRVisitorActivity activity = Robolectric.buildActivity(QRVisitorActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.editEmail)).setText(email);
        activity.findViewById(R.id.btnVerify).performClick();
        // The wait ends on either outcome, a filled name or the "No esta registrado" toast, so
        // verify returns for registered and unregistered emails alike and each test asserts which
        // one happened.
        Fair.await(() -> !text(activity, R.id.txtName).isEmpty() || "No esta registrado".equals(ShadowToast.getTextOfLatestToast()));
        return activity;
    }

    static String decode(Bitmap bitmap) throws Exception {
        // getPixels fills the array row by row with a stride of one width, which is the layout
        // RGBLuminanceSource expects; the hybrid binarizer then turns luminance into the black and
        // white grid that QRCodeReader decodes.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    @Test
    public void registeredEmailShowsTheBadgeAndIsSaved() throws Exception {
        QRVisitorActivity activity = verify("carlos@planta.example");
        assertEquals("Carlos Rivera", text(activity, R.id.txtName));
        assertEquals("Planta Juárez", text(activity, R.id.txtCompany));
        Bitmap qr = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imgQR)).getDrawable()).getBitmap();
        // The payload joins the visitor's fields with " | ". The second field is empty here, which
        // gives the double space between the first two bars.
        assertEquals("Carlos Rivera |  | carlos@planta.example | Planta Juárez | Ciudad Juárez | México | Av. Industrial 100 | 32000 | 6561234567", decode(qr));
        assertEquals("carlos@planta.example", MyGlobals.loadPreferenceString(RuntimeEnvironment.getApplication(), "email"));
        // A successful check hides the verify button, so the same activity cannot be verified
        // twice.
        assertEquals(View.GONE, activity.findViewById(R.id.btnVerify).getVisibility());
    }

    @Test
    public void unregisteredEmailRegistersThroughTheForm() throws Exception {
        verify("nueva@correo.example");
        assertEquals("No esta registrado", ShadowToast.getTextOfLatestToast());
        // The failed check opened the registration form with the typed email already filled in.
        VisitorActivity form = Fair.open(Fair.nextStarted());
        assertEquals("nueva@correo.example", text(form, R.id.editEmail));

        // Saving with no name must give the backend's error inside the "Un error ha ocurrido"
        // toast and leave the form open.
        form.findViewById(R.id.btnSave).performClick();
        Fair.await(() -> ShadowToast.getTextOfLatestToast().startsWith("Un error"));
        assertEquals("Un error ha ocurrido: Faltan el nombre o el correo", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());

        ((TextView) form.findViewById(R.id.editName)).setText("Nora Gil");
        ((TextView) form.findViewById(R.id.editCompany)).setText("Gil & Hijos");
        form.findViewById(R.id.btnSave).performClick();
        Fair.await(form::isFinishing);
        assertEquals("nueva@correo.example", MyGlobals.loadPreferenceString(RuntimeEnvironment.getApplication(), "email"));

        // A fresh activity gets no typed email, yet it shows a name, so it verifies the email
        // saved in preferences on its own.
        QRVisitorActivity again = Robolectric.buildActivity(QRVisitorActivity.class).setup().get();
        Fair.await(() -> !text(again, R.id.txtName).isEmpty());
        assertEquals("Gil & Hijos", text(again, R.id.txtCompany));
        // Reads the visitor's record straight from the backend to check the "imagen" value that
        // registration stored.
        String imagen = new JSONObject(new String(new URL("https://tradeshow.example/api/verificarcorreo.php?email=nueva@correo.example")
                .openStream().readAllBytes(), "UTF-8")).getJSONObject("data").getString("imagen");
        // Once URL-decoded, the stored value ends with "=" and the QR payload. The second field is
        // "8th Expo MRO", and the five fields the form left empty come last.
        assertTrue(imagen, URLDecoder.decode(imagen, "UTF-8").endsWith("=Nora Gil | 8th Expo MRO | nueva@correo.example | Gil & Hijos |  |  |  |  | "));
    }

    @Test
    public void profileButtonUpdatesTheVisitorOnTheBackend() throws Exception {
        QRVisitorActivity activity = verify("elena@maquila.example");
        activity.findViewById(R.id.btnProfile).performClick();
        VisitorUpdateActivity update = Fair.open(Fair.nextStarted());
        assertEquals("Maquila del Valle", text(update, R.id.editCompany));
        ((TextView) update.findViewById(R.id.editCompany)).setText("Valle & Asociados");
        update.findViewById(R.id.btnUpdate).performClick();
        Fair.await(update::isFinishing);
        assertEquals(update.getString(R.string.updated), ShadowToast.getTextOfLatestToast());

        // Verifying again must show the new company, which shows that the update reached the
        // backend and was not only shown on screen.
        assertEquals("Valle & Asociados", text(verify("elena@maquila.example"), R.id.txtCompany));
    }
}
