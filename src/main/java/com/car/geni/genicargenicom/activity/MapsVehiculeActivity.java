/*
 * Shows one vehicle on a Google map at the coordinates passed in the intent, with an icon and
 * status text chosen from its status code, plus an info window listing plate, date and status.
 * onCreate reads the extras and shows a progress dialog that closes itself after three seconds. It
 * also starts AsyncHttpTask to fetch the vehicle's last position by its CID. That task's
 * parseResult overwrites speed, odometre, cid and dategis from the response, so the info window
 * shows the fetched date only if it opens after the task finishes. The marker stays at the
 * position given in the intent.
 */
package com.car.geni.genicargenicom.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.car.geni.genicargenicom.R;
import com.car.geni.genicargenicom.model.Clients;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapsVehiculeActivity extends AppCompatActivity {

    private GoogleMap mMap;
    private Marker marker;
    double latitude, longitude;
    /**
     * It is static, so every instance of this activity shares it. onCreate sets it from the
     * intent, and it is reassigned to the marker's position each time an info window is built.
     */
    private static LatLng myposition;
    private Toolbar mToolbar;

    /**
     * dategis starts as the intent value and may be replaced by the fetched date; msgstatus is set
     * from status in onCreate.
     */
    String  matriculegis, dategis, status, odometre, speed, cid, msgstatus, cidgps;
    /**
     * Both are chosen from status in onCreate: icons is the map marker image and etaticon the
     * picture shown inside the info window.
     */
    Bitmap etaticon;
    BitmapDescriptor icons;

    private ProgressDialog pDialog;

    private static final String TAG_LAT = "latitude";
    private static final String TAG_LONG = "longitude";
    private static final String TAG_LASTPOSITION = "position";
    private static final String TAG_SPEED = "speedKPH";
    private static final String TAG_ODOMETRE = "odometerKM";
    private static final String TAG_DATE = "date";
    private static final String TAG_ID = "deviceID";
    /**
     * The same vehs object is appended to this list once per entry of the fetched position array.
     */
    private List<Clients> VehiculesList = new ArrayList<Clients>();
    Clients vehs = new Clients();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getDouble returns 0.0 for an absent key, which would place the marker at latitude 0,
        // longitude 0.
        Bundle bundle = getIntent().getExtras();
        cidgps = bundle.getString("cidvehicule");
        latitude = bundle.getDouble("latitude");
        longitude = bundle.getDouble("longitude");
        matriculegis = bundle.getString("matriculegis");
        dategis = bundle.getString("dategis");
        status = bundle.getString("status");
        myposition = new LatLng(latitude, longitude);


        setContentView(R.layout.activity_maps_vehicule);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mMap = mapFragment.getMap();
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

        getSupportActionBar().setTitle("Position Véhicule");


        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        pDialog.setMessage("Chargement en cours ...");
        // The dialog is not tied to the request: showDialog dismisses it after three seconds, and
        // only a failed request closes it sooner.
        showDialog();

        final String apiKey = "YOUR_ACCOUNT_ID";
        // The account ID and the vehicle's CID go in the query string; AsyncHttpTask sends the
        // request off the UI thread.
        final String url = "https://gis2-app.geo4net.com/geo4netMobile/get_last_position.php?" +
                "accountID=" + apiKey + "&CID=" + cidgps;

        new AsyncHttpTask().execute(url);


        // Each known status string selects a message, a marker icon and an info-window picture. A
        // status matching none leaves all three null, so the info window reads "Etat : null".
        if (status.equals("62528")) {

            msgstatus = "Moteur Arrete";
            icons = BitmapDescriptorFactory.fromResource(R.drawable.icon_off);
            etaticon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_parked);
        } else if (status.equals("62496")) {

            msgstatus = "Moteur Marche";
            icons = BitmapDescriptorFactory.fromResource(R.drawable.pin30_yellow2);
            etaticon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_moving);
        } else if (status.equals("61472")) {

            msgstatus = "Arret Marche";
            icons = BitmapDescriptorFactory.fromResource(R.drawable.icon_red);
            etaticon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_moving);
        } else if (status.equals("61714")) {

            msgstatus = "En Marche";
            icons = BitmapDescriptorFactory.fromResource(R.drawable.icon_green);
            etaticon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_moving);
        }

        // create marker
        // Changing marker icon
        MarkerOptions marker = new MarkerOptions().position(myposition)
                .icon(icons);
        mMap.addMarker(marker);

        // Zoom in the Google Map
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myposition, 3));
        // The camera starts at zoom 3 on the vehicle and then animates in; the last call zooms to
        // level 15 over 3000 ms.
        mMap.animateCamera(CameraUpdateFactory.zoomIn());
        mMap.animateCamera(CameraUpdateFactory.zoomTo(15), 3000, null);
        // Info windows are built by MarkerInfoWindowAdapter, which reads the activity fields at
        // the moment a window is shown.
        mMap.setInfoWindowAdapter(new MarkerInfoWindowAdapter());


    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The action_group item opens a new instance of this activity through LocationFound, and
        // that intent carries no extras.
        if (id == R.id.action_group) {
            LocationFound();
            return true;
        }

        return super.onOptionsItemSelected(item);

    }

    private void LocationFound() {
        Intent i = new Intent(MapsVehiculeActivity.this, MapsVehiculeActivity.class);
        startActivity(i);
    }


    private void setUpMap() {
    }

    /**
     * Fetches the last-position JSON and passes it to parseResult. It returns 1 only for HTTP 200
     * with a body that parses; any other outcome, including an exception, returns 0.
     */
    public class AsyncHttpTask extends AsyncTask<String, Void, Integer> {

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
                    BufferedReader r = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    StringBuilder response = new StringBuilder();
                    String line;
                    // Lines are joined without separators; this is enough for JSON, which needs no
                    // newlines between tokens.
                    while ((line = r.readLine()) != null) {
                        response.append(line);
                        Log.e("line", "" + line);

                    }
                    r.close();
                    parseResult(response.toString());
                    Log.e("response", "" + response.toString());
                    result = 1;
                } else {

                    result = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The finally block runs on every path, including exceptions, so the connection is
                // always disconnected.
                if (urlConnection != null) urlConnection.disconnect();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {

            // On success the dialog is left for the three-second timer in showDialog to close.
            // Only failure shows a toast and closes it at once.
            if (result == 1) {

            } else {
                Toast.makeText(getApplicationContext(), "Vérifier Votre Connexion Internet", Toast.LENGTH_LONG).show();
                hideDialog();
            }
        }
    }


    /**
     * Expects an object holding a position array. Each entry overwrites speed, odometre, cid and
     * dategis, so after the loop they hold the last entry's values. A missing key throws
     * JSONException, which is logged and rethrown so that doInBackground returns 0.
     */
    private void parseResult(String result) throws JSONException {
        try {
            JSONObject response = new JSONObject(result);
            JSONArray posts = response.getJSONArray(TAG_LASTPOSITION);

            for (int i = 0; i < posts.length(); i++) {

                Log.e("parse", "parse");
                JSONObject post = posts.getJSONObject(i);
                speed = post.getString(TAG_SPEED);
                odometre = post.getString(TAG_ODOMETRE);

                cid = post.getString(TAG_ID);

                dategis = post.getString(TAG_DATE);


                VehiculesList.add(vehs);

            }

        } catch (JSONException e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Shows the dialog if it is not already visible and schedules its dismissal 3000 ms later. The
     * isDestroyed check skips the dismissal once the activity is gone.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();

        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (!isDestroyed()) pDialog.dismiss();
            }
        }, 3000);
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }


    /**
     * Because getInfoWindow returns null, the map draws its default window frame and asks
     * getInfoContents for the contents.
     */
    public class MarkerInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
        @Override
        public View getInfoWindow(Marker marker) {
            return null;
        }


        @Override
        public View getInfoContents(Marker marker) {
            View v = getLayoutInflater().inflate(R.layout.info_window_layout, null);
            myposition = marker.getPosition();


            TextView tvMatricule = (TextView) v.findViewById(R.id.matriculegps);
            TextView tvDate = (TextView) v.findViewById(R.id.dategps);
            TextView tvstatus = (TextView) v.findViewById(R.id.statusgps);
            ImageView etat = (ImageView) v.findViewById(R.id.icon_vehicule);

            tvMatricule.setText("Vehicule : " + matriculegis);
            tvDate.setText("Date : " + dategis);
            tvstatus.setText("Etat : " + msgstatus);
            etat.setImageBitmap(etaticon);
            return v;

        }
    }
}
