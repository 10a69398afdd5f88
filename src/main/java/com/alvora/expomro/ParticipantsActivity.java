/*
 * Shows a grid of exhibitors fetched from the web API and lets the user filter it by name from the
 * action bar search box. loadData fills participantArrayList once in onCreate. The adapter's
 * participantArrayList field is pointed either at that full list or at the latest searchArrayList,
 * and the grid is re-given the adapter after each swap. Tapping a cell hands the chosen
 * participant to MinisiteActivity through its static field before that activity starts.
 */
package com.alvora.expomro;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuItemCompat;

import com.alvora.expomro.Adapters.ParticipantsAdapter;
import com.alvora.expomro.Models.Participant;
import com.alvora.expomro.requests.AsyncWebRequest;
import com.alvora.expomro.requests.CallBackWebRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParticipantsActivity extends AppCompatActivity {

    GridView participantsListView;

    ParticipantsAdapter participantsAdapter;
    /**
     * Full list built by loadData; entries are only appended, and this list is what the grid
     * returns to when the search text is emptied.
     */
    ArrayList<Participant> participantArrayList = new ArrayList<>();
    /**
     * Matches of the latest search; seachParticipants replaces it with a new list each time.
     */
    ArrayList<Participant> searchArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_participants);

        participantsListView = findViewById(R.id.participantsListView);
        // The adapter starts with no list of its own; loadData and the search code assign its
        // participantArrayList field directly.
        participantsAdapter = new ParticipantsAdapter(this);

        if(MyGlobals.mode.equalsIgnoreCase("previo")){

        }

        participantsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent myIntent = new Intent(getApplicationContext(), MinisiteActivity.class);
                // The static field must be set before startActivity so MinisiteActivity can read
                // it; the index refers to the adapter's current list, so after a search it picks
                // from the matches.
                MinisiteActivity.participant = participantsAdapter.getItem(i);
                ParticipantsActivity.this.startActivity(myIntent);
            }
        });

        loadData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_participants, menu);
        SearchView searchView = (SearchView) MenuItemCompat
                .getActionView(menu.findItem(R.id.action_search));

        SearchManager searchManager = (SearchManager) getSystemService(
                Context.SEARCH_SERVICE);

        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false lets the SearchView also carry out its default submit action.
                seachParticipants(query);
                // Search submit button pressed...
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // An emptied query restores the full list
                if (newText.isEmpty()) {
                    searchArrayList.clear();
                    participantsAdapter.participantArrayList = participantArrayList;
                    // Calling setAdapter again after swapping the list is what makes the grid
                    // redraw with it.
                    participantsListView.setAdapter(participantsAdapter);
                }
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();


        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows a blocking progress dialog, requests the participant list, then parses the reply in
     * the callback and binds the grid.
     */
    public void loadData(){

        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.loading_data));
        dialog.setCancelable(false);
        dialog.show();

        String URL = MyGlobals.baseUrl + "/api/api/ObtenerParticipantes";

        AsyncWebRequest task = new AsyncWebRequest(this, URL);

        task.delegate = new CallBackWebRequest() {
            @Override
            public void done(String content) {
                Log.d("JSON", content);
                try {
                    // The reply must be a top-level JSON array; an object or non-JSON text throws
                    // and goes to the catch below.
                    JSONArray jsonArray = new JSONArray(content);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        Participant participant = new Participant();
                        // getString throws when a key is absent, so one incomplete entry stops the
                        // loop; entries added before it stay in participantArrayList, but the grid
                        // is never given the list.
                        participant.setName(jsonArray.getJSONObject(i).getString("nombreEmpresa"));
                        participant.setLocation(jsonArray.getJSONObject(i).getString("localizacion"));
                        participant.setWebsite(jsonArray.getJSONObject(i).getString("paginaInternet"));
                        participant.setImage(jsonArray.getJSONObject(i).getString("imagenLogo"));
                        participant.setMinisite(jsonArray.getJSONObject(i).getString("minisitio"));
                        participant.setEmail(jsonArray.getJSONObject(i).getString("correo"));
                        participant.setModulo(getModulo(jsonArray.getJSONObject(i)));
                        participantArrayList.add(participant);
                    }
                    participantsAdapter.participantArrayList = participantArrayList;
                    participantsListView.setAdapter(participantsAdapter);

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Error al consultar la información", Toast.LENGTH_SHORT).show();
                }

                // Placed after the try/catch so the dialog closes whether parsing worked or
                // failed.
                dialog.dismiss();

            }
        };

        task.execute();
    }


    /**
     * Returns the IdArea of the first element of "modulos", or "0" when that array is absent,
     * empty or malformed; for example [{"IdArea":"7"},{"IdArea":"9"}] gives "7" and [] gives "0".
     */
    public String getModulo(JSONObject object){
        JSONArray jsonArray  = null;
        try {
            jsonArray = object.getJSONArray("modulos");
           if(jsonArray.length()>0){
               return jsonArray.getJSONObject(0).getString("IdArea");
           }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "0";
    }

    private void orderByName(){

    }

    private void orderByCategory(){

    }


    /**
     * Case-insensitive substring match on the name: the query "MRO" matches a name "expomro
     * tools", because both sides are lower-cased before contains.
     */
    public void seachParticipants(String query){

        // A new list each time, so repeated searches don't accumulate matches and the list that
        // the grid shows stays as it is when nothing matches.
        searchArrayList = new ArrayList<>();
        for (int i = 0; i < participantArrayList.size(); i++) {
            if(participantArrayList.get(i).getName().toLowerCase().contains(query.toLowerCase()) ){
                searchArrayList.add(participantArrayList.get(i));
            }
        }

        // With no matches the grid keeps whatever it showed before and only a message appears.
        if (searchArrayList.size()>0){
            participantsAdapter.participantArrayList = searchArrayList;
            participantsListView.setAdapter(participantsAdapter);
        }else{
            MyGlobals.showMessageLong(getApplicationContext(), getString(R.string.no_results));
        }

    }



}
