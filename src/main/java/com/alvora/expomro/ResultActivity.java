/*
 * Shows the details of one exhibitor after a scan, and lets the user keep notes and photos for it.
 * The scan text from the launching intent gives a module id. A web request for all participants
 * then finds the participant whose modules contain that id, fills the shared `participant` object
 * and the views, and loads that participant's saved photos from the pictures folder. The first
 * time an id is seen, a row goes into the local `scans` table and a row is appended to a
 * spreadsheet file. The camera button captures photos that are scaled and written to disk.
 * `photosArrayList` and `pathsArrayList` must stay aligned by index, because the gallery and the
 * delete dialog rely on that.
 */
package com.alvora.expomro;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.alvora.expomro.Adapters.GaleryAdapter;
import com.alvora.expomro.Models.Participant;
import com.alvora.expomro.requests.AsyncWebRequest;
import com.alvora.expomro.requests.CallBackWebRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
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

public class ResultActivity extends AppCompatActivity {
    /**
     * Request code sent with the camera intent; `onActivityResult` handles only results carrying
     * this code.
     */
    static final int REQUEST_IMAGE_CAPTURE = 1;
    static final int REQUEST_TAKE_PHOTO = 1;
    ImageView imgLogo;
    TextView txtParticipant;
    TextView txtEmail;
    TextView txtModulo;
    TextView txtLocation;
    TextView txtWeb;
    TextView editDescription;

    Button btnMinisite;
    Button btnQuote;
    Button btnSave;
    Button btnTakePhoto;

    MyDataBaseHelper dbMain;
    /**
     * Full-size bitmap of the latest capture, read back from `mImageUri` in `onActivityResult`.
     */
    Bitmap pictureBitmap;
    boolean isPhoto = false;
    /**
     * In-memory gallery; entry i matches the file path at index i of `pathsArrayList`. The camera
     * button refuses a new capture once this holds 10 bitmaps.
     */
    ArrayList<Bitmap> photosArrayList = new ArrayList<>();
    ArrayList<String> pathsArrayList = new ArrayList<>();
    GaleryAdapter galeryAdapter = new GaleryAdapter(this);
    GridView galeryGrid;

    /**
     * Module id taken from the scan text by `proccessResult`; it stays empty when the activity
     * starts without extras. It is the key for rows in both the `scans` and `galery` tables.
     */
    String participant_id = "";
    Participant participant = new Participant();
    /**
     * File Uri the camera app writes the full photo to; `onSaveInstanceState` stores it so the
     * result can still be read if the activity is recreated.
     */
    private Uri mImageUri;
    File photo;

