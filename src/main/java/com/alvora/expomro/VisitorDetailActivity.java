/*
 * Shows one visitor, read from the static field visitor, which must be set before the activity
 * starts because onCreate reads it at once. It looks up the visitor's email in the local
 * visitantes table. If a row already exists, the button only closes the screen. Otherwise the
 * button inserts the visitor into the table, adds the visitor to a spreadsheet through addToExcel,
 * and then closes. addToExcel writes visitantes.xls in the public Documents folder. On first use
 * it creates a header row plus the visitor, and on later calls it copies the existing workbook and
 * appends one row below the last used row.
 */
package com.alvora.expomro;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alvora.expomro.Models.Visitant;

import java.io.File;
import java.io.IOException;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

/**
 * Activity para mostrar los datos de un visitante
 */
public class VisitorDetailActivity extends AppCompatActivity {
    TextView txtData, txtName, txtEmail, txtCompany, txtAddress,
            txtCity, txtCountry, txtCP, txtTel;
    Button btnSave;
    public static String data = "";
    private SQLiteOpenHelper dbMain;
    /**
     * Read in onCreate and addToExcel without a null check, so it must be assigned before this
     * activity starts.
     */
    public static Visitant visitor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitor_detail);

        txtData = findViewById(R.id.txtData);
        txtName = findViewById(R.id.txtName);
        txtEmail = findViewById(R.id.txtEmail);
        txtCompany = findViewById(R.id.txtCompany);
        txtAddress = findViewById(R.id.txtAddress);
        txtCity = findViewById(R.id.txtCity);
        txtCountry = findViewById(R.id.txtCountry);
        txtCP = findViewById(R.id.txtCP);
        txtTel = findViewById(R.id.txtTel);
        btnSave = findViewById(R.id.btnSave);

        txtName.setText("Nombre: "+visitor.getName()) ;
        txtEmail.setText("Email: "+visitor.getEmail());
        txtCompany.setText("Empresa: "+visitor.getCompany());
        txtCity.setText("Ciudad: "+visitor.getCity());
        txtCountry.setText("Pais: "+visitor.getCountry());
        txtAddress.setText("Direccion: "+visitor.getAddress());
        txtCP.setText("Codigo Postal: "+visitor.getCodigopostal());
        txtTel.setText("Telefono: "+visitor.getTelefono());

        dbMain = new MyDataBaseHelper(VisitorDetailActivity.this);
        // Declared final so the click listener can close it before opening the writable database.
        final SQLiteDatabase dbRead = dbMain.getReadableDatabase();
        // The email is bound as a parameter rather than concatenated into the SQL.
        Cursor c = dbRead.rawQuery("SELECT * FROM visitantes where email=?",
                new String[]{String.valueOf(visitor.getEmail())});

        // A match means this email is already stored, so the button only closes, and the read
        // handle is released now because nothing else uses it.
        if(c.getCount() > 0){
            btnSave.setText(getString(R.string.confirm));
            btnSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            dbRead.close();
        }else{
            // Both branches use the same button text; only the click action differs.
            btnSave.setText(getString(R.string.confirm));
            btnSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dbRead.close();
                    SQLiteDatabase db = dbMain.getWritableDatabase();
                    // Values are bound in the listed column order. The spreadsheet row uses
                    // another order, with city and country before address.
                    db.execSQL("INSERT INTO visitantes (id, nombre, email, empresa, direccion, " +
                            "ciudad, pais, codigopostal, telefono) VALUES" +
                            " (NULL, ?, ?, ?, ?, ?, ?, ?, ?)",
                            new Object[]{visitor.getName(), visitor.getEmail(),
                            visitor.getCompany(), visitor.getAddress(), visitor.getCity(),
                            visitor.getCountry(), visitor.getCodigopostal(),
                            visitor.getTelefono()});

                    db.close();
                    // Runs after the database insert, so the row stays in the database even if the
                    // file write fails; that failure is shown.
                    addToExcel();
                    // The screen closes whether or not the spreadsheet write succeeded.
                    finish();
                }
            });

        }
        c.close();
    }

    public void addToExcel(){
        //create excel
        File sdCard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        // The target is Documents/ExpoMRO/visitantes.xls, and the folder is created on first use.
        File file = new File(sdCard.getAbsolutePath()+"/ExpoMRO", "visitantes.xls");
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        // isNewFile ends up true when the file already holds a workbook. The old workbook is then
        // read and rewritten so its rows are kept.
        boolean isNewFile = false;
        WorkbookSettings wbSettings = new WorkbookSettings();
        try{
            // An empty file, left by a write that failed, is written anew.
            if(file.exists() && file.length() > 0){
                isNewFile = true;
            }else{
                file.createNewFile();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            WritableWorkbook workbook;
            if(isNewFile){
                // getWorkbook reads the existing file, and createWorkbook copies its sheets into a
                // writable workbook that overwrites the same file when written.
                workbook = Workbook.createWorkbook(file, Workbook.getWorkbook(file));
            }else{
                // A new, empty file gets a workbook with no sheets, which sends control to the
                // header branch below.
                workbook = Workbook.createWorkbook(file, wbSettings);
            }
            Log.d("WORKBOOK", "sheets = "+workbook.getNumberOfSheets());
            // A copied workbook has at least its first sheet, so a row is appended; a fresh
            // workbook has none, so the sheet and headers are created.
            if(workbook.getNumberOfSheets() > 0) {
                WritableSheet sheet = workbook.getSheet(0);
                // getRows counts the rows in use, which is also the index of the first free row.
                // With a header and two visitors, rows is 3, so the new visitor goes in row 3.
                int rows = sheet.getRows();
                //add visitor data
                sheet.addCell(new Label(0, rows, visitor.getName()));
                sheet.addCell(new Label(1, rows, visitor.getEmail()));
                sheet.addCell(new Label(2, rows, visitor.getCompany()));
                sheet.addCell(new Label(3, rows, visitor.getCity()));
                sheet.addCell(new Label(4, rows, visitor.getCountry()));
                sheet.addCell(new Label(5, rows, visitor.getAddress()));
                sheet.addCell(new Label(6, rows, visitor.getCodigopostal()));
                sheet.addCell(new Label(7, rows, visitor.getTelefono()));
            }else{
                // create headers
                WritableSheet sheet = workbook.createSheet("Visitantes", 0);
                try {
                    sheet.addCell(new Label(0, 0, "Nombre"));
                    sheet.addCell(new Label(1, 0, "Correo"));
                    sheet.addCell(new Label(2, 0, "Empresa"));
                    sheet.addCell(new Label(3, 0, "Ciudad"));
                    sheet.addCell(new Label(4, 0, "Pais"));
                    sheet.addCell(new Label(5, 0, "Direccion"));
                    sheet.addCell(new Label(6, 0, "Codigo postal"));
                    sheet.addCell(new Label(7, 0, "Telefono"));

                    //add visitor data
                    sheet.addCell(new Label(0, 1, visitor.getName()));
                    sheet.addCell(new Label(1, 1, visitor.getEmail()));
                    sheet.addCell(new Label(2, 1, visitor.getCompany()));
                    sheet.addCell(new Label(3, 1, visitor.getCity()));
                    sheet.addCell(new Label(4, 1, visitor.getCountry()));
                    sheet.addCell(new Label(5, 1, visitor.getAddress()));
                    sheet.addCell(new Label(6, 1, visitor.getCodigopostal()));
                    sheet.addCell(new Label(7, 1, visitor.getTelefono()));


                } catch (RowsExceededException e) {
                    e.printStackTrace();
                } catch (WriteException e) {
                    e.printStackTrace();
                }
            }

            // Nothing reaches the file until write; cells added before a failure are lost.
            workbook.write();
            try {
                workbook.close();
            } catch (WriteException e) {
                e.printStackTrace();
            }

        } catch (IOException e) {
            // A failure in addCell on the append path is a WriteException, so it reaches the
            // general catch below and shows the same message.
            e.printStackTrace();
            MyGlobals.showMessageLong(getApplicationContext(), "ERROR: No se puede completar la accion");
        }catch (Exception e){
            e.printStackTrace();
            MyGlobals.showMessageLong(getApplicationContext(), "ERROR: No se puede completar la accion");
        }
    }
}
