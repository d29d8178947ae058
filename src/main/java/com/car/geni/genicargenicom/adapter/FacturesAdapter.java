/*
 * Lists Facturations records in RecyclerView rows from item_list_facturation, and each row shows
 * only an invoice number and a client name. The list passed to the constructor is held directly,
 * and its size sets the row count.
 */
package com.car.geni.genicargenicom.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.car.geni.genicargenicom.R;
import com.car.geni.genicargenicom.model.Facturations;

import java.util.List;

public class FacturesAdapter extends RecyclerView.Adapter<FacturesAdapter.FacturesHolder> {

    private Context mcontext;
    private List<Facturations> facturations;

    public FacturesAdapter(Context mcontext, List<Facturations> facturations) {
        this.mcontext = mcontext;
        this.facturations = facturations;
    }

    @Override
    public FacturesHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_facturation, null);
        return new FacturesHolder(view);
    }

    @Override
    public void onBindViewHolder(FacturesHolder holder, int position) {
        // Only num and client are bound, matching the two views the holder looks up.
        Facturations current = facturations.get(position);
        holder.num.setText(current.getNum());
        holder.client.setText(current.getClient());
    }

    @Override
    public int getItemCount() {
        return facturations.size();
    }

    class FacturesHolder extends RecyclerView.ViewHolder{

        TextView idfact, num, client, datefacture;

        /**
         * Looks up the number and client views once per inflated row so later binds reuse them.
         */
        public FacturesHolder(View itemView) {
            super(itemView);
            num = (TextView)itemView.findViewById(R.id.num);
            client = (TextView)itemView.findViewById(R.id.client);
        }
    }

}
