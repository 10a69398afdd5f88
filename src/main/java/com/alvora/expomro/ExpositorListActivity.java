/*
 * Lists the visitors stored in the local visitantes table and exports them to an .xls spreadsheet
 * in the public Documents folder. onResume reloads every row from SQLite into visitorsArrayList
 * and a fresh VisitantesAdapter, so rows added on the scanner screen appear when the user comes
 * back. The export button passes that same list to exportarLista. exportarLista opens or creates
 * ExpoMRO/visitantes.xls and writes a header row plus one row per visitor. It then offers a dialog
 * to dismiss the message, share the file or open it. Storage permission is requested once, when
 * the screen is created.
 */
package com.alvora.expomro;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.alvora.expomro.Adapters.VisitantesAdapter;
import com.alvora.expomro.Models.Visitant;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

public class ExpositorListActivity extends AppCompatActivity {

    Button btnScanVisitor;
    ListView visitorsList;
    /**
     * Filled by onResume and read by exportarLista; each resume replaces it with a new list
     * instead of clearing it.
     */
    ArrayList<Visitant> visitorsArrayList = new ArrayList<>();
    private VisitantesAdapter visitantesAdapter;
    private MyDataBaseHelper dbMain;

    /**
     * Wires the scan, export and item-click actions and asks for storage permission; the list
     * itself is filled in onResume, which runs after this on every start.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expositor_list);
        // Relaxed VM policy so the export can be handed to other apps as a file:// Uri
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        btnScanVisitor = (Button) findViewById(R.id.btnScanVisitor);
        visitorsList = (ListView) findViewById(R.id.listView);

        btnScanVisitor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), ScannerGafeteActivity.class);
                startActivity(i);
            }
        });

        findViewById(R.id.btnExport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportarLista();
            }
        });

        visitorsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(getApplicationContext(), VisitorDetailActivity.class);
                // The detail screen reads the chosen visitor from this static field, so it must be
                // set before startActivity; position indexes the adapter's own list, which
                // onResume set to visitorsArrayList.
                VisitorDetailActivity.visitor = visitantesAdapter.visitantArrayList.get(position);
                startActivity(i);
            }
        });

        isStoragePermissionGranted();
    }

    /**
     * Re-reads the whole table on each resume. Cursor column 0 is the id, so the fields start at
     * index 1 and follow the table's column order: nombre, email, empresa, direccion, ciudad,
     * pais, codigopostal and telefono at 1 to 8.
     */
    @Override
    protected void onResume() {
        super.onResume();
        visitorsArrayList = new ArrayList<>();
        dbMain = new MyDataBaseHelper(this);
        SQLiteDatabase db = dbMain.getReadableDatabase();
        String query = "SELECT * FROM visitantes";
        Cursor cursor = db.rawQuery(query, null);
        // moveToFirst returns false on an empty table, which leaves an empty list and an empty
        // ListView.
        if (cursor.moveToFirst()) {
            do {
                // Create data model and assign DB values
                Visitant scan = new Visitant();
                scan.setName(cursor.getString(1));
                scan.setEmail(cursor.getString(2));
                scan.setCompany(cursor.getString(3));
                scan.setAddress(cursor.getString(4));
                scan.setCity(cursor.getString(5));
                scan.setCountry(cursor.getString(6));
                scan.setCodigopostal(cursor.getString(7));
                scan.setTelefono(cursor.getString(8));

                visitorsArrayList.add(scan);
            } while (cursor.moveToNext());
        }
        // The cursor and helper are closed before the adapter is built, because the list already
        // holds every value read.
        cursor.close();
        dbMain.close();
         visitantesAdapter = new VisitantesAdapter(this);
         visitantesAdapter.visitantArrayList = visitorsArrayList;
         visitorsList.setAdapter(visitantesAdapter);
    }

