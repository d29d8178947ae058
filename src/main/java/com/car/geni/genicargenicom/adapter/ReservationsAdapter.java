/*
 * Shows Reservations records as RecyclerView rows built from item_list_reservations, with start
 * and end dates, vehicle, client and a status text. Rows are created in onCreateViewHolder and
 * their five views are cached by ReservationsHolder. Each position is then filled from the list
 * the constructor received, which is held directly rather than copied.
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
import com.car.geni.genicargenicom.model.Reservations;

import java.util.List;

public class ReservationsAdapter extends RecyclerView.Adapter<ReservationsAdapter.ReservationsHolder> {

    private Context mcontext;
    private List<Reservations> reservations;

    public ReservationsAdapter(Context mcontext, List<Reservations> reservations) {
        this.mcontext = mcontext;
        this.reservations = reservations;
    }

    @Override
    public ReservationsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_reservations, null);
        return new ReservationsHolder(view);
    }

    @Override
    public void onBindViewHolder(ReservationsHolder holder, int position) {
        Reservations current = reservations.get(position);

        // Each bind sets all five texts, so a recycled row never shows the previous reservation's
        // values.
        holder.datedebut.setText(current.getDateDebut());
        holder.vehicule.setText(current.getVehicule());
        holder.vehicule.setTextSize(14);
        holder.vehicule.setTypeface(null,Typeface.NORMAL);
        holder.client.setText(current.getClient());
        holder.client.setTextSize(16);
        holder.client.setTypeface(null,Typeface.NORMAL);
        holder.datefin.setText(current.getDateFin());
        // The status is shown as getEtat returns it, at size 14, with no mapping or colouring by
        // value.
        holder.etat.setText(current.getEtat());
        holder.etat.setTextSize(14);
    }

    @Override
    public int getItemCount() {
        return reservations.size();
    }

    class ReservationsHolder extends RecyclerView.ViewHolder{

        TextView datedebut, vehicule, client, datefin,etat;

        /**
         * Looks up the five TextViews once; if an id were absent from the layout, findViewById
         * would return null and the setText calls in onBindViewHolder would fail.
         */
        public ReservationsHolder(View itemView) {
            super(itemView);

            datedebut = (TextView)itemView.findViewById(R.id.datedebut);
            vehicule = (TextView)itemView.findViewById(R.id.vehicule);
            client = (TextView)itemView.findViewById(R.id.client);
            datefin = (TextView)itemView.findViewById(R.id.datefin);
            etat = (TextView)itemView.findViewById(R.id.etat);

        }
    }

}
