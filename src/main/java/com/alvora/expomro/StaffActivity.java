/*
 * Lists staff members. onCreate creates the adapter and calls loadData. loadData shows a progress
 * dialog, requests the staff endpoint under MyGlobals.baseUrl through AsyncWebRequest, and in the
 * callback parses the JSON array into Staff objects. It then gives the list to the adapter and
 * closes the dialog.
 */
package com.alvora.expomro;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alvora.expomro.Adapters.StaffAdapter;
import com.alvora.expomro.Models.Staff;
import com.alvora.expomro.requests.AsyncWebRequest;
import com.alvora.expomro.requests.CallBackWebRequest;

import java.util.ArrayList;

import org.json.JSONArray;

public class StaffActivity extends AppCompatActivity {
    /**
     * Filled only by loadData, which appends without clearing first.
     */
    ArrayList<Staff> staffArrayList = new ArrayList<>();
    StaffAdapter staffAdapter;
    ListView staffListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff);

        staffListView = findViewById(R.id.staffListView);
        staffAdapter = new StaffAdapter(this);
        loadData();
    }

    public void loadData(){
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage(getString(R.string.loading_data));
        pDialog.show();

        AsyncWebRequest wr = new AsyncWebRequest(StaffActivity.this,
                MyGlobals.baseUrl+"/api/api/ObtenerStaff"
        );
        wr.delegate = new CallBackWebRequest() {
            @Override
            public void done(String result) {
                Log.d("JSON", result);
                try{
                    // The response must be a JSON array of objects that have the keys
                    // nombreEjecutivo, puesto and emailContacto.
                    JSONArray array = new JSONArray(result);
                    for (int i = 0; i < array.length(); i++){
                        Staff staff = new Staff();

                        // A missing key throws, which abandons the whole list and leads to the
                        // error toast; staff parsed before that stay in staffArrayList.
                        staff.setName(array.getJSONObject(i).getString("nombreEjecutivo"));
                        staff.setJob(array.getJSONObject(i).getString("puesto"));
                        staff.setContactEmail(array.getJSONObject(i).getString("emailContacto"));

                        staffArrayList.add(staff);
                    }
                    // The adapter reads this public field, so the field is set before the adapter
                    // is attached.
                    staffAdapter.staffArrayList = staffArrayList;
                    staffListView.setAdapter(staffAdapter);

                }catch (Exception e){
                    // Any exception during parsing ends up here, including a body that is not a
                    // JSON array.
                    e.printStackTrace();
                    Toast.makeText(
                            getApplicationContext(),
                            "Error al consultar la información",
                            Toast.LENGTH_SHORT
                    ).show();
                }
                // Runs after both success and failure, so the dialog always closes once the
                // callback returns.
                pDialog.dismiss();
            }
        };
        wr.execute();
    }
}
