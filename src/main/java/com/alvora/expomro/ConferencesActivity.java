/*
 * Shows the fair's conference talks, which are the events in category Conferencias, fetched from
 * the same agenda endpoint as the general program, along with banner images listed in a separate
 * remote JSON file. onCreate wires the views and starts both asynchronous loads, each with its own
 * progress dialog. loadData fills a list of all talks and a list of talks not yet started, sorts
 * both by day and then by start time, and points the adapter at one of them according to the
 * checkbox. The checkbox can swap the list later, and the no-data label is hidden as soon as one
 * banner image is added.
 */
package com.alvora.expomro;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.alvora.expomro.Adapters.ConferencesAdapter;
import com.alvora.expomro.Models.Conference;
import com.alvora.expomro.requests.AsyncWebRequest;
import com.alvora.expomro.requests.CallBackWebRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConferencesActivity extends AppCompatActivity {
    LinearLayout imgContainer;
    /**
     * Every parsed event whose category is Conferencias; each response rebuilds it.
     */
    ArrayList<Conference> conferencesArrayList;
    /**
     * Talks whose date-time is not before the moment of parsing; it holds the same Conference
     * objects as the full list.
     */
    ArrayList<Conference> filteredConferencesArrayList;
    ListView conferencesListView;
    ConferencesAdapter conferencesAdapter;
    CheckBox cbFiltered;
    /**
     * Hidden once a banner image is added; nothing else here shows or hides it.
     */
    TextView txtNoData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        conferencesArrayList = new ArrayList<>();
        filteredConferencesArrayList = new ArrayList<>();
        setContentView(R.layout.activity_conferences);
        imgContainer  = (LinearLayout) findViewById(R.id.imgContainer);
        conferencesListView = (ListView) findViewById(R.id.conferencesListView);
        cbFiltered = (CheckBox) findViewById(R.id.cbFilter);
        txtNoData = (TextView) findViewById(R.id.txtNoData);
        // Repoints the adapter's list field and sets the adapter again so the ListView redraws
        // from the chosen list.
        cbFiltered.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    conferencesAdapter.conferencesArrayList = filteredConferencesArrayList;
                }else{
                    conferencesAdapter.conferencesArrayList = conferencesArrayList;
                }
                conferencesListView.setAdapter(conferencesAdapter);
            }
        });
        // Created after the listener that uses it, and before either load can finish.
        conferencesAdapter = new ConferencesAdapter(this);
        loadImeges();
        loadData();
    }

    /**
     * Appends one full-width ImageView per numbered imagenN URL from the conferences JSON file,
     * loading each image through Glide.
     */
    public void loadImeges(){
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading_data));
        progressDialog.show();
        conferencesArrayList.clear();
        Ion.with(this).load("https://data.fair.example/json/conferencias.json")
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        // A failed fetch or a body that is not a JSON object lands in the outer
                        // catch; the dialog is dismissed either way.
                        try {
                            JSONObject storeJsonObject = new JSONObject(result);
                            int num = 1;
                            boolean existe = true;
                            // Reads imagen1, imagen2, ... until a key is missing
                            while (existe) {
                                try {
                                    // Reading stops at the first missing key, so imagen1 and
                                    // imagen2 with no imagen3 gives two images, and a gap such as
                                    // a missing imagen2 hides every later image.
                                    String imageUrl = storeJsonObject.getString("imagen" + num);
                                    num++;
                                    ImageView imageView = new ImageView(ConferencesActivity.this);
                                    imageView.setAdjustViewBounds(true);
                                    imageView.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));
                                    Glide.with(ConferencesActivity.this).load(imageUrl).into(imageView);
                                    // Runs for every image, but only the first call changes
                                    // anything; with zero images the label stays visible.
                                    txtNoData.setVisibility(View.GONE);
                                    imgContainer.addView(imageView);
                                    Log.d("IMAGEN",imageUrl);
                                } catch (Exception e1) {
                                    existe = false;
                                }

                            }
                            Log.d("JSON", result);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        progressDialog.dismiss();
                    }
                });
    }

    public void loadData() {
        final ProgressDialog progressDialog = new ProgressDialog(ConferencesActivity.this);
        progressDialog.setMessage(getString(R.string.loading_data));
        progressDialog.show();

        // Same endpoint as the general agenda; this screen keeps only the Conferencias category.
        AsyncWebRequest asyncWebRequest = new AsyncWebRequest(ConferencesActivity.this, MyGlobals.baseUrl + "/api/api/ObtenerAgenda");
        asyncWebRequest.delegate = new CallBackWebRequest() {
            @Override
            public void done(final String data) {
                // Both lists are emptied on every response, so results are replaced instead of
                // appended.
                filteredConferencesArrayList.clear();
                conferencesArrayList.clear();
                Log.d("JSON", data);
                try {
                    JSONArray array = new JSONArray(data);
                    // Every key is read before the category check, so a missing field or an
                    // unparsable fecha in any event, whether a talk or not, aborts the whole loop:
                    // the toast shows and setAdapter is skipped.
                    for(int i =0; i< array.length(); i++){
                        Conference conference = new Conference();
                        conference.setTitle(array.getJSONObject(i).getString("nombreEvento"));
                        conference.setDescription(array.getJSONObject(i).getString("descripcionDetallada"));
                        // Parsed in the device's default time zone; only the yyyy-MM-dd part is
                        // kept as the day string.
                        Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(array.getJSONObject(i).getString("fecha"));
                        conference.setDay(new SimpleDateFormat("yyyy-MM-dd").format(date));
                        conference.setTime_from(array.getJSONObject(i).getString("horaInicial"));
                        conference.setTime_to(array.getJSONObject(i).getString("horaFinal"));
                        conference.setCategory(array.getJSONObject(i).getString("categoriaEvento"));
                        conference.setSpeakerName(array.getJSONObject(i).getString("Conferencista"));
                        conference.setSpeakerImgUrl(array.getJSONObject(i).getString("imagen"));
                        conference.setExpositor(array.getJSONObject(i).getString("Empresa"));
                        conference.setPlace(array.getJSONObject(i).getString("Lugar"));
                        conference.setLat(array.getJSONObject(i).getString("Latitud"));
                        conference.setLng(array.getJSONObject(i).getString("Longitud"));
                        if(conference.getCategory().equalsIgnoreCase("Conferencias")) {

                            // The cutoff is the current moment, so a talk that started a minute
                            // ago is already left out of the filtered list.
                            if(!date.before(new Date())){
                                filteredConferencesArrayList.add(conference);
                            }
                            conferencesArrayList.add(conference);
                        }

                    }
                    // Collections.sort is stable, so the start-time sort followed by the day sort
                    // gives day order, with talks on the same day in start-time order; start times
                    // compare as text, so they sort correctly only if they share one zero-padded
                    // format.
                    Collections.sort(conferencesArrayList, new Comparator<Conference>() {
                        public int compare(Conference o1, Conference o2) {
                            return o1.getTime_from().compareToIgnoreCase(o2.getTime_from());
                        }
                    });
                    Collections.sort(filteredConferencesArrayList, new Comparator<Conference>() {
                        public int compare(Conference o1, Conference o2) {
                            return o1.getTime_from().compareToIgnoreCase(o2.getTime_from());
                        }
                    });
                    Collections.sort(conferencesArrayList, new Comparator<Conference>() {
                        public int compare(Conference o1, Conference o2) {
                            return o1.getDay().compareToIgnoreCase(o2.getDay());
                        }
                    });
                    Collections.sort(filteredConferencesArrayList, new Comparator<Conference>() {
                        public int compare(Conference o1, Conference o2) {
                            return o1.getDay().compareToIgnoreCase(o2.getDay());
                        }
                    });
                    // The checkbox state when the response arrives decides which list is shown.
                    if(cbFiltered.isChecked()){
                        conferencesAdapter.conferencesArrayList = filteredConferencesArrayList;
                    }else{
                        conferencesAdapter.conferencesArrayList = conferencesArrayList;
                    }
                    conferencesListView.setAdapter(conferencesAdapter);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Logs the raw body so that the failing response can be inspected.
                    Log.d("RESULT",data);
                    Toast.makeText(getApplicationContext(),"Error al consultar la información",Toast.LENGTH_SHORT).show();
                }
                // Reached on success and after a parse failure alike.
                progressDialog.dismiss();
            }
        };
        asyncWebRequest.execute();
    }
}
