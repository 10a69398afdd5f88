/*
 * Shows the conference speakers: onCreate finds the banner container and list view, creates the
 * adapter, then starts two network loads that run independently of each other. loadImeges fetches
 * a JSON object from a fixed URL and adds one full-width ImageView per key "imagen1", "imagen2"
 * and so on to the banner. loadData fetches a JSON array through AsyncWebRequest, turns each
 * element into a Speaker and hands the list to the adapter. Each load opens its own progress
 * dialog and closes it in its own callback. loadSpeakers fills the same list with two fixed test
 * entries.
 */
package com.alvora.expomro;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.alvora.expomro.Adapters.SpeakersAdapter;
import com.alvora.expomro.Models.Speaker;
import com.alvora.expomro.requests.AsyncWebRequest;
import com.alvora.expomro.requests.CallBackWebRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeakersActivity extends AppCompatActivity {
    /**
     * Shared by loadSpeakers and loadData. Entries are only appended and never cleared here, so
     * each call adds to what the list already holds.
     */
    ArrayList<Speaker> speakerArrayList = new ArrayList<>();
    SpeakersAdapter speakerAdapter;
    ListView speakersListView;

    LinearLayout imgContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speakers);
        imgContainer = findViewById(R.id.imgContainer);
        speakersListView = findViewById(R.id.speakersListView);
        speakerAdapter = new SpeakersAdapter(this);

        // The image banner and the speaker list are requested here. The progress dialogs they open
        // are dismissed from the network callbacks.
        loadImeges();
        loadData();
    }

    private void loadSpeakers(){
        //TEST DATA
        Speaker s1 = new Speaker();
        s1.setName("test name");
        s1.setOrganization("Organizacion");
        s1.setJob("Trabajo");
        s1.setDescription("Descripcion");

        Speaker s2 = new Speaker();
        s2.setName("test name 2");

        speakerArrayList.add(s1);
        speakerArrayList.add(s2);

        // The adapter reads its data from this public field, so the field is set before the
        // adapter is attached to the list view.
        speakerAdapter.speakerArrayList = speakerArrayList;
        speakersListView.setAdapter(speakerAdapter);
    }

    public void loadImeges(){
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage(getString(R.string.loading_data));
        pDialog.show();

        String url = "https://media.events.example/json/conferencistas.json";
        Ion.with(this)
                .load(url)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        try {
                            // Any failure to parse the body lands in the outer catch, and the
                            // dialog is still dismissed after it.
                            JSONObject json = new JSONObject(result);
                            boolean existe = true;
                            ImageView imgView;

                            // read "imagen1", "imagen2", ... until a key is missing
                            for (int i = 1; existe; i++) {
                                try {
                                    String img = json.getString("imagen"+i);

                                    imgView = new ImageView(SpeakersActivity.this);
                                    imgView.setAdjustViewBounds(true);
                                    // The width is forced to match the parent while the height
                                    // wraps; with adjustViewBounds, the height then follows the
                                    // image's aspect ratio.
                                    ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
                                    layoutParams.width = ActionBar.LayoutParams.MATCH_PARENT;
                                    imgView.setLayoutParams(layoutParams);
                                    // Glide loads the image in the background, so the view is
                                    // added at once and filled in later.
                                    Glide.with(SpeakersActivity.this).load(img).into(imgView);
                                    imgContainer.addView(imgView);

                                    Log.d("IMAGEN", img);
                                } catch (Exception er) {
                                    existe = false;
                                }
                            }
                            Log.d("JSON", result);

                        } catch (Exception err) {
                            err.printStackTrace();
                        }
                        // This sits outside both try blocks, so the dialog closes after a
                        // successful parse and after a failed one.
                        pDialog.dismiss();
                    }
                });
    }

    public void loadData(){
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage(getString(R.string.loading_data));
        pDialog.show();

        AsyncWebRequest wr = new AsyncWebRequest(SpeakersActivity.this,
                MyGlobals.baseUrl+"/api/api/ObtenerConferencistas"
        );
        wr.delegate = new CallBackWebRequest() {
            @Override
            public void done(String result) {
                try{
                    // Every element must have all five keys, because getString throws on a missing
                    // one. That exception skips setAdapter, so no list is shown, while speakers
                    // already parsed stay in speakerArrayList.
                    JSONArray array = new JSONArray(result);
                    for (int i = 0; i < array.length(); i++){
                        Speaker speaker = new Speaker();

                        speaker.setName(array.getJSONObject(i).getString("Nombre"));
                        speaker.setOrganization(array.getJSONObject(i).getString("empresa"));
                        speaker.setJob(array.getJSONObject(i).getString("puesto"));
                        speaker.setDescription(array.getJSONObject(i).getString("descripcion"));
                        speaker.setImage(array.getJSONObject(i).getString("imagen"));
                        Log.d("IMAGE", speaker.getImage());
                        speakerArrayList.add(speaker);
                    }
                    speakerAdapter.speakerArrayList = speakerArrayList;
                    speakersListView.setAdapter(speakerAdapter);

                }catch (JSONException e){
                    e.printStackTrace();
                    Toast.makeText(
                            getApplicationContext(),
                            "Error al consultar la información",
                            Toast.LENGTH_SHORT
                    ).show();
                }
                // Reached on success and after a JSONException alike, so the dialog never stays
                // open once the response has been handled.
                pDialog.dismiss();
            }
        };
        wr.execute();
    }
}
