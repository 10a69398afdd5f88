/*
 * Scans a contact badge QR code with the camera and hands the decoded contact to
 * ContactoDetailsActivity. The scanned text is split on colons and needs at least six fields, with
 * a valid email in the first. Otherwise a modal dialog explains the rejection, and its OK button
 * re-registers the handler and restarts the camera to resume scanning. Accepted content goes into
 * ContactoDetailsActivity's static fields, together with the raw text, before that screen starts
 * and this one finishes.
 */
package com.alvora.expomro;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alvora.expomro.Models.Contacto;

import me.dm7.barcodescanner.zbar.Result;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

import static android.Manifest.permission.CAMERA;

public class ScannerContactoActivity extends AppCompatActivity implements ZBarScannerView.ResultHandler {

    ZBarScannerView scannerView;
    /**
     * Counts only the "not a badge" rejections dismissed with OK; after two of them, every later
     * rejection of that kind shows the scan-the-badge hint instead.
     */
    public int invalidScans = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner_contacto);

        // The permission request does not block, so the camera is set up right after it either
        // way.
        checkCameraPermission();
        scannerView = (ZBarScannerView) findViewById(R.id.scannerView);
        initializeScanner();
    }

    public void initializeScanner() {
        scannerView.setResultHandler(this);
        scannerView.startCamera();
    }

    @Override
    public void handleResult(Result result) {

        String[] array = result.getContents().split("\\:", -1);
        Log.d("RESULT", result.getContents());
        Log.d("SPLIT", array.length + "");

        // Content with fewer than a badge's six fields (email:module:name:company:job:phone) is
        // rejected as not a badge.
        if (array.length < 6) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setMessage("Este no es un \"Gafete del Expositor\"").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            invalidScans++;

                            ScannerContactoActivity.this.scannerView.setResultHandler(ScannerContactoActivity.this); // Register ourselves as a handler for scan results.
                            ScannerContactoActivity.this.scannerView.startCamera();
                        }
                    })
                    .setCancelable(false);

            if(invalidScans > 1){
                builder.setMessage("Escanee el codigo QR del \"Gafete del Expositor\"");
            }

            builder.create().show();

            return;
        }else{
            try {
                // Only the first field is validated; the other five are taken as they are.
                if(!MyGlobals.isValidEmail(array[0])){
                    Log.d("INVALID","email invalid: " + array[0]);
                    AlertDialog.Builder builder = new AlertDialog.Builder(this)
                            .setMessage("Este no es un \"Gafete del Expositor\" o el correo de contacto no es valido")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ScannerContactoActivity.this.scannerView.setResultHandler(ScannerContactoActivity.this); // Register ourselves as a handler for scan results.
                                    ScannerContactoActivity.this.scannerView.startCamera();
                                }
                            })
                            .setCancelable(false);

                    builder.create().show();

                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Intent intent = new Intent(getApplicationContext() , ContactoDetailsActivity.class);
        Contacto contacto = new Contacto();
        try {
            // The length check guarantees indexes 0 to 5 exist; any fields beyond index 5 are
            // ignored.
            Log.d("Array", array[0] + " " + array[1] + " " + array[2] + " " + array[3] + " ");
            contacto.setEmail(array[0]);
            contacto.setModule(array[1]);
            contacto.setName(array[2]);
            contacto.setCompany(array[3]);
            contacto.setJob(array[4]);
            contacto.setTelefono(array[5]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Data is handed over through static fields rather than intent extras, so they must be set
        // before startActivity.
        ContactoDetailsActivity.contacto = contacto;
        ContactoDetailsActivity.data = result.getContents();

        startActivity(intent);
        // Finishing removes the scanner from the back stack, so going back from the details screen
        // skips it.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Also runs right after onCreate, and after each return to the foreground, since onPause
        // stops the camera.
        scannerView.setResultHandler(this); // Register ourselves as a handler for scan results.
        scannerView.startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        scannerView.stopCamera(); // Stop camera on pause
    }

    /**
     * When camera permission is missing, it requests it with code 101, first through an
     * explanatory dialog when a rationale should be shown; it returns without waiting for the
     * answer.
     */
    public void checkCameraPermission() {
        if (ContextCompat.checkSelfPermission(getApplicationContext(), CAMERA)
                != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, CAMERA)) {

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(true);
                builder.setTitle(getString(R.string.permission_camera_title));
                builder.setMessage(getString(R.string.permission_camera_message));
                builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(ScannerContactoActivity.this, new String[]{CAMERA}, 101);

                    }
                });

                builder.create().show();

            } else {
                ActivityCompat.requestPermissions(this, new String[]{CAMERA}, 101);

            }


        }

    }


}
