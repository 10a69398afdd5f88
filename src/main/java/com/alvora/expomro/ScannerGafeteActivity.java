/*
 * Scans a visitor badge QR code and opens VisitorDetailActivity with the decoded visitor. The text
 * is split on '|' and needs at least nine fields. Shorter content gets a modal dialog whose OK
 * button re-registers the handler and restarts the camera to resume scanning. Valid content fills
 * a Visitant from fixed positions, and it is passed with the raw text through
 * VisitorDetailActivity's static fields before that screen starts and this one finishes.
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

import com.alvora.expomro.Models.Visitant;

import me.dm7.barcodescanner.zbar.Result;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

import static android.Manifest.permission.CAMERA;

public class ScannerGafeteActivity extends AppCompatActivity implements ZBarScannerView.ResultHandler {

    ZBarScannerView scannerView;
    /**
     * Counts rejected scans dismissed with OK; the first two rejections show the default text, and
     * every later one shows the hint to scan the visitor badge.
     */
    public int invalidScans = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner);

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

        // The delimiter is escaped because split takes a regex, where '|' means alternation.
        // The limit -1 keeps trailing empty fields, so a badge whose last fields are blank still
        // has all of them.
        String[] array = result.getContents().split("\\|", -1);
        Log.d("RESULT", result.getContents());
        Log.d("SPLIT", array.length + "");

        // Content with fewer than a badge's nine fields is rejected here.
        if (array.length < 9) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage("Este QR no es valido")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            invalidScans++;

                            ScannerGafeteActivity.this.scannerView.setResultHandler(ScannerGafeteActivity.this); // Register ourselves as a handler for scan results.
                            ScannerGafeteActivity.this.scannerView.startCamera();
                        }
                    })
                    .setCancelable(false);

            if(invalidScans > 1){
                builder.setMessage("Escanee el codigo QR del gafete del visitante");
            }

            builder.create().show();

            return;
        }

        Intent intent = new Intent(getApplicationContext() , VisitorDetailActivity.class);
        Visitant visitant = new Visitant();
        Log.d("Array", array[0] + " " + array[1] + " " + array[2] + " " + array[3] + " ");
        // Index 1 is skipped, and indexes up to 8 are read, which the check above guarantees.
        visitant.setName(array[0]);
        visitant.setEmail(array[2]);
        visitant.setCompany(array[3]);
        visitant.setCity(array[4]);
        visitant.setCountry(array[5]);
        visitant.setAddress(array[6]);
        visitant.setCodigopostal(array[7]);
        visitant.setTelefono(array[8]);
        // Data is handed over through static fields rather than intent extras, so they must be set
        // before startActivity.
        VisitorDetailActivity.visitor = visitant;
        VisitorDetailActivity.data = result.getContents();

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
                        ActivityCompat.requestPermissions(ScannerGafeteActivity.this, new String[]{CAMERA}, 101);

                    }
                });

                builder.create().show();

            } else {
                ActivityCompat.requestPermissions(this, new String[]{CAMERA}, 101);

            }


        }

    }


}
