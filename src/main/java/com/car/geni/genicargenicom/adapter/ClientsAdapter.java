/*
 * Binds a list of Clients records to RecyclerView rows, each showing a date, registration text and
 * odometer reading plus a moving or parked icon. The adapter keeps a reference to the list it is
 * given, and setClts refills that same list in place. Rows are inflated in onCreateViewHolder,
 * their views are looked up once by ClientsHolder, and onBindViewHolder fills them for each
 * position.
 */
package com.car.geni.genicargenicom.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.car.geni.genicargenicom.R;
import com.car.geni.genicargenicom.model.Clients;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ClientsAdapter extends RecyclerView.Adapter<ClientsAdapter.ClientsHolder> {

    private Context mcontext;
    private List<Clients> clts;
    ArrayList<HashMap<String, String>> ClientsList;

    Bitmap etaticon;
    public ClientsAdapter(Context mcontext, List<Clients> clts) {
        this.mcontext = mcontext;
        this.clts = clts;
    }


    /**
     * Clears and refills the list held since construction rather than replacing it, so the
     * caller's list object changes too; notifyDataSetChanged then rebinds every visible row.
     */
    public void setClts(List<Clients> clts) {
        this.clts.clear();
        this.clts.addAll(clts);
        notifyDataSetChanged();
    }


    @Override
    public ClientsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_clients, null);
        return new ClientsHolder(view);
    }

    @Override
    public void onBindViewHolder(ClientsHolder holder, int position) {
        Clients current = clts.get(position);

        holder.date.setText(current.getDategis());
        holder.date.setTextSize(14);
        holder.date.setTypeface(null,Typeface.NORMAL);
        holder.matricule.setText(current.getMatriculegis());
        holder.matricule.setTextSize(16);
        holder.matricule.setTypeface(null,Typeface.NORMAL);
        holder.odometre.setText(current.getOdometregis());
        holder.odometre.setTextSize(14);
        holder.odometre.setTypeface(null,Typeface.NORMAL);

        // The speed string is parsed as an integer, and any value above zero picks the moving icon
        // while zero or below picks the parked one, e.g. "35" gives moving and "0" gives parked; a
        // non-numeric or null speed makes parseInt throw.
        if (Integer.parseInt(current.getSpeedgis()) > 0) {
            Log.e("current.getType()", "if: " + current.getSpeedgis());
            etaticon = BitmapFactory.decodeResource(mcontext.getResources(), R.drawable.icon_moving);

        } else {
            Log.e("current.getType()", "else: " + current.getSpeedgis());
            etaticon = BitmapFactory.decodeResource(mcontext.getResources(), R.drawable.icon_parked);

        }
        // The bitmap is decoded again on every bind into the shared field etaticon, which each
        // bind overwrites before handing it to this row's ImageView.
        holder.etatvehiculeicon.setImageBitmap(etaticon);
    }


    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes whenever items before it are added or
        // removed.
        return position;
    }

    @Override
    public int getItemCount() {
        return clts.size();
    }

    class ClientsHolder extends RecyclerView.ViewHolder {
        TextView date,matricule, odometre,idclt;
        ImageView etatvehiculeicon;

        /**
         * Looks up the icon and three text views once per inflated row, so later binds reuse them.
         */
        public ClientsHolder(View itemView) {
            super(itemView);
            etatvehiculeicon = (ImageView)itemView.findViewById(R.id.icon_etat);
            date = (TextView) itemView.findViewById(R.id.cin);
            matricule = (TextView) itemView.findViewById(R.id.nom);
            odometre = (TextView) itemView.findViewById(R.id.vitesse);


        }
    }
}
