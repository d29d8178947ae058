/*
 * Edits an existing vehicle: the form is pre-filled from intent extras, the user changes fields
 * and can pick a registration date, and a tap on the validate button sends the form to the update
 * endpoint on a background task. Session extras such as user, account and counts are kept in
 * fields so they can be passed on to the home screen after a successful update. The task copies
 * the form when it is created, maps the state label to a one-letter code, sends the request with
 * the vehicle id in the URL, and stores the server's success flag in a field that onPostExecute
 * reads to choose its toast.
 */
package com.car.geni.genicargenicom.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.car.geni.genicargenicom.R;
import com.car.geni.genicargenicom.model.Clts;
import com.car.geni.genicargenicom.model.Vehicules;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ModifyVehicule extends AppCompatActivity {
    private ProgressDialog pDialog;
    JSONParser jsonParser = new JSONParser();

    final ArrayList<Clts> cltslist = new ArrayList<>();
    final ArrayList<Vehicules> vehlist = new ArrayList<>();

    String[] SPINNERLISTCLIM = {"Oui", "Non"};
    String[] SPINNERLISTCARBURANT = {"Diesel", "Essence"};
    /**
     * Fixed choices for the three dropdowns. The two state labels here must match the strings
     * tested in doInBackground, which turns them into the codes p and c.
     */
    String[] SPINNERLISTETAT = {"En parc", "En circulation"};
    EditText matriculetxt, marquetxt, modeletxt, colortxt, kilometragetxt, prixtxt,datematriculetxt,wwtxt;
    MaterialBetterSpinner climtxt, typecarbtxt,etattxt;
    /**
     * The vehicle id is appended right after the id= query parameter when the request is sent. The
     * other form values travel in the params list.
     */
    private static String url_update_vehicule = "https://api.fleet.example/ws/updatevehicule.php?id=";
    ArrayAdapter<String> arrayAdapter, arrayAdapter1, arrayAdapter2;
    private Button btnValider;
    /**
     * Written by the background task and read in onPostExecute. 1 means the server accepted the
     * update, and any other value shows the failure toast.
     */
    private int success;
    ArrayList<String> vehiculelist = new ArrayList<String>();
    ArrayList<String> clientlist = new ArrayList<String>();
    private static final String TAG_CLT = "clients";
    private static final String TAG_VEh = "vehicules";
    private static final String TAG_VEHIC = "matricule";
    // JSON Node names

    private static final String TAG_SUCCESS = "success";
    private static final String TAG_IDCLT = "id";
    private static final String TAG_NOM = "nom";
    private static final String TAG_ID = "id";
    String iduser;
    String count;
    String countcontart;
    String user;
    String gis;
    String account;
    String matricule;
    String marque;
    String modele;
    String color;
    String kilometrage;
    String prix;
    String datematricule;
    String typecarb;
    /**
     * Availability cannot be edited on this screen: the value received in the intent is sent back
     * unchanged.
     */
    String disponible;
    String clim;
    String etat;
    String prixveh;
    String ww;
    /**
     * Id of the vehicle being edited, taken from the extra idveh. It is not shown in the form and
     * only feeds the request URL.
     */
    String idveh;

    @Override
    protected void onStart() {
        super.onStart();
        final String urlvehicule = "https://api.fleet.example/ws/vehiculepicker.php?subUser_id=" + iduser;
        final String urlclient = "https://api.fleet.example/ws/clientpicker.php?subUser_id=" + iduser;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_vehicule);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
// Show back arrow
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        getSupportActionBar().setTitle("Modifier Vehicule");
        // Several extra keys read below (Kilometrage, prixAlloc, dateimmatriculation, carburant,
        // clim, etat) are the same names used as request parameters, so each value goes back under
        // the name it came in with.
        Intent i = getIntent();
        iduser = i.getStringExtra("iduser");
        user = i.getStringExtra("user");
        account = i.getStringExtra("account");
        gis = i.getStringExtra("gis");
        count = i.getStringExtra("count");
        countcontart = i.getStringExtra("countcontart");
        matricule = i.getStringExtra("matricule");
        marque = i.getStringExtra("marque");
        modele = i.getStringExtra("modele");
        color = i.getStringExtra("color");
        kilometrage = i.getStringExtra("Kilometrage");
        prix = i.getStringExtra("prixAlloc");
        datematricule = i.getStringExtra("dateimmatriculation");
        typecarb = i.getStringExtra("carburant");
        disponible = i.getStringExtra("disponible");
        clim = i.getStringExtra("clim");
        etat = i.getStringExtra("etat");
        prixveh = i.getStringExtra("prixvehicule");
        ww = i.getStringExtra("ww");
        idveh = i.getStringExtra("idveh");
        arrayAdapter = new ArrayAdapter<String>
                (this, android.R.layout.simple_dropdown_item_1line, SPINNERLISTCLIM);
        climtxt = (MaterialBetterSpinner)
                findViewById(R.id.android_material_design_spinner3);
        climtxt.setAdapter(arrayAdapter);
        arrayAdapter1 = new ArrayAdapter<String>
                (this, android.R.layout.simple_dropdown_item_1line, SPINNERLISTETAT);
        etattxt = (MaterialBetterSpinner)
                findViewById(R.id.android_material_design_spinner2);
        etattxt.setAdapter(arrayAdapter1);
        arrayAdapter2 = new ArrayAdapter<String>
                (this, android.R.layout.simple_dropdown_item_1line, SPINNERLISTCARBURANT);
        typecarbtxt = (MaterialBetterSpinner)
                findViewById(R.id.android_material_design_spinner1);
        typecarbtxt.setAdapter(arrayAdapter2);
        matriculetxt = (EditText) findViewById(R.id.input_matricule);
        marquetxt = (EditText) findViewById(R.id.input_marque);
        modeletxt = (EditText) findViewById(R.id.input_modele);
        colortxt = (EditText) findViewById(R.id.input_coleur);
        kilometragetxt = (EditText) findViewById(R.id.input_kilometrage);
        prixtxt = (EditText) findViewById(R.id.input_prixlocation);
        wwtxt = (EditText) findViewById(R.id.input_www);
        datematriculetxt = (EditText) findViewById(R.id.in_date);
        btnValider = (Button) findViewById(R.id.btn_valider);

        // Pre-filling means fields the user leaves alone are resent with their current values.
        matriculetxt.setText(matricule);
        marquetxt.setText(marque);
        modeletxt.setText(modele);
        colortxt.setText(color);
        kilometragetxt.setText(kilometrage);
        prixtxt.setText(prix);
        datematriculetxt.setText(datematricule);
        typecarbtxt.setText(typecarb);
        climtxt.setText(clim);
        etattxt.setText(etat);
        wwtxt.setText(ww);

        // The picker opens on today's date, not on the vehicle's stored registration date.
        btnDatePicker = (ImageButton) findViewById(R.id.btn_date);
        btnDatePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Get Current Date
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);


                DatePickerDialog datePickerDialog = new DatePickerDialog(ModifyVehicule.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                // monthOfYear is zero-based, hence the +1. Choosing day 7 of the
                                // first month gives 7-1- followed by the year. The field stays
                                // editable, so a date typed by hand is sent exactly as typed.
                                datematriculetxt.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);

                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });

        btnValider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only registration, make and model must be non-blank after trimming. Other fields
                // may be empty and are then sent as empty strings.
                if(!matriculetxt.getText().toString().trim().isEmpty() && !marquetxt.getText().toString().trim().isEmpty() && !modeletxt.getText().toString().trim().isEmpty() ){
                    new InsertNewIdiom().execute();
                }

                else
                {
                    Toast.makeText(ModifyVehicule.this,"Remplir tous les Champs", Toast.LENGTH_LONG).show();
                }

            }
        });
    }
    static final int DIALOG_ID = 0;
    private int mYear, mMonth, mDay;
    ImageButton btndateproch ,btnDatePicker;

