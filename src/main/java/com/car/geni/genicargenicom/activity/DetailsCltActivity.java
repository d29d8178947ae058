/*
 * Shows the most recent tracked position of one device, looked up by the idclt extra, in a
 * read-only form. onCreate disables the form fields, shows a progress dialog and starts
 * AsyncHttpTask with a URL ending in that id. The task downloads the reply on a background thread
 * and hands it to parseResult, which fills the shared deviceid, speed, odometre, date and id
 * fields. onPostExecute then either copies those fields into the text boxes or shows a connection
 * toast, and hides the dialog in both cases; a delayed task also closes the dialog after three
 * seconds.
 */
package com.car.geni.genicargenicom.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.car.geni.genicargenicom.R;
import com.car.geni.genicargenicom.model.Clients;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailsCltActivity extends AppCompatActivity {

    String deviceid;
    String speed;
    String odometre;
    String adresse;
    private ProgressDialog pDialog;
    String id;
    String permis;
    String datepermis;
    String date;
    String email;
    TextInputLayout inputcin;
    private Toolbar mToolbar;
    EditText nomtxt;
    EditText cintxt;
    EditText phonetxt;
    EditText adressetxt;
    EditText societetxt;
    EditText permistxt;
    EditText emailtxt;
    EditText datepermistxt;
    private List<Clients> ClientsList = new ArrayList<Clients>();

    private static final String url_client_details = "https://tracking.example";

    /**
     * Keys read from each element of the position array in the JSON reply.
     */
    private static final String TAG_ODOMETRE = "odometerKM";
    private static final String TAG_DATE = "date";
    private static final String TAG_SPEED = "speedKPH";
    private static final String TAG_ID = "deviceID";
    private static final String TAG_POSITION = "position";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_clt);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        getSupportActionBar().setTitle("Dernière Position");


        Intent i = getIntent();
        // getExtras() must be non-null, so the launching intent has to carry extras; idclt becomes
        // the CID query parameter.
        id = i.getExtras().getString("idclt");

        Log.e("clt", "" + id);

        nomtxt = (EditText) findViewById(R.id.input_nom);
        cintxt = (EditText) findViewById(R.id.input_cin);
        phonetxt = (EditText) findViewById(R.id.input_phone);
        adressetxt = (EditText) findViewById(R.id.input_adresse);
        societetxt = (EditText) findViewById(R.id.input_societe);
        emailtxt = (EditText) findViewById(R.id.input_email);
        permistxt = (EditText) findViewById(R.id.input_permis);
        datepermistxt = (EditText) findViewById(R.id.input_datepermis);


        // Each field is disabled to make the form display-only, and its text colour is set to
        // black so the values stay readable instead of taking the disabled look.
        nomtxt.setEnabled(false);
        nomtxt.setTextColor(Color.BLACK);

        permistxt.setEnabled(false);
        permistxt.setTextColor(Color.BLACK);

        datepermistxt.setEnabled(false);
        datepermistxt.setTextColor(Color.BLACK);


        cintxt.setEnabled(false);
        cintxt.setTextColor(Color.BLACK);

        phonetxt.setEnabled(false);
        phonetxt.setTextColor(Color.BLACK);

        adressetxt.setEnabled(false);
        adressetxt.setTextColor(Color.BLACK);

        societetxt.setEnabled(false);
        societetxt.setTextColor(Color.BLACK);

        emailtxt.setEnabled(false);
        emailtxt.setTextColor(Color.BLACK);

        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        pDialog.setMessage("Chargement en cours ...");

        /**
         * Showing progress dialog before making request
         * */
        showDialog();

         // The id is appended without encoding as the last query parameter, so it must not contain
         // characters that need URL escaping.
         String uri = "https://gis2-app.geo4net.com/geo4netMobile/get_last_position.php?accountID=demoaccount&CID=" + id;

        // Download JSON Data from URL
        AsyncHttpTask task = new AsyncHttpTask();
        task.execute(uri);

    }
        ////// parse RESULT
        private void parseResult(String result) throws JSONException {
            try {

                JSONObject jObject = new JSONObject(result);
                JSONArray positions = jObject.getJSONArray(TAG_POSITION);


                // Each iteration overwrites the same fields, so after the loop they hold the last
                // element's values. An empty array leaves them null while the task still reports
                // success.
                for (int i = 0; i < positions.length(); i++) {

                    Log.e("parse","parse");
                    JSONObject position = positions.getJSONObject(i);
                    deviceid = position.getString(TAG_ID);
                     speed = position.getString(TAG_SPEED);
                    odometre = position.getString(TAG_ODOMETRE);

                    // id is replaced by the device id from the reply, overwriting the value taken
                    // from the intent.
                    id = position.getString(TAG_ID);

                    date = position.getString(TAG_DATE);



                    Clients m = new Clients();

                    Log.e("id", "" + id);
                      Log.e("test",""+speed);

                // Adding client to client list
                ClientsList.add(m);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // Rethrown so that doInBackground's catch sees it and leaves result at 0, which makes
            // onPostExecute show the connection toast.
            throw e;
        }}


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_details_clt, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // The settings item is consumed without any action.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    public class AsyncHttpTask extends AsyncTask<String, Void, Integer> {

        @Override
        protected Integer doInBackground(String... params) {
            // result starts at 0 and becomes 1 only after a 200 response has been read and parsed;
            // any exception, including a malformed reply, skips that assignment.
            Integer result = 0;
            HttpURLConnection urlConnection = null;
            try {
                /* forming the java.net.URL object */
                URL url = new URL(params[0]);
                urlConnection = (HttpURLConnection) url.openConnection();

                urlConnection.setRequestMethod("GET");

                int statusCode = urlConnection.getResponseCode();
                Log.e("statusCode",""+statusCode);
                /* 200 represents HTTP OK */
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader bufferedReader = new BufferedReader(
                            new InputStreamReader(urlConnection.getInputStream()));
                    StringBuilder response = new StringBuilder();
                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        response.append(line);
                        Log.e("line",""+line);
                    }
                    bufferedReader.close();
                    // Parsing happens here on the background thread, so parseResult's field writes
                    // are done before onPostExecute reads them on the UI thread.
                    parseResult(response.toString());
                    Log.e("response",""+response.toString());
                    result = 1; // Successful
                } else {
                    result = 0; //"Failed to fetch data!";
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on both the success and the failure paths, so the connection is released
                // whenever it was opened.
                if (urlConnection != null) urlConnection.disconnect();
            }
            return result; //"Failed to fetch data!";
        }

        @Override
        protected void onPostExecute(Integer result) {
            /* Download complete. Lets update UI */
            if (result == 1) {

                // The position values go into the client form's boxes: speed in the CIN field,
                // device id in the name field, date in the company field and odometer in the phone
                // field.
                cintxt.setText(speed);
                   nomtxt.setText(deviceid);

                 societetxt.setText(date);
                  phonetxt.setText(odometre);

                hideDialog();

            } else {
                Toast.makeText(getApplicationContext(), "Vérifier Votre Connexion Internet", Toast.LENGTH_LONG).show();
                hideDialog();
            }
        }
    }


    //////////////////////////////////////////////////////////
    private void showDialog() {
        // Shows the dialog unless it is already visible, then schedules a dismissal 3000 ms later
        // so it closes even while the request is still running; the isDestroyed check skips that
        // dismissal once the activity is gone.
        if (!pDialog.isShowing())
            pDialog.show();
        final Handler handler = new Handler();
        final Runnable r = new Runnable() {
            public void run() {
                if (!isDestroyed()) pDialog.dismiss();
            }
        };

        handler.postDelayed(r, 3000);
    }
    ////////**********************************************/////////////////////////////////*****************************************************/////////////////////////////////////////
    private void hideDialog() {
        // Dismisses only a dialog that is showing, so calling it after the delayed dismissal has
        // already run does nothing.
        if (pDialog.isShowing())
            pDialog.dismiss();
    }




}
