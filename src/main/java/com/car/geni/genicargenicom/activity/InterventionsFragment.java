/*
 * Lists the interventions fetched for iduser, reading type, vehicle and date from each entry of
 * the interventions array. It overrides neither click hook nor creer, so touching a row does
 * nothing and the floating button is hidden.
 */
package com.car.geni.genicargenicom.activity;

import android.support.v7.widget.RecyclerView;

import com.car.geni.genicargenicom.adapter.InterventionsAdapter;
import com.car.geni.genicargenicom.model.Interventions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InterventionsFragment extends ListeFragment {

    private List<Interventions> InterventionsList = new ArrayList<Interventions>();

    @Override
    String url() {
        return "https://apps.fleetapp.example/ws/interventions.php?subUser_id=" + iduser;
    }

    @Override
    void parseResult(String result) throws JSONException {
        JSONArray interventions = new JSONObject(result).getJSONArray("interventions");
        for (int i = 0; i < interventions.length(); i++) {
            JSONObject c = interventions.getJSONObject(i);
            Interventions intervention = new Interventions();
            // No id is stored, which matches the lack of a details screen for these rows.
            intervention.setType(c.getString("type"));
            intervention.setVehicule(c.getString("vehicule"));
            intervention.setDateIntervention(c.getString("dateintervention"));
            InterventionsList.add(intervention);
        }
    }

    @Override
    RecyclerView.Adapter adapter() {
        return new InterventionsAdapter(getActivity(), InterventionsList);
    }
}
