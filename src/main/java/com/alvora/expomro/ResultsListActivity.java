/*
 * Lists the rows of the local scans table and offers two exports of them. onCreate reads every row
 * into scanResultArrayList, which backs the list adapter and later the spreadsheet export. Tapping
 * a row opens ResultActivity with the scan's name and id. The PDF button first needs storage
 * permission. It then fetches the participant list from the web service into participantArrayList,
 * and the request's callback writes a PDF that matches each scan to a participant by module. The
 * export button writes the already loaded scans to a fixed .xls file, and each export ends in a
 * dialog offering to open or share the output.
 */
package com.alvora.expomro;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;
import com.alvora.expomro.Adapters.ResultsAdapter;
import com.alvora.expomro.Models.Participant;
import com.alvora.expomro.Models.ScanResult;
import com.alvora.expomro.requests.AsyncWebRequest;
import com.alvora.expomro.requests.CallBackWebRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class ResultsListActivity extends AppCompatActivity {

    ListView listView;
    ResultsAdapter resultsAdapter;
    MyDataBaseHelper dbMain;
    ProgressDialog dialog;
    Button btnGeneratePDF;

    /**
     * Filled only in onCreate from the scans table, and read by the adapter and by exportarLista,
     * so the spreadsheet holds the rows as they were when the screen was created.
     */
    ArrayList<ScanResult> scanResultArrayList = new ArrayList<>();
    /**
     * Appended to by each getReportData response and searched linearly by getParticipantByModule,
     * which returns the first entry whose module matches.
     */
    ArrayList<Participant> participantArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_results_list);
        // Relaxed VM policy so the report and the export can be handed to other apps as file:// Uris
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        listView = (ListView) findViewById(R.id.listView);
        btnGeneratePDF = (Button) findViewById(R.id.btnGeneratePDF);
        btnGeneratePDF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When permission is missing, this starts a request and returns false at once, so
                // that press does not produce a report; the user has to press again after
                // granting.
                boolean checkStoragePermission = checkStorangePermission();

                if (checkStoragePermission) {
                    getReportData();
                }
            }
        });

        findViewById(R.id.btnExport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportarLista();
            }
        });

        dialog = new ProgressDialog(this);
        // Asks for storage permission as soon as the screen opens; the returned flag is ignored
        // here.
        checkStorangePermission();

        dbMain = new MyDataBaseHelper(this);

        SQLiteDatabase db = dbMain.getReadableDatabase();
        // SELECT * relies on column order: 0 id, 1 participant id, 2 name, 3 email, 4 description,
        // 5 image url, as read below.
        Cursor cursor = db.rawQuery("SELECT * FROM scans", null);

        // The PDF button is shown and the adapter created only when at least one row exists; with
        // an empty table resultsAdapter stays null and the list stays empty.
        if (cursor.moveToFirst()) {
            btnGeneratePDF.setVisibility(View.VISIBLE);
            scanResultArrayList.clear();
            do {

                ScanResult result = new ScanResult();
                result.setId(cursor.getInt(0));
                result.setParticipantId(cursor.getString(1));
                result.setParticipantName(cursor.getString(2));
                result.setParticipantEmail(cursor.getString(3));
                result.setDescriprion(cursor.getString(4));
                result.setImageUrl(cursor.getString(5));
                scanResultArrayList.add(result);

            } while (cursor.moveToNext());

            resultsAdapter = new ResultsAdapter(this);
            resultsAdapter.setArrayList(scanResultArrayList);
            listView.setAdapter(resultsAdapter);

        }
        cursor.close();

        //on clickItem listener
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Position indexes the adapter built from scanResultArrayList; the extra joins
                // name and id with a colon, e.g. a name X and id 12 give X:12.
                ScanResult item = resultsAdapter.getItem(position);
                Intent intent = new Intent(getApplicationContext(), ResultActivity.class);
                intent.putExtra("result", item.getParticipantName() + ":" + item.getParticipantId() );
                startActivity(intent);
            }
        });

    }


    /**
     * Shows a non-cancelable progress dialog and fetches participants asynchronously; the callback
     * parses the response and calls generatePDF, which is what dismisses the dialog.
     */
    public void getReportData(){

        dialog.setMessage(getString(R.string.loading_data));
        dialog.setCancelable(false);
        dialog.show();

        AsyncWebRequest request = new AsyncWebRequest(this, MyGlobals.baseUrl + "/api/api/ObtenerParticipantes");
        request.delegate = new CallBackWebRequest() {
            @Override
            public void done(String output) {
                Log.d("JSON", output);

                try {
                    // The response must be a JSON array of company objects; each field is read
                    // with getString, so a missing key throws and ends the loop at that entry.
                    JSONArray jsonArray = new JSONArray(output);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Participant participant = new Participant();
                        participant.setName(jsonArray.getJSONObject(i).getString("nombreEmpresa"));
                        participant.setLocation(jsonArray.getJSONObject(i).getString("localizacion"));
                        participant.setWebsite(jsonArray.getJSONObject(i).getString("paginaInternet"));
                        participant.setImage(jsonArray.getJSONObject(i).getString("imagenLogo"));
                        participant.setMinisite(jsonArray.getJSONObject(i).getString("minisitio"));
                        participant.setEmail(jsonArray.getJSONObject(i).getString("correo"));
                        participant.setModulo(getModulo(jsonArray.getJSONObject(i)));

                        participantArrayList.add(participant);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Error al consultar la información", Toast.LENGTH_SHORT).show();
                }

                // Runs after every response, parsed or not.
                generatePDF();
            }
        };

        request.execute();
    }

    /**
     * Returns the IdArea of the first element of the company's modulos array, or "0" when that
     * array is empty, absent or unreadable; e.g. modulos [{IdArea: 14}, {IdArea: 15}] gives "14".
     */
    public String getModulo(JSONObject empresa){
        String modulo = "0";
        try {
            JSONArray modulos = empresa.getJSONArray("modulos");
            if(modulos.length() > 0){
                modulo = modulos.getJSONObject(0).getString("IdArea");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return modulo;
    }


    /**
     * Writes a timestamped PDF under Documents/ExpoMRO. It holds a title and, for each scan row
     * with a matching participant, a paragraph built from that participant plus the scan's notes.
     * It then offers to open the file or the folder. Any exception jumps to the outer catch, and
     * the progress dialog is dismissed on every path.
     */
    public void generatePDF(){

        Document document;

        try {

            // Builds the path Documents/ExpoMRO on shared storage, with any missing parent.
            final File docDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS + "/ExpoMRO").getAbsolutePath());

            Log.d("PDF Directory", docDir.getAbsolutePath());
            if (!docDir.exists()) {
                docDir.mkdirs();
            }

            Date currentTime = new Date();
            // Hyphens and an underscore keep colons and slashes out of the file name, e.g. a time
            // of 14:07:09 becomes 14-07-09; two reports in the same second get the same name.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy_HH-mm-ss");
            String timeStamp = sdf.format(currentTime);

            final File pdfFile = new File(docDir.getAbsolutePath(), "reporte" + timeStamp + ".pdf");
            // Returns false without error if that name already exists, and the FileOutputStream
            // below then overwrites the file.
            pdfFile.createNewFile();

            Font paraFont = new Font(Font.FontFamily.TIMES_ROMAN, 16.0f, Font.BOLD, new BaseColor(0, 0, 0));

            Font paraFont2 = new Font(Font.FontFamily.TIMES_ROMAN, 12.0f);

            document = new Document();

            // The writer is bound to the document before open(), which is what makes the elements
            // added afterwards reach the file.
            PdfWriter.getInstance(document, new FileOutputStream(pdfFile.getAbsoluteFile()));

            //open the document
            document.open();

            Chunk Text1 = new Chunk("Reporte Expo MRO 2017", paraFont);

            document.add(Text1);


            SQLiteDatabase db = dbMain.getReadableDatabase();
            Cursor cursor = db.rawQuery("SELECT * FROM scans", null);

            // Each scan's participant_id is compared with participant modules, not with any
            // participant id. Scans without a match are skipped, so an empty participant list
            // yields a PDF with only the title.
            while (cursor.moveToNext()) {
                String pId = cursor.getString(cursor.getColumnIndex("participant_id"));

                Participant empresa = getParticipantByModule(pId);
                if(empresa == null){
                  continue;
                }

                // A failure adding one entry is logged and the loop moves on to the next scan.
                try {

                    // An empty line before each entry separates it from the previous one.
                    document.add(new Paragraph("\n"));

                    Paragraph paragraph = new Paragraph();

                    paragraph.add("Nombre: " + empresa.getName());
                    paragraph.add("\nCorreo: " + empresa.getEmail());
                    paragraph.add("\nSitio web: " + empresa.getWebsite());
                    paragraph.add("\nModulo: " + empresa.getModulo());
                    // Notes come from the scan row, not from the participant.
                    paragraph.add("\nNotas: " + cursor.getString(cursor.getColumnIndex("description")));

                    document.add(paragraph);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            cursor.close();

            //close the document
            document.close();
            // Reached only when the document was closed without an exception; any earlier failure
            // goes to the outer catch and no dialog is shown.
            Log.d("PDF", "Document Created");

            try {
                AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);
                alertDlg.setMessage(getString(R.string.pdf_saved) + "\n" + pdfFile.getPath())
                        .setPositiveButton(getString(R.string.open_pdf), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String pdfExtension = "pdf";
                                MimeTypeMap mime = MimeTypeMap.getSingleton();
                                String type = mime.getMimeTypeFromExtension(pdfExtension);
                                Intent intent = new Intent();
                                intent.setAction(android.content.Intent.ACTION_VIEW);
                                intent.setDataAndType(Uri.fromFile(pdfFile), type);
                                startActivityForResult(Intent.createChooser(intent, getString(R.string.open_pdf)), 10);
                            }
                        })
                        .setNeutralButton(getString(R.string.open_folder), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                Uri uri = Uri.fromFile(docDir);
                                intent.setDataAndType(uri, "application/*");
                                startActivity(Intent.createChooser(intent, getString(R.string.open_folder)));
                            }
                        });
                AlertDialog alert = alertDlg.create();
                alert.show();
            } catch (Exception e) {
                MyGlobals.showMessageLong(getApplicationContext(), "ERROR: No se puede completar la accion");
            }

        } catch (Exception e) {
            e.printStackTrace();
            MyGlobals.showMessageLong(getApplicationContext(), "ERROR: No se puede completar la accion");
        }

        // Runs on every path, including both catches above.
        dialog.dismiss();

    }

    /**
     * Returns the first participant whose module equals pId ignoring case, or null if none does;
     * e.g. pId "a3" matches module "A3". getModulo always returns a string, so the comparison has
     * a non-null receiver.
     */
    public Participant getParticipantByModule(String pId) {
        for (int i = 0; i < participantArrayList.size(); i++) {
            if(participantArrayList.get(i).getModulo().equalsIgnoreCase(pId)){
                return participantArrayList.get(i);
            }
        }

        return null;
    }

    /**
     * Returns true only when write permission is already granted. Otherwise it starts a request
     * with code 101, first through an explanatory dialog when the system says a rationale should
     * be shown, and returns false without waiting for the answer.
     */
    public boolean checkStorangePermission() {
        if (ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, WRITE_EXTERNAL_STORAGE)) {

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(true);
                builder.setTitle(getString(R.string.permission_storange_title));
                builder.setMessage(getString(R.string.permission_storange_message));
                builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(ResultsListActivity.this, new String[]{WRITE_EXTERNAL_STORAGE}, 101);

                    }
                });

                builder.create().show();

            } else {
                ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE}, 101);

            }

            return false;
        } else {
            return true;
        }

    }

    /**
     * Writes scanResultArrayList to Documents/ExpoMRO/expositores.xls, replacing any earlier
     * export, with a header row and one row per scan. It then offers to dismiss, share or open the
     * file.
     */
    public void exportarLista() {
        File archivo;
        File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        archivo = new File(root.getAbsolutePath() + "/ExpoMRO", "expositores.xls");

        //if the path doesn't exist first, create it
        File file = archivo;
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        try {
            // A failure here is only logged; createWorkbook below reports its own IOException
            // through the outer catch.
            file.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //Escribir en el excel
        WorkbookSettings ws = new WorkbookSettings();
        try {
            WritableWorkbook workbook = Workbook.createWorkbook(archivo, ws);
            WritableSheet sheet = workbook.createSheet("Expositores", 0);
            try {
                sheet.addCell(new Label(0, 0, "Modulo"));
                sheet.addCell(new Label(1, 0, "Nombre"));
                sheet.addCell(new Label(2, 0, "Correo"));

                // Row 0 holds the headers, so scan i-1 goes to row i, e.g. three scans fill rows 1
                // to 3; the Modulo column holds the scan's participant id.
                for (int i = 1; i <= scanResultArrayList.size(); i++) {
                    sheet.addCell(new Label(0, i, scanResultArrayList.get(i - 1).getParticipantId()));
                    sheet.addCell(new Label(1, i, scanResultArrayList.get(i - 1).getParticipantName()));
                    sheet.addCell(new Label(2, i, scanResultArrayList.get(i - 1).getParticipantEmail()));
                }
            } catch (RowsExceededException e) {
                e.printStackTrace();
            } catch (WriteException e) {
                e.printStackTrace();
            }


            // The workbook is written before the dialog appears, so the file exists when share or
            // open is chosen.
            workbook.write();
            //Opciones despues de exportar el documento a EXCEL
            final String[] opciones = new String[]{getString(R.string.resume), getString(R.string.share_file), getString(R.string.open_file)};
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.file_exported) + ": " + Environment.DIRECTORY_DOCUMENTS + "/ExpoMRO/expositores.xls");
            builder.setItems(opciones, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // which is the index into opciones: 0 only dismisses, 1 sends the file as an
                    // attachment, 2 opens it in an app chosen for the Excel type.
                    switch (which) {
                        case 0:
                            dialog.dismiss();
                            break;
                        case 1:
                            Intent intent1 = new Intent(Intent.ACTION_SEND);
                            intent1.setType("application/xls");
                            intent1.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                            intent1.putExtra(Intent.EXTRA_SUBJECT, "expositores.xls");
                            startActivity(Intent.createChooser(intent1, getString(R.string.share_file)));
                            break;
                        case 2:

                            Intent intent2 = new Intent(Intent.ACTION_VIEW);
                            intent2.setDataAndType(Uri.fromFile(file), "application/vnd.ms-excel");
                            startActivity(Intent.createChooser(intent2, getString(R.string.open_file)));
                            break;
                    }

                }
            });
            builder.show();
            try {
                // show() returns without waiting, so the workbook is closed before the user can
                // pick an option.
                workbook.close();
            } catch (WriteException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
            MyGlobals.showMessageLong(getApplicationContext(), "ERROR: No se puede completar la accion");
        }
    }


}
