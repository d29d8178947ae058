/*
 * Lists the current user's reservations in a RecyclerView. onCreateView reads the session extras
 * from the host activity's intent and shows a progress dialog. It then wires a floating button
 * that opens the reservation form and a row tap that opens the details screen, and finally starts
 * AsyncHttpTask on the reservations URL for that user. The task downloads and parses the JSON into
 * ReservationList on a worker thread. onPostExecute then either attaches a new adapter over that
 * list or shows a toast saying there are no reservations. The row-tap handler indexes
 * ReservationList by the touched row's position, so the list order must match the adapter's.
 */
package com.car.geni.genicargenicom.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.car.geni.genicargenicom.R;
import com.car.geni.genicargenicom.adapter.DividerItemDecoration;
import com.car.geni.genicargenicom.adapter.ReservationsAdapter;
import com.car.geni.genicargenicom.model.Reservations;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReservationFragment extends Fragment {

    private static final String TAG = "RecyclerViewExample";
    /**
     * Filled by parseResult on the worker thread and handed to the adapter in onPostExecute.
     * parseResult only appends to it, and nothing in this class clears it.
     */
    private List<Reservations> ReservationList = new ArrayList<Reservations>();
    private ReservationsAdapter ResAdapter;
    private ProgressBar progressBar;
    String iduser;
    String gis;
    String user;
    String count;
    String countcontart;
    private RecyclerView mRecyclerView;
    protected RecyclerView.LayoutManager getlayout;
    private ProgressDialog pDialog;
    private static final String TAG_SUCCESS = "success";
    private static final String TAG_RESERVATIONS = "reservations";

    private static final String TAG_DATEDEBUT = "DateDebut";
    private static final String TAG_DATEFIN = "DateFin";
    private static final String TAG_VEHICULE = "vehicule";
    private static final String TAG_IDRESERVATION = "id";
    private static final String TAG_CLIENT = "client";
    private static final String TAG_ETAT = "Etat";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_reservation, container, false);

        // Session values come from the activity hosting the fragment. The floating button forwards
        // them to the reservation creation screen.
        iduser = getActivity().getIntent().getStringExtra("iduser");
        user = getActivity().getIntent().getStringExtra("user");
        gis = getActivity().getIntent().getStringExtra("gis");
        count = getActivity().getIntent().getStringExtra("count");
        countcontart = getActivity().getIntent().getStringExtra("countcontart");
        // The dialog cannot be dismissed by the user. It closes when the task finishes or when the
        // three-second timer in showDialog fires, whichever comes first.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setCancelable(false);
        pDialog.setMessage("Chargement en cours ...");
        showDialog();
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity().getApplicationContext(), null));
        LinearLayoutManager ll = new LinearLayoutManager(getActivity());
        ll.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(ll);
        FloatingActionButton fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), CreerReservation.class);
                i.putExtra("user", user);
                i.putExtra("gis", gis);
                i.putExtra("iduser", iduser);
                i.putExtra("count", count);
                i.putExtra("countcontart", countcontart);
                startActivity(i);

            }
        });
        // Required for onCreateOptionsMenu below to be called for this fragment.
        setHasOptionsMenu(true);
        // A single tap opens the details screen for the reservation at that position, passing only
        // its id. A long press is just logged.
        mRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), mRecyclerView, new ClickListener() {
            @Override
            public void onClick(View view, int position) {
                Log.e("OnClick", "OnClick!");
                Reservations reservations = ReservationList.get(position);
                Intent i = new Intent(getActivity(), DetailsResActivity.class);
                i.putExtra("idreserv", reservations.getId());
                startActivity(i);
            }

            @Override
            public void onLongClick(View view, int position) {
                Log.e("onLongClick", "onLongClick!");

            }
        }));

        // The user id is concatenated into the query string as is. If the extra was missing, Java
        // string concatenation puts the text null there.
        String url = "https://api.fleet.example/ws/reservations.php?subUser_id=" + iduser;
        new AsyncHttpTask().execute(url);
        return rootView;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_accueil, menu);
        MenuItem menuItem = menu.findItem(R.id.action_search);

        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menuItem);
        // Both callbacks return true, which allows the search action item to expand and to
        // collapse.
        MenuItemCompat.setOnActionExpandListener(menuItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                return true;
            }
        });
    }
    public class AsyncHttpTask extends AsyncTask<String, Void, Integer> {

        @Override
        protected Integer doInBackground(String... params) {
            // Stays 0 unless the status is 200 and parsing completes without throwing. Any
            // exception is only logged and leaves 0, including a JSONException from parseResult or
            // a NumberFormatException for a non-numeric success value.
            Integer result = 0;
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(params[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                int statusCode = urlConnection.getResponseCode();

                /* 200 represents HTTP OK */
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader r = new BufferedReader(new InputStreamReader(
                            urlConnection.getInputStream()));
                    StringBuilder response = new StringBuilder();
                    String line;
                    // readLine drops line terminators, so the body is joined into one string
                    // without them.
                    while ((line = r.readLine()) != null) {
                        response.append(line);
                    }
                    r.close();
                    parseResult(response.toString());
                    result = 1; // Successful
                } else {
                    result = 0; // Failed
                }
            } catch (Exception e) {
                Log.d(TAG, "" + e.getLocalizedMessage());
            } finally {
                // Disconnecting in finally releases the connection after success, a non-200 status
                // or an exception alike.
                if (urlConnection != null) urlConnection.disconnect();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // The fragment may have been detached while the request ran. Without an activity there
            // is no context for the adapter or the toast.
            if (getActivity() == null) return;
            if (result == 1) {

                // The adapter is built only after parsing has finished, so it sees the complete
                // list.
                ResAdapter = new ReservationsAdapter(getActivity(), ReservationList);
                mRecyclerView.setAdapter(ResAdapter);
                hideDialog();
                ResAdapter.notifyDataSetChanged();
            } else {
                Log.e(TAG, "Failed to fetch data!");
                // Every failure path ends with this same message: a network error, a non-200
                // status, a zero success flag or malformed JSON.
                Toast.makeText(getActivity(), "Aucune Réservation Pour l'Instant", Toast.LENGTH_LONG).show();
            hideDialog();
            }


        }

    }

    private void parseResult(String result) throws JSONException {
        try {
            JSONObject response = new JSONObject(result);

            // The flag is read as a string and then parsed, so both the number 1 and the string
            // "1" are accepted. A non-numeric value throws NumberFormatException, which the catch
            // below does not handle.
            int success = Integer.parseInt(response.getString(TAG_SUCCESS));

            // Any nonzero flag counts as success. An empty reservations array then gives result 1
            // and an empty list.
            if (success != 0) {
                // Getting Array of Reservations
                JSONArray reservations = response.getJSONArray(TAG_RESERVATIONS);

                // looping through All Reservations
                for (int i = 0; i < reservations.length(); i++) {
                    // Every key read below is required. If one is missing, getString throws, rows
                    // added before it stay in the list, and the task reports failure.
                    JSONObject c = reservations.getJSONObject(i);

                    // Storing each json item in variable

                    String datedebut = c.getString(TAG_DATEDEBUT);
                    String datefin = c.getString(TAG_DATEFIN);
                    String vehicule = c.getString(TAG_VEHICULE);
                    String id = c.getString(TAG_IDRESERVATION);
                    String client = c.getString(TAG_CLIENT);
                    String etat = c.getString(TAG_ETAT);


                    Reservations res = new Reservations();

                    res.setDateDebut(datedebut);
                    res.setDateFin(datefin);
                    res.setVehicule(vehicule);
                    res.setId(id);
                    res.setClient(client);
                    res.setEtat(etat);


                    ReservationList.add(res);
                }
            } else {
                Log.e("NonVeh", "Login Error: " + "Aucune Véhicule Créer");
                // Throwing makes a zero flag end in the same failure result as a parse error.
                throw new JSONException("Aucune Véhicule Créer");

            }

        } catch (JSONException e) {
            e.printStackTrace();
            // Rethrown after printing so the caller's catch keeps result at 0.
            throw e;
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        // Dismissed before detaching. The delayed runnable in showDialog also checks isAdded
        // before touching the dialog.
        hideDialog();
        super.onDetach();
    }

    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
        // Closes the dialog after 3000 ms even if the request is still running. The isAdded check
        // skips the dismiss once the fragment is no longer attached.
        new Handler().postDelayed(new Runnable() {

            public void run() {
                if (isAdded()) pDialog.dismiss();
            }

        }, 3000);
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Callback through which RecyclerTouchListener reports taps and long presses along with the
     * row's position.
     */
    public static interface ClickListener {
        public void onClick(View view, int position);

        public void onLongClick(View view, int position);
    }

    /**
     * Turns raw touch events on the RecyclerView into ClickListener calls through a
     * GestureDetector, without consuming the events.
     */
    static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true makes gestureDetector.onTouchEvent return true for the up
                    // event of a tap. That return value is what triggers onClick in
                    // onInterceptTouchEvent.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // The press location picks the row. Presses that land outside any row are
                    // ignored.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recyclerView.getChildPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // The detector only receives events that land on a row, because the checks before it
            // short-circuit.
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildPosition(child));
            }
            // Returning false lets scrolling and the child views keep handling every event.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }
}
