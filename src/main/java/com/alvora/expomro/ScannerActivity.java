package com.alvora.expomro;

import android.content.Intent;

import me.dm7.barcodescanner.zbar.Result;

/**
 * Scans a stand's QR with the badge scanner's screen and camera permission, and hands the read
 * text to ResultActivity, which expects prefix:id and rejects anything else itself.
 */
public class ScannerActivity extends ScannerGafeteActivity {

    @Override
    public void handleResult(Result result) {
        Intent intent = new Intent(getApplicationContext(), ResultActivity.class);
        intent.putExtra("result", result.getContents());
        startActivity(intent);
        finish();
    }
}
