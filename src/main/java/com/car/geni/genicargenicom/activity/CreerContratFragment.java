/*
 * Shows a form for creating a rental contract and fills its client and vehicle pickers from two
 * web requests keyed by the current user id. onCreateView reads the user's details from the host
 * activity's intent, binds adapters to the pickers and starts both fetch tasks. Their results are
 * parsed into lists of id/name pairs and into the adapters, kept in the same order. The submit
 * button checks that a client, a vehicle and a contract number are filled. InsertNewIdiom then
 * maps the picked names back to ids by position, encodes the payment type as a code and sends all
 * fields; a success flag of 1 opens AccueilActivity with the same user extras, and a toast reports
 * the outcome.
 */
package com.car.geni.genicargenicom.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * Serves as the click listener for its own two date buttons and the submit button, so onClick
 * tells them apart by comparing the clicked view against the stored button fields.
 */
@SuppressWarnings("ALL")
public class CreerContratFragment extends Fragment implements View.OnClickListener {

    /**
     * iduser, user, account, gis, count and countcontart come from the host activity's intent
     * extras. iduser keys both picker requests and the insert request, and all six are passed back
     * to AccueilActivity after a successful insert.
     */
    String iduser, user, account, count, countcontart, gis, prixjour, avance, vehicule, garantie, kmdepart, client, typepaiement;
    /**
     * vehiculecontrat, idvehiculecontrat, clientcontrat and idclientcontrat are overwritten for
     * each parsed entry, so after parsing they hold only the last vehicle or client read.
     */
    String num, lieulivraison, lieurecuperation, datesortie, dateretour, idclt, vehiculecontrat, clientcontrat, idvehiculecontrat, idclientcontrat;
    // Progress Dialog
    private ProgressDialog pDialog;
    EditText numcontrattxt, prixjourstxt, avancetxt, garantietxt, lieulivraisontxt, kmdeparttxt, lieurecuperationtxt,
            datesortietxt, dateretourtxt;
    private Button btnValider;
    // JSON parser class
    JSONParser jsonParser = new JSONParser();

    /**
     * Entry i of cltslist and entry i of the client adapter come from the same JSON object,
     * because parseResult1 adds to both in one step. InsertNewIdiom relies on this to turn a
     * picked name's position into its id.
     */
    final ArrayList<Clts> cltslist = new ArrayList<Clts>();
    /**
     * Kept aligned with the vehicle adapter by position in the same way, filled by parseResult.
     */
    final ArrayList<Vehicules> vehlist = new ArrayList<Vehicules>();
    // contract creation url
    private static String url_insert_new = "https://apps.carfleet.example/ws/CreerContrat.php";

    // JSON Node names
    private static final String TAG_SUCCESS = "success";

    private static final String TAG_IDCLT = "id";
    private static final String TAG_NOM = "nom";
    private static final String TAG_CLT = "clients";

    private static final String TAG_ID = "id";
    private static final String TAG_VEHIC = "matricule";
    private static final String TAG_VEh = "vehicules";


    /**
     * Written by InsertNewIdiom on its background thread and read by its onPostExecute to choose
     * the toast text; it stays 0 when the response is null or has no usable success value.
     */
    private int success;

    ImageButton btndateproch;
    ImageButton btnDatePicker;
    static final int DIALOG_ID = 0;

    private int mYear;
    private int mMonth;
    private int mDay;

    MaterialBetterSpinner materialDesignSpinner, materialDesignSpinner1, materialDesignSpinnerPaiement;
    ArrayAdapter<String> arrayAdapter, arrayAdapter1, arrayAdapter2;
    /**
     * Labels shown in the payment picker; doInBackground matches the picked text against these
     * exact strings to produce codes 0 to 3 in this order.
     */
    String[] SPINNERLIST = {"Cheque", "Espece", "Virement", "Carte Bancaire"};
    ArrayList<String> vehiculelist = new ArrayList<String>();
    ArrayList<String> clientlist = new ArrayList<String>();




    public CreerContratFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        iduser = getActivity().getIntent().getStringExtra("iduser");
        user = getActivity().getIntent().getStringExtra("user");
        account = getActivity().getIntent().getStringExtra("account");
        gis = getActivity().getIntent().getStringExtra("gis");
        count = getActivity().getIntent().getStringExtra("count");
        countcontart = getActivity().getIntent().getStringExtra("countcontart");

