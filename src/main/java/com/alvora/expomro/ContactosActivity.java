package com.alvora.expomro;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.alvora.expomro.Adapters.ContactosAdapter;
import com.alvora.expomro.Models.Contacto;

/**
 * Lists the exhibitor contacts stored in the local contactos table.
 */
public class ContactosActivity extends AppCompatActivity {

    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactos);
        listView = findViewById(R.id.listView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on every resume, so contacts saved from the scanner show up on return.
        ContactosAdapter contactosAdapter = new ContactosAdapter(this);
        SQLiteDatabase db = new MyDataBaseHelper(this).getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM contactos", null);
        // Indexes follow create_contactos: 1 nombre, 2 email, 3 empresa.
        while (cursor.moveToNext()) {
            Contacto contacto = new Contacto();
            contacto.setName(cursor.getString(1));
            contacto.setEmail(cursor.getString(2));
            contacto.setCompany(cursor.getString(3));
            contactosAdapter.contactosArrayList.add(contacto);
        }
        cursor.close();
        listView.setAdapter(contactosAdapter);
    }
}
