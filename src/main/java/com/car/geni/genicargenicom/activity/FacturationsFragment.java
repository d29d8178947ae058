/*
 * Lists the user's invoices. Each entry of the facturations array becomes a Facturations record
 * with id, number and client, shown through FacturesAdapter. A tap opens that invoice's details by
 * id. There is no creer override, so the floating button stays hidden.
 */
package com.car.geni.genicargenicom.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.car.geni.genicargenicom.adapter.FacturesAdapter;
import com.car.geni.genicargenicom.model.Facturations;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacturationsFragment extends ListeFragment {

    private List<Facturations> FacturationsList = new ArrayList<Facturations>();

    @Override
    String url() {
        return "https://apps.fleetapp.example/ws/facturations.php?subUser_id=" + iduser;
    }

    @Override
    void parseResult(String result) throws JSONException {
        JSONArray facturations = new JSONObject(result).getJSONArray("facturations");
        for (int i = 0; i < facturations.length(); i++) {
            JSONObject f = facturations.getJSONObject(i);
            Facturations facture = new Facturations();
            facture.setId(f.getString("id"));
            facture.setNum(f.getString("Num"));
            facture.setClient(f.getString("client"));
            FacturationsList.add(facture);
        }
    }

    @Override
    RecyclerView.Adapter adapter() {
        return new FacturesAdapter(getActivity(), FacturationsList);
    }

    @Override
    void onClick(int position) {
        Intent i = new Intent(getActivity(), DetailsFacActivity.class);
        // Only the id is sent, under the key idfct.
        i.putExtra("idfct", FacturationsList.get(position).getId());
        startActivity(i);
    }
}
