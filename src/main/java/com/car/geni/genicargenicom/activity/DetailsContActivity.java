/*
 * Shows one rental contract read-only. onCreate locks and styles the form, shows a progress dialog
 * and starts AsyncHttpTask with the contract id taken from the launching intent. The task
 * downloads the JSON reply in the background, and parseResult copies the contract's values into
 * the activity's String fields. onPostExecute then puts those fields into the views on the UI
 * thread, or shows a connection toast. The same fields feed the modify button, which forwards them
 * as extras to ModifyContrat, so a press before the download finishes sends whatever the fields
 * hold at that moment.
 */
package com.car.geni.genicargenicom.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.car.geni.genicargenicom.R;
import com.car.geni.genicargenicom.model.Contrats;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailsContActivity extends AppCompatActivity {

	/**
	 * Value views for the contract; onCreate disables all ten of them, so the screen only displays
	 * data.
	 */
	EditText datesortietxt,dateretourtxt,restetxt,nbrjourtxt,typepaiementtxt,kmdeparttxt,prixtxt,prixtotaltxt,garantietxt,avancetxt;
	Button btnmodif;
	
	/**
	 * JSON keys of the server reply: TAG_CONTRATS names the array, and the others name fields of
	 * each element; most of them are also reused as extra keys sent to ModifyContrat.
	 */
	private static final String TAG_CONTRATS = "Contrats";
	private static final String TAG_CLIENT = "client";
	private static final String TAG_DATESORTIE = "DateSortie";
	private static final String TAG_DATERETOUR = "DateRetour";

	private static final String TAG_AVANCE = "avance";
	private static final String TAG_VEHICULE = "vehicule";
	private static final String TAG_TYPEPAIEMENT = "typepaiement";
	private static final String TAG_KMDEPART = "kmdepart";
	private static final String TAG_PRIXJOUR = "Prix";
	private static final String TAG_PRIXTOTAL = "prixtotal";
	private static final String TAG_NBRJOUR = "nbrjour";
	private static final String TAG_IDCONTRAT = "id";
	private static final String TAG_NUMCONTRAT = "NumContrat";
	private static final String TAG_RESTE = "reste";
	private static final String TAG_GARANTIE = "garantie";
	private static final String TAG_LIEULIV = "lieulivraison";
	private static final String TAG_LIEUREC = "lieurecuperation";
	private static final String TAG_CLIENTID = "Clientid";
	private static final String TAG_VEHICULEID = "Vehiculeid";


	private static final String TAG_SUBUSER = "subUser";


	private List<Contrats> ContratsList = new ArrayList<Contrats>();

	/**
	 * Contract values written by parseResult on the background thread, then read by onPostExecute
	 * and by the modify button; each stays null until a reply has been parsed.
	 */
	String clientid,vehiculeid,lieulivraison,lieurecuperation,subUser,id,client,dateretour,datesortie,avance,vehicule,typepaiement,kmdepart,prixjour,prixtotal,garantie,nbrjour,reste,num;
	private ProgressDialog pDialog;
	private Toolbar mToolbar;
	String nombjour;


	private String user,gis,iduser;

	private String urlReverse;

	TextView clienttxt,vehiculetxt;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_details_cont);
		// The keyboard is kept hidden on entry because every input field is disabled below.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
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
		getSupportActionBar().setTitle("Détails Contrats");

		id=getIntent().getStringExtra("idcontrat");

		datesortietxt = (EditText) findViewById(R.id.input_datesortie) ;	
		dateretourtxt = (EditText) findViewById(R.id.input_dateretour) ;	
		clienttxt = (TextView) findViewById(R.id.input_clientcontrat) ;	
		avancetxt = (EditText) findViewById(R.id.input_avance) ;	
		vehiculetxt = (TextView) findViewById(R.id.input_matriculecontrat) ;	
		typepaiementtxt = (EditText) findViewById(R.id.input_typepaiement) ;	
		kmdeparttxt = (EditText) findViewById(R.id.input_kmdepart) ;	
		nbrjourtxt = (EditText) findViewById(R.id.input_nbrjour) ;	
		prixtxt = (EditText) findViewById(R.id.input_prixjour) ;	
		prixtotaltxt = (EditText) findViewById(R.id.input_prixtotal) ;	
		garantietxt = (EditText) findViewById(R.id.input_garantie) ;	
		restetxt = (EditText) findViewById(R.id.input_reste) ;	
		btnmodif = (Button)findViewById(R.id.btn_modifier);

		// Forwards the contract's current field values to ModifyContrat under the same keys the
		// JSON reply uses, plus the contract id under "idcontrat" and the user values.
		btnmodif.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {
				Intent i = new Intent(DetailsContActivity.this, ModifyContrat.class);
				i.putExtra("user", user);
				i.putExtra("idcontrat", id);

				i.putExtra("gis", gis);

				i.putExtra("iduser", iduser);	
				i.putExtra(TAG_SUBUSER, subUser);
				i.putExtra(TAG_CLIENT, client);
				i.putExtra(TAG_VEHICULE, vehicule);
				i.putExtra(TAG_NUMCONTRAT, num);
				i.putExtra(TAG_DATESORTIE, datesortie);
				i.putExtra(TAG_DATERETOUR, dateretour);
				i.putExtra(TAG_DATERETOUR, dateretour);
				i.putExtra(TAG_PRIXJOUR, prixjour);
				i.putExtra(TAG_AVANCE, avance);
				i.putExtra(TAG_GARANTIE, garantie);
				i.putExtra(TAG_TYPEPAIEMENT, typepaiement);
				i.putExtra(TAG_RESTE, reste);
				i.putExtra(TAG_KMDEPART, kmdepart);
				i.putExtra(TAG_LIEULIV, lieulivraison);
				i.putExtra(TAG_LIEUREC, lieurecuperation);
				i.putExtra(TAG_NBRJOUR, nbrjour);
				i.putExtra(TAG_CLIENTID, clientid);
				i.putExtra(TAG_VEHICULEID, vehiculeid);


				startActivity(i);
			}
		});
		// A disabled EditText cannot be edited, so an explicit dark text colour is set to override
		// the disabled look and keep the values readable.
		prixtotaltxt.setEnabled(false);
		prixtotaltxt.setTextColor(Color.parseColor("#222222"));
		dateretourtxt.setEnabled(false);
		dateretourtxt.setTextColor(Color.parseColor("#222222"));
		prixtxt.setEnabled(false);
		prixtxt.setTextColor(Color.parseColor("#222222"));
		garantietxt.setEnabled(false);
		garantietxt.setTextColor(Color.parseColor("#222222"));
		kmdeparttxt.setEnabled(false);
		kmdeparttxt.setTextColor(Color.parseColor("#222222"));
		datesortietxt.setEnabled(false);
		datesortietxt.setTextColor(Color.parseColor("#222222"));
		garantietxt.setEnabled(false);
		garantietxt.setTextColor(Color.parseColor("#222222"));		
		avancetxt.setEnabled(false);
		avancetxt.setTextColor(Color.parseColor("#222222"));
		typepaiementtxt.setEnabled(false);
		typepaiementtxt.setTextColor(Color.parseColor("#222222"));	
		nbrjourtxt.setEnabled(false);
		nbrjourtxt.setTextColor(Color.parseColor("#222222"));	
		restetxt.setEnabled(false);
		restetxt.setTextColor(Color.parseColor("#222222"));	
		// All ten value fields get 14 sp bold text; clienttxt and vehiculetxt keep the styling
		// from the layout.
		restetxt.setTextSize(14);
		restetxt.setTypeface(null, Typeface.BOLD);	
		nbrjourtxt.setTextSize(14);
		nbrjourtxt.setTypeface(null, Typeface.BOLD);	
		datesortietxt.setTextSize(14);
		datesortietxt.setTypeface(null, Typeface.BOLD);	
		dateretourtxt.setTextSize(14);
		dateretourtxt.setTypeface(null, Typeface.BOLD);	
		avancetxt.setTextSize(14);
		avancetxt.setTypeface(null, Typeface.BOLD);	
		typepaiementtxt.setTextSize(14);
		typepaiementtxt.setTypeface(null, Typeface.BOLD);	
		kmdeparttxt.setTextSize(14);
		kmdeparttxt.setTypeface(null, Typeface.BOLD);	
		prixtxt.setTextSize(14);
		prixtxt.setTypeface(null, Typeface.BOLD);	
		prixtotaltxt.setTextSize(14);
		prixtotaltxt.setTypeface(null, Typeface.BOLD);	
		garantietxt.setTextSize(14);
		garantietxt.setTypeface(null, Typeface.BOLD);	



		// The dialog is not cancelable, so the back key does not close it; it closes through
		// hideDialog when the task ends or through the 3-second timer in showDialog, whichever
		// comes first.
		pDialog = new ProgressDialog(this);
		pDialog.setCancelable(false);
		pDialog.setMessage("Chargement en cours ...");

		showDialog();
		Intent in = getIntent();
		// The request uses the "idcont" extra, which replaces the id read from "idcontrat" above.
		// getExtras() must be non-null here, and a missing key gives a null id that is appended to
		// the query as the text null.
		id = in.getExtras().getString("idcont");
		Log.e("idcontratdetails",""+id);

		String url = "https://apps.fleetapp.example/ws/detailscontrat.php?id=" + id;

		AsyncHttpTask task = new AsyncHttpTask();
		task.execute(url);





	}

	/**
	 * Reads the "Contrats" array and copies each element's values into the activity fields. With
	 * several elements the last one wins, and with an empty array the fields keep their earlier
	 * values. A missing key or non-JSON text throws JSONException, which is logged and rethrown so
	 * that doInBackground returns 0. Fields assigned before the failing key keep their new values.
	 */
	private void parseResult(String result) throws JSONException {
		try {
			JSONObject response = new JSONObject(result);
			JSONArray posts = response.getJSONArray(TAG_CONTRATS);
			for (int i = 0; i < posts.length(); i++) {
				Log.e("parse","parse");

				JSONObject post = posts.getJSONObject(i);
				client= post.getString(TAG_CLIENT);
				datesortie= post.getString(TAG_DATESORTIE);
				dateretour = post.getString(TAG_DATERETOUR);

				avance = post.getString(TAG_AVANCE);
				vehicule = post.getString(TAG_VEHICULE);
				typepaiement = post.getString(TAG_TYPEPAIEMENT);
				kmdepart = post.getString(TAG_KMDEPART);
				prixjour= post.getString(TAG_PRIXJOUR);
				prixtotal = post.getString(TAG_PRIXTOTAL);					
				garantie = post.getString(TAG_GARANTIE);	
				nbrjour = post.getString(TAG_NBRJOUR);	
				reste = post.getString(TAG_RESTE);
				num= post.getString(TAG_NUMCONTRAT);
				lieulivraison= post.getString(TAG_LIEULIV);
				lieurecuperation= post.getString(TAG_LIEUREC);
				subUser= post.getString(TAG_SUBUSER);
				clientid= post.getString(TAG_CLIENTID);
				vehiculeid= post.getString(TAG_VEHICULEID);


			}
		} catch (JSONException e) {
			e.printStackTrace();
			throw e;
		}
	}



	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_details_cont, menu);
		return true;
	}

	/**
	 * The settings item is consumed with no action; any other item falls through to the default
	 * handling.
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
	 * Runs the GET off the UI thread and reports 1 for a 200 reply that parsed, 0 otherwise; the
	 * parsed values travel through the activity's fields, not through the result.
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
				// getResponseCode sends the request and blocks until the status arrives; any IO
				// error jumps to the catch and leaves result at 0.
				int statusCode = urlConnection.getResponseCode();
				Log.e("statusCode",""+statusCode);

				// 200 represents HTTP OK
				if (statusCode == HttpURLConnection.HTTP_OK) {


					BufferedReader r = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
					StringBuilder response = new StringBuilder();
					String line;
					// readLine drops the line breaks, so the joined text has none; JSON parsing
					// does not need them.
					while ((line = r.readLine()) != null) {
						response.append(line);
						Log.e("line",""+line);


					}
					r.close();

					// Parsing runs here on the background thread and only writes plain fields; the
					// views are touched later, in onPostExecute.
					parseResult(response.toString());
					Log.e("response",""+response.toString());


					result = 1; // Successful

				} else {
					result = 0; // Failed
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Disconnect runs on every path, including after an exception.
				if (urlConnection != null) urlConnection.disconnect();
			}
			return result;
		}

		/**
		 * Runs on the UI thread, so views can be set here. A 0 covers a non-200 status and any
		 * exception, including a malformed reply, and all of these are reported as a connection
		 * problem.
		 */
		@Override
		protected void onPostExecute(Integer result) {
			// Download complete. Let us update UI

			if (result == 1) {

				datesortietxt.setText(datesortie);
				dateretourtxt.setText(dateretour);
				avancetxt.setText(avance);
				typepaiementtxt.setText(typepaiement);
				clienttxt.setText(client);
				// The plate gets a fixed label, e.g. a vehicule of AB-123 is shown as "Matricule:
				// AB-123".
				vehiculetxt.setText("Matricule: "+vehicule);
				kmdeparttxt.setText(kmdepart);
				garantietxt.setText(garantie);
				prixtxt.setText(prixjour);
				prixtotaltxt.setText(prixtotal);
				nbrjourtxt.setText(nbrjour);
				restetxt.setText(reste);

				hideDialog();
			} else {
				Toast.makeText(getApplicationContext(), "Vérifier Votre Connexion Internet", Toast.LENGTH_LONG).show();
				hideDialog();
			}

		}
	}
	/**
	 * Shows the dialog once and schedules a dismissal after 3000 ms regardless of the download, so
	 * the form can appear empty before data arrives. The isDestroyed check skips the dismissal
	 * once the activity is gone.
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
	 * Closes the dialog only if it is still showing and the activity is alive, since the timer may
	 * already have dismissed it.
	 */
	private void hideDialog() {
		if (pDialog.isShowing() && !isDestroyed())
			pDialog.dismiss();
	}






}