/**
 * The field initializers run when the click handler constructs the task on the UI thread. The form
 * is therefore read there, before doInBackground starts on a worker thread, and each click takes a
 * fresh snapshot.
 */
class InsertNewIdiom extends AsyncTask<String, String, String> {
    String idetat;
    String matricule = matriculetxt.getText().toString();
    String marque = marquetxt.getText().toString();
    String modele = modeletxt.getText().toString();
    String color = colortxt.getText().toString();
    String kilometrage = kilometragetxt.getText().toString();
    String prix = prixtxt.getText().toString();
    String datematricule = datematriculetxt.getText().toString();
    String typecarb = typecarbtxt.getText().toString();
    String idclient;
    String clim = climtxt.getText().toString();
    String etat = etattxt.getText().toString();
    String idvehicule;



    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected String doInBackground(String... args) {


        // A state other than these two labels leaves idetat null, and that null is what is passed
        // as the etat parameter.
        if (etat.equals("En parc")) {
            idetat = "p";
        } else if (etat.equals("En circulation")) {
            idetat = "c";
        }

        // Building Parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("matricule", matricule));
        params.add(new BasicNameValuePair("marque", marque));
        params.add(new BasicNameValuePair("modele", modele));
        params.add(new BasicNameValuePair("color", color));
        params.add(new BasicNameValuePair("Kilometrage", kilometrage));
        params.add(new BasicNameValuePair("prixAlloc", prix));
        params.add(new BasicNameValuePair("dateimmatriculation", datematricule));
        params.add(new BasicNameValuePair("carburant", typecarb));
        params.add(new BasicNameValuePair("disponible", disponible));
        params.add(new BasicNameValuePair("clim", clim));
        params.add(new BasicNameValuePair("etat", idetat));


        // sending data through http request
        Log.e("params", "params" + params);
        // The id goes in the URL and every other field goes in params. The returned object may be
        // null, which the next check treats as failure.
        JSONObject json = jsonParser.makeHttpRequest(url_update_vehicule + idveh,
                "GET", params);
        // check json success tag
        Log.e("json", "json" + json);
        try {
            // A null response gives 0. A missing or non-integer success key throws JSONException
            // and jumps to the catch, so success keeps whatever value it had before.
            success = json == null ? 0 : json.getInt(TAG_SUCCESS);
            if (success == 1) {
                // On success the home screen is started from the worker thread with the session
                // extras passed back. This activity is not finished here.
                Intent i = new Intent(ModifyVehicule.this, AccueilActivity.class);
                i.putExtra("user", user);
                i.putExtra("gis", gis);
                i.putExtra("iduser", iduser);
                i.putExtra("count", count);
                i.putExtra("account", account);
                i.putExtra("countcontart", countcontart);
                startActivity(i);
            } else {
                Log.e("Non", "Non ");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Runs on the UI thread after doInBackground returns, so it sees the success value set there.
     */
    protected void onPostExecute(String file_url) {
        if (success == 1) {
            Toast.makeText(ModifyVehicule.this,"la vehicule a été modifiée avec Succés", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(ModifyVehicule.this,"la vehicule n'a pas été modifiée", Toast.LENGTH_LONG).show();
        }
    }
}
}
