/*
 * Shows one sub-user record for the iduser of the host activity's intent (company, trade register,
 * email, phone, username, creation date) in read-only fields inside a fragment. onCreateView
 * inflates the layout, shows a progress dialog, styles the fields and starts AsyncHttpTask with
 * that id. The task downloads JSON on a worker thread, and parseResult stores the values in string
 * fields. onPostExecute then writes them to the fields on the main thread and closes the dialog,
 * returning early if the fragment has lost its activity. onCreateOptionsMenu adds a search item to
 * the action bar.
 */
package com.car.geni.genicargenicom.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.car.geni.genicargenicom.R;
import com.car.geni.genicargenicom.model.Clients;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacturesFragment extends Fragment {

    private List<Clients> ClientList = new ArrayList<Clients>();
    private Toolbar mToolbar;
    /**
     * Values written by parseResult on the worker thread and shown by onPostExecute; each is null
     * until a download succeeds.
     */
    String societe,register,email,tele,username,datecreation;
    EditText societetxt,registertxt,emailtxt,teletxt,usernametxt,datecreationtxt;
    private ProgressDialog pDialog;
    /**
     * Keys read from each entry of the "subusers" array.
     */
    private static final String TAG_SOCIETE = "societe";
    private static final String TAG_REGISTER = "registercommerce";
    private static final String TAG_EMAIL = "email";
    private static final String TAG_TELE = "tele";
    private static final String TAG_USERNAME = "username";
    private static final String TAG_DATECREATION = "datecreation";
    private static final String TAG_SUBUSER = "subusers";
    private GoogleMap mMap;
    double latitude, longitude;
    private static LatLng myposition;
    private Marker marker;
    private ProgressBar progressBar;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Passes container for layout parameters without attaching to it, because the fragment
        // manager adds the returned view itself.
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_factures, container, false);

        final Activity accueil = getActivity();

        final Bundle bundle = getArguments();


        // Both values come from the host activity's intent, not from the fragment arguments;
        // iduser selects the record, e.g. "5" requests subuser.php?id=5.
        String log = getActivity().getIntent().getStringExtra("user");
        String iduser = getActivity().getIntent().getStringExtra("iduser");

        pDialog = new ProgressDialog(getActivity());
        pDialog.setCancelable(false);
        pDialog.setMessage("Chargement en cours ...");
        showDialog();



        // Without this call, the fragment's onCreateOptionsMenu is never invoked.
        setHasOptionsMenu(true);




        societetxt = (EditText) view.findViewById(R.id.input_societesubuser);
        registertxt = (EditText) view.findViewById(R.id.input_registre);
        emailtxt = (EditText) view.findViewById(R.id.input_emailsubuser);
        teletxt = (EditText) view.findViewById(R.id.input_telesubuser);
        usernametxt = (EditText) view.findViewById(R.id.input_username);
        // The view with id input_adressesubuser displays the creation date.
        datecreationtxt = (EditText) view.findViewById(R.id.input_adressesubuser);
        datecreationtxt.setEnabled(false);
        datecreationtxt.setTextColor(Color.parseColor("#222222"));
        societetxt.setEnabled(false);
        societetxt.setTextColor(Color.parseColor("#222222"));
        registertxt.setEnabled(false);
        registertxt.setTextColor(Color.parseColor("#222222"));
        emailtxt.setEnabled(false);
        emailtxt.setTextColor(Color.parseColor("#222222"));
        teletxt.setEnabled(false);
        teletxt.setTextColor(Color.parseColor("#222222"));
        usernametxt.setEnabled(false);
        usernametxt.setTextColor(Color.parseColor("#222222"));
        societetxt.setTextSize(14);
        societetxt.setTypeface(null, Typeface.BOLD);
        registertxt.setTextSize(14);
        registertxt.setTypeface(null, Typeface.BOLD);
        emailtxt.setTextSize(14);
        emailtxt.setTypeface(null, Typeface.BOLD);
        teletxt.setTextSize(14);
        teletxt.setTypeface(null, Typeface.BOLD);
        usernametxt.setTextSize(14);
        usernametxt.setTypeface(null, Typeface.BOLD);
        datecreationtxt.setTextSize(14);
        datecreationtxt.setTypeface(null, Typeface.BOLD);


        Log.e(""+log,"onCreateView ");

        String url = "https://apps.carapp.example/ws/subuser.php?id="+iduser;

        // The dialog shown above is closed by onPostExecute or by the 3-second timer in
        // showDialog, whichever comes first.
        new AsyncHttpTask().execute(url);


        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_accueil, menu);
        // Finds the search item in the inflated menu; both listener methods below return true, so
        // the search view can expand and collapse.
        MenuItem search = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView)
                MenuItemCompat.getActionView(search);

        MenuItemCompat.setOnActionExpandListener(search,
                new MenuItemCompat.OnActionExpandListener() {
                    @Override
                    public boolean onMenuItemActionExpand(MenuItem menuItem) {
                        // Return true to allow the action view to expand
                        return true;
                    }

                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                        // Return true to allow the action view to collapse
                        return true;
                    }
                });



    }

    /**
     * Runs on the worker thread. Takes the "subusers" array and copies each entry into the fields,
     * so the last entry wins when there are several, and an empty array leaves the fields
     * unchanged. A missing key throws, and the rethrow makes doInBackground return 0.
     */
    private void parseResult(String result) throws JSONException {
        try {
            JSONObject response = new JSONObject(result);
            JSONArray posts = response.getJSONArray(TAG_SUBUSER);

            for (int i = 0; i < posts.length(); i++) {
                JSONObject post = posts.getJSONObject(i);

                societe =  post.getString(TAG_SOCIETE);
                register =  post.getString(TAG_REGISTER);
                email = post.getString(TAG_EMAIL);
                tele = post.getString(TAG_TELE);
                username = post.getString(TAG_USERNAME);
                datecreation = post.getString(TAG_DATECREATION);

                Log.e("societe", "parseResult "+societe);

            }


        } catch (JSONException e) {
            e.printStackTrace();
            throw e;
        }
    }


    /**
     * Fetches one URL on a worker thread and returns 1 only when the status is HTTP 200 and
     * parsing succeeds, otherwise 0.
     */
    public class AsyncHttpTask extends AsyncTask<String, Void, Integer> {

        @Override
        protected Integer doInBackground(String... params) {

            // Stays 0 if any step below throws.
            Integer result = 0;
            HttpURLConnection urlConnection = null;
            try {
                /* Forming the HTTP request */
                URL url = new URL(params[0]);
                urlConnection = (HttpURLConnection) url
                        .openConnection();

                urlConnection.setRequestMethod("GET");

                int statusCode = urlConnection.getResponseCode();

                /* 200 represents HTTP OK */
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader bufferedReader = new BufferedReader(

                            new InputStreamReader(

                                    urlConnection.getInputStream()

                            )

                    );

                    StringBuilder response = new StringBuilder();
                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        response.append(line);
                    }
                    bufferedReader.close();

                    // Parsing happens before result is set to 1, so a body that cannot be parsed
                    // is reported as a failure.
                    parseResult(response.toString());

                    result = 1; // Successful

                } else {
                    result = 0; // "Failed to fetch data!";
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Releases the connection whether the request succeeded, failed or threw.
                if (urlConnection != null) urlConnection.disconnect();
            }

            return result;
        }

        /* Download complete. Lets update UI */
        @Override
        protected void onPostExecute(Integer result) {
            // getActivity() returns null once the fragment is detached, and the toast below needs
            // it as a Context, so the task stops here.
            if (getActivity() == null) return; // the user has left this screen

            if (result == 1) {



                societetxt.setText(societe);
                registertxt.setText(register);
                emailtxt.setText(email);
                teletxt.setText(tele);
                usernametxt.setText(username);
                datecreationtxt.setText(datecreation);

                hideDialog();
            } else {
                // A non-200 status, a network error and malformed JSON all show this one message.
                Toast.makeText(getActivity(), "Vérifier Votre Connexion Internet",
                        Toast.LENGTH_LONG).show();
                hideDialog();


            }
        }
    }


    /**
     * Shows the dialog and posts a dismissal after 3000 ms, which is skipped when the fragment is
     * no longer added to an activity.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();

        android.os.Handler handler = new android.os.Handler();
        handler.postDelayed(
                new Runnable() {
                    public void run() {
                        if (isAdded()) pDialog.dismiss();
                    }
                }, 3000);
    }

    /**
     * Dismisses only if the dialog is still showing, since the timer may already have closed it.
     */
    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }


    @Override
    public void onResume() {
        super.onResume();
    }



}
