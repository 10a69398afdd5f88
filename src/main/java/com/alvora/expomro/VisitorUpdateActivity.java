/*
 * Lets a visitor edit their registration details and submit them through two chained web requests.
 * The form is filled from the static visitor field, which a caller must set before this activity
 * starts. Pressing update first sends the fields to a QR endpoint. Only when that reply starts
 * with "http" is it stored in imgURL and the whole form posted by saveData. A save reply of "OK"
 * closes the screen; any other reply is shown in a message and the form stays open.
 */
package com.alvora.expomro;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alvora.expomro.Models.Visitant;
import com.alvora.expomro.requests.AsyncWebRequest;
import com.alvora.expomro.requests.CallBackWebRequest;

public class VisitorUpdateActivity extends AppCompatActivity {

    EditText editEmail, editName, editCity, editCompany, editCountry, editAddress, editCP, editTel;
    Button btnUpdate, btnCancelar;
    /**
     * Holds the QR image URL; it is filled only by a successful QR reply before saveData reads it.
     */
    String imgURL = "";
    /**
     * Static and set by whoever launches this screen; onCreate reads it directly and throws
     * NullPointerException if it is null.
     */
    public static Visitant visitor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitor_update);

        //region Linking and initialization
        editEmail = (EditText) findViewById(R.id.editEmail);
        editName = (EditText) findViewById(R.id.editName);
        editCity = (EditText) findViewById(R.id.editCity);
        editCompany = (EditText) findViewById(R.id.editCompany);
        editCountry = (EditText) findViewById(R.id.editCountry);
        editAddress = (EditText) findViewById(R.id.editAddress);
        editCP = (EditText) findViewById(R.id.editCP);
        editTel = (EditText) findViewById(R.id.editTel);

        btnUpdate = (Button) findViewById(R.id.btnUpdate);
        btnCancelar = (Button) findViewById(R.id.btnCancel);

        //endregion
        //region Set values
        editEmail.setText(visitor.getEmail());
        // Disabled, so both requests send the email loaded from visitor.
        editEmail.setEnabled(false);
        editName.setText(visitor.getName());
        editCity.setText(visitor.getCity());
        editCompany.setText(visitor.getCompany());
        editCountry.setText(visitor.getCountry());
        editAddress.setText(visitor.getAddress());
        editCP.setText(visitor.getCodigopostal());
        editTel.setText(visitor.getTelefono());
        //endregion
        //region Calling onClick listener and it's behaviour
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the QR request starts here. saveData runs from its callback, so a save
                // always follows a QR reply that starts with "http". Exceptions are printed, not
                // shown to the user.
                try { genQRVisitor(); } catch (Exception e) { e.printStackTrace(); }
            }
        });

        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { finish(); }
        });

        //endregion
    }

    /**
     * Posts every form field, trimmed and URL-encoded, plus the QR image URL. Only a response equal to "OK",
     * ignoring case, closes the screen. Any other text is shown to the user and the form stays
     * open.
     */
    public void saveData() throws Exception{


        // Each value is encoded with Uri.encode; for example, a name of "Juan Pérez" becomes
        // "nombre=Juan%20P%C3%A9rez". The keys follow a fixed order joined by "&".
        String dataToSend = "nombre="+Uri.encode(editName.getText().toString().trim())+"&email="+Uri.encode(editEmail.getText().toString().trim())+"&direccion="+
                Uri.encode(editAddress.getText().toString().trim())+"&empresa="+Uri.encode(editCompany.getText().toString().trim())+"&codigopostal="+Uri.encode(editCP.getText().toString().trim())+"&telefono="+
                Uri.encode(editTel.getText().toString().trim())+"&ciudad="+ Uri.encode(editCity.getText().toString().trim())+ "&pais="+Uri.encode(editCountry.getText().toString().trim())+"&imagen="+Uri.encode(imgURL.trim());


        // The form body goes to AsyncWebRequest as its payload, and the reply comes back through
        // delegate.done.
        AsyncWebRequest asyncWebRequest = new AsyncWebRequest(getApplicationContext(), "https://fairapp.example/api/update.php" , dataToSend);

        asyncWebRequest.delegate = new CallBackWebRequest() {
            @Override
            public void done(String jsonResponse) {
                // This is an exact comparison that ignores case, so "ok" passes but "OK\n" or "
                // OK" does not.
                if(jsonResponse.equalsIgnoreCase("OK")){
                    try {

                        MyGlobals.showMessageLong(getApplicationContext(),getString(R.string.updated));

                        // The message above uses the application context, which stays valid after
                        // this activity finishes.
                        finish();


                    }catch (Exception e){
                        e.printStackTrace();
                        // Reached only if showing the message or finishing throws.
                        Toast.makeText(getApplicationContext(),"Error al consultar la información",Toast.LENGTH_SHORT).show();
                    }
                }
                else{
                    // Any reply other than "OK", including an empty one, is appended to the
                    // message text as is.
                    MyGlobals.showMessageLong(getApplicationContext(),"Un error ha ocurrido: "+jsonResponse);
                }
            }
        };


        asyncWebRequest.execute();

    }


    public void genQRVisitor(){

        // The trimmed fields are joined with " | " in this order: name, a fixed event label,
        // email, company, city, country, address, postal code, phone. An empty field keeps its
        // separators, so an empty company gives "...email |  | city...".
        String data = ""+editName.getText().toString().trim()+" | "+"8th Expo MRO"+" | "+editEmail.getText().toString().trim()+" | "+editCompany.getText().toString().trim()+" | "+editCity.getText().toString().trim()
                +" | "+editCountry.getText().toString().trim()+" | "+editAddress.getText().toString().trim()+" | "+editCP.getText().toString().trim()+" | "
                +editTel.getText().toString().trim();

        // The whole joined string is encoded once and sent as the single data parameter.
        AsyncWebRequest asyncWebRequest = new AsyncWebRequest(getApplicationContext(), "https://fairapp.example/qrcode/getqrimgurl.php" , "data="+Uri.encode(data));
        asyncWebRequest.delegate = new CallBackWebRequest() {
            @Override
            public void done(String jsonResponse) {

                    // The response body is the image URL. Anything else (an error text, "Timeout"
                    // or "" on a failure) is shown, and nothing is saved.
                    if (!jsonResponse.startsWith("http")) {
                        MyGlobals.showMessageLong(getApplicationContext(),"Un error ha ocurrido: "+jsonResponse);
                        return;
                    }
                    // Stored in the field before saveData is called, because saveData reads imgURL
                    // when it builds its body.
                    imgURL = jsonResponse;
                    Log.d("IMAGE QR",imgURL);
                    // saveData is started only from here, after a reply that starts with "http".
                    try { saveData(); } catch (Exception e) { e.printStackTrace(); }

            }
        };
        asyncWebRequest.execute();
    }


}
