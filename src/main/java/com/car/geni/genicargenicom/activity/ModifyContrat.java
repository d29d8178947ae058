/*
 * Lets the user edit an existing rental contract and send the changes to the server. onCreate
 * reads the contract and session values from the launching intent and pre-fills the form. It also
 * starts two background GET requests whose JSON replies fill the vehicle and client dropdowns. The
 * parse methods append to cltslist and vehlist in the same loop step as the matching adapter item,
 * so index i in a list and in its adapter always refer to the same record. On validation,
 * InsertNewIdiom copies the form, resolves the chosen names back to ids through that index
 * pairing, and sends the update. When the server reports success it opens the contract details
 * screen.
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

public class ModifyContrat extends AppCompatActivity {

    /**
     * Most of these hold the extras read in onCreate. vehiculecontrat, idvehiculecontrat,
     * clientcontrat and idclientcontrat are overwritten on each parse loop pass, so after loading
     * they hold the last vehicle or client in the reply.
     */
    String id,iduser,subUser,user,account,gis,count,countcontart,client,vehicule,num,datesortie,dateretour,prixjour,
            avance,garantie,typepaiement,kmdepart,lieulivraison,lieurecuperation,nbrjour,clientid,vehiculeid,idclt,idclientcontrat,
            idvehiculecontrat,clientcontrat,vehiculecontrat;
    private ProgressDialog pDialog;


    /**
     * Used only by InsertNewIdiom.doInBackground to send the update request and get its JSON
     * reply.
     */
    JSONParser jsonParser = new JSONParser();

    private static final String TAG_IDCLT = "id";
    private static final String TAG_NOM = "nom";
    private static final String TAG_VEHIC = "matricule";
    private static final String TAG_ID = "id";

    /**
     * Names the JSON arrays that parseResult1 (clients) and parseResult (vehicles) read from the
     * picker replies.
     */
    private static final String TAG_CLT = "clients";
    private static final String TAG_VEh = "vehicules";


    private static final String TAG_SUCCESS = "success";
    /**
     * Written by InsertNewIdiom on its background thread, then read in its onPostExecute on the UI
     * thread to choose which toast to show.
     */
    private int success;
    /**
     * Kept index-aligned with arrayAdapter (clients) and arrayAdapter1 (vehicles): each record is
     * added in the same loop step as its display name, which lets doInBackground turn a matched
     * adapter position into an id.
     */
    final ArrayList<Clts> cltslist = new ArrayList<Clts>();
    final ArrayList<Vehicules> vehlist = new ArrayList<Vehicules>();



    /**
     * The contract id from the intent is appended in onCreate to build url_update, so the update
     * always targets the contract this screen was opened for.
     */
    private static String url_update_contrat= "https://apps.carrental.example/ws/updatecontrat.php?id=";

    private Button btnValider;
    private static String url_update;
    /**
     * The order here matches the codes 0 to 3 that doInBackground sends for each label.
     */
    String[] SPINNERLIST = {"Cheque", "Espece", "Virement","Carte Bancaire"};
    ImageButton btnDatePicker;
    ImageButton btndateproch;
    /**
     * Reset to today's date each time a date picker opens and used as that dialog's starting date.
     */
    private int mYear, mMonth, mDay;
    EditText prixjourstxt, dateretourtxt, datesortietxt;
    MaterialBetterSpinner materialDesignSpinnerPaiement;
    MaterialBetterSpinner clienttxt;
    MaterialBetterSpinner vehiculetxt;
    ArrayAdapter<String> arrayAdapter,arrayAdapter2,arrayAdapter1;
    ArrayList<String> vehiculelist=new ArrayList<String>();
    ArrayList<String> clientlist=new ArrayList<String>();
    EditText numcontrattxt;
    EditText avancetxt;
    EditText garantietxt;
    EditText lieulivraisontxt;
    EditText kmdeparttxt;
    EditText lieurecuperationtxt;
    MaterialBetterSpinner materialDesignSpinner; MaterialBetterSpinner materialDesignSpinner1;
    //Static final variables
    static final int DIALOG_ID = 0;



    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_contrat);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        getSupportActionBar().setTitle("Modifier Contrat");

        // Get the contract data from the intent
        id = getIntent().getStringExtra("idcontrat");

        iduser = getIntent().getStringExtra("iduser");
        subUser = getIntent().getStringExtra("subUser");
        user = getIntent().getStringExtra("user");
        account = getIntent().getStringExtra("account");
        gis = getIntent().getStringExtra("gis");

        countcontart = getIntent().getStringExtra("countcontart");
        client =  getIntent().getStringExtra("client");
        vehicule =  getIntent().getStringExtra("vehicule");
        num = getIntent().getStringExtra("NumContrat");
        datesortie = getIntent().getStringExtra("DateSortie");
        dateretour = getIntent().getStringExtra("DateRetour");
        prixjour = getIntent().getStringExtra("Prix");
        avance = getIntent().getStringExtra("avance");
        garantie = getIntent().getStringExtra("garantie");
        typepaiement = getIntent().getStringExtra("typepaiement");
        kmdepart = getIntent().getStringExtra("kmdepart");
        lieulivraison = getIntent().getStringExtra("lieulivraison");
        lieurecuperation = getIntent().getStringExtra("lieurecuperation");
        nbrjour = getIntent().getStringExtra("nbrjour");
        clientid = getIntent().getStringExtra("Clientid");
        vehiculeid = getIntent().getStringExtra("Vehiculeid");
        Log.e("id",""+id);

        Log.e("subUser",""+subUser);
        // The adapter starts empty; parseResult1 adds client names once the client request
        // finishes.
        arrayAdapter  = new ArrayAdapter<String> (this,android.R.layout.simple_dropdown_item_1line, clientlist);
        clienttxt = (MaterialBetterSpinner) findViewById(R.id.android_material_design_spinner);
        clienttxt .setAdapter( arrayAdapter );

        Log.e("vehiculelist",""+vehiculelist);
        arrayAdapter1 = new ArrayAdapter<String> ( this, android.R.layout.simple_dropdown_item_1line,vehiculelist  );
        vehiculetxt = (MaterialBetterSpinner) findViewById(R.id.android_material_design_spinner1);
        vehiculetxt .setAdapter( arrayAdapter1 );

        arrayAdapter2= new ArrayAdapter<String> ( this, android.R.layout.simple_dropdown_item_1line, SPINNERLIST  );
        materialDesignSpinnerPaiement = (MaterialBetterSpinner)
                findViewById(R.id.android_material_design_spinnerpaiement);
        materialDesignSpinnerPaiement.setAdapter(arrayAdapter2);

        numcontrattxt =(EditText) findViewById(R.id.input_numcontrat);
        prixjourstxt =(EditText) findViewById(R.id.input_prixjour);
        avancetxt =(EditText) findViewById(R.id.input_avance);
        garantietxt =(EditText) findViewById(R.id.input_garantie);
        lieulivraisontxt =(EditText) findViewById(R.id.input_lieulivraison);
        kmdeparttxt =(EditText) findViewById(R.id.input_kmdepart);
        lieurecuperationtxt =(EditText) findViewById(R.id.input_lieurecuperation);
        datesortietxt =(EditText) findViewById(R.id.in_date);
        dateretourtxt =(EditText) findViewById(R.id.in_dateproch);
        btnValider = (Button) findViewById(R.id.btn_valider);

        // The false argument is AutoCompleteTextView's filter flag, so the prefilled name does not
        // start filtering or open the dropdown.
        clienttxt.setText(client, false);
        vehiculetxt.setText(vehicule, false);
        numcontrattxt.setText(num);
        datesortietxt.setText(datesortie);
        dateretourtxt.setText(dateretour);
        prixjourstxt.setText(prixjour);
        avancetxt.setText(avance);
        garantietxt.setText(garantie);
        kmdeparttxt.setText(kmdepart);
        lieulivraisontxt.setText(lieulivraison);
        lieurecuperationtxt.setText(lieurecuperation);
        // Shown as plain text. At validation it only gets a server code if it equals one of the
        // four SPINNERLIST labels exactly.
        materialDesignSpinnerPaiement.setText(typepaiement);


        //MODIFY CONTRAT
        url_update = url_update_contrat+id;
        Log.e("url_update","url_update"+url_update);



        // The vehicle and client requests run independently and may finish in either order, since
        // each one fills only its own adapter.
        String url = "https://apps.carrental.example/ws/vehiculepicker.php?subUser_id="+subUser;
        Log.e("url","url"+url);
        new AsyncHttpTask().execute(url);

        String url_clt = "https://apps.carrental.example/ws/clientpicker.php?subUser_id="+subUser;
        new AsyncHttpTask1().execute(url_clt);

        btnDatePicker=(ImageButton)findViewById(R.id.btn_date);
          btndateproch=(ImageButton)findViewById(R.id.btn_dateproch);


        btnDatePicker=(ImageButton)findViewById(R.id.btn_date);
        btndateproch=(ImageButton)findViewById(R.id.btn_dateproch);

        btndateproch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Get Current Date
                final Calendar c = Calendar.getInstance();
                // Calendar months are zero-based, which matches what DatePickerDialog expects as
                // its starting month.
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);


                DatePickerDialog datePickerDialog = new DatePickerDialog(ModifyContrat.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                // Shown as day-month-year without zero padding. For example,
                                // dayOfMonth 5 and monthOfYear 2 give "5-3-" followed by the year,
                                // because the month is shifted back to one-based.
                                dateretourtxt.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);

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


                DatePickerDialog datePickerDialog = new DatePickerDialog(ModifyContrat.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                // Uses the same day-month-year format as the return date, here for
                                // the departure field.
                                datesortietxt.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);

                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });

        btnValider.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Only client, vehicle and contract number are required. Blank price, dates or
                // other fields are sent to the server as empty strings.
                if (clienttxt.getText().toString().trim().isEmpty() || vehiculetxt.getText().toString().trim().isEmpty()
                        || numcontrattxt.getText().toString().trim().isEmpty() ) {

                    Toast.makeText(ModifyContrat.this, "Remplir tous les Champs",
                            Toast.LENGTH_LONG).show();
                } else {
                    // A fresh task is needed on every click because an AsyncTask can run only
                    // once. Its field initializers copy the form at this moment.
                    new InsertNewIdiom().execute();
                }

            }
        });




    }

    /**
     * Fetches the vehicle picker JSON off the UI thread. It returns 1 only when the server answers
     * HTTP 200 and the whole body is read. Any other status, or any exception, returns the initial
     * 0.
     */
    public class AsyncHttpTask extends AsyncTask<String, Void, Integer> {
        String body;
        @Override
        protected Integer doInBackground(String... strings) {
            Integer result = 0;
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(strings[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                int statusCode = urlConnection.getResponseCode();
                Log.e("statusCode",""+statusCode);
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    StringBuilder response = new StringBuilder();
                    String line;
                    // Lines are joined without separators, which is fine for JSON but drops the
                    // line breaks.
                    while ((line = bufferedReader.readLine()) != null) {
                        response.append(line);
                        Log.e("line",""+line);
                    }
                    bufferedReader.close();
                    // Stored in a field so onPostExecute, which gets only the status, can pass the
                    // text to the parser on the UI thread.
                    body = response.toString();
                    result = 1; // Successful
                    Log.e("response",""+response.toString());
                } else {
                    result = 0; // Failed
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on both success and failure, so the connection is released even if reading
                // throws.
                if (urlConnection != null) urlConnection.disconnect();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Parsing runs here on the UI thread because it adds items to an adapter bound to a
            // visible view.
            if (result == 1) parseResult(body);
            else Toast.makeText(ModifyContrat.this, "Vérifier Votre Connexion Internet", Toast.LENGTH_LONG).show();
        }
    }



    /**
     * Same request flow as AsyncHttpTask, but the body goes to parseResult1 to fill the client
     * dropdown.
     */
    public class AsyncHttpTask1 extends AsyncTask<String, Void, Integer> {
        String body;
        @Override
        protected Integer doInBackground(String... strings) {
            Integer result = 0;
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(strings[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                int statusCode = urlConnection.getResponseCode();
                Log.e("statusCode",""+statusCode);
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    StringBuilder response = new StringBuilder();
                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        response.append(line);
                        Log.e("line",""+line);
                    }
                    bufferedReader.close();
                    body = response.toString();
                    result = 1; // Successful
                    Log.e("response",""+response.toString());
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
            if (result == 1) parseResult1(body);
            else Toast.makeText(ModifyContrat.this, "Vérifier Votre Connexion Internet", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Expects an object with a "vehicules" array of items carrying "id" and "matricule". If a
     * JSONException occurs partway, the entries added before it stay in both vehlist and the
     * adapter, so they remain aligned.
     */
    private void parseResult(String result) {
        try {

            JSONObject response = new JSONObject(result);
            JSONArray posts = response.getJSONArray(TAG_VEh);
            // looping through all vehicles
            for (int i = 0; i < posts.length(); i++) {
                JSONObject post = posts.getJSONObject(i);
                vehiculecontrat = post.getString("matricule");
                idvehiculecontrat = post.getString("id");
                Vehicules vehicule = new Vehicules(idvehiculecontrat,vehiculecontrat);

                vehlist.add(vehicule);
                // Added right after vehlist.add, so position i in arrayAdapter1 matches
                // vehlist.get(i).
                arrayAdapter1.add(vehiculecontrat);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects a "clients" array of items carrying "id" and "nom". It keeps cltslist and
     * arrayAdapter aligned the same way parseResult does for vehicles.
     */
    private void parseResult1(String result) {
        try {

            JSONObject response_clt = new JSONObject(result);
            JSONArray posts1 = response_clt.getJSONArray(TAG_CLT);
            // looping through all clients
            for (int i = 0; i < posts1.length(); i++) {
                JSONObject post1 = posts1.getJSONObject(i);
                clientcontrat = post1.getString("nom");
                idclientcontrat = post1.getString("id");
                Clts clt = new Clts(idclientcontrat,clientcontrat);
                cltslist.add(clt);
                arrayAdapter.add(clientcontrat);


            }
            Log.e("clientlist",""+clientlist);


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Saves the edited contract. Its fields copy the form when it is constructed on the UI thread
     * in the click handler, so edits made after the click are not sent.
     */
    class InsertNewIdiom extends AsyncTask<String, String, String> {

        String vehicule = vehiculetxt.getText().toString();
        String clientName = clienttxt.getText().toString();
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
         * The ids start as the contract's current client and vehicle from the intent. They change
         * only if the typed text matches a loaded name, so an unchanged contract keeps its ids
         * even if the picker lists never loaded.
         */
        String idclient = clientid, idpaiement, idvehicule = vehiculeid; // the contract's own until one is picked
        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }
        /**
         * Updating the contract
         * */
        @Override
        protected String doInBackground(String... args) {


            // This linear search takes the first exact match after trimming, so with duplicate
            // names the earlier one wins. For example, with adapter items ["A","B"] and text "B ",
            // it matches at i = 1 and takes cltslist.get(1).getId().
            for (int i=0;i<arrayAdapter.getCount();i++) {
                if (clientName.trim().equals(arrayAdapter.getItem(i).toString()))
                {
                    idclient = cltslist.get(i).getId();
                    break;
                }
            }

            Log.e("idclient",""+idclient);

            // Same lookup for the vehicle plate, using the alignment between arrayAdapter1 and
            // vehlist.
            for (int i=0;i<arrayAdapter1.getCount();i++) {
                if (vehicule.trim().equals(arrayAdapter1.getItem(i).toString()))
                {
                    idvehicule = vehlist.get(i).getId();
                    break;
                }
            }

            Log.e("idvehicule",""+idvehicule);




            // Map the payment type to its server code
            if(typepaiement.equals("Cheque")){
                idpaiement = "0";
            }else if(typepaiement.equals("Espece")){
                idpaiement = "1";
            }else if(typepaiement.equals("Virement")){
                idpaiement = "2";
            }else if(typepaiement.equals("Carte Bancaire")){
                idpaiement = "3";
            }

            // Building Parameters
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

            // nbrjour and subUser come from the intent, not the form, so the day count is sent as
            // received even when the dates are edited.
            params.add(new BasicNameValuePair("nbrjour", nbrjour));
            params.add(new BasicNameValuePair("Vehicule_id", idvehicule));
            params.add(new BasicNameValuePair("subUser_id", subUser));
            Log.e("params","params"+params);
            // url_update already carries the contract id as its query parameter; the edited fields
            // are passed to JSONParser as name-value pairs.
            JSONObject json = jsonParser.makeHttpRequest(url_update, "GET", params);
            Log.e("json","json"+json);

            try {

                // A null reply counts as failure (0), the same as a reply whose success field is
                // not 1.
                success = json == null ? 0 : json.getInt(TAG_SUCCESS);

                if (success == 1) {
                    // Sends along the session values received by this screen, plus the contract id
                    // under "idcont", so the details screen can reload the edited contract.
                    Intent listintent = new Intent(ModifyContrat.this, DetailsContActivity.class);
                    listintent.putExtra("user", user);
                    listintent.putExtra("gis", gis);
                    listintent.putExtra("subUser", subUser);
                    listintent.putExtra("idcont", id);
                    Log.e("idcontraton","idcontrat"+id);
                    listintent.putExtra("count", count);
                    listintent.putExtra("account", account);
                    listintent.putExtra("countcontart",countcontart);
                    startActivity(listintent);

                } else {
                    Log.e("Non","Non ");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // The message depends only on success, so a network failure and a server refusal both
            // show the failure text.
            Toast.makeText(ModifyContrat.this, success == 1 ? "Le Contrat a été modifiée avec Succés"
                    : "Le Contrat n'a pas été modifié", Toast.LENGTH_LONG).show();

        }




    }
}
