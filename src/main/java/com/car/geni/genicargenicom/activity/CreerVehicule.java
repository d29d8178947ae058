/*
 * Lets the user fill in a new vehicle's details and sends them to a web service that records it.
 * onCreate keeps the user and count extras from the launching intent, binds the text fields and
 * three dropdowns with fixed choices, and wires a date picker that writes into the
 * registration-date field. The validate button checks three required fields and then starts
 * InsertNewIdiom. That task snapshots the form on the UI thread, maps the dropdown labels to short
 * codes and sends a GET request in the background. It stores the reply's success flag in the
 * shared success field, which onPostExecute then reads to choose the toast.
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
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CreerVehicule extends AppCompatActivity {

    /**
     * Endpoint used by InsertNewIdiom; every form value is sent to it as a GET parameter through
     * JSONParser.makeHttpRequest.
     */
    private static String url_insert_new = "https://apps.fleet.example/ws/AjouterVehicule.php";

    /**
     * Key of the integer in the JSON reply whose value 1 is treated as success; other values and a
     * null reply lead to the failure toast.
     */
    private static final String TAG_SUCCESS = "success";
    static final int DIALOG_ID = 0;

    EditText matriculetxt;
    EditText modeletxt;
    EditText marquetxt;
    EditText datematricultxt;
    EditText couleurtxt;
    MaterialBetterSpinner typecarbtxt;
    EditText wwwtxt;
    MaterialBetterSpinner etattxt;
    EditText kmtxt;
    MaterialBetterSpinner climatisationtxt;
    EditText prixvehitxt;
    EditText prixlocationxt;
    String iduser;
    String count;
    String countcontart;
    String user;
    String gis;
    /**
     * Written by doInBackground and read by onPostExecute; AsyncTask runs onPostExecute after
     * doInBackground has returned, so the read sees the value just set.
     */
    private int success;
    private ProgressDialog pDialog;
    private Button btnValider;
    ImageButton btnDatePicker;
    EditText txtDate;
    private int mYear, mMonth, mDay;
    ArrayAdapter<String> arrayAdapter;
    ArrayAdapter<String> arrayAdapter1;
    ArrayAdapter<String> arrayAdapter2;
    ImageButton btndateproch;

    JSONParser jsonParser = new JSONParser();
    /**
     * Display labels of the three dropdowns; doInBackground compares the selected text against
     * these exact strings to pick the code it sends, so renaming a label here also means changing
     * the matching branch there.
     */
    String[] SPINNERLISTCLIM = {"Oui", "Non"};
    String[] SPINNERLISTCARBURANT = {"Diesel", "Essence"};
    String[] SPINNERLISTETAT = {"En parc", "En circulation"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_creer_vehicule);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        getSupportActionBar().setTitle("Ajouter Véhicule");

        // These extras are kept so that a successful insert can pass them on unchanged to the next
        // CreerVehicule instance; iduser is also sent as subUser_id.
        Intent intent = getIntent();
        iduser = intent.getStringExtra("iduser");
        user = intent.getStringExtra("user");
        gis = intent.getStringExtra("gis");
        iduser = getIntent().getStringExtra("iduser");
        count = getIntent().getStringExtra("count");
        countcontart = getIntent().getStringExtra("countcontart");


        matriculetxt = findViewById(R.id.input_matricule);
        modeletxt = findViewById(R.id.input_modele);
        marquetxt = findViewById(R.id.input_marque);
        datematricultxt = findViewById(R.id.in_date);
        couleurtxt = findViewById(R.id.input_coleur);
        wwwtxt = findViewById(R.id.input_www);
        kmtxt = findViewById(R.id.input_kilometrage);
        prixvehitxt = findViewById(R.id.input_prixvehicule);
        prixlocationxt = findViewById(R.id.input_prixlocation);


        arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, SPINNERLISTCLIM);

        climatisationtxt = findViewById(R.id.android_material_design_spinner3);

        climatisationtxt.setAdapter(arrayAdapter);


        arrayAdapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, SPINNERLISTETAT);

        etattxt = findViewById(R.id.android_material_design_spinner2);

        etattxt.setAdapter(arrayAdapter1);


        arrayAdapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, SPINNERLISTCARBURANT);

        typecarbtxt = findViewById(R.id.android_material_design_spinner1);

        typecarbtxt.setAdapter(arrayAdapter2);

        btnValider = findViewById(R.id.btn_valider);

        btnDatePicker = findViewById(R.id.btn_date);

        btnDatePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The dialog opens on today's date; the date the user picks is only written to the
                // text field, not back into mYear, mMonth and mDay.
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);


                DatePickerDialog datePickerDialog = new DatePickerDialog(CreerVehicule.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                // monthOfYear is zero-based, hence the +1: March arrives as 2 and
                                // is written as 3. Parts are not zero-padded, so day 5 of March
                                // becomes 5-3- followed by the year.
                                datematricultxt.setText(dayOfMonth + "-"
                                        + (monthOfYear + 1) + "-" + year);

                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();

            }
        });


        btnValider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only registration number, model and state are required; fuel, air conditioning
                // and the other fields may be empty. The non-short-circuit & evaluates all three
                // checks and gives the same result as && would.
                if (!(matriculetxt.getText().toString().trim().isEmpty()) & !(modeletxt.getText().toString().trim().isEmpty()) & !(etattxt.getText().toString().trim().isEmpty())) {

                    // A new task is built for each click because an AsyncTask instance can be
                    // executed only once.
                    new InsertNewIdiom().execute();

                } else {
                    Toast.makeText(CreerVehicule.this, "Remplir tous les Champs", Toast.LENGTH_LONG).show();
                }
            }
        });

    }


    //////////////////////////////////////////////// AsyncTask////////////////////////////////////////////////////

    class InsertNewIdiom extends AsyncTask<String, String, String> {

        /**
         * These initialisers run when the task is constructed in the click handler on the UI
         * thread, so the form is read there rather than inside doInBackground; edits made after
         * the click are not sent.
         */
        String matricule = matriculetxt.getText().toString();
        String modele = modeletxt.getText().toString();
        String marque = marquetxt.getText().toString();
        String datematr = datematricultxt.getText().toString();
        String couleur = couleurtxt.getText().toString();
        String typecarb = typecarbtxt.getText().toString();
        String www = wwwtxt.getText().toString();
        String etat = etattxt.getText().toString();
        String km = kmtxt.getText().toString();
        String climatisation = climatisationtxt.getText().toString();
        String prixvehicule = prixvehitxt.getText().toString();
        String prixlocation = prixlocationxt.getText().toString();
        /**
         * Codes sent in place of the dropdown labels; each one stays null when its dropdown text
         * matches neither label, for example an untouched fuel dropdown.
         */
        String idetat;
        String idcarburant;
        String idclim;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            // Mapping: En parc to p, En circulation to c; Diesel to d, Essence to e; Oui to 1, Non
            // to 0.
            if (etat.equals("En parc")) {

                idetat = "p";

            } else if (etat.equals("En circulation")) {
                idetat = "c";

            }

            if (typecarb.equals("Diesel")) {

                idcarburant = "d";

            } else if (typecarb.equals("Essence")) {
                idcarburant = "e";

            }


            if (climatisation.equals("Oui")) {

                idclim = "1";

            } else if (climatisation.equals("Non")) {
                idclim = "0";

            }


            // Parameter names are the keys the server script reads, so the colour goes out as
            // color, the www field as ww and the rental price as prixAlloc.
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("matricule", matricule));
            params.add(new BasicNameValuePair("modele", modele));
            params.add(new BasicNameValuePair("marque", marque));
            params.add(new BasicNameValuePair("dateimmatriculation", datematr));
            params.add(new BasicNameValuePair("color", couleur));
            params.add(new BasicNameValuePair("carburant", idcarburant));
            Log.e("subUser_id",iduser);
            params.add(new BasicNameValuePair("ww", www));
            params.add(new BasicNameValuePair("etat", idetat));
            params.add(new BasicNameValuePair("kilometrage", km));
            params.add(new BasicNameValuePair("clim", idclim));
            params.add(new BasicNameValuePair("prixvehicule", prixvehicule));
            params.add(new BasicNameValuePair("prixAlloc", prixlocation));
            params.add(new BasicNameValuePair("subUser_id", iduser));


            Log.e("params", "params" + params);
            // Blocking network call, which is why it runs here on the background thread; a null
            // result is treated as failure below.
            JSONObject json = jsonParser.makeHttpRequest(url_insert_new, "GET", params);
            Log.e("json", "json" + json);

            // check for success tag
            try {
                // A null reply gives 0. A reply without an integer success key throws
                // JSONException, which is only printed, so success keeps the value it held before.
                success = json == null ? 0 : json.getInt(TAG_SUCCESS);


                if (success == 1) {
                    // On success a fresh CreerVehicule is started with the same extras, giving an
                    // empty form for the next vehicle.
                    Intent i = new Intent(CreerVehicule.this, CreerVehicule.class);
                    i.putExtra("user", user);
                    i.putExtra("gis", gis);
                    i.putExtra("iduser", iduser);
                    i.putExtra("count", count);
                    i.putExtra("countcontart", countcontart);
                    startActivity(i);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        protected void onPostExecute(String file_url) {
            // Runs on the UI thread after doInBackground has finished, which is why the result
            // toast is shown here and not from the background.
            if (success == 1) {
                Toast.makeText(CreerVehicule.this, "La Vehicule a été crée avec Succés", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(CreerVehicule.this, "La Vehicule n'a pas été crée", Toast.LENGTH_LONG).show();
            }
        }

    }

}
