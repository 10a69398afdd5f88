/*
 * Shows the static transport screen from its layout, with no further logic.
 */
package com.alvora.expomro;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class TransportActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transport);
    }
}
