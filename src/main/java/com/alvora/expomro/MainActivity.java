/*
 * Builds the home menu from four MainOption entries, each with a label, an icon and the Intent for
 * the screen it opens. The entries go into MainOptionsAdapter's list in display order, and the
 * adapter is then bound to the ListView. The version check starts after the list is set up.
 */
package com.alvora.expomro;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.alvora.expomro.Adapters.MainOptionsAdapter;
import com.alvora.expomro.Models.MainOption;

public class MainActivity extends AppCompatActivity {
    ListView optionsListView;
    MainOptionsAdapter mainOptionsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        optionsListView = (ListView) findViewById(R.id.optionsListView);
        // The adapter gets the application context, not the activity.
        mainOptionsAdapter = new MainOptionsAdapter(getApplicationContext());

        // Agregar opciones al listado de mainOptionsAdapter
        MainOption mainOption = new MainOption(getString(R.string.my_route), R.mipmap.ic_qr);
        // FLAG_ACTIVITY_NEW_TASK is required when an Intent is started through a non-Activity
        // context, such as the application context used to build these intents.
        mainOption.setActionIntent(new Intent(getApplicationContext(), VisitorMenuActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        mainOptionsAdapter.mainOptionsList.add(mainOption);

        mainOption = new MainOption(getString(R.string.register_profile), R.mipmap.ic_profile);
        mainOption.setActionIntent(new Intent(getApplicationContext(), QRVisitorActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        mainOptionsAdapter.mainOptionsList.add(mainOption);

        // Conferences and program use the same agenda icon; only the label and the target screen
        // differ.
        mainOption = new MainOption(getResources().getString(R.string.title_activity_conferences), R.mipmap.ic_agenda);
        mainOption.setActionIntent(new Intent(getApplicationContext(), ConferencesActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        mainOptionsAdapter.mainOptionsList.add( mainOption);

        mainOption = new MainOption(getResources().getString(R.string.program), R.mipmap.ic_agenda);
        mainOption.setActionIntent(new Intent(getApplicationContext(), AgendaActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        mainOptionsAdapter.mainOptionsList.add(mainOption);

        optionsListView.setAdapter(mainOptionsAdapter);
        // Check application version
        new MyUpdateChecker(this);
    }
}
