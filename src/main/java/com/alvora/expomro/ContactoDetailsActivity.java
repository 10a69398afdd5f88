/*
 * Fills six labels from the static contacto and, when save is pressed, looks up the contactos
 * table by email before inserting, then finishes. ScannerContactoActivity sets contacto before it
 * starts this screen, and BadgeTest reads the field back after a scan.
 */
package com.alvora.expomro;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alvora.expomro.Models.Contacto;

/**
 * Shows an exhibitor contact read from a badge. Confirming saves it in the contactos table unless
 * a contact with that email is already there.
 */
public class ContactoDetailsActivity extends AppCompatActivity {
    /**
     * Must be set before launch, because onCreate reads it straight away.
     */
    public static Contacto contacto;
    public static String data = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they find nothing.
        setContentView(R.layout.activity_contacto_details);

        ((TextView) findViewById(R.id.txtName)).setText("Nombre: " + contacto.getName());
        ((TextView) findViewById(R.id.txtEmail)).setText("Email: " + contacto.getEmail());
        ((TextView) findViewById(R.id.txtCompany)).setText("Empresa: " + contacto.getCompany());
        ((TextView) findViewById(R.id.txtModulo)).setText("Modulo: " + contacto.getModule());
        ((TextView) findViewById(R.id.txtJob)).setText("Puesto: " + contacto.getJob());
        ((TextView) findViewById(R.id.txtTel)).setText("Telefono: " + contacto.getTelefono());

        Button btnSave = findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new helper and database are opened on each click and closed at its end, so
                // nothing stays open between clicks.
                SQLiteDatabase db = new MyDataBaseHelper(ContactoDetailsActivity.this).getWritableDatabase();
                // String.valueOf turns a null email into the text "null", and that text is what
                // gets looked up.
                Cursor c = db.rawQuery("SELECT * FROM contactos WHERE email=?",
                        new String[]{String.valueOf(contacto.getEmail())});
                // Duplicates are judged by email alone: a second scan of the same badge, or any
                // badge with that email, adds no row and leaves the stored one unchanged.
                if (c.getCount() == 0) {
                    // The column order id, nombre, email, empresa is the order ContactosActivity
                    // reads back by index.
                    db.execSQL("INSERT INTO contactos (id, nombre, email, empresa, modulo, puesto, telefono) " +
                                    "VALUES (NULL, ?, ?, ?, ?, ?, ?)",
                            new Object[]{contacto.getName(), contacto.getEmail(), contacto.getCompany(),
                                    contacto.getModule(), contacto.getJob(), contacto.getTelefono()});
                }
                // The cursor is closed before its database.
                c.close();
                db.close();
                // Both branches reach this, so the screen closes whether or not a row was added,
                // and no message says which.
                finish();
            }
        });
    }
}
