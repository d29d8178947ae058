/*
 * Screen for creating a reservation: it loads the caller's vehicles and clients into two
 * dropdowns, offers a status dropdown and two date pickers, and sends the chosen values to a
 * reservation web service. Each start of the screen launches one background download for vehicles
 * and one for clients; parseResult and parseResult1 fill parallel lists that feed the dropdown
 * adapters. Pressing the validate button starts InsertNewIdiom, which turns the displayed client,
 * vehicle and status names back into ids by position. That task then sends a GET request and, on a
 * success flag of 1, opens AccueilActivity with the session extras.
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

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreerReservation extends AppCompatActivity {

    /**
     * Declared but never assigned or shown in this class; the tasks below give no progress
     * feedback beyond the final toast.
     */
    private ProgressDialog pDialog;
    /**
     * Client names shown by arrayAdapter; kept index-aligned with cltslist so position j in the
     * dropdown maps to cltslist.get(j).
     */
    ArrayList<String> clientlist = new ArrayList<String>();
    /**
     * Vehicle plate strings shown by arrayAdapter1, index-aligned with vehlist the same way.
     */
    ArrayList<String> vehiculelist = new ArrayList<String>();
    MaterialBetterSpinner materialDesignSpinner;
    MaterialBetterSpinner materialDesignSpinner1;
    MaterialBetterSpinner materialDesignSpinnerEtat;
    JSONParser jsonParser = new JSONParser();
    ArrayAdapter<String> arrayAdapter;
    ArrayAdapter<String> arrayAdapter1;
    ArrayAdapter<String> arrayAdapter2;
    String client;
    String etat;
    String vehicule;
    EditText datesortietxt;
    EditText dateretourtxt;
    /**
     * Final only fixes the reference; parseResult1 clears and refills the contents on every client
     * download.
     */
    final ArrayList<Clts> cltslist = new ArrayList<Clts>();
    final ArrayList<Vehicules> vehlist = new ArrayList<Vehicules>();
    EditText kmdeparttxt;
    EditText avancetxt;
    EditText prixjourstxt;
    EditText garantietxt;
    EditText lieurecuperationtxt;
    EditText lieulivraisontxt;
    EditText numcontrattxt;
    String idclt;
    String gis;
    /**
     * Session values read from the launching Intent in onCreate and passed unchanged to
     * AccueilActivity after a successful insert.
     */
    String count;
    String user;
    String datesortie;
  static final int DIALOG_ID = 0;
    private Button btnValider;
    ImageButton btnDatePicker;
    ImageButton btndateproch;
    private int mYear;
    private int mMonth;
    private int mDay;
    String dateretour;
    String lieulivraison;
    String lieurecuperation;
    String num;
    String garantie;
    String avance;
    String prixjour;
    String kmdepart;
    String account;
    /**
     * Written by InsertNewIdiom.doInBackground and read by its onPostExecute, which always runs
     * after it, so the toast reflects the latest request; 0 means failure, including a null
     * response.
     */
    private int success;
    private static String url_insert_new = "https://apps.fleet.example/ws/createreservation.php";
