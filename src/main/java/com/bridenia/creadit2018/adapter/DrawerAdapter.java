/*
 * Feeds the navigation drawer's RecyclerView from fixed arrays and mixes two row layouts through
 * the view type: position 0 inflates the header layout and every other position an item layout.
 * The holder looks up different views per type, and onBindViewHolder fills them by the same
 * position test, so the two must agree. icons must hold at least as many entries as titles.
 */
package com.bridenia.creadit2018.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridenia.creadit2018.R;
import com.bridenia.creadit2018.utils.ClickListener;

/**
 * The drawer list. Row 0 is the header (app icon, user name, referral code); row n shows
 * titles[n - 1] with icons[n - 1]. A tap on any row, the header included, calls
 * listener.onItemClick with the row's view and its position.
 */
public class DrawerAdapter extends RecyclerView.Adapter<DrawerAdapter.ViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private String[] titles;
    private int[] icons;
    private String userName;
    private String referralCode;
    private int appIconRes;
    private ClickListener listener;

    public DrawerAdapter(String[] titles, int[] icons, String userName, String referralCode, int appIconRes, ClickListener listener) {
        this.titles = titles;
        this.icons = icons;
        this.userName = userName;
        this.referralCode = referralCode;
        this.appIconRes = appIconRes;
        this.listener = listener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        TextView referral;

        /**
         * The view type decides which ids are looked up. referral is set only for the header and
         * stays null in item holders, which onBindViewHolder never touches for positions above 0.
         */
        ViewHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType == TYPE_HEADER) {
                icon = (ImageView) itemView.findViewById(R.id.ivAppIcon);
                title = (TextView) itemView.findViewById(R.id.tvUserName);
                referral = (TextView) itemView.findViewById(R.id.tvReferralCode);
            } else {
                icon = (ImageView) itemView.findViewById(R.id.ivDrawerIcon);
                title = (TextView) itemView.findViewById(R.id.tvDrawerTitle);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position is read at tap time, not at bind. The header reports 0, so the
                    // listener must treat 0 as the header and n as titles[n - 1].
                    listener.onItemClick(v, getAdapterPosition());
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_HEADER ? R.layout.row_drawer_header : R.layout.row_drawer;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new ViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (position == 0) {
            holder.icon.setImageResource(appIconRes);
            holder.title.setText(userName);
            holder.referral.setText(referralCode);
        } else {
            // Shifted by one for the header: with titles {A, B, C}, position 3 shows C and
            // icons[2].
            holder.icon.setImageResource(icons[position - 1]);
            holder.title.setText(titles[position - 1]);
        }
    }

    /**
     * One header row plus one row per title.
     */
    @Override
    public int getItemCount() {
        return titles.length + 1;
    }
}
