/*
 * Lists the locally stored scan results from the "scans" table and, when one is tapped, opens
 * QuoteActivity for that participant. All rows are read once in onCreate into ScanResult objects
 * and shown through a ResultsAdapter. The tapped row's participant id and name are packed into a
 * new Participant passed through QuoteActivity's static field.
 */
package com.alvora.expomro;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.alvora.expomro.Adapters.ResultsAdapter;
import com.alvora.expomro.Models.Participant;
import com.alvora.expomro.Models.ScanResult;

import java.util.ArrayList;

public class QuotelistActivity extends AppCompatActivity {

    ListView listView;
    ResultsAdapter resultsAdapter;
    ArrayList<ScanResult> scanResultArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quotelist);

        listView = findViewById(R.id.listView);

        MyDataBaseHelper myDBHelper = new MyDataBaseHelper(this);
        // A readable database is enough because this screen only runs a SELECT.
        final SQLiteDatabase db = myDBHelper.getReadableDatabase();

        // The column indexes below depend on the table's column order: id, participant id, name,
        // email, description, image URL. Reordering the columns changes what SELECT * returns.
        Cursor cursor = db.rawQuery("SELECT * FROM scans", null);

        // moveToFirst is false for an empty table, so no adapter is created and the list stays
        // blank.
        if(cursor.moveToFirst()) {
            scanResultArrayList.clear();
            do {
                ScanResult scanResult = new ScanResult();
                scanResult.setId( cursor.getInt(0) );
                scanResult.setParticipantId( cursor.getString(1 ));
                scanResult.setParticipantName( cursor.getString(2 ));
                // Column 3 is skipped; only id, participant id, name, description and image URL
                // are copied.
                scanResult.setDescriprion(cursor.getString(4));
                scanResult.setImageUrl(cursor.getString(5));
                scanResultArrayList.add(scanResult);
            }while (cursor.moveToNext());

            resultsAdapter = new ResultsAdapter(this);
            resultsAdapter.setArrayList(scanResultArrayList);
            listView.setAdapter(resultsAdapter);
        }
        // The cursor is closed before the helper so no open cursor is left on the database it
        // belongs to.
        cursor.close();
        myDBHelper.close();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // resultsAdapter is only created when rows exist, and taps only happen on shown
                // rows, so it is set whenever this runs.
                ScanResult selectedItem = resultsAdapter.getItem(i);
                Intent myIntent = new Intent(getApplicationContext(), QuoteActivity.class);

                Participant participant = new Participant();
                // The scan's participant id is stored as the participant's modulo and converted to
                // a String by the concatenation.
                participant.setModulo(selectedItem.getParticipantId()+ "");
                participant.setName(selectedItem.getParticipantName());
                QuoteActivity.participant = participant;
                QuotelistActivity.this.startActivity(myIntent);
            }
        });
    }
}