    /**
     * Public Pictures directory; captured photos go into its "ExpoMRO" subfolder.
     */
    String picturesDir;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);

        // The camera may outlive this screen: the photo's Uri comes back with the saved state.
        if(savedInstanceState != null){
            mImageUri = savedInstanceState.getParcelable("mImageUri");
        }
        // Without extras no id is parsed, so the lookups below run with an empty `participant_id`.
        if(getIntent().getExtras() != null){
            String str_result = getIntent().getStringExtra("result");
            try {
                // A result without a ':' (for example "A12") makes `proccessResult` index past the
                // split array and throw; that lands here, shows the error and closes the screen.
                proccessResult(str_result);
            } catch (Exception e) {
                e.printStackTrace();
                MyGlobals.showMessageLong(ResultActivity.this, getString(R.string.error_process));
                finish();
            }
        }

        picturesDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES).getAbsolutePath();

        imgLogo = (ImageView) findViewById(R.id.imgLogo);
        txtParticipant = (TextView) findViewById(R.id.txtParticipant);
        txtEmail = (TextView) findViewById(R.id.txtEmail);
        txtModulo = (TextView) findViewById(R.id.txtModulo);
        txtLocation = (TextView) findViewById(R.id.txtLocation);
        txtWeb = (TextView) findViewById(R.id.txtWeb);
        editDescription = (EditText) findViewById(R.id.editDescription);


        galeryGrid = (GridView) findViewById(R.id.galeryGrid);

        btnTakePhoto = (Button) findViewById(R.id.btnPhoto);
        btnQuote = (Button) findViewById(R.id.btnQuote);
        btnMinisite = (Button) findViewById(R.id.btnMinisite);
        btnSave = (Button) findViewById(R.id.btnSave);

        dbMain = new MyDataBaseHelper(this);
        btnTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relaxed VM policy so a file:// Uri can be passed to the camera app
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());

                // Caps the gallery at 10 photos; at 10 or more, only a message is shown.
                if(photosArrayList.size() >= 10){
                    MyGlobals.showMessageLong(getApplicationContext(), "Galeria llena");
                }else {

                    // When permission is missing, this call starts the request and returns false,
                    // so this click does not open the camera; the user taps again once permission
                    // is granted.
                    if(checkCameraPermission()) {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // Ensure that there's a camera activity to handle the intent
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            try {
                                // A temp file is created only to reserve a unique name in the
                                // hidden ".temp" folder. It is deleted at once, so the camera app
                                // writes a new file at that path.
                                photo = createTemporaryFile("picture", ".jpg");
                                photo.delete();
                            } catch(Exception e) {
                                Log.v("CAMERA", "Can't create file to take picture!");
                                Toast.makeText(getApplicationContext(), "Please check SD card! Image shot is impossible!", Toast.LENGTH_LONG).show();
                                return;
                            }

                            mImageUri = Uri.fromFile(photo);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
                            startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
                        }
                    }
                }

            }
        });

        btnQuote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent quoteIntent = new Intent(getApplicationContext(), QuoteActivity.class);
                // Hands over the same `Participant` reference through a static field instead of an
                // intent extra.
                QuoteActivity.participant = participant;
                startActivity(quoteIntent);
            }
        });

        btnMinisite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent minisiteIntent = new Intent(getApplicationContext(), MinisiteActivity.class);
                MinisiteActivity.participant = participant;
                startActivity(minisiteIntent);
            }
        });


        // Pre-fills the note from the first stored row for this id, so an earlier description
        // reappears when the same module is scanned again.
        SQLiteDatabase db = dbMain.getReadableDatabase();
        String sql = "SELECT * FROM scans WHERE participant_id=?";
        Cursor cursor = db.rawQuery(sql, new String[]{participant_id});
        if(cursor.getCount() > 0){
            cursor.moveToFirst();
            editDescription.setText(cursor.getString(cursor.getColumnIndex("description")));

        }

        // Save always runs the UPDATE; the INSERT for a new id is done by the web callback through
        // `saveScan`.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateScan();
            }
        });


        cursor.close();
        db.close();

        // A long press asks before removing a photo from the gallery and deleting its file from
        // disk.
        galeryGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ResultActivity.this);
                builder.setCancelable(true);
                builder.setTitle(getString(R.string.delete));
                builder.setMessage(getString(R.string.delete_photo_dialog));
                builder.setPositiveButton(android.R.string.yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Both lists are removed at the same `position`, which keeps
                                // bitmap i and path i aligned. The path is read before its own
                                // removal.
                                photosArrayList.remove(position);
                                galeryAdapter.setArrayList(photosArrayList);
                                galeryGrid.setAdapter(galeryAdapter);
                                galeryGrid.setVisibility(View.VISIBLE);
                                isPhoto = true;

                                //Borrar imagen
                                File imageToDelete = new File(pathsArrayList.get(position));
                                imageToDelete.delete();
                                pathsArrayList.remove(position);
                            }
                        });

                builder.create().show();
                // Returning false leaves the long press unconsumed, so a normal item click can
                // also be delivered.
                return false;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_result, menu);

        menu.findItem(R.id.menu_item_share);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Shares a fixed plain-text message through the system chooser.
        if(id == R.id.menu_item_share){
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, "This is my text to send.");
            shareIntent.setType("text/plain");
            startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.share)));
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the pending capture Uri; `onCreate` reads it back under the same key.
        outState.putParcelable("mImageUri", mImageUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed captures, and other request codes, are ignored.
        if(requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.procesing_image));
            progressDialog.show();

            this.getContentResolver().notifyChange(mImageUri, null);
            ContentResolver cr = this.getContentResolver();

            Date date = new Date();
            // The timestamp gives each capture a distinct name, for example "Acme_" plus
            // day-month-year and hour-minute-second with ".png". Because of the "name_" prefix,
            // `loadGalery` finds the file later.
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy_HH-mm-ss");
            String str_date_now = dateFormat.format(date);
            File file = new File(picturesDir+"/ExpoMRO", participant.getName()+"_"+str_date_now+".png");
            try
            {
                // Reads the full photo the camera wrote to `mImageUri`. The copy is scaled to
                // exactly 1280x720 whatever its aspect ratio, so a 3000x4000 portrait shot is
                // stretched into landscape.
                pictureBitmap = MediaStore.Images.Media.getBitmap(cr, mImageUri);
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(pictureBitmap, 1280, 720, true);
                if(!file.getParentFile().exists())
                    file.getParentFile().mkdirs();
                OutputStream  os     = new FileOutputStream (file);
                Log.d("PICTURES", "Photo: "+file.getAbsolutePath());
                // The scaled copy is JPEG-encoded at quality 85, even though the file name ends in
                // ".png".
                scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 85, os);
                os.flush();
                os.close();

                // Also registers a copy in the system MediaStore, so the photo shows up in gallery
                // apps.
                MediaStore.Images.Media.insertImage(getContentResolver(),
                        file.getAbsolutePath(), file.getName(), file.getName());
            }
            catch (Exception e)
            {
                Toast.makeText(this, "Failed to load", Toast.LENGTH_SHORT).show();
                Log.d("PHOTO", "Failed to load", e);
                // No photo to add: nothing was read, or the scaled copy was not written.
                progressDialog.dismiss();
                return;
            }

            // The gallery holds the full-size bitmap, while its path points at the scaled copy on
            // disk.
            Log.d("Bitmap", "size "+ pictureBitmap.getWidth() +"x"+ pictureBitmap.getHeight());
            photosArrayList.add(pictureBitmap);
            pathsArrayList.add(file.getAbsolutePath());
            galeryAdapter.setArrayList(photosArrayList);
            galeryGrid.setAdapter(galeryAdapter);
            galeryGrid.setVisibility(View.VISIBLE);
            isPhoto = true;
            progressDialog.dismiss();

            // Asked only after the photo has been written; the returned flag is not used here.
            checkStorangePermission();
        }
    }

    /**
     * Scales each axis on its own to reach exactly the requested size. For a 4000x3000 bitmap with
     * 1280 and 720, the factors are 0.32 and 0.24, giving a 1280x720 result without keeping
     * proportions.
     */
    public Bitmap redimensionarImagenMaximo(Bitmap mBitmap, float newWidth, float newHeigth){
        //Redimensionamos
        int width = mBitmap.getWidth();
        int height = mBitmap.getHeight();
        float scaleWidth = newWidth / width;
        float scaleHeight = newHeigth / height;
        // create a matrix for the manipulation
        Matrix matrix = new Matrix();
        // resize the bit map
        matrix.postScale(scaleWidth, scaleHeight);
        // recreate the new Bitmap
        return Bitmap.createBitmap(mBitmap, 0, 0, width, height, matrix, false);
    }

    /**
     * Creates a uniquely named empty file in "/.temp" at the root of external storage, making the
     * folder first if needed. Any I/O failure is thrown to the caller.
     */
    private File createTemporaryFile(String part, String ext) throws Exception
    {
        File tempDir= Environment.getExternalStorageDirectory();
        tempDir=new File(tempDir.getAbsolutePath()+"/.temp/");
        if(!tempDir.exists())
        {
            tempDir.mkdirs();
        }
        return File.createTempFile(part, ext, tempDir);
    }

    /**
     * Rebuilds both lists from disk. It matches any file in Pictures/ExpoMRO whose name contains
     * the participant name followed by "_", so for "Acme" both "Acme_0.png" and a timestamped
     * capture are loaded, in the order `listFiles` returns.
     */
    public void loadGalery(){
        photosArrayList.clear();
        pathsArrayList.clear();
        File files_dir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES+"/ExpoMRO");

        // A missing folder or a failed listing leaves the gallery empty, but the grid is still
        // shown.
        if(files_dir.exists()) {

            File[] list_files = files_dir.listFiles();
            if(list_files != null) {
                for (int i = 0; i < list_files.length; i++) {
                    if (list_files[i].getName().contains(participant.getName()+"_")) {
                        Bitmap photoBm = BitmapFactory.decodeFile(list_files[i].getAbsolutePath());
                            photosArrayList.add(photoBm);
                            pathsArrayList.add(list_files[i].getAbsolutePath());
                    }
                }
            }


        }

        galeryAdapter.setArrayList(photosArrayList);
        galeryGrid.setAdapter(galeryAdapter);
        galeryGrid.setVisibility(View.VISIBLE);
    }

    /**
     * Inserts the first `scans` row for this id, taking the note from the text field; `id` is null
     * so SQLite assigns it. It then appends the same exhibitor to the spreadsheet.
     */
    public void saveScan(){
        MyDataBaseHelper dbHelper = dbMain;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String sql = "INSERT INTO scans (id, participant_id , participant_name, participant_email, description, participant_image) " +
                "VALUES(null, ?, ?, ?, ?, ?)";

        db.execSQL(sql, new Object[]{participant_id, participant.getName(), participant.getEmail(),
                editDescription.getText().toString(), participant.getImage()});
        db.close();

        MyGlobals.showMessageLong(getApplicationContext(), getString(R.string.saved));

        // Rebinds Save to `updateScan`, the same action `onCreate` already set.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateScan();
            }
        });

        addToExcel();
    }

    /**
     * Appends one exhibitor row to Documents/ExpoMRO/expositores.xls, creating the folder, file
     * and sheet as needed. Column 3 takes the participant's stored description, not the text
     * field.
     */
    public void addToExcel(){
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        File file = new File(folder.getAbsolutePath()+"/ExpoMRO", "expositores.xls");
        if (!file.getParentFile().exists())
            file.getParentFile().mkdirs();
        boolean cargado = false;
        try {
            // An empty file, left by a write that failed, is written anew.
            if(file.exists() && file.length() > 0)
                cargado = true;
            else
                file.createNewFile();
        } catch (Exception w) {
            w.printStackTrace();
        }
        WorkbookSettings wbSet = new WorkbookSettings();
        try
        {
            WritableWorkbook writableWorkbook;
            // jxl cannot edit a file in place: a writable copy is built from the workbook read
            // from the file, and writing it replaces the file's contents.
            if(cargado)
                writableWorkbook  = Workbook.createWorkbook(file, Workbook.getWorkbook(file));
            else
                writableWorkbook = Workbook.createWorkbook(file, wbSet);

            Log.d("WORKBOOK", "sheets = "+writableWorkbook.getNumberOfSheets());
            if(writableWorkbook.getNumberOfSheets() > 0) {
                WritableSheet sheet = writableWorkbook.getSheet(0);
                // `getRows` counts rows in use, so it is also the index of the first free row.
                // With a header and two exhibitors it returns 3, and the new row goes at index 3.
                int row = sheet.getRows();// next empty row
                sheet.addCell(new Label(0, row, participant_id));
                sheet.addCell(new Label(1, row, participant.getName()));
                sheet.addCell(new Label(2, row, participant.getEmail()));
                sheet.addCell(new Label(3, row, participant.getDescription()));
            }else{
                WritableSheet sheet = writableWorkbook.createSheet("Expositores", 0);
                try {
                    sheet.addCell(new Label(0, 0, "Modulo"));
                    sheet.addCell(new Label(1, 0, "Nombre"));
                    sheet.addCell(new Label(2, 0, "Correo"));
                    sheet.addCell(new Label(3, 0, "Descripcion"));

                    sheet.addCell(new Label(0, 1, participant_id));
                    sheet.addCell(new Label(1, 1, participant.getName()));
                    sheet.addCell(new Label(2, 1, participant.getEmail()));
                    sheet.addCell(new Label(3, 1, participant.getDescription()));
                } catch (RowsExceededException e) {
                    e.printStackTrace();
                } catch (WriteException e) {
                    e.printStackTrace();
                }
            }

            // `write` must come before `close`; closing alone does not save the changes to the
            // file.
            writableWorkbook.write();
            try {
                writableWorkbook.close();
            } catch (WriteException e) {

                e.printStackTrace();
            }

        }
        catch (IOException e) {

            e.printStackTrace();
            MyGlobals.showMessageLong(getApplicationContext(), "ERROR: No se puede completar la accion");
        }catch (Exception ei)
        {
            ei.printStackTrace();
            MyGlobals.showMessageLong(getApplicationContext(), "ERROR: No se puede completar la accion");
        }


    }

    /**
     * Overwrites every `scans` row with this `participant_id` with the current participant data
     * and note. If no row matches, nothing changes, but the "updated" message still shows.
     */
    public void updateScan(){
        SQLiteDatabase db = dbMain.getReadableDatabase();
        String sql = "Update scans SET participant_name=?, participant_email=?, " +
                "description=?, participant_image=? " +
                "where participant_id=?";
        db.execSQL(sql, new Object[]{participant.getName(), participant.getEmail(),
                editDescription.getText().toString(), participant.getImage(), participant_id});
        MyGlobals.showMessageLong(getApplicationContext(), getString(R.string.updated));
    }

    public void deleteScan(){
        dbMain.getWritableDatabase();
    }

    /**
     * Parses the scan text and starts the participant lookup; the result is handled later in the
     * `done` callback. `participant_id` is set before the request, so `onCreate` can already query
     * by it.
     */
    public void proccessResult(String str_result) throws Exception {
        // The id is the second ':'-separated part: "MOD:A12" gives "A12", and "a:b:c" gives "b".
        // Fewer parts throw, and so does a null text.
        String[] arr_result = str_result.split("\\:");
        Log.d("TAG", arr_result[0]);
        Log.d("TAG", arr_result[1]);
        participant_id = arr_result[1];
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading_data));
        progressDialog.show();

        // This endpoint is expected to return a JSON array of every participant; the matching is
        // done on the device.
        String url = MyGlobals.baseUrl+"/api/api/ObtenerParticipantes";
        // prepare the Request
        AsyncWebRequest webRequest = new AsyncWebRequest(ResultActivity.this, url);
        webRequest.delegate = (new CallBackWebRequest() {
            @Override
            public void done(String result) {

                try {
                    // A body that is not a JSON array throws into the catch below, which closes
                    // the screen.
                    JSONArray p = new JSONArray(result);

                    boolean encontrado = false;
                    // Every entry is checked, with no break, so when several entries match, the
                    // last one decides what `participant` holds.
                    for(int i = 0; i < p.length(); i++){
                        if(findModule(participant_id, p.getJSONObject(i))){
                            encontrado = true;
                            //Muestra control de salvar
                            btnSave.setVisibility(View.VISIBLE);

                            participant.setName(p.getJSONObject(i).getString("nombreEmpresa"));
                            participant.setLocation(p.getJSONObject(i).getString("localizacion"));
                            participant.setWebsite(p.getJSONObject(i).getString("paginaInternet"));
                            participant.setImage(p.getJSONObject(i).getString("imagenLogo"));
                            participant.setEmail(p.getJSONObject(i).getString("correo"));
                            participant.setMinisite(p.getJSONObject(i).getString("minisitio"));
                            participant.setModulo(participant_id);


                            //load image
                            Glide.with(getApplicationContext())
                                    .load(participant.getImage())
                                    .into(imgLogo);

                            // Must run after `setName`, because the gallery files are selected by
                            // the participant name.
                            loadGalery();

                            txtParticipant.setText(participant.getName());
                            txtEmail.setText(participant.getEmail());
                            txtModulo.setText("Modulo: " + participant_id);
                            txtLocation.setText(participant.getLocation());
                            txtWeb.setText(participant.getWebsite());

                            LinearLayout containerLayout = (LinearLayout) findViewById(R.id.containerLayout);
                            // Tapping the background hides the soft keyboard opened by the
                            // description field.
                            containerLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                    // Hide the softkeyboard
                                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                                }
                            });
                            containerLayout.setVisibility(View.VISIBLE);
                            progressDialog.dismiss();

                            // Inserts the scan only when no row exists for this id, so a repeat
                            // scan keeps its first row and the spreadsheet gets no duplicate line.
                            SQLiteDatabase db = dbMain.getReadableDatabase();
                            String sql = "SELECT * FROM scans WHERE participant_id=?";
                            Cursor cursor = db.rawQuery(sql, new String[]{participant_id});
                            int row = cursor.getCount();
                            cursor.close();

                            if(row <= 0)
                                saveScan();
                        }
                    }
                    // When no entry lists the id, the details are hidden and a not-found message
                    // is shown.
                    if(!encontrado){
                        TextView txtNotFound = (TextView) findViewById(R.id.txtNotFound);
                        LinearLayout containerLayout = (LinearLayout) findViewById(R.id.containerLayout);
                        containerLayout.setVisibility(View.GONE);
                        txtNotFound.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), getString(R.string.error_process), Toast.LENGTH_SHORT).show();
                    finish();
                }
                progressDialog.dismiss();
            }
        });

