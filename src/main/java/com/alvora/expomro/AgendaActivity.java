/*
 * Shows the fair's event program, which is the events whose category is not Conferencias, fetched
 * from the backend, along with banner images listed in a remote JSON file. onCreate wires the
 * views and then starts two asynchronous loads, each with its own progress dialog. loadData fills
 * two shared lists, one with every event and one with events dated no earlier than 24 hours before
 * now. It sorts both lists by day and then by start time, and gives the adapter the list that
 * matches the checkbox. The checkbox listener can swap that list later, and the action bar title
 * follows the day of the first visible row.
 */
package com.alvora.expomro;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.alvora.expomro.Adapters.AgendaAdapter;
import com.alvora.expomro.Models.Agenda;
import com.alvora.expomro.requests.AsyncWebRequest;
import com.alvora.expomro.requests.CallBackWebRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class AgendaActivity extends AppCompatActivity {
    /**
     * Every parsed event except those in category Conferencias; each loadData response rebuilds
     * it.
     */
    ArrayList<Agenda> agendaArrayList;
    /**
     * Subset of agendaArrayList dated no earlier than 24 hours before parsing time; it holds the
     * same Agenda objects as the full list.
     */
    ArrayList<Agenda> filteredAgendaArrayList;
    ListView agendaListView;
    /**
     * Created after the checkbox listener is set; its agendaArrayList field is pointed at one of
     * the two lists, not filled with a copy.
     */
    AgendaAdapter agendaAdapter;
    CheckBox cbFiltered;
    private LinearLayout imgContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        agendaArrayList = new ArrayList<>();
        filteredAgendaArrayList = new ArrayList<>();
        setContentView(R.layout.activity_agenda);
        imgContainer = (LinearLayout) findViewById(R.id.imgContainer);
        agendaListView = (ListView) findViewById(R.id.agendaListView);
        cbFiltered = (CheckBox) findViewById(R.id.cbFilter);
        // Swaps which list the adapter shows; setAdapter is called again so the ListView rebinds
        // and redraws from the new list.
        cbFiltered.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    agendaAdapter.agendaArrayList = filteredAgendaArrayList;
                }else{
                    agendaAdapter.agendaArrayList = agendaArrayList;
                }
                agendaListView.setAdapter(agendaAdapter);
            }
        });
        agendaAdapter = new AgendaAdapter(this);
        agendaListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // i is the index of the first visible row, so the title shows that row's day; the
                // null check skips scroll callbacks that arrive before loadData sets the adapter.
                if (agendaListView.getAdapter() != null) {
                    // Any failure while reading the row is printed, and the title stays as it was.
                    try {
                        Agenda agenda = (Agenda) agendaListView.getAdapter().getItem(i);
                        getSupportActionBar().setTitle(agenda.getDay());
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            }
        });
        // The two loads run at the same time and can finish in either order; each one dismisses
        // only its own dialog.
        loadImeges();
        loadData();
    }

    /**
     * Fetches a JSON object of numbered image URLs and appends one full-width ImageView per URL to
     * imgContainer, loading each image through Glide.
     */
    public void loadImeges(){
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading_data));
        progressDialog.show();
        agendaArrayList.clear();
        Ion.with(this).load("https://data.fair.example/json/programa.json")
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
                                    // getString throws once imagen+num is absent, and that ends
                                    // the loop: with keys imagen1 and imagen2, two views are added
                                    // and the read of imagen3 stops it. num only advances after a
                                    // successful read.
                                    String imageUrl = storeJsonObject.getString("imagen" + num);
                                    num++;
                                    ImageView imageView = new ImageView(AgendaActivity.this);
                                    imageView.setAdjustViewBounds(true);
                                    // Width fills the container and height follows the image,
                                    // because adjustViewBounds keeps its aspect ratio.
                                    imageView.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));
                                    Glide.with(AgendaActivity.this).load(imageUrl).into(imageView);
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

    /**
     * Requests the agenda endpoint through AsyncWebRequest; the delegate is set before execute so
     * that done receives the response body.
     */
    public void loadData() {
        final ProgressDialog progressDialog = new ProgressDialog(AgendaActivity.this);
        progressDialog.setMessage(getString(R.string.loading_data));
        progressDialog.show();

        AsyncWebRequest asyncWebRequest = new AsyncWebRequest(AgendaActivity.this, MyGlobals.baseUrl + "/api/api/ObtenerAgenda");
        asyncWebRequest.delegate = new CallBackWebRequest() {
            @Override
            public void done(final String data) {
                // Both lists are cleared on every response, so a repeat call replaces the entries
                // instead of appending to them.
                agendaArrayList.clear();
                filteredAgendaArrayList.clear();
                Log.d("JSON", data);
                try {
                    // Any missing key or unparsable fecha throws and abandons the rest of the
                    // array: the catch shows a toast, the lists keep the entries parsed so far,
                    // and setAdapter is skipped.
                    JSONArray array = new JSONArray(data);
                    for(int i =0; i< array.length(); i++){
                        Agenda agenda = new Agenda();
                        agenda.setCategory(array.getJSONObject(i).getString("categoriaEvento"));
                        // Entries whose category is Conferencias, in any letter case, are skipped
                        // entirely; the other keys are read only for the remaining entries.
                        if(!agenda.getCategory().equalsIgnoreCase("Conferencias")){
                            agenda.setId(array.getJSONObject(i).getInt("IDevento"));
                            agenda.setTitle(array.getJSONObject(i).getString("nombreEvento"));
                            agenda.setDescription(array.getJSONObject(i).getString("descripcionDetallada"));
                            // fecha is read in the device's default time zone; only its yyyy-MM-dd
                            // part is kept as the day string, which the day sort and the scroll
                            // title use.
                            Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(array.getJSONObject(i).getString("fecha"));
                            agenda.setDay(new SimpleDateFormat("yyyy-MM-dd").format(date));
                            agenda.setTime_from(array.getJSONObject(i).getString("horaInicial"));
                            agenda.setTime_to(array.getJSONObject(i).getString("horaFinal"));
                            agenda.setSpeakerName(array.getJSONObject(i).getString("Conferencista"));
                            agenda.setSpeakerImgUrl(array.getJSONObject(i).getString("imagen"));
                            agenda.setExpositor(array.getJSONObject(i).getString("Empresa"));
                            agenda.setPlace(array.getJSONObject(i).getString("Lugar"));
                            agenda.setLat(array.getJSONObject(i).getString("Latitud"));
                            agenda.setLng(array.getJSONObject(i).getString("Longitud"));
                            Date currentDate = new Date();
                            // The cutoff is exactly 24 hours before now, not the start of the
                            // previous day: at 10:00 now, an event at 09:00 the day before is
                            // excluded and one at 11:00 the day before is kept.
                            Date anotherDate = new Date(currentDate.getTime() - (1000 * 60 * 60 * 24)); // one day in milliseconds
                            if(!date.before(anotherDate)){
                                filteredAgendaArrayList.add(agenda);
                            }
                            // Every kept event goes into the full list, whether or not it passed
                            // the cutoff.
                            agendaArrayList.add(agenda);
                        }

                    }
                    // Collections.sort is stable, so sorting by start time first and then by day
                    // leaves the lists in day order, with events on the same day in start-time
                    // order. Both keys compare as text: yyyy-MM-dd sorts chronologically, but
                    // start times sort correctly only if they share one zero-padded format,
                    // because 9:00 would come after 10:00.
                    Collections.sort(agendaArrayList, new Comparator<Agenda>() {
                        public int compare(Agenda o1, Agenda o2) {
                            return o1.getTime_from().compareToIgnoreCase(o2.getTime_from());
                        }
                    });
                    Collections.sort(filteredAgendaArrayList, new Comparator<Agenda>() {
                        public int compare(Agenda o1, Agenda o2) {
                            return o1.getTime_from().compareToIgnoreCase(o2.getTime_from());
                        }
                    });
                    Collections.sort(agendaArrayList, new Comparator<Agenda>() {
                        public int compare(Agenda o1, Agenda o2) {
                            return o1.getDay().compareToIgnoreCase(o2.getDay());
                        }
                    });
                    Collections.sort(filteredAgendaArrayList, new Comparator<Agenda>() {
                        public int compare(Agenda o1, Agenda o2) {
                            return o1.getDay().compareToIgnoreCase(o2.getDay());
                        }
                    });
                    // The checkbox state when the response arrives picks the list the adapter
                    // shows, matching what the listener does on later toggles.
                    if(cbFiltered.isChecked()){
                        agendaAdapter.agendaArrayList = filteredAgendaArrayList;
                    }else{
                        agendaAdapter.agendaArrayList = agendaArrayList;
                    }
                    agendaListView.setAdapter(agendaAdapter);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),"Error al consultar la información",Toast.LENGTH_SHORT).show();
                }
                // Reached on success and after a parse failure alike.
                progressDialog.dismiss();
            }
        };
        asyncWebRequest.execute();
    }
}