String iduser;
String countcontart;
    /**
     * Same key text as TAG_SUCCESS; only this one is read by the code.
     */
    private static final String TAG_SUCCES = "success";

    private static final String TAG_CLT = "clients";
    private static final String TAG_IDCLT = "id";
    private static final String TAG_NOM = "nom";
    private static final String TAG_VEh = "vehicules";
    /**
     * TAG_ID and TAG_IDCLT hold the same key, so client and vehicle rows are both read through
     * TAG_ID.
     */
    private static final String TAG_ID = "id";
    private static final String TAG_VEHIC= "matricule";
    private static final String TAG_SUCCESS = "success";
    String idvehiculecontrat;
    String idclientcontrat;
    String clientcontrat;
    String vehiculecontrat;
    /**
     * Order matches the status ids 1 to 4 that doInBackground assigns, e.g. "Annulée" is sent as
     * "3".
     */
    String[] SPINNERLIST = {"En Cours", "Validée" , "Annulée", "Ratée"};
    /**
     * Runs after onCreate, so iduser is already read from the Intent when the two picker URLs are
     * built; each restart downloads both lists again, and the parsers clear old entries first so
     * nothing is duplicated.
     */
    @Override
    protected void onStart(){
        super.onStart();
        String strUrl = "https://apps.fleet.example/ws/vehiculepicker.php?subUser_id="+iduser;


        new AsyncHttpTask().execute(strUrl);

        String strUrl1 = "https://apps.fleet.example/ws/clientpicker.php?subUser_id="+iduser;


        new AsyncHttpTask1().execute(strUrl1);
    }
    /**
     * Wires the toolbar, reads session extras, binds the three dropdowns to their adapters and
     * attaches the date and validate handlers; no network work starts here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_creer_reservation);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });

        getSupportActionBar().setTitle("Créer Reservation");

        iduser = getIntent().getStringExtra("iduser");
        user = getIntent().getStringExtra("user");
        account = getIntent().getStringExtra("account");

        gis = getIntent().getStringExtra("gis");

        iduser = getIntent().getStringExtra("iduser");


        count = getIntent().getStringExtra("count");
        countcontart = getIntent().getStringExtra("countcontart");

        // ArrayAdapter keeps a reference to clientlist instead of copying it, which is why
        // refilling the list and calling notifyDataSetChanged updates the dropdown.
        arrayAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line,clientlist);

        materialDesignSpinner = (MaterialBetterSpinner)
                findViewById(R.id.android_material_design_spinner22);
        materialDesignSpinner.setAdapter(arrayAdapter);

        arrayAdapter1 = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line,vehiculelist);

        materialDesignSpinner1 = (MaterialBetterSpinner)
                findViewById(R.id.android_material_design_spinner11);

        materialDesignSpinner1.setAdapter(arrayAdapter1);


        arrayAdapter2 = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line,SPINNERLIST);

        materialDesignSpinnerEtat = (MaterialBetterSpinner)
                findViewById(R.id.android_material_design_spinnerpaiement);

        materialDesignSpinnerEtat.setAdapter(arrayAdapter2);


            datesortietxt = (EditText)findViewById(R.id.in_date);
        dateretourtxt =(EditText)findViewById(R.id.in_dateproch);
         btnValider = (Button) findViewById(R.id.btn_valider);
        btnDatePicker = (ImageButton) findViewById(R.id.btn_date);
        btndateproch = (ImageButton) findViewById(R.id.btn_dateproch);
        btnDatePicker = (ImageButton) findViewById(R.id.btn_date);
        btndateproch = (ImageButton) findViewById(R.id.btn_dateproch);



        btndateproch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Get Current Date
                final Calendar c = Calendar.getInstance();
                // The dialog opens on today's date; mYear, mMonth and mDay are shared with the
                // other picker and refreshed on each click.
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);


                DatePickerDialog datePickerDialog = new DatePickerDialog(CreerReservation.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                // Calendar months are zero-based, so one is added: with
                                // monthOfYear 2 and dayOfMonth 5 the field gets "5-3-" followed by
                                // the year, in day-month-year order.
                                dateretourtxt.setText(dayOfMonth + "-"
                                        + (monthOfYear + 1) + "-" + year);

                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();

            }
        });

        btnDatePicker.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Get Current Date
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);


                DatePickerDialog datePickerDialog = new DatePickerDialog(CreerReservation.this,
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

        // Only the three dropdown texts are required; the two date fields are sent as they stand,
        // even when empty.
        btnValider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(
                        !materialDesignSpinner.getText().toString().trim().isEmpty() && !materialDesignSpinner1.getText().toString().trim().isEmpty()
                        && !materialDesignSpinnerEtat.getText().toString().trim().isEmpty()
                        )
                {
                    new InsertNewIdiom().execute();


                }

                else{
                    Toast.makeText(CreerReservation.this, "Remplir tous les Champs", Toast.LENGTH_LONG).show();
                }

            }
        });
    }


    /**
     * Background insert: maps displayed names to ids, sends them as GET parameters and starts
     * AccueilActivity when the reply's success field is 1.
     */
    class InsertNewIdiom extends AsyncTask<String, String, String> {
        /**
         * These fields are read when the task is constructed, on the click that calls execute, so
         * later edits to the form do not affect a request already under way.
         */
        String vehicule= materialDesignSpinner1.getText().toString();
        String client= materialDesignSpinner.getText().toString();

        String datesortie= datesortietxt.getText().toString();
        String dateretour= dateretourtxt.getText().toString();
        String idvehicule;
        String idclient;
        String idetat;
        String clientName= materialDesignSpinner.getText().toString();
        String etat=materialDesignSpinnerEtat.getText().toString();








        protected void onPreExecute() {
            super.onPreExecute();

        }

        protected String doInBackground(String... args) {
            // Linear search over the dropdown items; because cltslist was filled in the same order
            // as clientlist, the matching index j gives the client's id. With no exact match after
            // trimming the typed text, idclient stays null.
            for (int j = 0; j < arrayAdapter.getCount(); j++)
            {
                String clientpicker=arrayAdapter.getItem(j).toString();

                // Check whether current item is equals to strings we entered manually
                if(clientName.trim().equals(clientpicker))
                {
                    idclient = cltslist.get(j).getId();


                    break;
                }
            }
            // Same positional lookup for the vehicle, relying on vehlist and vehiculelist being
            // filled together in parseResult.
            for (int j = 0; j < arrayAdapter1.getCount(); j++)
            {
                String vehiculepicker=arrayAdapter1.getItem(j).toString();

                // Check whether current item is equals to strings we entered manually
                if(vehicule.trim().equals(vehiculepicker))
                {
                    idvehicule = vehlist.get(j).getId();


                    break;
                }
            }
            // Status text must equal one of the SPINNERLIST labels exactly, accents included; any
            // other text leaves idetat null.
            if(etat.equals("En Cours")) {
                idetat = "1";
            }
            else if(etat.equals("Validée")){
                idetat = "2";
            }    else if(etat.equals("Annulée")){
                idetat = "3";
            }    else if(etat.equals("Ratée")){
                idetat = "4";
            }



            // Raw List of name/value pairs handed to JSONParser; parameter names are the keys the
            // reservation service reads.
            List params = new ArrayList();


            params.add(new BasicNameValuePair("client_id", idclient ));
            params.add(new BasicNameValuePair("datedebut", datesortie));

            params.add(new BasicNameValuePair("datefin" , dateretour));

            params.add(new BasicNameValuePair("etat" , idetat));





            params.add(new BasicNameValuePair("Vehicule_id" ,idvehicule));
            params.add(new BasicNameValuePair("subUser_id" ,iduser));



            Log.e("params", "params" + params);

            // Blocking network call, acceptable here because doInBackground runs off the main
            // thread.
            JSONObject json = jsonParser.makeHttpRequest(url_insert_new,
                    "GET", params);
            Log.e("json", "json" + json);

            try {
                // A null reply is treated as failure rather than throwing, so onPostExecute still
                // shows the failure toast.
                success = json == null ? 0 : json.getInt(TAG_SUCCES);

                // Navigation happens here, before onPostExecute, so the success toast appears
                // while the next screen is being opened.
                if (success == 1) {
                    Intent i = new Intent(CreerReservation.this, AccueilActivity.class);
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
         * The return value is always null; the outcome is carried by the success field instead.
         */
        protected void onPostExecute(String file_url) {
            if (success == 1)
                Toast.makeText(CreerReservation.this, "La reservation a été crée avec Succés", Toast.LENGTH_LONG).show();
            else
                Toast.makeText(CreerReservation.this, "La reservation n'a pas été crée", Toast.LENGTH_LONG).show();
        }

    }
    /**
     * Downloads the client picker JSON for the current user and hands it to parseResult1 on the
     * main thread.
     */
    public class AsyncHttpTask1 extends AsyncTask<String, Void, Integer> {
        String json;
        @Override
        protected Integer doInBackground(String... params) {


            // Stays 0 when the status is not 200 or any exception is thrown, so onPostExecute
            // skips parsing and json is left null.
            Integer result = 0;
            HttpURLConnection urlConnection = null;


            try {
                URL url = new URL(params[0]);
                urlConnection = (HttpURLConnection) url
                        .openConnection();

                urlConnection.setRequestMethod("GET");

                int statusCode = urlConnection.getResponseCode();
                Log.e("statusCode", "" + statusCode);

                // 200 represents HTTP OK
                if (statusCode == HttpURLConnection.HTTP_OK) {

                    BufferedReader reader=new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    StringBuilder response = new StringBuilder();



                    String line ;
                    // Lines are joined without separators; this is harmless for JSON since
                    // newlines are only whitespace there.
                    while ((line=reader.readLine())!=null){
                        response.append(line);
                        Log.e("line", "" + line);
                    }
                    reader.close();
                    json = response.toString();
                    result = 1; // Successful
                    Log.e("response", "" + response.toString());
                } else{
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
            // Parsing runs on the main thread because it mutates the lists backing the adapters.
            if (result == 1) parseResult1(json);
            // Called even after a failed download, in which case the dropdown simply keeps its
            // previous items.
            arrayAdapter.notifyDataSetChanged();
        }}


    /**
     * Expects an object whose "clients" array holds entries with "nom" and "id"; each entry adds
     * one Clts and one display name at the same index.
     */
    private void parseResult1(String result) {
        try {
            JSONObject response = new JSONObject(result);
            JSONArray posts = response.getJSONArray(TAG_CLT);
            // Both lists are cleared together to keep positions aligned; if the "clients" array is
            // missing, the exception is thrown before this point and the old lists survive.
            cltslist.clear();
            clientlist.clear();
            // A JSONException mid-loop stops parsing but keeps the entries already added, still in
            // aligned pairs.
            for (int i = 0; i < posts.length(); i++) {
                JSONObject post = posts.getJSONObject(i);
                clientcontrat = post.getString(TAG_NOM);
                idclientcontrat = post.getString(TAG_ID);
                Clts clt1= new Clts(idclientcontrat, clientcontrat);
                cltslist.add(clt1);
                clientlist.add(clientcontrat);

            }
            Log.e("clientlist", "" + clientlist);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Same download flow as AsyncHttpTask1, but for the vehicle picker URL and feeding parseResult
     * and arrayAdapter1.
     */
    public class AsyncHttpTask extends AsyncTask<String, Void, Integer> {
        String json;
        @Override
        protected Integer doInBackground(String... params) {




            Integer result = 0;
            HttpURLConnection urlConnection = null;


            try {
                URL url = new URL(params[0]);
                urlConnection = (HttpURLConnection) url
                        .openConnection();

                urlConnection.setRequestMethod("GET");

                int statusCode = urlConnection.getResponseCode();
                Log.e("statusCode", "" + statusCode);

                // 200 represents HTTP OK
                if (statusCode == HttpURLConnection.HTTP_OK) {

                    BufferedReader reader=new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    StringBuilder response = new StringBuilder();



                    String line ;
                    while ((line=reader.readLine())!=null){
                        response.append(line);
                        Log.e("line", "" + line);
                    }
                    reader.close();
                    json = response.toString();
                    result = 1; // Successful
                    Log.e("response", "" + response.toString());
                } else{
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
            // Parses only on a 200 response; the adapter is notified either way.
            if (result == 1) parseResult(json);
            arrayAdapter1.notifyDataSetChanged();
        }
    }

    /**
     * Expects a "vehicules" array whose entries carry "matricule" and "id"; each yields one
     * Vehicules object and one plate string at matching positions.
     */
    private void parseResult(String result) {
        try {
            JSONObject response = new JSONObject(result);
            JSONArray posts = response.getJSONArray(TAG_VEh);
            // Cleared as a pair so that index j in vehiculelist always matches vehlist.get(j),
            // which InsertNewIdiom depends on.
            vehlist.clear();
            vehiculelist.clear();
            for (int i = 0; i < posts.length(); i++) {
                JSONObject post = posts.getJSONObject(i);
                vehiculecontrat = post.getString(TAG_VEHIC);
                idvehiculecontrat= post.getString(TAG_ID);
               Vehicules v = new Vehicules(idvehiculecontrat,vehiculecontrat);
                vehlist.add(v);
                vehiculelist.add(vehiculecontrat);
            }
            Log.e("vehiculelist", "" + vehiculelist);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
