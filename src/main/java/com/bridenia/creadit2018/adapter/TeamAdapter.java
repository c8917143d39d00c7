/*
 * Renders team members from seven parallel string lists, with each member at the same index in all
 * of them. ids sets the row count, so the other six lists must be at least as long, or
 * onBindViewHolder throws IndexOutOfBoundsException for the rows beyond. The lists are kept by
 * reference, so rows appear once the caller fills them and notifies the adapter. No click handling
 * is set.
 */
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
 * The team list: one member per row, its seven fields read at the same index of the caller's
 * parallel lists. The lists are still empty when it is built, so the row count is read from them
 * each time.
 */
public class TeamAdapter extends RecyclerView.Adapter<TeamAdapter.ViewHolder> {
    private Context context;
    private ArrayList<String> ids;
    private ArrayList<String> mobileNumbers;
    private ArrayList<String> usernames;
    private ArrayList<String> blockStatuses;
    private ArrayList<String> userCounts;
    private ArrayList<String> totalUserCounts;
    private ArrayList<String> allTotalUsers;

    /**
     * Each list reference is stored as given, so the caller's later changes are what get shown.
     */
    public TeamAdapter(Context context, ArrayList<String> ids, ArrayList<String> mobileNumbers, ArrayList<String> usernames,
                       ArrayList<String> blockStatuses, ArrayList<String> userCounts, ArrayList<String> totalUserCounts,
                       ArrayList<String> allTotalUsers) {
        this.context = context;
        this.ids = ids;
        this.mobileNumbers = mobileNumbers;
        this.usernames = usernames;
        this.blockStatuses = blockStatuses;
        this.userCounts = userCounts;
        this.totalUserCounts = totalUserCounts;
        this.allTotalUsers = allTotalUsers;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView id, mobileNumber, username, blockStatus, userCount, totalUserCount, allTotalUser;

        /**
         * All seven views are looked up once per holder and reused for every row bound to it.
         */
        ViewHolder(View itemView) {
            super(itemView);
            id = (TextView) itemView.findViewById(R.id.tvTeamId);
            mobileNumber = (TextView) itemView.findViewById(R.id.tvTeamMobile);
            username = (TextView) itemView.findViewById(R.id.tvTeamUsername);
            blockStatus = (TextView) itemView.findViewById(R.id.tvTeamBlockStatus);
            userCount = (TextView) itemView.findViewById(R.id.tvTeamUserCount);
            totalUserCount = (TextView) itemView.findViewById(R.id.tvTeamTotalUserCount);
            allTotalUser = (TextView) itemView.findViewById(R.id.tvTeamAllTotalUser);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_team, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Six of the seven values are placed into their own one-argument string resources;
        // username alone is shown as sent.
        holder.id.setText(context.getString(R.string.row_team_id, ids.get(position)));
        holder.mobileNumber.setText(context.getString(R.string.row_team_mobile, mobileNumbers.get(position)));
        holder.username.setText(usernames.get(position));
        holder.blockStatus.setText(context.getString(R.string.row_team_block_status, blockStatuses.get(position)));
        holder.userCount.setText(context.getString(R.string.row_team_user_count, userCounts.get(position)));
        holder.totalUserCount.setText(context.getString(R.string.row_team_total_user_count, totalUserCounts.get(position)));
        holder.allTotalUser.setText(context.getString(R.string.row_team_all_total_user, allTotalUsers.get(position)));
    }

    @Override
    public int getItemCount() {
        // Counted from ids only; with 5 ids and 4 usernames, binding row 4 throws.
        return ids.size();
    }
}
