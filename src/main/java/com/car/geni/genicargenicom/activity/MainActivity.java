/*
 * Creates a rental contract from a form. Each time the activity starts, two background GET tasks
 * fetch JSON lists of vehicles and clients, and their onPostExecute callbacks pass the body to
 * parseResult or parseResult1. Those methods refill a model list and the matching dropdown adapter
 * in the same loop, so list index and adapter position match. The submit button checks three
 * fields, then starts InsertNewIdiom. That task copies the form, maps the chosen names back to ids
 * by position and sends everything through jsonParser. When the reply's success code is 1, it
 * opens AccueilActivity with the extras this activity received.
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

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the extras iduser, user, account, gis, count and countcontart from the launching Intent.
 * Most of them are only passed on unchanged to AccueilActivity after a successful insert.
 */
public class MainActivity extends AppCompatActivity {

    static final int DIALOG_ID = 0;

    // Progress Dialog
    private ProgressDialog pDialog;

    /**
     * Used only by InsertNewIdiom to send the contract parameters and get back a JSONObject.
     */
    JSONParser jsonParser = new JSONParser();

    private Button btnValider;
    // url to create a new contract
    private static String url_insert_new = "https://api.fleetapp.example/ws/CreerContrat.php";

    /**
     * Key read from the insert reply; only the value 1 counts as a created contract.
     */
    private static final String TAG_SUCCESS = "success";

    /**
     * Expected shapes: "clients" is an array of objects with "id" and "nom", and "vehicules" is an
     * array of objects with "id" and "matricule".
     */
    private static final String TAG_IDCLT = "id";
    private static final String TAG_NOM = "nom";
    private static final String TAG_CLT = "clients";
    private static final String TAG_VEHIC = "matricule";
    private static final String TAG_VEh = "vehicules";




    /**
     * Same string as TAG_IDCLT; parseResult uses it to read each vehicle id.
     */
    private static final String TAG_ID = "id";


    /**
     * Written in InsertNewIdiom.doInBackground and read in its onPostExecute; AsyncTask makes the
     * background write visible to the UI-thread callback.
     */
    private int success;
    /**
     * Backing list of arrayAdapter1; the adapter's clear and add calls change this list directly.
     */
    ArrayList<String> vehiculelist = new ArrayList<String>();
    ArrayAdapter<String> arrayAdapter1 ;
    MaterialBetterSpinner materialDesignSpinner1 ;

    /**
     * Entry j holds the id for adapter position j, because parseResult1 adds to both in the same
     * iteration. Anything that reorders or filters only one of the two breaks the id lookup.
     */
    final ArrayList<Clts> cltslist = new ArrayList<Clts>();

    final ArrayList<Vehicules> vehlist = new ArrayList<Vehicules>();
    EditText kmdeparttxt, dateretourtxt, lieurecuperationtxt, lieulivraisontxt, datesortietxt, avancetxt, garantietxt, prixjourstxt, numcontrattxt;
    ImageButton btndateproch,btnDatePicker;
    /**
     * Reset to today's date each time a date picker opens, so each dialog starts on the current
     * day.
     */
    private int mYear, mMonth, mDay;
    /**
     * Scratch fields that the parse methods overwrite for each JSON item; after a loop they hold
     * the last item read.
     */
    String clientcontrat, idclientcontrat, vehiculecontrat, idvehiculecontrat, typepaiement;
    String gis, client, countcontart, iduser, user, vehicule,count;
    String idclt,num,prixjour,avance, garantie,kmdepart,lieulivraison,lieurecuperation,datesortie,dateretour;

    /**
     * The order matches the codes InsertNewIdiom sends: Cheque 0, Espece 1, Virement 2, Carte
     * Bancaire 3.
     */
    String[] SPINNERLIST = {"Cheque", "Espece", "Virement", "Carte Bancaire"};
    ArrayList<String> clientlist = new ArrayList<String>();

    ArrayAdapter<String> arrayAdapter;
    MaterialBetterSpinner materialDesignSpinner;
    MaterialBetterSpinner materialDesignSpinnerPaiement;
    ArrayAdapter<String> arrayAdapter2;

    String account;

