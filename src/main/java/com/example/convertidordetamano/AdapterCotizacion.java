/*
 * Shows a list of quotes in a RecyclerView. The adapter keeps a reference to the list it is given,
 * so the owner adds AtributosCotizacion entries to that same list and calls notifyDataSetChanged
 * to have them drawn. Each row inflates card_view_cotizacion, the holder looks up its nine
 * TextViews once, and binding copies the nine string values of one entry into them.
 */
package com.example.convertidordetamano;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class AdapterCotizacion extends RecyclerView.Adapter<AdapterCotizacion.HolderCotizacion>{

    /**
     * Not copied, so whatever the caller later adds to this list is what the adapter shows, once
     * it is notified.
     */
    private List<AtributosCotizacion> atributosList;

    public AdapterCotizacion(List<AtributosCotizacion> atributosList) {
        this.atributosList = atributosList;
    }

    @NonNull
    @Override
    public HolderCotizacion onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_cotizacion, parent, false);
        return new HolderCotizacion(v);
    }

    @Override
    public void onBindViewHolder(@NonNull HolderCotizacion holder, int posicion) {
        // Every getter returns a String, so these calls use the text overload of setText, not the
        // int resource-id one.
        holder.txvEntidad.setText(atributosList.get(posicion).getEntidad());
        holder.txvColor.setText(atributosList.get(posicion).getCantidadHojasColor());
        holder.txvBN.setText(atributosList.get(posicion).getCantidadHojasBN());
        holder.txvGris.setText(atributosList.get(posicion).getCantidadHojasGris());
        holder.txvPesoKB.setText(atributosList.get(posicion).getPesoKB());
        holder.txvPesoMB.setText(atributosList.get(posicion).getPesoMB());
        holder.txvPesoGB.setText(atributosList.get(posicion).getPesoGB());
        holder.txvPesoTB.setText(atributosList.get(posicion).getPesoTB());
        holder.txvFechaCotizacion.setText(atributosList.get(posicion).getFechaCotizacion());
    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows.
        return atributosList.size();
    }

    static  class HolderCotizacion extends RecyclerView.ViewHolder{

        TextView txvEntidad;
        TextView txvColor;
        TextView txvBN;
        TextView txvGris;
        TextView txvPesoKB;
        TextView txvPesoMB;
        TextView txvPesoGB;
        TextView txvPesoTB;
        TextView txvFechaCotizacion;

        public HolderCotizacion(@NonNull View itemView) {
            super(itemView);
            // These lookups run once per created holder, not on every bind. The KB to TB fields
            // use the ids txvKB, txvMB, txvGB and txvTB.
            txvEntidad = itemView.findViewById(R.id.txvEntidad);
            txvColor = itemView.findViewById(R.id.txvColor);
            txvBN = itemView.findViewById(R.id.txvBN);
            txvGris = itemView.findViewById(R.id.txvGris);
            txvPesoKB = itemView.findViewById(R.id.txvKB);
            txvPesoMB = itemView.findViewById(R.id.txvMB);
            txvPesoGB = itemView.findViewById(R.id.txvGB);
            txvPesoTB = itemView.findViewById(R.id.txvTB);
            txvFechaCotizacion = itemView.findViewById(R.id.txvFechaCotizacion);
        }
    }
}