        // The adapters below are built over clientlist and vehiculelist while both are still
        // empty; the pickers show entries only after the fetch tasks add them.
        View v = getActivity().getLayoutInflater().inflate(R.layout.fragment_creer_contrat, container, false);
        //materialDesignSpinner Clients
        Log.e("clientlist", "" + clientlist);
        arrayAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_dropdown_item_1line, clientlist);
        materialDesignSpinner = (MaterialBetterSpinner)
                v.findViewById(R.id.android_material_design_spinner);
        materialDesignSpinner.setAdapter(arrayAdapter);
        //materialDesignSpinner vehicule
        Log.e("vehiculelist", "" + vehiculelist);
        arrayAdapter1 = new ArrayAdapter(getActivity(), android.R.layout.simple_dropdown_item_1line, vehiculelist);
        materialDesignSpinner1 = (MaterialBetterSpinner)
                v.findViewById(R.id.android_material_design_spinner1);
        materialDesignSpinner1.setAdapter(arrayAdapter1);

        //materialDesignSpinner reglement
        arrayAdapter2 = new ArrayAdapter(getActivity(), android.R.layout.simple_dropdown_item_1line, SPINNERLIST);
        materialDesignSpinnerPaiement = (MaterialBetterSpinner)
                v.findViewById(R.id.android_material_design_spinnerpaiement);
        materialDesignSpinnerPaiement.setAdapter(arrayAdapter2);

        numcontrattxt = (EditText) v.findViewById(R.id.input_numcontrat);
        prixjourstxt = (EditText) v.findViewById(R.id.input_prixjour);
        avancetxt = (EditText) v.findViewById(R.id.input_avance);
        garantietxt = (EditText) v.findViewById(R.id.input_garantie);
        lieulivraisontxt = (EditText) v.findViewById(R.id.input_lieulivraison);
        kmdeparttxt = (EditText) v.findViewById(R.id.input_kmdepart);
        lieurecuperationtxt = (EditText) v.findViewById(R.id.input_lieurecuperation);
        datesortietxt = (EditText) v.findViewById(R.id.in_date);
        dateretourtxt = (EditText) v.findViewById(R.id.in_dateproch);

        btnValider = (Button) v.findViewById(R.id.btn_valider);

        btnDatePicker = (ImageButton) v.findViewById(R.id.btn_date);
        btndateproch = (ImageButton) v.findViewById(R.id.btn_dateproch);

        btnDatePicker = (ImageButton) v.findViewById(R.id.btn_date);
        btndateproch = (ImageButton) v.findViewById(R.id.btn_dateproch);

        btndateproch.setOnClickListener(this);
        btnDatePicker.setOnClickListener(this);

        btnValider.setOnClickListener(this);

        // Both fetches start only after the adapters exist, because each task's onPostExecute adds
        // parsed names straight into arrayAdapter1 or arrayAdapter.
        String url = "https://apps.carfleet.example/ws/vehiculepicker.php?subUser_id=" + iduser;
        Log.e("url", "url" + url);
        AsyncHttpTask task = new AsyncHttpTask();
        task.execute(url);


        // The client fetch runs independently of the vehicle fetch; either may finish first, and
        // each fills only its own picker and list.
        String url1 = "https://apps.carfleet.example/ws/clientpicker.php?subUser_id=" + iduser;

        AsyncHttpTask1 task1 = new AsyncHttpTask1();
        task1.execute(url1);
        return v;

    }

    @Override
    public void onClick(View v) {
        // Each date button opens a picker preset to the current day and writes the chosen date as
        // day-month-year into its own field.
        if (v ==btnDatePicker) {
            final Calendar c = Calendar.getInstance();
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {

                            // DatePicker months are zero-based, hence the +1: dayOfMonth 5 with
                            // monthOfYear 0 is written as 5-1- followed by the year.
                            datesortietxt.setText(dayOfMonth + "-"
                                    + (monthOfYear + 1) + "-" + year);

                        }
                    }, mYear, mMonth, mDay);
            datePickerDialog.show();
        }
        if (v ==btndateproch) {
            final Calendar c = Calendar.getInstance();
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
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
        // Only the client name, vehicle text and contract number are required; price, deposit,
        // guarantee, places, dates and mileage may be sent empty.
        if (v == btnValider) {
            if (!(materialDesignSpinner.getText().toString().trim().isEmpty()) &&
                    !(materialDesignSpinner1.getText().toString().trim().isEmpty()) &&
                    !(numcontrattxt.getText().toString().trim().isEmpty())) {
                // A new task is made on each click, and its field initializers read the form at
                // that moment on the UI thread, before doInBackground runs.
                new InsertNewIdiom().execute();
            } else {
                Toast.makeText(getActivity(), "Remplir tous les Champs", Toast.LENGTH_LONG).show();
            }

        }

    }

    /**
     * Sends the form as one insert request. Its field values are captured when the task is
     * constructed, so later edits to the form do not affect a request already started.
     */
    class InsertNewIdiom extends AsyncTask<String, String, String> {

                       String vehicule = materialDesignSpinner1.getText().toString();
                       String num = numcontrattxt.getText().toString();
                       String prixjour = prixjourstxt.getText().toString();
                       String avance = avancetxt.getText().toString();
                       String garantie = garantietxt.getText().toString();
                       String lieulivraison = lieulivraisontxt.getText().toString();
                       String lieurecuperation = lieurecuperationtxt.getText().toString();
                       String datesortie = datesortietxt.getText().toString();
                        String dateretour = dateretourtxt.getText().toString();
                       String kmdepart = kmdeparttxt.getText().toString();
                       String clientName =materialDesignSpinner.getText().toString();
                       String typepaiement =materialDesignSpinnerPaiement.getText().toString();


        /**
         * Ids resolved in doInBackground; each stays null when its lookup or the payment match
         * finds nothing, and null is then added as that parameter's value.
         */
        String idclient, idvehicule,idpaiement;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... args) {

            // Finds the adapter position whose text equals the trimmed client name and takes the
            // id at the same position in cltslist. For example, a name at position 2 yields
            // cltslist.get(2).getId().
            for (int i = 0; i < arrayAdapter.getCount(); i++) {
                if (clientName.trim().equals(arrayAdapter.getItem(i).toString())) {

                    idclient = cltslist.get(i).getId();
                    break;

                }
            }

            // Same positional lookup for the vehicle, using arrayAdapter1 and vehlist.
            for (int i = 0; i < arrayAdapter1.getCount(); i++) {
                if (vehicule.trim().equals(arrayAdapter1.getItem(i).toString())) {
                    idvehicule = vehlist.get(i).getId();
                    break;
                }

            }

            // Encodes the payment label as a numeric string: Cheque 0, Espece 1, Virement 2, Carte
            // Bancaire 3. The comparison is exact and case-sensitive.
            if (typepaiement.equals("Cheque") ) {
            idpaiement ="0";
        }
        else if(typepaiement.equals("Espece")){
            idpaiement ="1";
            }


            else if(typepaiement.equals("Virement")){
                idpaiement ="2";
            }
            else if(typepaiement.equals("Carte Bancaire")){
                idpaiement ="3";
            }
            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();

            // Parameter names here are the keys the insert endpoint reads. nbrjour is always sent
            // as 2, whatever dates were chosen.
            params.add(new BasicNameValuePair("prix",prixjour));
            params.add(new BasicNameValuePair("client_id", idclient));
            params.add(new BasicNameValuePair("dateSortie", datesortie));
            params.add(new BasicNameValuePair("dateRetour", dateretour));
            params.add(new BasicNameValuePair("avance", avance));
            params.add(new BasicNameValuePair("garantie",garantie));
            params.add(new BasicNameValuePair("kmdepart", kmdepart));
            params.add(new BasicNameValuePair("num", num));
            params.add(new BasicNameValuePair("lieulivraison", lieulivraison));
            params.add(new BasicNameValuePair("lieurecuperation", lieurecuperation));
            params.add(new BasicNameValuePair("typepaiement", idpaiement));
            params.add(new BasicNameValuePair("nbrjour", "2"));
            params.add(new BasicNameValuePair("Vehicule_id", idvehicule));
            params.add(new BasicNameValuePair("subUser_id", iduser));
            Log.e("params", "params" + params);

            // sending the contract data through http request
            // Notice that the insert url accepts GET method
            JSONObject json = jsonParser.makeHttpRequest(url_insert_new,
                    "GET", params);
            Log.e("json", "json" + json);
            try {
                // A null response or a response without a readable success value leaves success at
                // 0, which later selects the failure toast.
                success = json == null ? 0 : json.getInt(TAG_SUCCESS);

                if (success == 1) {
                    // AccueilActivity is started with the same extras read in onCreateView, so the
                    // next screen keeps the current user's details.
                    Intent i = new Intent(getActivity(), AccueilActivity.class);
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

        protected void onPostExecute(String file_url) {
            // The fragment may be detached by the time the request ends; without an activity there
            // is no context for the toast, so nothing is shown.
            if (getActivity() == null) return;
            Toast.makeText(getActivity(), success == 1 ? "Le Contrat a été crée avec Succés"
                    : "Le Contrat n'a pas été crée", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Fetches the vehicle list for the picker. It returns 1 only when the server answers HTTP 200
     * and the body is read completely; any other status or any exception returns 0.
     */
    public class AsyncHttpTask extends AsyncTask<String, Void, Integer> {
        /**
         * Holds the raw response text from doInBackground for onPostExecute; it is set only on the
         * success path, which is the only path that reads it.
         */
        String body;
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
                    BufferedReader br = new BufferedReader(
                            new InputStreamReader(
                                    urlConnection.getInputStream()));
                    StringBuilder response = new StringBuilder();
                    String line;
                    // Lines are joined without separators, which suits a JSON body because
                    // newlines between tokens are not significant.
                    while ((line = br.readLine()) != null) {
                        response.append(line);
                        Log.e("line", "" + line);

                    }
                    br.close();
                    body = response.toString();
                    Log.e("response", "" + response.toString());
                    result = 1; // Successful
                } else {
                    result = 0; //"Failed
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs after success, a non-200 status or an exception, so the connection is
                // released on every path.
                if (urlConnection != null) urlConnection.disconnect();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            if (getActivity() == null) return;
            // Parsing happens here on the UI thread because parseResult adds to arrayAdapter1,
            // which updates the picker.
            if (result == 1) parseResult(body);
            else Toast.makeText(getActivity(), "Vérifier Votre Connexion Internet", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Expects an object with a vehicules array whose entries hold id and matricule. Each entry
     * adds an id/plate pair to vehlist and the plate to the picker adapter, keeping both at the
     * same index.
     */
    private void parseResult(String result) {

        try {


            JSONObject response = new JSONObject(result);

            // A missing vehicules key throws JSONException, leaving the picker empty.
            JSONArray posts = response.getJSONArray("vehicules");

            for (int i = 0; i < posts.length(); i++) {

                Log.e("parse", "parse");

                // If an entry lacks id or matricule, the exception ends the loop; entries added
                // before it stay in both lists, so their alignment still holds.
                JSONObject post = posts.getJSONObject(i);
                vehiculecontrat = post.getString(TAG_VEHIC);
                idvehiculecontrat = post.getString(TAG_ID);

                Vehicules item = new Vehicules(idvehiculecontrat,vehiculecontrat );

                vehlist.add(item);
                arrayAdapter1.add(vehiculecontrat);
            }
            Log.e("vehiculelist", "vehiculelist" + vehiculelist);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    //parser client
    public class AsyncHttpTask1 extends AsyncTask<String, Void, Integer> {
        String body;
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
                    BufferedReader br = new BufferedReader(
                            new InputStreamReader(
                                    urlConnection.getInputStream()));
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
                    result = 0; //"Failed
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
            if (getActivity() == null) return;
            // Like the vehicle task, a failed request or non-200 status shows a connection toast
            // and leaves the client picker empty.
            if (result == 1) parseResult1(body);
            else Toast.makeText(getActivity(), "Vérifier Votre Connexion Internet", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Expects an object with a clients array whose entries hold id and nom. Each entry adds an
     * id/name pair to cltslist and the name to the picker adapter at the same index, which
     * InsertNewIdiom uses to resolve the client id.
     */
    private void parseResult1(String result) {

        try {


            JSONObject response = new JSONObject(result);

            // A missing clients key throws JSONException and no clients are added.
            JSONArray posts1 = response.getJSONArray("clients");

            for (int i = 0; i < posts1.length(); i++) {

                Log.e("parse", "parse");

                JSONObject post1 = posts1.getJSONObject(i);
                clientcontrat = post1.getString(TAG_NOM);
                // TAG_ID holds the same key as TAG_IDCLT, so client and vehicle entries both read
                // their id from the id key.
                idclientcontrat = post1.getString(TAG_ID);
                Clts item = new Clts(idclientcontrat,clientcontrat );

                cltslist.add(item);
                arrayAdapter.add(clientcontrat);
            }
            Log.e("clientlist", "clientlist" + clientlist);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }
}
