/*
 * Binds a list of Vehicules to rows that show only the plate number. The list is stored as given,
 * so the adapter shows whatever the owning fragment has put in it. Each holder looks up its
 * TextView once, and onBindViewHolder only sets the text.
 */
package com.car.geni.genicargenicom.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.car.geni.genicargenicom.R;
import com.car.geni.genicargenicom.model.Vehicules;

import java.util.List;

public class VehiculeAdapter extends RecyclerView.Adapter<VehiculeAdapter.VehiculeHolder> {

    private Context mcontext;
    private List<Vehicules> vehicules;

    public VehiculeAdapter(Context mcontext, List<Vehicules> vehicules) {
        this.mcontext = mcontext;
        this.vehicules = vehicules;
    }

    @Override
    public VehiculeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_vehicules, null);
        return new VehiculeHolder(view);
    }

    @Override
    public void onBindViewHolder(VehiculeHolder holder, int position) {
        // Position indexes straight into the list; there is no filtering or reordering.
        holder.matricule.setText(vehicules.get(position).getMatricule());
    }

    @Override
    public int getItemCount() {
        // The row count follows the size of that list.
        return vehicules.size();
    }

    class VehiculeHolder extends RecyclerView.ViewHolder {

        TextView matricule;

        public VehiculeHolder(View itemView) {
            super(itemView);
            matricule = (TextView) itemView.findViewById(R.id.matricule);
        }
    }
}
