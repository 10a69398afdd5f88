/*
 * Shows the exhibitor held in the static participant field. The save button posts a form to the
 * quote endpoint with that exhibitor's module, the email saved in preferences and the trimmed
 * description. The answer comes back through the request's delegate. participant must be assigned
 * before this activity starts, because onCreate reads its name and module straight away.
 */
package com.alvora.expomro;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alvora.expomro.Models.Participant;
import com.alvora.expomro.requests.AsyncWebRequest;
import com.alvora.expomro.requests.CallBackWebRequest;

/**
 * Sends a quote request to the exhibitor held in the static field, with its module and the
 * visitor's saved email.
 */
public class QuoteActivity extends AppCompatActivity {
    /**
     * Static, so it holds whichever exhibitor was assigned last, not one passed with the intent;
     * sendQuote reads it again when the form is sent.
     */
    public static Participant participant;
    EditText editDescription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quote);

        ((TextView) findViewById(R.id.txtParticipant)).setText(participant.getName());
        ((TextView) findViewById(R.id.txtModulo)).setText("Modulo: " + participant.getModulo());
        editDescription = findViewById(R.id.editDescription);
        Button btnSave = findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendQuote();
            }
        });
    }

    /**
     * Only "OK", ignoring case, closes the screen. Any other answer is shown and the form stays.
     */
    public void sendQuote() {
        // Each value goes through Uri.encode so that an & or = typed in the message cannot split
        // the form; for example "a&b" is sent as "a%26b".
        String dataToSend = "modulo=" + Uri.encode(participant.getModulo()) + "&email=" +
                Uri.encode(MyGlobals.loadPreferenceString(getApplicationContext(), "email")) +
                "&mensaje=" + Uri.encode(editDescription.getText().toString().trim());
        AsyncWebRequest asyncWebRequest = new AsyncWebRequest(getApplicationContext(),
                MyGlobals.baseUrl + "/api/api/SolicitarCotizacion", dataToSend);
        asyncWebRequest.delegate = new CallBackWebRequest() {
            @Override
            public void done(String result) {
                if (result.equalsIgnoreCase("OK")) {
                    MyGlobals.showMessageLong(getApplicationContext(), getString(R.string.quote_sent));
                    // The activity closes only after a confirmed send, so a failed attempt keeps
                    // the typed description for another try.
                    finish();
                } else {
                    MyGlobals.showMessageLong(getApplicationContext(), "Un error ha ocurrido: " + result);
                }
            }
        };
        asyncWebRequest.execute();
    }
}
