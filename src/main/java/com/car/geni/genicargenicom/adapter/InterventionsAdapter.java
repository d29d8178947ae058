/*
 * Displays Interventions records in RecyclerView rows from item_list_interventions, with a type,
 * vehicle and intervention date in each row. The constructor's list is held as is: getItemCount
 * reads its size, and onBindViewHolder reads the item at each position and logs its type at error
 * level on every bind.
 */
package com.car.geni.genicargenicom.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.car.geni.genicargenicom.R;
import com.car.geni.genicargenicom.model.Interventions;

import java.util.List;

public class InterventionsAdapter extends RecyclerView.Adapter<InterventionsAdapter.InterventionsHolder> {

    private Context mcontext;
    private List<Interventions> interventions;


    Bitmap etaticon;
    public InterventionsAdapter(Context mcontext, List<Interventions> interventions) {
        this.mcontext = mcontext;
        this.interventions = interventions;
    }

    @Override
    public InterventionsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_interventions, null);
        return new InterventionsHolder(view);
    }

    @Override
    public void onBindViewHolder(InterventionsHolder holder, int position) {
        Interventions current = interventions.get(position);

        // Type uses size 14 and vehicle size 16, while the date keeps its layout size.
        holder.type.setText(current.getType());
        holder.type.setTextSize(14);
        holder.type.setTypeface(null,Typeface.NORMAL);

        holder.vehicule.setText(current.getVehicule());
        holder.vehicule.setTextSize(16);
        holder.vehicule.setTypeface(null,Typeface.NORMAL);
        holder.dateintervention.setText(current.getDateIntervention());

        // This runs on each bind, so scrolling a long list writes one log line per row shown.
        Log.e("current.getType()", "current.getType: " + current.getType());
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an item's id shifts when earlier items are inserted or
        // removed.
        return position;
    }

    @Override
    public int getItemCount() {
        return interventions.size();
    }

    class InterventionsHolder extends RecyclerView.ViewHolder{

        TextView id,type, vehicule, dateintervention, kilometrage;

        /**
         * Binds the three views present in the row layout; dateintervention maps to the
         * dateinterventions id.
         */
        public InterventionsHolder(View itemView) {
            super(itemView);
            type = (TextView)itemView.findViewById(R.id.type);
            dateintervention = (TextView)itemView.findViewById(R.id.dateinterventions);
            vehicule = (TextView)itemView.findViewById(R.id.vehicule);
        }
    }

}
