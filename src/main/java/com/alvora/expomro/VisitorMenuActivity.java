/*
 * Builds the visitor menu. It adds four MainOption entries, two opening list screens and two
 * opening scanners, each carrying an intent to its target activity. These go into a
 * MainOptionsAdapter shown in a ListView. The order of the adds is the display order, and tapping
 * a row starts that row's intent through the adapter.
 */
package com.alvora.expomro;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.alvora.expomro.Adapters.MainOptionsAdapter;
import com.alvora.expomro.Models.MainOption;

public class VisitorMenuActivity extends AppCompatActivity {

    ListView optionsListView;
    MainOptionsAdapter mainOptionsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitor_menu);

        optionsListView = (ListView) findViewById(R.id.listView);
        // The activity context is passed so that row inflation and startActivity in the adapter
        // use this activity.
        mainOptionsAdapter = new MainOptionsAdapter(VisitorMenuActivity.this);

        MainOption mainOption = new MainOption(getResources().getString(R.string.my_exhibitor_list), R.mipmap.ic_list);
        // The intent is built with the application context and carries FLAG_ACTIVITY_NEW_TASK, the
        // flag Android requires when an activity is started from a non-activity context.
        mainOption.setActionIntent(new Intent(getApplicationContext(), ResultsListActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        mainOptionsAdapter.mainOptionsList.add(mainOption);

        MainOption mainOption1 = new MainOption(getResources().getString(R.string.contact_exhibitor_list), R.mipmap.ic_list);
        mainOption1.setActionIntent(new Intent(getApplicationContext(), ContactosActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        mainOptionsAdapter.mainOptionsList.add(mainOption1);

        MainOption mainOption2 = new MainOption(getResources().getString(R.string.scan_qr), R.mipmap.ic_qr);
        mainOption2.setActionIntent(new Intent(getApplicationContext(), ScannerActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        mainOptionsAdapter.mainOptionsList.add(mainOption2);

        MainOption mainOption3 = new MainOption(getResources().getString(R.string.scan_exhibitor_badge), R.mipmap.ic_qr);
        mainOption3.setActionIntent(new Intent(getApplicationContext(), ScannerContactoActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        mainOptionsAdapter.mainOptionsList.add(mainOption3);

        // The adapter is attached only after all four options are added, so no
        // notifyDataSetChanged is needed.
        optionsListView.setAdapter(mainOptionsAdapter);
    }
}