    /**
     * Runs after onCreate, so iduser is already read. It also runs on every return to this screen,
     * which downloads and rebuilds both dropdowns again.
     */
    @Override
    protected void onStart() {
        super.onStart();

        // iduser is joined into the query as-is; if the extra was absent, Java concatenation adds
        // the text "null".
        String url = "https://api.fleetapp.example/ws/vehiculepicker.php?subUser_id=" + iduser;


        // Each task updates only its own dropdown, so it does not matter which one finishes first.
        new AsyncHttpTask().execute(url);

        String url2 = "https://api.fleetapp.example/ws/clientpicker.php?subUser_id=" + iduser;


        new AsyncHttpTask1().execute(url2);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any findViewById call below, or those lookups return null.
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The toolbar's up arrow behaves like the system back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        getSupportActionBar().setTitle("Créer Contrat");



        // read the extras passed by the calling activity
        iduser = getIntent().getStringExtra("iduser");
        user = getIntent().getStringExtra("user");
        account = getIntent().getStringExtra("account");
        gis = getIntent().getStringExtra("gis");
        iduser = getIntent().getStringExtra("iduser");
        count = getIntent().getStringExtra("count");
        countcontart = getIntent().getStringExtra("countcontart");


        // Starts empty; parseResult1 fills it once the client download succeeds.
        arrayAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_dropdown_item_1line, clientlist);
        materialDesignSpinner = (MaterialBetterSpinner)
                findViewById(R.id.android_material_design_spinner);
        materialDesignSpinner.setAdapter(arrayAdapter);

        arrayAdapter1 = new ArrayAdapter<String>(this,
                android.R.layout.simple_dropdown_item_1line, vehiculelist);
        materialDesignSpinner1 = (MaterialBetterSpinner)
                findViewById(R.id.android_material_design_spinner1);
        materialDesignSpinner1.setAdapter(arrayAdapter1);


        // Fixed list, so the payment dropdown never needs a download.
        arrayAdapter2 = new ArrayAdapter<String>(this,
                android.R.layout.simple_dropdown_item_1line, SPINNERLIST);
        materialDesignSpinnerPaiement = (MaterialBetterSpinner)
                findViewById(R.id.android_material_design_spinnerpaiement);
        materialDesignSpinnerPaiement.setAdapter(arrayAdapter2);


        numcontrattxt = (EditText) findViewById(R.id.input_numcontrat);
        prixjourstxt = (EditText) findViewById(R.id.input_prixjour);
        avancetxt = (EditText) findViewById(R.id.input_avance);
        garantietxt = (EditText) findViewById(R.id.input_garantie);
        lieulivraisontxt = (EditText) findViewById(R.id.input_lieulivraison);
        kmdeparttxt = (EditText) findViewById(R.id.input_kmdepart);
        lieurecuperationtxt = (EditText) findViewById(R.id.input_lieurecuperation);
        datesortietxt = (EditText) findViewById(R.id.in_date);
        dateretourtxt = (EditText) findViewById(R.id.in_dateproch);

        // bouton valider
        btnValider = (Button) findViewById(R.id.btn_valider);

        btnDatePicker = (ImageButton) findViewById(R.id.btn_date);
        btndateproch = (ImageButton) findViewById(R.id.btn_dateproch);


