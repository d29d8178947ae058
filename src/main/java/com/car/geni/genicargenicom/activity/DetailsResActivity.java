/*
 * Shows one reservation in read-only fields. onCreate disables the five fields, shows a blocking
 * progress dialog and starts AsyncHttpTask with the id received as idreserv. The task downloads
 * and parses the reply on a worker thread into the String fields. onPostExecute, back on the UI
 * thread, dismisses the dialog and copies those values into the EditTexts, or shows a connection
 * toast if anything failed.
 */
package com.car.geni.genicargenicom.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.car.geni.genicargenicom.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailsResActivity extends AppCompatActivity {

    /**
     * These fields only display values; onCreate disables them so they cannot be edited.
     */
    EditText datedebuttxt, datefintxt, vehiculetxt, clienttxt, etattxt;

    private static final String TAG_RESERVATIONS = "reservations";
    private static final String TAG_DATEDEBUT = "DateDebut";
    private static final String TAG_DATEFIN = "DateFin";
    private static final String TAG_VEHICULE = "vehicule";
    private static final String TAG_CLIENT = "client";
    private static final String TAG_ETAT = "Etat";

    /**
     * parseResult writes these on the worker thread and onPostExecute reads them; AsyncTask makes
     * those writes visible to the UI thread.
     */
    String id, datedebut, datefin, vehicule, client, etat;
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_res);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        getSupportActionBar().setTitle("Détails Réservation");

        datedebuttxt = (EditText) findViewById(R.id.input_datedebut);
        datefintxt = (EditText) findViewById(R.id.input_datefin);
        vehiculetxt = (EditText) findViewById(R.id.input_vehicule);
        clienttxt = (EditText) findViewById(R.id.input_client);
        etattxt = (EditText) findViewById(R.id.input_etat);
        // Disabling an EditText can dim its text, so a dark colour is set again to keep the values
        // readable.
        for (EditText txt : new EditText[]{datedebuttxt, datefintxt, vehiculetxt, clienttxt, etattxt}) {
            txt.setEnabled(false);
            txt.setTextColor(Color.parseColor("#222222"));
        }

        pDialog = new ProgressDialog(this);
        // The dialog cannot be cancelled, so the user waits until onPostExecute dismisses it.
        pDialog.setCancelable(false);
        pDialog.setMessage("Chargement en cours ...");
        pDialog.show();
        id = getIntent().getStringExtra("idreserv");
        new AsyncHttpTask().execute("https://apps.fleet.example/ws/detailsreservation.php?id=" + id);
    }

    /**
     * With several entries the loop keeps only the last one's values. An empty array leaves every
     * field null, yet the load still counts as successful.
     */
    private void parseResult(String result) throws JSONException {
        JSONArray posts = new JSONObject(result).getJSONArray(TAG_RESERVATIONS);
        for (int i = 0; i < posts.length(); i++) {
            JSONObject post = posts.getJSONObject(i);
            datedebut = post.getString(TAG_DATEDEBUT);
            datefin = post.getString(TAG_DATEFIN);
            vehicule = post.getString(TAG_VEHICULE);
            client = post.getString(TAG_CLIENT);
            etat = post.getString(TAG_ETAT);
        }
    }

    public class AsyncHttpTask extends AsyncTask<String, Void, Integer> {

        @Override
        protected Integer doInBackground(String... params) {
            // Stays 0 for any status other than 200, any network error and any JSON error.
            // onPostExecute reports all of these as a connection problem.
            Integer result = 0;
            HttpURLConnection urlConnection = null;
            try {
                urlConnection = (HttpURLConnection) new URL(params[0]).openConnection();
                urlConnection.setRequestMethod("GET");
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    BufferedReader r = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    StringBuilder response = new StringBuilder();
                    String line;
                    while ((line = r.readLine()) != null) {
                        response.append(line);
                    }
                    r.close();
                    // Parsing happens here on the worker thread, so only the final setText calls
                    // run on the UI thread.
                    parseResult(response.toString());
                    result = 1; // Successful
                }
            } catch (Exception e) {
                Log.e("DetailsResActivity", "" + e.getLocalizedMessage());
            } finally {
                // Disconnect runs on success and on failure alike.
                if (urlConnection != null) urlConnection.disconnect();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            pDialog.dismiss();
            if (result == 1) {
                datedebuttxt.setText(datedebut);
                datefintxt.setText(datefin);
                vehiculetxt.setText(vehicule);
                clienttxt.setText(client);
                etattxt.setText(etat);
            } else {
                Toast.makeText(getApplicationContext(), "Vérifier Votre Connexion Internet", Toast.LENGTH_LONG).show();
            }
        }
    }
}
