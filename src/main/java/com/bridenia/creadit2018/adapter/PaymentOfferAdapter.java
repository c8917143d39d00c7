/*
 * Binds five parallel lists, one index per offer, into cells and forwards taps to the
 * ClickListener. The row count comes from names, so amounts, charges, finalAmounts and logos must
 * each hold at least as many entries, or binding throws IndexOutOfBoundsException. The lists are
 * held by reference, so entries the caller adds appear after it notifies the adapter.
 */
package com.bridenia.creadit2018.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridenia.creadit2018.R;
import com.bridenia.creadit2018.utils.ClickListener;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * The payment offers grid: one cell per offer with its name, amount, charge, final amount and
 * logo, which is a URL loaded with Glide. A tap calls listener.onItemClick with the cell's view
 * and position; the caller reads its own lists by that position.
 */
public class PaymentOfferAdapter extends RecyclerView.Adapter<PaymentOfferAdapter.ViewHolder> {
    private Context context;
    private ArrayList<String> names;
    private ArrayList<String> amounts;
    private ArrayList<String> charges;
    private ArrayList<String> finalAmounts;
    private ArrayList<String> logos;
    private ClickListener listener;

    public PaymentOfferAdapter(Context context, ArrayList<String> names, ArrayList<String> amounts, ArrayList<String> charges,
                               ArrayList<String> finalAmounts, ArrayList<String> logos, ClickListener listener) {
        this.context = context;
        this.names = names;
        this.amounts = amounts;
        this.charges = charges;
        this.finalAmounts = finalAmounts;
        this.logos = logos;
        this.listener = listener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView logo;
        TextView name, amount, charge, finalAmount;

        ViewHolder(View itemView) {
            super(itemView);
            logo = (ImageView) itemView.findViewById(R.id.ivOfferLogo);
            name = (TextView) itemView.findViewById(R.id.tvOfferName);
            amount = (TextView) itemView.findViewById(R.id.tvOfferAmount);
            charge = (TextView) itemView.findViewById(R.id.tvOfferCharge);
            finalAmount = (TextView) itemView.findViewById(R.id.tvOfferFinalAmount);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the cell is tapped, so it indexes the caller's
                    // lists as they stand then.
                    listener.onItemClick(v, getAdapterPosition());
                }
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_payment_offer, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.name.setText(names.get(position));
        // Each amount goes through a string resource with one format argument, so the raw server
        // string appears inside that resource's text.
        holder.amount.setText(context.getString(R.string.row_offer_amount, amounts.get(position)));
        holder.charge.setText(context.getString(R.string.row_offer_charge, charges.get(position)));
        holder.finalAmount.setText(context.getString(R.string.row_offer_final_amount, finalAmounts.get(position)));
        // Glide loads the logo URL in the background and, on a recycled cell, replaces the earlier
        // request for that ImageView, so a late image from a previous offer does not land in this
        // cell.
        Glide.with(context).load(logos.get(position)).into(holder.logo);
    }

    @Override
    public int getItemCount() {
        return names.size();
    }
}
