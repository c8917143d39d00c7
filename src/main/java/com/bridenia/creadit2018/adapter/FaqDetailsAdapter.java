package com.bridenia.creadit2018.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridenia.creadit2018.R;

import java.util.ArrayList;

/**
 * The FAQ list: question and answer per row (the types are not shown). It keeps the caller's
 * lists, which are still empty when it is built, so the row count is read from them each time.
 */
public class FaqDetailsAdapter extends RecyclerView.Adapter<FaqDetailsAdapter.ViewHolder> {
    private Context context;
    private ArrayList<String> titles;
    private ArrayList<String> answers;

    /**
     * types is taken but not kept. answers must hold at least as many items as titles, since rows
     * are counted from titles.
     */
    public FaqDetailsAdapter(Context context, ArrayList<String> titles, ArrayList<String> answers, ArrayList<String> types) {
        this.context = context;
        this.titles = titles;
        this.answers = answers;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView question;
        TextView answer;

        ViewHolder(View itemView) {
            super(itemView);
            question = (TextView) itemView.findViewById(R.id.tvFaqQuestion);
            answer = (TextView) itemView.findViewById(R.id.tvFaqAnswer);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false leaves attaching the row to RecyclerView while still using the parent's
        // layout params.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_faq, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.question.setText(titles.get(position));
        holder.answer.setText(answers.get(position));
    }

    @Override
    public int getItemCount() {
        // Read from the caller's list on every call, so rows it adds show after it notifies.
        return titles.size();
    }
}