// execute the request
        webRequest.execute();
    }

    /**
     * Returns true when any object in the participant's "modulos" array has an "IdArea" equal to
     * the id, ignoring case ("a12" matches "A12"). A missing array or field gives false.
     */
    public boolean findModule(String participant_id, JSONObject jsonParticipant){
        JSONArray p = null;
        try {
            p = (jsonParticipant).getJSONArray("modulos");
            for(int j = 0; j < p.length(); j++){
                if(p.getJSONObject(j).getString("IdArea").equalsIgnoreCase(participant_id)){
                    //Modulo encontrado
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Returns true only when CAMERA is already granted. Otherwise it requests the permission with
     * code 102, first showing an explanation dialog when the system advises one, and returns
     * false.
     */
    public boolean checkCameraPermission(){
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(ResultActivity.this,
                    Manifest.permission.CAMERA)) {

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(true);
                builder.setTitle(getString(R.string.permission_camera_title));
                builder.setMessage(getString(R.string.permission_camera_message));
                builder.setPositiveButton(android.R.string.yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Show an expanation to the user *asynchronously* -- don't block
                                // this thread waiting for the user's response! After the user
                                // sees the explanation, try again to request the permission.
                                ActivityCompat.requestPermissions(ResultActivity.this,
                                        new String[]{Manifest.permission.CAMERA},
                                        102);
                            }
                        });

                builder.create().show();
            } else {

                // No explanation needed, we can request the permission.

                ActivityCompat.requestPermissions(ResultActivity.this,
                        new String[]{Manifest.permission.CAMERA},
                        102);
            }

            return false;
        }
        return true;
    }

    /**
     * Works like the camera check for WRITE_EXTERNAL_STORAGE, using request code 101.
     */
    public boolean checkStorangePermission(){

        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(ResultActivity.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(true);
                builder.setTitle(getString(R.string.permission_storange_title));
                builder.setMessage(getString(R.string.permission_storange_message));
                builder.setPositiveButton(android.R.string.yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Show an expanation to the user *asynchronously* -- don't block
                                // this thread waiting for the user's response! After the user
                                // sees the explanation, try again to request the permission.
                                ActivityCompat.requestPermissions(ResultActivity.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        101);
                            }
                        });

                builder.create().show();
            } else {

                // No explanation needed, we can request the permission.

                ActivityCompat.requestPermissions(ResultActivity.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        101);
            }

            return false;
        }

        return true;
    }

    /**
     * Replaces this participant's stored gallery: `cleanPhotos` first removes old files and rows,
     * then each bitmap is written as "name_i.png" and recorded in `galery`.
     */
    public void savePhotos(){
        Log.d("PICTURES", "savePhotos"); cleanPhotos();
        try {

            for(int i = 0; i < photosArrayList.size(); i++) {
                // Index-based names, so photo 0 of "Acme" becomes "Acme_0.png" each time this
                // runs.
                File file = new File(picturesDir+"/ExpoMRO", participant.getName()+"_"+i+".png");
                if(!file.getParentFile().exists())
                    file.getParentFile().mkdir();
                OutputStream  os     = new FileOutputStream (file);
                Log.d("PICTURES", "Photo: "+file.getAbsolutePath());
                // PNG is lossless, so the quality value 100 has no effect on the output.
                photosArrayList.get(i).compress(Bitmap.CompressFormat.PNG, 100, os);
                os.flush();
                os.close();

                MediaStore.Images.Media.insertImage(getContentResolver(),
                        file.getAbsolutePath(), file.getName(), file.getName());

                MyDataBaseHelper dbHelper = dbMain;
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                String sql = "INSERT INTO galery (id, participant_id , photo) " +
                        "VALUES(null, ?, ?)";
                // Each file gets its own `galery` row keyed by `participant_id`; `cleanPhotos`
                // reads these paths back.
                db.execSQL(sql, new Object[]{participant_id, file.getAbsolutePath()});
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Deletes from disk every file listed in `galery` for this id, then removes those rows. The
     * read pass must finish first, because the paths are lost once the rows are gone.
     */
    public void cleanPhotos(){
        //Limpiar lo que hay en la BD
        SQLiteDatabase db = dbMain.getReadableDatabase();
        String sql = "SELECT * FROM galery WHERE participant_id=?";
        Cursor cursor = db.rawQuery(sql, new String[]{participant_id});

        while(cursor.moveToNext()){
            int columnIndex = cursor.getColumnIndex("photo");
            String path = cursor.getString(columnIndex);
            File file = new File(path);
            file.delete();
        }
        cursor.close();
        db.close();

        // Opened again for writing, since the read handle was closed after the cursor.
        db = dbMain.getWritableDatabase();
        sql = "DELETE FROM galery WHERE participant_id=?";
        db.execSQL(sql, new Object[]{participant_id});
        db.close();
    }

}
