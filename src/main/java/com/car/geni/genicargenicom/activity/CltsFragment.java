/*
 * Shows the user's clients, loaded by ListeFragment, with a toolbar search box that narrows the
 * list by name as the user types. The adapter is kept in a field so the query listener can push
 * filtered sublists to it, while CltsList keeps the full download. The floating button opens
 * MainActivity1.
 */
package com.car.geni.genicargenicom.activity;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.car.geni.genicargenicom.R;
import com.car.geni.genicargenicom.adapter.CltsAdapter;
import com.car.geni.genicargenicom.model.Clts;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CltsFragment extends ListeFragment {

    private List<Clts> CltsList = new ArrayList<Clts>();
    /**
     * Set when adapter() runs after a successful load, and null until then.
     */
    private CltsAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this, onCreateOptionsMenu is not called for the fragment and the search item
        // never appears.
        setHasOptionsMenu(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    String url() {
        return "https://apps.fleetapp.example/ws/clientpicker.php?subUser_id=" + iduser;
    }

    @Override
    void parseResult(String result) throws JSONException {
        JSONArray clients = new JSONObject(result).getJSONArray("clients");
        for (int i = 0; i < clients.length(); i++) {
            JSONObject c = clients.getJSONObject(i);
            // Each client is created with its id and name; cin, permis and ville are set
            // afterwards.
            Clts clt = new Clts(c.getString("id"), c.getString("nom"));
            clt.setCin(c.getString("cin"));
            clt.setPermis(c.getString("permis"));
            clt.setVille(c.getString("ville"));
            CltsList.add(clt);
        }
    }

    @Override
    RecyclerView.Adapter adapter() {
        adapter = new CltsAdapter(getActivity(), CltsList);
        return adapter;
    }

    @Override
    Class<?> creer() {
        return MainActivity1.class;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_accueil, menu);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false lets the SearchView handle submit itself, since filtering
                // already happens on every change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each keystroke rebuilds the result from the full CltsList, so deleting
                // characters widens it again. Matching is a case-insensitive substring test: "ali"
                // keeps "Alice", and an empty query keeps everyone.
                List<Clts> filtered = new ArrayList<Clts>();
                for (Clts clt : CltsList) {
                    if (clt.getNom().toLowerCase().contains(newText.toLowerCase())) {
                        filtered.add(clt);
                    }
                }
                // If the user types before the download has finished, the adapter is still null
                // and the query is ignored.
                if (adapter != null) {
                    adapter.setFilter(filtered);
                }
                return true;
            }
        });
    }
}
