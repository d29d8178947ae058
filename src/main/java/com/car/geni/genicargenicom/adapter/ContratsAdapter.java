/*
 * Renders Contrats records as RecyclerView rows from item_list_contrats, showing vehicle, client,
 * departure and return dates and an odometer value. The adapter holds the list passed to its
 * constructor and has no method to replace it. For updates to show, the owner must change that
 * list and notify the adapter itself.
 */
package com.car.geni.genicargenicom.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.car.geni.genicargenicom.R;
import com.car.geni.genicargenicom.model.Contrats;

import java.util.List;

public class ContratsAdapter extends RecyclerView.Adapter<ContratsAdapter.ContratsHolder> {

    private Context mcontext;
    private List<Contrats> contrats;

    public ContratsAdapter(Context mcontext, List<Contrats> contrats) {
        this.mcontext = mcontext;
        this.contrats = contrats;
    }

    @Override
    public ContratsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_contrats, null);
        return new ContratsHolder(view);
    }

    @Override
    public void onBindViewHolder(ContratsHolder holder, int position) {
        Contrats current = contrats.get(position);

        // Client text is set at size 16, and vehicle and odometer text at 14; the two date views
        // keep the size from the layout.
        holder.vehicule.setText(current.getVehicule());
        holder.vehicule.setTextSize(14);
        holder.vehicule.setTypeface(null,Typeface.NORMAL);
        holder.client.setText(current.getClient());
        holder.client.setTextSize(16);
        holder.client.setTypeface(null,Typeface.NORMAL);
        holder.datesortie.setText(current.getDateSortie());
        holder.dateretour.setText(current.getDateRetour());

        // A km suffix is appended by string concatenation, e.g. an odometer value of 12500 shows
        // as "12500 km".
        holder.odometre.setText(current.getOdometre()+" km");
        holder.odometre.setTypeface(null,Typeface.NORMAL);
        holder.odometre.setTextSize(14);
    }

    @Override
    public int getItemCount() {
        return contrats.size();
    }

    class ContratsHolder extends RecyclerView.ViewHolder{

        TextView vehicule, client, datesortie, dateretour,odometre;

        public ContratsHolder(View itemView) {
            super(itemView);
            // datesortie is bound to the datecontrat view id.
            datesortie = (TextView)itemView.findViewById(R.id.datecontrat);
            vehicule = (TextView)itemView.findViewById(R.id.vehicule);
            client = (TextView)itemView.findViewById(R.id.client);
            dateretour = (TextView)itemView.findViewById(R.id.dateretour);
            odometre = (TextView)itemView.findViewById(R.id.odometre);
        }
    }

}
