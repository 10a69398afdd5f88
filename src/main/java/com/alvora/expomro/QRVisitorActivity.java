/*
 * Shows a visitor's QR badge after checking their email against a web service. onResume reloads
 * the saved email and, if one exists, runs verifyEmail at once; the verify button runs it for
 * whatever the user typed. A successful reply saves the email, fills the name and company, encodes
 * the visitor's details as a QR bitmap, builds the visitant and reveals the profile button. Any
 * other status sends the user to VisitorActivity with the email in its static field.
 */
package com.alvora.expomro;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alvora.expomro.Models.Visitant;
import com.alvora.expomro.requests.AsyncWebRequest;
import com.alvora.expomro.requests.CallBackWebRequest;

import org.json.JSONObject;

public class QRVisitorActivity extends AppCompatActivity {

    ImageView imgQR;
    Button btnVerify, btnProfile;
    Button btnBack;
    EditText editEmail;
    TextView txtName, txtCompany;
    /**
     * Stays null until a successful reply; the profile button that passes it on is hidden at the
     * start of each check and shown only after it is set.
     */
    private Visitant visitant;


    /**
     * Static, so their values are shared by every instance of this screen; the verify button
     * clears both and onResume sets confirmed before its automatic check.
     */
    public static boolean asked = false;
    public static boolean confirmed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrvisitor);

        imgQR = findViewById(R.id.imgQR);
        btnVerify = findViewById(R.id.btnVerify);
        btnBack = findViewById(R.id.btnBack);
        btnProfile = findViewById(R.id.btnProfile);
        editEmail = findViewById(R.id.editEmail);
        txtName = findViewById(R.id.txtName);
        txtCompany = findViewById(R.id.txtCompany);

        editEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit, including the setText in onResume, reveals the verify button; a
                // successful reply hides it again.
                btnVerify.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnProfile.setVisibility(View.GONE);
                confirmed = false;
                asked = false;
                // Trimmed so leading or trailing spaces typed by the user are not sent with the
                // email.
                verifyEmail(editEmail.getText().toString().trim());
            }
        });

        btnProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntent = new Intent(getApplicationContext(), VisitorUpdateActivity.class);
                VisitorUpdateActivity.visitor = visitant;
                QRVisitorActivity.this.startActivity(myIntent);
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QRVisitorActivity.this.finish();
            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();

        // onResume runs on first display and on every return, such as from VisitorUpdateActivity,
        // so the badge is rebuilt from the saved email each time.
        editEmail.setText(MyGlobals.loadPreferenceString(getApplicationContext(), "email") );

        // When nothing non-empty is stored, no request is made and the user must type an email and
        // press verify.
        if(!editEmail.getText().toString().isEmpty()){
            confirmed = true;
            verifyEmail(editEmail.getText().toString().trim());
        }

    }

    public void verifyEmail(String email){

        // Uri.encode percent-encodes the email so characters such as "@" or "+" reach the server
        // as part of the value.
        String URL = "https://tradeshow.example/api/verificarcorreo.php?email="+Uri.encode(email);
        AsyncWebRequest task = new AsyncWebRequest(getApplicationContext(), URL );

        task.delegate = new CallBackWebRequest() {
            @Override
            public void done(String content) {
                try {
                    JSONObject jsonObject = new JSONObject( content);
                    // Every status other than "success" is treated as an unregistered email.
                    if( jsonObject.getString("status").equalsIgnoreCase("success") ){
                        JSONObject jsonVisitor = jsonObject.getJSONObject("data");

                        // The email returned by the server is saved first, so the next onResume
                        // verifies that value; it is already saved if a later getString throws.
                        MyGlobals.savePreferenceString(getApplicationContext(), "email", jsonVisitor.getString("email"));
                        txtName.setText(jsonVisitor.getString("nombre"));
                        txtCompany.setText(jsonVisitor.getString("empresa"));

                        // Visitor data encoded into the QR code
                        String result =  jsonVisitor.getString("nombre") + " | " ;
                        // The extra separator leaves an empty slot after the name, so the text
                        // reads name, blank, email, company, city, country, address, postal code,
                        // phone, each pair joined by " | ".
                        result +=  " | " ;
                        result += jsonVisitor.getString("email") + " | ";
                        result += jsonVisitor.getString("empresa") + " | ";
                        result += jsonVisitor.getString("ciudad") + " | ";
                        result += jsonVisitor.getString("pais") + " | ";
                        result += jsonVisitor.getString("direccion") + " | ";
                        result += jsonVisitor.getString("codigopostal") + " | ";
                        result += jsonVisitor.getString("telefono");

                        imgQR.setImageBitmap(MyGlobals.encodeAsBitmap(result));

                        btnVerify.setVisibility(View.GONE);

                        visitant = new Visitant();
                        visitant.setName(jsonVisitor.getString("nombre"));
                        visitant.setEmail(jsonVisitor.getString("email"));
                        visitant.setCompany(jsonVisitor.getString("empresa"));
                        visitant.setAddress(jsonVisitor.getString("direccion"));
                        visitant.setCodigopostal(jsonVisitor.getString("codigopostal"));
                        visitant.setCountry(jsonVisitor.getString("pais"));
                        visitant.setCity(jsonVisitor.getString("ciudad"));
                        visitant.setTelefono(jsonVisitor.getString("telefono"));


                        btnProfile.setVisibility(View.VISIBLE);

                    }else{
                        MyGlobals.showMessageLong(getApplicationContext(), "No esta registrado");
                        Intent myIntent = new Intent(getApplicationContext(), VisitorActivity.class);
                        // The email is handed over through a static field that must be set before
                        // the activity starts.
                        VisitorActivity.email = email;
                        QRVisitorActivity.this.startActivity(myIntent);
                    }
                }catch (Exception e){
                    // A missing key or invalid JSON ends here with a toast; steps already done
                    // above, such as saving the email, are not undone.
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Error al consultar la información", Toast.LENGTH_SHORT).show();
                }
            }
        };

        task.execute();
    }


}