        btnDatePicker=(ImageButton)findViewById(R.id.btn_date);
        btndateproch=(ImageButton)findViewById(R.id.btn_dateproch);
        // Sets the return date field. onDateSet receives a zero-based month, so 1 is added. For
        // example, day 5, monthOfYear 2 and year Y give "5-3-Y", with no zero padding.
        btndateproch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(MainActivity.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                dateretourtxt.setText(dayOfMonth + "-"
                                        + (monthOfYear + 1) + "-" + year);

                            }
                        }, mYear, mMonth, mDay);

                datePickerDialog.show();
            }
        });

        // Same picker flow as the return date, but it writes the departure date field.
        btnDatePicker.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(MainActivity.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                datesortietxt.setText(dayOfMonth + "-"
                                        + (monthOfYear + 1) + "-" + year);

                            }
                        }, mYear, mMonth, mDay);

                datePickerDialog.show();
            }
        });

        // button create contract
        btnValider.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Only client, vehicle and contract number are required, and text of only spaces
                // counts as empty. All other fields may be blank and are sent as empty strings.
                if (!materialDesignSpinner.getText().toString().trim().isEmpty()
                        && !materialDesignSpinner1.getText().toString().trim().isEmpty()
                        && !numcontrattxt.getText().toString().trim().isEmpty()
                         ) {

                    // Each click builds a new task, since an AsyncTask instance can run only once;
                    // the form values are copied when it is built.
                    new InsertNewIdiom().execute();

                } else {
                    Toast.makeText(MainActivity.this, "Remplir tous les Champs", Toast.LENGTH_LONG).show();

                }

            }
        });

    }

    //******** Afficher vehicule dans le spinner ****************

    public class AsyncHttpTask extends AsyncTask<String, Void, Integer> {
        /**
         * Filled on the background thread only when the status is 200. When it stays null, result
         * is 0 and onPostExecute never parses it.
         */
        String body;
        @Override
        protected Integer doInBackground(String... params) {
            // Stays 0 when any exception is thrown, so a bad URL or network error ends in the
            // connection toast.
            Integer result = 0;
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(params[0]);

                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                int statusCode = urlConnection.getResponseCode();
                Log.e("statusCode", "" + statusCode);
                // 200 represents HTTP OK
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(
                            new InputStreamReader(urlConnection.getInputStream()));
                    StringBuilder response = new StringBuilder();
                    String line;
                    // readLine drops line breaks, so the lines are joined with no separator, which
                    // JSON parsing allows.
                    while ((line = br.readLine()) != null) {
                        response.append(line);
                        Log.e("line", "" + line);
                    }
                    br.close();
                    body = response.toString();
                    Log.e("response", "" + response.toString());
                    result = 1; // Successful
                } else {
                    result = 0; // Failed
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on success, non-200 status and exceptions alike, so the connection is
                // always released.
                if (urlConnection != null) urlConnection.disconnect();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Runs on the UI thread, so the parse method may safely change the adapter.
            if (result == 1) parseResult(body);
            else Toast.makeText(MainActivity.this, "Vérifier Votre Connexion Internet", Toast.LENGTH_LONG).show();
        }
    }

    //*******************Methode pour afficher Vehicule ***********************************************
    private void parseResult(String result) {
        try {
            JSONObject response = new JSONObject(result);
            // Throws if the body is not JSON or has no "vehicules" array. That happens before the
            // clears below, so the old entries are kept.
            JSONArray posts = response.getJSONArray(TAG_VEh);
            // rebuilt on every onStart, through the adapter that shows it
            vehlist.clear();
            // Clearing through the adapter also empties vehiculelist and refreshes the dropdown.
            arrayAdapter1.clear();

            for (int i = 0; i < posts.length(); i++) {
                JSONObject post = posts.getJSONObject(i);
                // Both getString calls come before either add, so an item missing a key stops the
                // loop without leaving the two lists different lengths.
                vehiculecontrat = post.getString(TAG_VEHIC);
                idvehiculecontrat = post.getString(TAG_ID);
                Vehicules vhcls = new Vehicules(idvehiculecontrat, vehiculecontrat);
                vehlist.add(vhcls);
                arrayAdapter1.add(vehiculecontrat);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    //******** Afficher Client dans le spinner ****************
    public class AsyncHttpTask1 extends AsyncTask<String, Void, Integer> {
        String body;
        @Override
        protected Integer doInBackground(String... params) {
            Integer result = 0;
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(params[0]);

                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                int statusCode = urlConnection.getResponseCode();
                Log.e("statusCode", "" + statusCode);
                // 200 represents HTTP OK
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(
                            new InputStreamReader(urlConnection.getInputStream()));
                    StringBuilder response = new StringBuilder();
                    String line;
                    while ((line = br.readLine()) != null) {
                        response.append(line);
                        Log.e("line", "" + line);
                    }
                    br.close();
                    body = response.toString();
                    Log.e("response", "" + response.toString());
                    result = 1; // Successful
                } else {
                    result = 0; // Failed
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) urlConnection.disconnect();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Same download flow as AsyncHttpTask, but the body goes to the client parser.
            if (result == 1) parseResult1(body);
            else Toast.makeText(MainActivity.this, "Vérifier Votre Connexion Internet", Toast.LENGTH_LONG).show();
        }
    }

    //*******************Methode pour afficher client***********************************************
    private void parseResult1(String result) {
        try {
            JSONObject response = new JSONObject(result);
            // Throws before the clears when "clients" is missing, so the previous client entries
            // stay.
            JSONArray posts1 = response.getJSONArray(TAG_CLT);
            cltslist.clear();
            arrayAdapter.clear();

            for (int i = 0; i < posts1.length(); i++) {
                JSONObject post1 = posts1.getJSONObject(i);
                clientcontrat = post1.getString(TAG_NOM);
                idclientcontrat = post1.getString(TAG_IDCLT);
                Clts clt1 = new Clts(idclientcontrat, clientcontrat);
                cltslist.add(clt1);
                arrayAdapter.add(clientcontrat);
            }
            // Shows what the adapter now holds, because adding through arrayAdapter fills
            // clientlist.
            Log.e("clientlist", "" + clientlist);

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    //********************METHOD ADD CONTRAT******************************

    class InsertNewIdiom extends AsyncTask<String, String, String> {
        /**
         * Field initializers run when the task is built in the click handler on the UI thread, so
         * the form is copied before doInBackground starts; edits made later are not sent.
         */
        String clientName = materialDesignSpinner.getText().toString();
        String vehicule = materialDesignSpinner1.getText().toString();
        /**
         * Stays null when the chosen text matches no adapter item; null is then sent as the
         * client_id value.
         */
        String idclient;
        String idvehicule;
        String num = numcontrattxt.getText().toString();
        String prixjour = prixjourstxt.getText().toString();
        String avance = avancetxt.getText().toString();
        String garantie = garantietxt.getText().toString();
        String lieulivraison = lieulivraisontxt.getText().toString();
        String lieurecuperation = lieurecuperationtxt.getText().toString();
        String datesortie = datesortietxt.getText().toString();
        String dateretour = dateretourtxt.getText().toString();
        String kmdepart = kmdeparttxt.getText().toString();
        String typepaiement = materialDesignSpinnerPaiement.getText().toString();
        /**
         * Stays null when no payment type is chosen, because empty text matches none of the four
         * branches.
         */
        String idpaiement;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... args) {


            // Searches the adapter by display name and stops at the first match, so for two
            // clients with the same name the earlier one's id is used. For example, adapter [A, B,
            // A] with "A" chosen gives cltslist.get(0).
            for (int j = 0; j < arrayAdapter.getCount(); j++) {

                // Only the chosen text is trimmed; adapter items are compared exactly as the
                // server sent them.
                if (clientName.trim().equals(arrayAdapter.getItem(j).toString())) {
                    idclient = cltslist.get(j).getId();

                    break;
                }
            }

            for (int l = 0; l < arrayAdapter1.getCount(); l++) {

                if (vehicule.trim().equals(arrayAdapter1.getItem(l).toString())) {
                    // Takes the id from the same position in vehlist, which works only while
                    // vehlist and arrayAdapter1 stay in step.
                    idvehicule = vehlist.get(l).getId();

                    break;
                }
            }

            // Turns the label into the server's code. For example, "Virement" becomes "2".
            if (typepaiement.equals("Cheque")) {
                idpaiement = "0";
            } else if (typepaiement.equals("Espece")) {
                idpaiement = "1";
            } else if (typepaiement.equals("Virement")) {
                idpaiement = "2";
            } else if (typepaiement.equals("Carte Bancaire")) {
                idpaiement = "3";
            }


            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("prix", prixjour));
            params.add(new BasicNameValuePair("client_id", idclient));
            params.add(new BasicNameValuePair("dateSortie", datesortie));
            params.add(new BasicNameValuePair("dateRetour", dateretour));
            params.add(new BasicNameValuePair("avance", avance));
            params.add(new BasicNameValuePair("garantie", garantie));
            params.add(new BasicNameValuePair("kmdepart", kmdepart));
            params.add(new BasicNameValuePair("num", num));
            params.add(new BasicNameValuePair("lieulivraison", lieulivraison));
            params.add(new BasicNameValuePair("lieurecuperation", lieurecuperation));
            params.add(new BasicNameValuePair("typepaiement", idpaiement));

            // Always sends 2 days, whatever dates were chosen.
            params.add(new BasicNameValuePair("nbrjour", "2"));

            params.add(new BasicNameValuePair("Vehicule_id", idvehicule));
            params.add(new BasicNameValuePair("subUser_id", iduser));

            Log.e("params", "params" + params);


            // A null reply is handled below as a failure.
            JSONObject json = jsonParser.makeHttpRequest(url_insert_new,"GET", params);
            Log.e("json", "json" + json);
            try {
                // A missing reply gives 0. A reply without a numeric "success" throws
                // JSONException, which leaves success at its previous value.
                success = json == null ? 0 : json.getInt(TAG_SUCCESS);


                if (success == 1) {
                    // On success it opens the home screen with the caller's extras. This activity
                    // stays on the back stack because finish is not called.
                    Intent i = new Intent(MainActivity.this, AccueilActivity.class);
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
            } catch(JSONException e){
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(String file_url) {
            // Reads the success value set in doInBackground, so the toast matches the insert
            // outcome.
            Toast.makeText(MainActivity.this, success == 1 ? "Le Contrat a été crée avec Succés"
                    : "Le Contrat n'a pas été crée", Toast.LENGTH_LONG).show();
        }
    }
}