    /**
     * Returns true when WRITE_EXTERNAL_STORAGE is already held, or below API 23 where permissions
     * are granted at install. Otherwise it starts the system request with request code 1 and
     * returns false at once, before the user answers.
     */
    public  boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("PERMISO","Permission is granted");
                return true;
            } else {

                Log.v("PERMISO","Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            Log.v("PERMISO","Permission is granted");
            return true;
        }
    }

    /**
     * Builds Documents/ExpoMRO/visitantes.xls from visitorsArrayList and then shows the export
     * dialog. Any exception while building or writing the workbook is printed and swallowed, and
     * in that case no dialog appears.
     */
    public void exportarLista(){
        // Set the location for new/created XLS file
        File path = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOCUMENTS);
        // The new/created XLS file
        final File file = new File(path.getAbsolutePath()+"/ExpoMRO","visitantes.xls");
        // Create that directory if it does not exist
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        // exists decides whether the workbook is built on the current file's contents or from
        // scratch; if the check throws, it falls back to a new workbook.
        Boolean exists = false;

        try {
            // An empty file, left by an export that failed, is written anew.
            if(file.exists() && file.length() > 0){
                exists = true;
            }else{
                exists = false;
                file.createNewFile();
            }
        }catch (Exception e) {
            exists = false;
            e.printStackTrace();
        }

        WorkbookSettings ws = new WorkbookSettings();


        try {
            WritableWorkbook workbook;
            // The existing workbook is read, a writable copy aimed at the same file is made from
            // it, and the read-only one is closed.
            if(exists){
                Workbook wworkbook = Workbook.getWorkbook(file);
                workbook = Workbook.createWorkbook(file,wworkbook);
                wworkbook.close();
            }else{
                workbook = Workbook.createWorkbook(file,ws);
            }

            Log.d("WORKBOOK","sheets = "+workbook.getNumberOfSheets());

            // The sheet is inserted at index 0, so on an existing file the new sheet goes ahead of
            // the sheets copied from it.
            WritableSheet sheet = workbook.createSheet("Visitantes", 0);

            // column and row
            try {
                // The header puts Ciudad and Pais before Direccion, unlike the table; the data
                // columns below follow this header order, not the cursor order.
                sheet.addCell(new Label(0, 0, "Nombre"));
                sheet.addCell(new Label(1, 0, "Correo"));
                sheet.addCell(new Label(2, 0, "Empresa"));
                sheet.addCell(new Label(3, 0, "Ciudad"));
                sheet.addCell(new Label(4, 0, "Pais"));
                sheet.addCell(new Label(5, 0, "Direccion"));
                sheet.addCell(new Label(6, 0, "Codigo postal"));
                sheet.addCell(new Label(7, 0, "Telefono"));

                // Row 0 holds the headers, so visitor i-1 goes to row i. For example, the first
                // visitor, at index 0, fills row 1, and a list of 3 ends on row 3. An empty list
                // gives a sheet with only the header row.
                for (int i = 1; i <= visitorsArrayList.size(); i++) {
                    sheet.addCell(new Label(0, i , visitorsArrayList.get(i-1).getName()));
                    sheet.addCell(new Label(1, i , visitorsArrayList.get(i-1).getEmail()));
                    sheet.addCell(new Label(2, i , visitorsArrayList.get(i-1).getCompany()));
                    sheet.addCell(new Label(3, i , visitorsArrayList.get(i-1).getCity()));
                    sheet.addCell(new Label(4, i , visitorsArrayList.get(i-1).getCountry()));
                    sheet.addCell(new Label(5, i , visitorsArrayList.get(i-1).getAddress()));
                    sheet.addCell(new Label(6, i , visitorsArrayList.get(i-1).getCodigopostal()));
                    sheet.addCell(new Label(7, i , visitorsArrayList.get(i-1).getTelefono()));
                }

            } catch (RowsExceededException e) {
                // A failed cell write skips the remaining cells, but the workbook is still written
                // below with the cells already added.
                e.printStackTrace();

            } catch (WriteException e) {
                e.printStackTrace();
            }

            // Nothing reaches the disk until write is called; close afterwards releases the file.
            workbook.write();
            // The array order sets the which values handled in the listener: 0 dismisses, 1 shares
            // and 2 opens.
            final String[] items = {getString(R.string.resume),getString(R.string.share_file),getString(R.string.open_file)};
            AlertDialog.Builder builderSingle = new AlertDialog.Builder(ExpositorListActivity.this);

            builderSingle.setTitle(getString(R.string.file_exported)+": "+ Environment.DIRECTORY_DOCUMENTS+"/ExpoMRO/visitantes.xls");

            builderSingle.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which){
                        case 0:
                            dialog.dismiss();
                            break;
                        case 1:
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("application/xls");
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "visitantes.xls");
                            startActivity(Intent.createChooser(shareIntent, getString(R.string.share_file)));
                            break;
                        case 2:
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.fromFile(file),
                                    "application/vnd.ms-excel");
                            startActivity(Intent.createChooser(intent, getString(R.string.open_file)));
                            break;

                    }
                }
            });
            // show does not block, so the workbook is closed right after the dialog appears,
            // before any choice; share and open then read the file that was already written.
            builderSingle.show();

            try {
                workbook.close();
            } catch (WriteException e) {
                e.printStackTrace();
            }


        } catch (IOException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void writeToFile(String data, Context context) {
        try {
            FileWriter writer = new FileWriter(new File(context.getExternalFilesDir(null), "visitantes.txt"));
            writer.write(data);
            writer.close();
        }
        catch (IOException e) {
            Log.e("Exception", "File write failed: " + e.toString());
        }
    }
}
