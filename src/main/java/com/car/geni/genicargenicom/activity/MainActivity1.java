/*
 * Collects a new client's details on a form, sends them to a web service and, when it answers with
 * success 1, saves the client locally and reopens the form. The intent extras user, gis, iduser,
 * count and countcontart are read in onCreate and passed on unchanged when the form reopens, and
 * iduser is also sent as subUser_id. Two image buttons open date pickers that fill the birth date
 * and permit date fields as day-month-year text. The validate button starts InsertNewIdiom only
 * once name, CIN and permit number are non-blank. That task reads the fields, makes the request
 * off the UI thread and leaves the outcome in success for onPostExecute to report.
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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.car.geni.genicargenicom.R;
import com.car.geni.genicargenicom.adapter.SQLiteHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity1 extends AppCompatActivity {

    /**
     * btnDatePicker fills the birth date field and btndateproch fills the permit date field.
     */
    ImageButton btnDatePicker, btndateproch;
    static final int DIALOG_ID = 0;
    /**
     * Both date pickers share these; each click resets them to today, so the dialog always opens
     * on the current date.
     */
    private int mYear, mMonth, mDay;
    private Button btnValider;
    private ProgressDialog pDialog;
    JSONParser jsonParser = new JSONParser();
    EditText societetxt, nomtxt, cintxt, teletxt, emailtxt, permistxt, villetxt, adressetxt, sexmgtxt, datenaissancetxt, datepermistxt,txtDate;

    private static String url_insert_new = "https://apps.fleetapp.example/ws/AjouterClient.php";
    private static final String TAG_SUCCESS = "success";
    /**
     * Written by doInBackground and read by onPostExecute. Only 1 counts as success; a null
     * response sets it to 0.
     */
    private int success;
    /**
     * These are copied from the launching intent and only forwarded when the form is reopened,
     * except iduser, which is also sent to the server.
     */
    String user,gis,iduser,count,countcontart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main1);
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
        getSupportActionBar().setTitle("Ajouter Client");

        Intent myIntent = getIntent(); // gets the previously created intent
        iduser = myIntent.getStringExtra("iduser");
        user = myIntent.getStringExtra("user");
        gis = myIntent.getStringExtra("gis");
        iduser = myIntent.getStringExtra("iduser");
        count = myIntent.getStringExtra("count");
        countcontart = myIntent.getStringExtra("countcontart");
        societetxt = (EditText) findViewById(R.id.input_societeclient);
        nomtxt = (EditText) findViewById(R.id.input_nomclient);
        cintxt = (EditText) findViewById(R.id.input_cinclient);
        datenaissancetxt = (EditText) findViewById(R.id.in_date);
        teletxt = (EditText) findViewById(R.id.input_teleclient);
        emailtxt = (EditText) findViewById(R.id.input_emailclient);
        permistxt = (EditText) findViewById(R.id.input_permisclient);
        datepermistxt = (EditText) findViewById(R.id.in_dateproch);
        villetxt = (EditText) findViewById(R.id.input_clientville);
        adressetxt = (EditText) findViewById(R.id.input_clientadresse);
        btnValider = (Button) findViewById(R.id.btn_valider);
        btnDatePicker = (ImageButton) findViewById(R.id.btn_date);
        btndateproch = (ImageButton) findViewById(R.id.btn_dateproch);

        // Opens a date picker on today's date and writes the chosen date into the permit date
        // field.
        btndateproch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();

                mYear = c.get(Calendar.YEAR); // current year

                mMonth = c.get(Calendar.MONTH); // current month

                mDay = c.get(Calendar.DAY_OF_MONTH); // current day

                // date picker dialog

                DatePickerDialog datePickerDialog = new DatePickerDialog(MainActivity1.this,

                        new DatePickerDialog.OnDateSetListener() {


                            // DatePicker months start at 0, so one is added: choosing 5 March 2020
                            // gives monthOfYear 2 and the text "5-3-2020". Day and month are not
                            // zero-padded.
                            @Override

                            public void onDateSet(DatePicker view, int year,

                                                  int monthOfYear, int dayOfMonth) {

                                // set day of month , month and year value in the edit text


                                datepermistxt.setText(dayOfMonth + "-"


                                        + (monthOfYear + 1) + "-" + year);



                            }

                        }, mYear, mMonth, mDay);

                datePickerDialog.show();

            }

        });


        // Works like the permit date picker above, but fills the birth date field.
        btnDatePicker.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();

                mYear = c.get(Calendar.YEAR); // current year

                mMonth = c.get(Calendar.MONTH); // current month

                mDay = c.get(Calendar.DAY_OF_MONTH); // current day

                // date picker dialog

                DatePickerDialog datePickerDialog = new DatePickerDialog(MainActivity1.this,

                        new DatePickerDialog.OnDateSetListener() {



                            @Override

                            public void onDateSet(DatePicker view, int year,

                                                  int monthOfYear, int dayOfMonth) {

                                // set day of month , month and year value in the edit text


                                datenaissancetxt.setText(dayOfMonth + "-"


                                        + (monthOfYear + 1) + "-" + year);



                            }

                        }, mYear, mMonth, mDay);

                datePickerDialog.show();

            }

        });
        btnValider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Only name, CIN and permit number are required, and whitespace-only input counts
               // as empty. The other fields may be blank and are then sent as empty strings.
               if (!nomtxt.getText().toString().trim().isEmpty() && !cintxt.getText().toString().trim().isEmpty() &&
                       !permistxt.getText().toString().trim().isEmpty()){

                    new InsertNewIdiom().execute();
                }
                else {
                    Toast.makeText(MainActivity1.this, "Remplir tous les Champs", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
    /**
     * Its field initializers read the form when the task is constructed on the UI thread in the
     * click handler. doInBackground therefore works on that snapshot, and later edits to the form
     * are not sent.
     */
    class InsertNewIdiom extends AsyncTask<String, String, String> {
        String societe = societetxt.getText().toString();
        String nom = nomtxt.getText().toString();
        String cin = cintxt.getText().toString();
        String tele = teletxt.getText().toString();
        String email = emailtxt.getText().toString();
        String permis = permistxt.getText().toString();
        String ville = villetxt.getText().toString();
        String adresse = adressetxt.getText().toString();
        String datenaissance = datenaissancetxt.getText().toString();
        String datepermis = datepermistxt.getText().toString();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Builds the query in a fixed key order. gender is always "m" and listenoire always
            // "0", and the permit date is sent under the key remarque.
            List<NameValuePair> params1 = new ArrayList<NameValuePair>();
            params1.add(new BasicNameValuePair("cin", cin));
            params1.add(new BasicNameValuePair("societe", societe));
            params1.add(new BasicNameValuePair("nom", nom));
            params1.add(new BasicNameValuePair("permis", permis));
            params1.add(new BasicNameValuePair("contactPhone", tele));
            params1.add(new BasicNameValuePair("contactEmail", email));
            Log.e("subUser_id",iduser);
            params1.add(new BasicNameValuePair("gender", "m"));
            params1.add(new BasicNameValuePair("listenoire", "0"));
            params1.add(new BasicNameValuePair("adresse", adresse));
            params1.add(new BasicNameValuePair("ville", ville));
            params1.add(new BasicNameValuePair("remarque", datepermis));
            params1.add(new BasicNameValuePair("datenaissance", datenaissance));
            params1.add(new BasicNameValuePair("subUser_id", iduser));
            Log.e("params","params"+params1);

            // The request runs on the background thread; a null result is treated as failure
            // below.
            JSONObject json = jsonParser.makeHttpRequest(url_insert_new, "GET", params1);
            Log.e("json","json"+json);

            try {
                // If the success key is missing or not an integer, a JSONException is thrown and
                // caught below, and success keeps the value it already had.
                success = json == null ? 0 : json.getInt(TAG_SUCCESS);
                if (success == 1) {
                    // Stores the server-assigned id with the snapshot values in the local
                    // database. It then opens a new instance of this same activity with the
                    // original extras, so a blank form appears; this instance is not finished.
                    new SQLiteHandler(getApplicationContext()).addClient(json.getString("id"), nom, email, cin, societe, adresse, tele, permis);
                    Intent i = new Intent(MainActivity1.this, MainActivity1.class);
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


        @Override
        protected void onPostExecute(String file_url) {
            // Runs on the UI thread after doInBackground and picks the toast from success as that
            // method left it.
            if (success == 1) {
                Toast.makeText(MainActivity1.this, "Le Client a été crée avec Succés", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(MainActivity1.this, "Le Client n'a pas été crée", Toast.LENGTH_LONG).show();
            }
        }

    }

}
