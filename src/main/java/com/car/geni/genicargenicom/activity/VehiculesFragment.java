/*
 * Lists the user's vehicles by plate. Each entry of the vehicules array becomes a Vehicules with
 * id and matricule. A tap opens the vehicle's details, and the floating button opens
 * CreerVehicule.
 */
package com.car.geni.genicargenicom.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.car.geni.genicargenicom.adapter.VehiculeAdapter;
import com.car.geni.genicargenicom.model.Vehicules;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VehiculesFragment extends ListeFragment {

    private List<Vehicules> VehiculesList = new ArrayList<Vehicules>();

    @Override
    String url() {
        return "https://apps.fleet.example/ws/vehiculepicker.php?subUser_id=" + iduser;
    }

    @Override
    void parseResult(String result) throws JSONException {
        JSONArray vehicules = new JSONObject(result).getJSONArray("vehicules");
        for (int i = 0; i < vehicules.length(); i++) {
            JSONObject v = vehicules.getJSONObject(i);
            // Only id and matricule are read from each entry.
            VehiculesList.add(new Vehicules(v.getString("id"), v.getString("matricule")));
        }
    }

    @Override
    RecyclerView.Adapter adapter() {
        return new VehiculeAdapter(getActivity(), VehiculesList);
    }

    @Override
    void onClick(int position) {
        Intent i = new Intent(getActivity(), DetailsVehActivity.class);
        // Copies iduser and the other session extras first, then adds the row's id as idveh.
        i.putExtras(getActivity().getIntent());
        i.putExtra("idveh", VehiculesList.get(position).getId());
        startActivity(i);
    }

    @Override
    Class<?> creer() {
        return CreerVehicule.class;
    }
}
