/*
 * Registration form for a visitor whose email comes from the static field email and cannot be
 * edited. Pressing save runs genQRVisitor, which joins the form fields into one text and posts it
 * to a QR service that returns an image URL. Only when that URL arrives does saveData post all the
 * fields plus the URL to the registration endpoint. When the reply is "success", the email is
 * stored in preferences and the screen closes. Otherwise the reply text is shown and the form
 * stays open. The two requests are chained through callbacks, so registration always follows a
 * successful QR request.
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

import com.alvora.expomro.requests.AsyncWebRequest;
import com.alvora.expomro.requests.CallBackWebRequest;

public class VisitorActivity extends AppCompatActivity {
    /**
     * Must be set before this activity starts; onCreate copies it into the disabled email field
     * once.
     */
    public static String email;
    EditText editEmail, editName, editCity, editCompany, editCountry;
    EditText editAddress, editCP, editTel;
    Button btnSave;
    /**
     * Empty until the QR request returns a URL; saveData sends this value as the imagen field.
     */
    String imgURL = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitor);

        editEmail = findViewById(R.id.editEmail);
        editName = findViewById(R.id.editName);
        editCity = findViewById(R.id.editCity);
        editCompany = findViewById(R.id.editCompany);
        editCountry = findViewById(R.id.editCountry);
        editAddress = findViewById(R.id.editAddress);
        editCP = findViewById(R.id.editCP);
        editTel = findViewById(R.id.editTel);
        btnSave = findViewById(R.id.btnSave);

        editEmail.setText(email);
        editEmail.setEnabled(false);

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // Only exceptions thrown while the request is being set up are caught here;
                    // the network results arrive later in the callbacks.
                    genQRVisitor();
                }catch (Exception err){
                    err.printStackTrace();
                }

            }
        });
    }

    //SERVICES
    public void saveData() throws Exception {
        // Values are trimmed, URL-encoded and joined, e.g. nombre=X&email=Y&direccion=Z...&imagen=U.
        String postData = "nombre="+Uri.encode(editName.getText().toString().trim());
        postData += "&email="+Uri.encode(editEmail.getText().toString().trim());
        postData += "&direccion="+Uri.encode(editAddress.getText().toString().trim());
        postData += "&empresa="+Uri.encode(editCompany.getText().toString().trim());
        postData += "&codigopostal="+Uri.encode(editCP.getText().toString().trim());
        postData += "&telefono="+Uri.encode(editTel.getText().toString().trim());
        postData += "&ciudad="+Uri.encode(editCity.getText().toString().trim());
        postData += "&pais="+Uri.encode(editCountry.getText().toString().trim());
        postData += "&imagen="+Uri.encode(imgURL.trim());

        // The reply is compared with "success" ignoring case, so "SUCCESS" also counts as
        // registered.
        AsyncWebRequest httpRequest = new AsyncWebRequest(getApplicationContext(),
                "https://events.example/api/register.php", postData);
        httpRequest.delegate = new CallBackWebRequest() {
            @Override
            public void done(String result) {
                if(result.equalsIgnoreCase("success")){
                    try{
                        // The trimmed email is stored under the key "email" only after the server
                        // has confirmed the registration.
                        MyGlobals.savePreferenceString(
                                getApplicationContext(),
                                "email",
                                editEmail.getText().toString().trim()
                        );
                        finish();
                        // The application context is used, so the toast still appears after the
                        // activity has finished.
                        MyGlobals.showMessageLong(
                                getApplicationContext(),
                                "datos registrado"
                        );
                    }catch (Exception e){
                        e.printStackTrace();
                        Toast.makeText(
                                getApplicationContext(),
                                "Error al obtener los datos",
                                Toast.LENGTH_SHORT
                        ).show();
                    }
                }else{
                    // Any reply other than success is shown with a prefix, and the form stays open
                    // so the user can retry.
                    MyGlobals.showMessageLong(
                            getApplicationContext(),
                            "Un error ha ocurrido: "+result);
                }
            }
        };
        httpRequest.execute();
    }

    //QR
    public void genQRVisitor() {
        String data = editName.getText().toString().trim()+" | 8th Expo MRO | "+
                editEmail.getText().toString().trim()+" | "+
                editCompany.getText().toString().trim()+" | "+
                editCity.getText().toString().trim()+" | "+
                editCountry.getText().toString().trim()+" | "+
                editAddress.getText().toString().trim()+" | "+
                editCP.getText().toString().trim()+" | "+
                editTel.getText().toString().trim();

        String urlPost = "https://events.example/qrcode/getqrimgurl.php";
        // The whole joined text is URL-encoded into the single data parameter.
        String params = "data="+Uri.encode(data);

        AsyncWebRequest request = new AsyncWebRequest(getApplicationContext(), urlPost, params);
        request.delegate = new CallBackWebRequest() {
            @Override
            public void done(String result) {
                // The response body is the image URL. Anything else (an error text, "Timeout" or
                // "" on a failure) is shown, and nothing is registered.
                if (!result.startsWith("http")) {
                    MyGlobals.showMessageLong(getApplicationContext(), "Un error ha ocurrido: "+result);
                    return;
                }
                // Stored before saveData runs, because saveData reads imgURL for the imagen
                // parameter.
                imgURL = result;
                Log.d("IMAGE QR", imgURL);
                try{
                    saveData();
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        };
        request.execute();
    }

}
