/*
 * Shows one invoice read-only. onCreate disables and colours the eight fields, shows a progress
 * dialog and starts AsyncHttpTask with the invoice id from the "idfct" extra. The task downloads
 * the JSON reply in the background, parseResult stores its values in the activity's String fields,
 * and onPostExecute writes those fields into the views or shows a connection toast. The dialog
 * closes when the task ends or after three seconds, whichever comes first.
 */
package com.car.geni.genicargenicom.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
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
import com.car.geni.genicargenicom.model.Facturations;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailsFacActivity extends AppCompatActivity {

	/**
	 * All eight views are disabled in onCreate and receive text only from onPostExecute.
	 */
	EditText numtxt,datefcttxt,clienttxt,vehiculetxt,prixtxt,tvatxt,nbrtxt,totaltxt;


	/**
	 * Key of the JSON array in the reply; the other TAG_ constants name the keys read from each of
	 * its elements.
	 */
	private static final String TAG_FACTURATION ="facturations";
	private static final String url_client_details = "https://fleetapp.example";
	private static final String TAG_CLIENT = "client";
	private static final String TAG_DATEFCT = "DateFacture";
	private static final String TAG_PRIX = "Prix";

	private static final String TAG_VEHICULE = "vehicule";

	private static final String TAG_NBRJOUR = "nbrjour";


	private static final String TAG_TOTAL = "total";
	private static final String TAG_NUM = "Num";
	private static final String TAG_TVA = "TVA";



	private List<Facturations> FacturationsList = new ArrayList<Facturations>();
	/**
	 * Invoice values written by parseResult off the UI thread and read by onPostExecute after the
	 * task completes; each stays null until then.
	 */
	String id,client,datefct,prix,vehicule,nbrjour,total,num,tva;
	private ProgressDialog pDialog;
	private Toolbar mToolbar;

	int calcultotal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_details_fac);
		this.getWindow().setSoftInputMode(
		WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
	  getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	        getSupportActionBar().setDisplayShowHomeEnabled(true);
	        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View view) {
	                onBackPressed();
	            }
	        });
	        getSupportActionBar().setTitle("Détails Facture");


		datefcttxt = (EditText) findViewById(R.id.input_datefct) ;	
		numtxt = (EditText) findViewById(R.id.input_numfct) ;	
		clienttxt = (EditText) findViewById(R.id.input_clientfct) ;	
		prixtxt = (EditText) findViewById(R.id.input_prixfct) ;	
		vehiculetxt = (EditText) findViewById(R.id.input_vehiculefct) ;	
		nbrtxt = (EditText) findViewById(R.id.input_nbrjr) ;	
		tvatxt = (EditText) findViewById(R.id.input_tva) ;	
		totaltxt = (EditText) findViewById(R.id.input_total) ;	

		// Blue text is set explicitly to override the disabled look, so the values stay visible in
		// the locked fields.
		totaltxt.setEnabled(false);
		totaltxt.setTextColor(Color.BLUE);
		datefcttxt.setEnabled(false);
		datefcttxt.setTextColor(Color.BLUE);
		numtxt.setEnabled(false);
		numtxt.setTextColor(Color.BLUE);
		clienttxt.setEnabled(false);
		clienttxt.setTextColor(Color.BLUE);
		prixtxt.setEnabled(false);
		prixtxt.setTextColor(Color.BLUE);
		vehiculetxt.setEnabled(false);
		vehiculetxt.setTextColor(Color.BLUE);
		nbrtxt.setEnabled(false);
		nbrtxt.setTextColor(Color.BLUE);
		tvatxt.setEnabled(false);
		tvatxt.setTextColor(Color.BLUE);


		// The dialog is not cancelable, so only hideDialog or the timer in showDialog can close
		// it.
		pDialog = new ProgressDialog(this);
		// Showing progress dialog before making http request
		pDialog.setCancelable(false);
		pDialog.setMessage("Chargement en cours ...");

		showDialog();
		Intent in = getIntent();
		// getExtras() must be non-null here; a missing "idfct" key yields a null id, which is
		// appended to the query as the text null.
		id = in.getExtras().getString("idfct");

		String url = "https://apps.fleetapp.example/ws/detailsfacturation.php?id=" + id;
		AsyncHttpTask task = new AsyncHttpTask();
		task.execute(url);

	}

	/**
	 * Copies the values of each element of the "facturations" array into the fields, so the last
	 * element wins and an empty array leaves them unchanged. A missing key throws JSONException,
	 * which is logged and rethrown so that doInBackground reports failure.
	 */
	private void parseResult(String result) throws JSONException {
		try {
		    JSONObject response = new JSONObject(result);
			JSONArray posts = response.getJSONArray(TAG_FACTURATION);
			for (int i = 0; i < posts.length(); i++) {
				Log.e("parse","parse");
				
				JSONObject post = posts.getJSONObject(i);
				client= post.getString(TAG_CLIENT);
				num= post.getString(TAG_NUM);
				datefct = post.getString(TAG_DATEFCT);
				
				prix = post.getString(TAG_PRIX);
				nbrjour = post.getString(TAG_NBRJOUR);
				tva = post.getString(TAG_TVA);
				vehicule = post.getString(TAG_VEHICULE);
				total= post.getString(TAG_TOTAL);
				
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
			throw e;
		}
	}



	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_details_fac, menu);
		return true;
	}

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
	 * Performs the GET in the background and returns 1 only when the status is 200 and the reply
	 * parsed; a non-200 status or any exception, including a parse error, gives 0.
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
				Log.e("statusCode",""+statusCode);

				// 200 represents HTTP OK
				if (statusCode == HttpURLConnection.HTTP_OK) {


					BufferedReader r = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
					StringBuilder response = new StringBuilder();
					String line;
					while ((line = r.readLine()) != null) {
						response.append(line);
						Log.e("line",""+line);


					}
					r.close();

					// Parsing happens here, off the UI thread, and only plain field writes occur;
					// the views are filled later in onPostExecute.
					parseResult(response.toString());
					Log.e("response",""+response.toString());


					result = 1; // Successful

				} else {
					result = 0; // Failed
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The connection is released on every path, including after an exception.
				if (urlConnection != null) urlConnection.disconnect();
			}
			return result;
		}

		/**
		 * Runs on the UI thread; any failure, including a malformed reply, is shown as a
		 * connection message.
		 */
		@Override
		protected void onPostExecute(Integer result) {
			// Download complete. Let us update UI

			if (result == 1) {


				numtxt.setText(num);
				datefcttxt.setText(datefct);
				prixtxt.setText(prix);
				nbrtxt.setText(nbrjour);
				tvatxt.setText(tva);
				clienttxt.setText(client);
				vehiculetxt.setText(vehicule);
				totaltxt.setText(total);




				hideDialog();
			} else {
				Toast.makeText(getApplicationContext(), "Vérifier Votre Connexion Internet", Toast.LENGTH_LONG).show();
				hideDialog();
			}

		}
	}
	/**
	 * The 3000 ms timer dismisses the dialog even while the download is still running, so the
	 * fields may look empty until onPostExecute fills them.
	 */
	private void showDialog() {
		if (!pDialog.isShowing())
			pDialog.show();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isDestroyed()) pDialog.dismiss();
			}
		}, 3000);

	}

	/**
	 * Checks isShowing because the timer in showDialog may already have closed the dialog.
	 */
	private void hideDialog() {
		if (pDialog.isShowing())
			pDialog.dismiss();
	}








}
