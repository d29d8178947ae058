/*
 * Shows one vehicle's details in read-only fields and lets the user open an edit screen for it.
 * onCreate sets up the toolbar and the edit button, styles the fields, shows a progress dialog and
 * starts AsyncHttpTask with the vehicle id from the launching intent. The task downloads JSON on a
 * worker thread, where parseResult copies the values into the activity's string fields.
 * onPostExecute then puts those strings into the EditTexts on the main thread and closes the
 * dialog. The edit button forwards the same string fields and the incoming extras to
 * ModifyVehicule, so it carries downloaded values only once the task has finished.
 */
package com.car.geni.genicargenicom.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.car.geni.genicargenicom.R;
import com.car.geni.genicargenicom.model.Vehicules;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailsVehActivity extends AppCompatActivity  {


    TextInputLayout inputcin;
    /**
     * Raw vehicle values written by parseResult on the worker thread and read by onPostExecute and
     * the edit button; each stays null until a successful download sets it.
     */
    String id,matricule,marque,modele,color,kilometrage,typecarb,prix,datematricule,disponible,clim,etat,prixveh,ww;
    /**
     * Display fields; onCreate disables all ten so they are read-only, and gives them dark, bold,
     * 14-size text.
     */
    EditText matriculetxt,marquetxt,colortxt,modeletxt,kilometragetxt,prixtxt,datematrtxt,disptxt,typecarbtxt,climtxt;
    Button btnmodif;
    private Toolbar mToolbar;
    /**
     * gis, iduser and user are read from the launching intent and passed on unchanged to
     * ModifyVehicule.
     */
    private String gis;
    private String iduser;
    private String urlReverse;
    private List<Vehicules> VehiculesList = new ArrayList<Vehicules>();
    /**
     * JSON keys: TAG_VEHICULES names the array in the response and the others name the fields of
     * each entry; the same strings are used as extra names when ModifyVehicule is launched.
     */
    private static final String TAG_VEHICULES = "vehicules";
    private static final String TAG_ETAT = "etat";
    private static final String TAG_PRIXVEH = "prixvehicule";
    private static final String TAG_IDCLT = "id";
    private static final String TAG_WW = "ww";
    private static final String TAG_MATRICULE = "matricule";
    private static final String TAG_MARQUE = "marque";
    private static final String TAG_MODELE = "modele";
    private static final String TAG_COLOR = "color";
    private static final String TAG_KILOMETRAGE = "Kilometrage";
    private static final String TAG_PRIX = "prixAlloc";
    private static final String TAG_DATEMATR = "dateimmatriculation";
    private static final String TAG_TYPECARB = "carburant";
    private static final String TAG_DISPONIBLE = "disponible";
    private static final String TAG_CLIM = "clim";

    private static final String url_client_details= "https://carapp.example";

    private ProgressDialog pDialog;
    private String user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_details_veh);
        // Keeps the soft keyboard hidden when the screen opens, since every field here is
        // disabled.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        mToolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The toolbar's up arrow acts like the back button and returns to the previous screen.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        getSupportActionBar().setTitle("Détails Vehicule");


        matriculetxt = (EditText) findViewById(R.id.input_matricule);
        modeletxt = (EditText) findViewById(R.id.input_modele);
        marquetxt = (EditText) findViewById(R.id.input_marque);
        colortxt = (EditText) findViewById(R.id.input_color);
        kilometragetxt = (EditText) findViewById(R.id.input_kilometrage);
        prixtxt = (EditText) findViewById(R.id.input_prix);
        datematrtxt = (EditText) findViewById(R.id.input_datematricule);
        typecarbtxt = (EditText) findViewById(R.id.input_typecarb);
        disptxt = (EditText) findViewById(R.id.input_disponible);
        climtxt = (EditText) findViewById(R.id.input_clim);
        btnmodif = (Button) findViewById(R.id.btn_modifier);
        btnmodif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DetailsVehActivity.this, ModifyVehicule.class);
                // Copies every extra of the incoming intent first; the putExtra calls below then
                // overwrite any extra with the same name, such as user or idveh, with this
                // activity's current values.
                intent.putExtras(getIntent());

                intent.putExtra("user", user);
                intent.putExtra("gis", gis);
                intent.putExtra("iduser", iduser);
                // These are the parsed strings; if the button is pressed before the download
                // finishes, they are still null and are sent as null extras.
                intent.putExtra("matricule",matricule);
                intent.putExtra("marque",marque);
                intent.putExtra("modele",modele);
                intent.putExtra("color",color);
                intent.putExtra("Kilometrage",kilometrage);
                intent.putExtra("prixAlloc",prix);
                intent.putExtra("dateimmatriculation",datematricule);
                intent.putExtra("carburant",typecarb);
                intent.putExtra("disponible",disponible);
                intent.putExtra("clim",clim);
                intent.putExtra("etat",etat);
                intent.putExtra("prixvehicule",prixveh);
                intent.putExtra("ww",ww);
                intent.putExtra("idveh",id);
                startActivity(intent);
            }
        });

        // setTextColor with a single colour replaces the state-dependent colour list, so the
        // disabled fields draw their text in #222222.
        datematrtxt.setEnabled(false);
        datematrtxt.setTextColor(Color.parseColor("#222222"));
        matriculetxt.setEnabled(false);
        matriculetxt.setTextColor(Color.parseColor("#222222"));
        modeletxt.setEnabled(false);
        modeletxt.setTextColor(Color.parseColor("#222222"));
        marquetxt.setEnabled(false);
        marquetxt.setTextColor(Color.parseColor("#222222"));
        colortxt.setEnabled(false);
        colortxt.setTextColor(Color.parseColor("#222222"));
        kilometragetxt.setEnabled(false);
        kilometragetxt.setTextColor(Color.parseColor("#222222"));
        prixtxt.setEnabled(false);
        prixtxt.setTextColor(Color.parseColor("#222222"));
        typecarbtxt.setEnabled(false);
        typecarbtxt.setTextColor(Color.parseColor("#222222"));
        datematrtxt.setTextSize(14);
        datematrtxt.setTypeface(null, Typeface.BOLD);
        disptxt.setEnabled(false);
        disptxt.setTextColor(Color.parseColor("#222222"));
        disptxt.setTextSize(14);
        disptxt.setTypeface(null, Typeface.BOLD);
        climtxt.setEnabled(false);
        climtxt.setTextColor(Color.parseColor("#222222"));
        climtxt.setTextSize(14);
        climtxt.setTypeface(null, Typeface.BOLD);


        matriculetxt.setTextSize(14);
        matriculetxt.setTypeface(null, Typeface.BOLD);
        modeletxt.setTextSize(14);
        modeletxt.setTypeface(null, Typeface.BOLD);
        marquetxt.setTextSize(14);
        marquetxt.setTypeface(null, Typeface.BOLD);
        colortxt.setTextSize(14);
        colortxt.setTypeface(null, Typeface.BOLD);
        kilometragetxt.setTextSize(14);
        kilometragetxt.setTypeface(null, Typeface.BOLD);
        prixtxt.setTextSize(14);
        prixtxt.setTypeface(null, Typeface.BOLD);
        typecarbtxt.setTextSize(14);
        typecarbtxt.setTypeface(null, Typeface.BOLD);


        // The dialog cannot be cancelled by the user; showDialog also schedules its own dismissal
        // after 3 seconds, so on a slow network it can close before the data arrives.
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        pDialog.setMessage("Chargement en cours ...");
        showDialog();

        Intent i = getIntent();

        // Expects the launching intent to carry extras. idveh selects the vehicle and is appended
        // to the query, e.g. idveh "12" requests detailsvehicule.php?id=12; user, gis and iduser
        // are only kept for the edit screen.
        Bundle b = i.getExtras();
        id = b.getString("idveh");
        user = b.getString("user");
        gis = b.getString("gis");
        iduser = b.getString("iduser");
        String url = "https://apps.carapp.example/ws/detailsvehicule.php?id="+id;

       // The request runs off the main thread, and the fields are filled later in onPostExecute.
       new AsyncHttpTask().execute(url);



    }


    /**
     * Runs on the worker thread inside doInBackground. Reads the array under "vehicules" and
     * copies each entry's values into the fields, so with several entries the last one wins, and
     * with an empty array the fields keep their previous values (null on first load). getString
     * throws if any of the thirteen keys is missing; the exception is rethrown so the caller
     * reports failure.
     */
    private void parseResult(String result) throws JSONException {
        try {
            JSONObject response = new JSONObject(result);
            JSONArray posts = response.getJSONArray(TAG_VEHICULES);

            for (int i = 0; i < posts.length(); i++) {
                Log.e("parse","parse");

                JSONObject post = posts.getJSONObject(i);


                matricule =  post.getString(TAG_MATRICULE);
                marque =  post.getString(TAG_MARQUE);
                modele =  post.getString(TAG_MODELE);
                color =  post.getString(TAG_COLOR);
                kilometrage =  post.getString(TAG_KILOMETRAGE);
                prix =  post.getString(TAG_PRIX);
                prixveh =  post.getString(TAG_PRIXVEH);
                datematricule =  post.getString(TAG_DATEMATR);
                typecarb =  post.getString(TAG_TYPECARB);
                disponible =  post.getString(TAG_DISPONIBLE);
                clim =  post.getString(TAG_CLIM);
                etat =  post.getString(TAG_ETAT);
                ww =  post.getString(TAG_WW);

            }


        } catch (JSONException e) {
            e.printStackTrace();
            throw e;
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_details_veh, menu);
        return true;
    }

    /**
     * The settings item is consumed with no further action; any other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }




    /**
     * Downloads one URL on a worker thread and returns 1 or 0; it returns 1 only when the status
     * is HTTP 200 and parseResult accepts the body.
     */
    public class AsyncHttpTask extends AsyncTask<String, Void, Integer> {

        @Override
        protected Integer doInBackground(String... params) {

            // Starts at 0, so any exception caught below, from connecting, reading or parsing,
            // returns failure.
            Integer result = 0;
            HttpURLConnection urlConnection = null;
            try {
                /* Forming the HTTP request */
                URL url = new URL(params[0]);
                urlConnection = (HttpURLConnection) url
                        .openConnection();

                urlConnection.setRequestMethod("GET");

                int statusCode = urlConnection.getResponseCode();
                Log.e("statusCode",""+statusCode);

                /* 200 represents HTTP OK */
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader bufferedReader = new BufferedReader(

                            new InputStreamReader(

                                    urlConnection.getInputStream()

                            )

                    );

                    StringBuilder response = new StringBuilder();
                    String line;
                    // readLine strips line breaks, so the body is joined into one string; JSON
                    // parsing does not depend on them.
                    while ((line = bufferedReader.readLine()) != null) {
                        response.append(line);
                        Log.e("line",""+line);
                    }
                    bufferedReader.close();

                    // Parsing happens before result is set to 1, so malformed JSON leaves the
                    // result at 0.
                    parseResult(response.toString());

                    result = 1; // Successful

                    Log.e("response",""+response.toString());

                } else {
                    result = 0; // "Failed to fetch data!";
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Releases the connection on every path, including after an exception.
                if (urlConnection != null) urlConnection.disconnect();
            }

            return result;
        }

        /* Download complete. Lets update UI */
        @Override
        protected void onPostExecute(Integer result) {

            // Runs on the main thread after doInBackground, so the values written by parseResult
            // are visible here. Only ten values are displayed; etat, prixveh and ww are kept for
            // the edit screen.
            if (result == 1) {


                matriculetxt.setText(matricule);
                marquetxt.setText(marque);
                modeletxt.setText(modele);
                colortxt.setText(color);
                kilometragetxt.setText(kilometrage);
                prixtxt.setText(prix);
                datematrtxt.setText(datematricule);
                typecarbtxt.setText(typecarb);
                disptxt.setText(disponible);
                climtxt.setText(clim);
                hideDialog();

            } else {
                // A non-200 status, a network error and bad JSON all lead to this same connection
                // message.
                Toast.makeText(getApplicationContext(), "Vérifier Votre Connexion Internet",
                        Toast.LENGTH_LONG).show();
                hideDialog();


            }
        }
    }



    /**
     * Shows the dialog if needed and posts a dismissal to the main thread after 3000 ms, which is
     * skipped once the activity is destroyed; hideDialog may close the dialog earlier when the
     * download ends.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();

        android.os.Handler handler = new android.os.Handler();
        handler.postDelayed(
                new Runnable() {
                    public void run() {
                        if (!isDestroyed()) pDialog.dismiss();
                    }
                }, 3000);
    }

    /**
     * Dismisses only if the dialog is still showing, so nothing happens when the timer has already
     * closed it.
     */
    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

}
