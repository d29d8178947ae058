/*
 * Lists the user's rental contracts. parseResult maps each entry of the contrats array to a
 * Contrats record with vehicle, client, dates and starting mileage. A tap opens that contract's
 * details by id, and the floating button opens MainActivity.
 */
package com.car.geni.genicargenicom.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.car.geni.genicargenicom.adapter.ContratsAdapter;
import com.car.geni.genicargenicom.model.Contrats;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContratsFragment extends ListeFragment {

    private List<Contrats> ContratList = new ArrayList<Contrats>();

    @Override
    String url() {
        return "https://apps.fleetapp.example/ws/contrats.php?subUser_id=" + iduser;
    }

    @Override
    void parseResult(String result) throws JSONException {
        JSONArray contrats = new JSONObject(result).getJSONArray("contrats");
        for (int i = 0; i < contrats.length(); i++) {
            JSONObject c = contrats.getJSONObject(i);
            Contrats contrat = new Contrats();
            contrat.setId(c.getString("id"));
            contrat.setVehicule(c.getString("vehicule"));
            contrat.setClient(c.getString("client"));
            contrat.setDateSortie(c.getString("DateSortie"));
            contrat.setDateRetour(c.getString("DateRetour"));
            // The kmdepart value is stored as the contract's odometer reading.
            contrat.setOdometre(c.getString("kmdepart"));
            ContratList.add(contrat);
        }
    }

    @Override
    RecyclerView.Adapter adapter() {
        return new ContratsAdapter(getActivity(), ContratList);
    }

    @Override
    void onClick(int position) {
        // Only the id is passed on; the details screen loads everything else itself.
        Intent i = new Intent(getActivity(), DetailsContActivity.class);
        i.putExtra("idcont", ContratList.get(position).getId());
        startActivity(i);
    }

    @Override
    Class<?> creer() {
        return MainActivity.class;
    }
}
