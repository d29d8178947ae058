/*
 * Lists the last known position of each vehicle, fetched by ListeFragment with the account extra
 * rather than iduser. parseResult turns every entry of the position array into a Clients record. A
 * tap sends that record's id, coordinates, plate, date and status to the map screen; a long press
 * passes only its id to the details screen.
 */
package com.car.geni.genicargenicom.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.car.geni.genicargenicom.adapter.ClientsAdapter;
import com.car.geni.genicargenicom.model.Clients;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// The vehicles' last GPS positions (ClientsAdapter); a tap shows one on the map, a long press its details
public class ClientsFragment extends ListeFragment {

    /**
     * parseResult fills this list on the worker thread. The adapter and click handlers read it
     * only after a successful load.
     */
    private List<Clients> ClientsList = new ArrayList<Clients>();

    @Override
    String url() {
        return "https://gis2-app.geo4net.com/geo4netMobile/get_last_position.php?accountID=" + account;
    }

    @Override
    void parseResult(String result) throws JSONException {
        // Every field is read with getString, so an entry missing any key throws JSONException and
        // the whole load counts as failed.
        JSONArray positions = new JSONObject(result).getJSONArray("position");
        for (int i = 0; i < positions.length(); i++) {
            JSONObject p = positions.getJSONObject(i);
            Clients position = new Clients();
            position.setId(p.getString("deviceID"));
            position.setMatriculegis(p.getString("matricule"));
            position.setDategis(p.getString("date"));
            position.setOdometregis(p.getString("odometerKM"));
            position.setSpeedgis(p.getString("speedKPH"));
            position.setLatitude(p.getString("latitude"));
            position.setLongitude(p.getString("longitude"));
            position.setStatus(p.getString("status"));
            ClientsList.add(position);
        }
    }

    @Override
    RecyclerView.Adapter adapter() {
        return new ClientsAdapter(getActivity(), ClientsList);
    }

    @Override
    void onClick(int position) {
        Clients vehicule = ClientsList.get(position);
        Intent i = new Intent(getActivity(), MapsVehiculeActivity.class);
        i.putExtra("cidvehicule", vehicule.getId());
        // The coordinates arrive as strings and are parsed to doubles here, so the map screen
        // receives numbers.
        i.putExtra("latitude", Double.parseDouble(vehicule.getLatitude()));
        i.putExtra("longitude", Double.parseDouble(vehicule.getLongitude()));
        i.putExtra("matriculegis", vehicule.getMatriculegis());
        i.putExtra("dategis", vehicule.getDategis());
        i.putExtra("status", vehicule.getStatus());
        startActivity(i);
    }

    @Override
    void onLongClick(int position) {
        Intent i = new Intent(getActivity(), DetailsCltActivity.class);
        // The long press sends only the row's id, under the key idclt.
        i.putExtra("idclt", ClientsList.get(position).getId());
        startActivity(i);
    }
}
