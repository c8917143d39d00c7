/*
 * Turns each TransferHistory in the caller's list into a row of five text fields, reading the
 * getters when the row is bound. The holder only caches the views and sets no click listener.
 */
package com.bridenia.creadit2018.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridenia.creadit2018.R;
import com.bridenia.creadit2018.history.TransferHistory;

import java.util.ArrayList;

/**
 * The payment history: one TransferHistory per row. It keeps the caller's list, so rows the
 * caller adds show after notifyDataSetChanged. Taps are handled by the caller's touch listener.
 */
public class TransferHistoryAdapter extends RecyclerView.Adapter<TransferHistoryAdapter.ViewHolder> {
    private Context context;
    private ArrayList<TransferHistory> transactions;

    public TransferHistoryAdapter(Context context, ArrayList<TransferHistory> transactions) {
        this.context = context;
        this.transactions = transactions;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView name, amount, account, date, status;

        ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tvHistoryName);
            amount = (TextView) itemView.findViewById(R.id.tvHistoryAmount);
            account = (TextView) itemView.findViewById(R.id.tvHistoryAccount);
            date = (TextView) itemView.findViewById(R.id.tvHistoryDate);
            status = (TextView) itemView.findViewById(R.id.tvHistoryStatus);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_transfer_history, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The item is read at bind time, so an item changed in place shows its new values only
        // after the adapter is notified.
        TransferHistory item = transactions.get(position);
        holder.name.setText(item.getName());
        holder.amount.setText(item.getAmount());
        holder.account.setText(item.getMobileNumber());
        holder.date.setText(item.getRequestDate());
        holder.status.setText(item.getStatus());
    }

    @Override
    public int getItemCount() {
        // Counted from the shared list, so it grows as the caller adds transfers; an empty list
        // shows no rows.
        return transactions.size();
    }
}
