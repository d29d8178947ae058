/*
 * Shows Clts records (cin, name, permit and city text) in RecyclerView rows inflated from
 * item_list_clts. The constructor shares the caller's list, but setFilter swaps in a fresh copy of
 * the given items, so the list passed to the constructor is left intact by filtering.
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
import com.car.geni.genicargenicom.model.Clts;

import java.util.ArrayList;
import java.util.List;

public class CltsAdapter extends RecyclerView.Adapter<CltsAdapter.CltsHolder> {

    private Context mcontext;
    private List<Clts> clts;

    public CltsAdapter(Context mcontext, List<Clts> clts) {
        this.mcontext = mcontext;
        this.clts = clts;
    }

    @Override
    public CltsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_clts,null);
        return new CltsHolder(view);
    }

    @Override
    public void onBindViewHolder(CltsHolder holder, int position) {
        Clts current = clts.get(position);

        holder.cin.setText(current.getCin());
        holder.cin.setTypeface(null,Typeface.NORMAL);
        holder.nom.setText(current.getNom());
        holder.nom.setTypeface(null,Typeface.NORMAL);
        holder.permis.setText(current.getPermis());
        holder.permis.setTypeface(null,Typeface.NORMAL);
        holder.ville.setText(current.getVille());
        holder.ville.setTypeface(null,Typeface.NORMAL);
    }

    @Override
    public int getItemCount() {
        return clts.size();
    }

    /**
     * Copies the given items into a new ArrayList instead of clearing the current one, and an
     * empty argument yields zero rows; notifyDataSetChanged then redraws everything.
     */
    public void setFilter(List<Clts> FilterdClts) {
        clts = new ArrayList<>();
        clts.addAll(FilterdClts);
        notifyDataSetChanged();
    }

    class CltsHolder extends RecyclerView.ViewHolder{

        TextView cin,permis,nom,ville;

        /**
         * Caches the four TextViews of the row so binding needs no further lookups.
         */
        public CltsHolder(View itemView) {
            super(itemView);

            cin = (TextView)itemView.findViewById(R.id.cin);
            permis = (TextView)itemView.findViewById(R.id.permis);
            nom = (TextView)itemView.findViewById(R.id.nom);
            ville = (TextView)itemView.findViewById(R.id.ville);
        }
    }

}
