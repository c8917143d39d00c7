/*
 * Shows one title per row from the caller's list and reports taps through the ClickListener with
 * the row's position. The list is kept by reference, so the row count follows whatever the caller
 * has added when the RecyclerView next asks.
 */
package com.bridenia.creadit2018.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridenia.creadit2018.R;
import com.bridenia.creadit2018.utils.ClickListener;

import java.util.ArrayList;

/**
 * The policy list: one row per title. The caller keeps the answers and types and reads them by
 * the position a tap reports, so a row shows only its title.
 */
public class InsurancePolicyAdapter extends RecyclerView.Adapter<InsurancePolicyAdapter.ViewHolder> {
    private Context context;
    private ArrayList<String> titles;
    private ClickListener listener;

    public InsurancePolicyAdapter(Context context, ArrayList<String> titles, ArrayList<String> answers, ArrayList<String> types, ClickListener listener) {
        this.context = context;
        this.titles = titles;
        this.listener = listener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tvPolicyTitle);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at tap time, so the caller's lists are indexed by
                    // the row's current place.
                    listener.onItemClick(v, getAdapterPosition());
                }
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_insurance_policy, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Only the title is bound, so changes to the caller's other lists never show here.
        holder.title.setText(titles.get(position));
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }
}
