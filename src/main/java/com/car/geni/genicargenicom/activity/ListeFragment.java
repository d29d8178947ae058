/*
 * Base class for the drawer's list screens. Subclasses supply the URL, the parser that fills their
 * own list and the adapter, plus optional tap, long-press and create hooks. onCreateView reads the
 * session extras, shows a blocking dialog, wires the RecyclerView and the button, then starts
 * AsyncHttpTask. The calls run in a fixed order: url() on the UI thread, parseResult on the worker
 * thread, then adapter() on the UI thread only after a successful parse.
 */
package com.car.geni.genicargenicom.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.car.geni.genicargenicom.R;
import com.car.geni.genicargenicom.adapter.DividerItemDecoration;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;

// A list of the drawer in ReservationFragment's pattern: AsyncHttpTask fills it through parseResult,
// a tap opens the row's details and the button opens the matching create screen.
public abstract class ListeFragment extends Fragment {

    private static final String TAG = "ListeFragment";
    /**
     * Copied from the hosting activity's intent extras in onCreateView, before url() is called, so
     * subclasses can use them in their URL. Each is null if its extra is absent.
     */
    String iduser, user, gis, count, account, countcontart;
    RecyclerView mRecyclerView;
    private ProgressDialog pDialog;

    /**
     * Called once per view creation, after the extras have been read.
     */
    abstract String url();

    /**
     * Runs on the worker thread, so it should only fill the subclass's own list and not touch
     * views. Throwing marks the load as failed.
     */
    abstract void parseResult(String result) throws JSONException;

    /**
     * Called on the UI thread, and only after parseResult has returned normally.
     */
    abstract RecyclerView.Adapter adapter();

    /**
     * The default hooks do nothing, so lists without details ignore touches.
     */
    void onClick(int position) {
    }

    void onLongClick(int position) {
    }

    /**
     * Returning null hides the floating button; any other value names the activity the button
     * opens.
     */
    Class<?> creer() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_reservation, container, false);

        iduser = getActivity().getIntent().getStringExtra("iduser");
        user = getActivity().getIntent().getStringExtra("user");
        gis = getActivity().getIntent().getStringExtra("gis");
        count = getActivity().getIntent().getStringExtra("count");
        account = getActivity().getIntent().getStringExtra("account");
        countcontart = getActivity().getIntent().getStringExtra("countcontart");
        pDialog = new ProgressDialog(getActivity());
        pDialog.setCancelable(false);
        pDialog.setMessage("Chargement en cours ...");
        pDialog.show();
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity().getApplicationContext(), null));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        FloatingActionButton fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
        // Once hidden, the button cannot be pressed, so a null from creer() never reaches the
        // Intent below.
        if (creer() == null) {
            fab.setVisibility(View.GONE);
        }
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), creer());
                // All session extras are forwarded, so the create screen also receives iduser and
                // the rest.
                i.putExtras(getActivity().getIntent());
                startActivity(i);
            }
        });
        // Reuses ReservationFragment's touch helper and redirects its callbacks to this fragment's
        // overridable hooks.
        mRecyclerView.addOnItemTouchListener(new ReservationFragment.RecyclerTouchListener(getActivity(), mRecyclerView, new ReservationFragment.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                ListeFragment.this.onClick(position);
            }

            @Override
            public void onLongClick(View view, int position) {
                ListeFragment.this.onLongClick(position);
            }
        }));

        // url() is evaluated here on the UI thread, after the extras are set.
        new AsyncHttpTask().execute(url());
        return rootView;
    }

    public class AsyncHttpTask extends AsyncTask<String, Void, Integer> {

        @Override
        protected Integer doInBackground(String... params) {
            // Becomes 1 only when the status is 200 and parseResult returned normally.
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
                    parseResult(response.toString());
                    result = 1; // Successful
                }
            } catch (Exception e) {
                Log.d(TAG, "" + e.getLocalizedMessage());
            } finally {
                if (urlConnection != null) urlConnection.disconnect();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            pDialog.dismiss();
            // The dialog is dismissed first. If the user has left the screen, getActivity() is
            // null, so the adapter and toast are skipped.
            if (getActivity() == null) return; // the user has left this screen
            if (result == 1) {
                // Each subclass creates its adapter here, over the list that was just filled.
                mRecyclerView.setAdapter(adapter());
            } else {
                Toast.makeText(getActivity(), "Vérifier Votre Connexion Internet", Toast.LENGTH_LONG).show();
            }
        }
    }
}
