// Stand-in for the FluentAppBar library (not served by any registry here): an app bar that shows
// its navigation menu as a row of tappable items and, behind a "More" item, its secondary menu.
// Every item view carries its menu item id as an Integer tag and passes taps to the listener.
package com.vlstr.fluentappbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

public class FluentAppBar extends LinearLayout {
    private final LinearLayout navigationRow;
    private final LinearLayout secondaryList;

    public FluentAppBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        navigationRow = new LinearLayout(context);
        secondaryList = new LinearLayout(context);
        secondaryList.setOrientation(VERTICAL);
        secondaryList.setVisibility(GONE);
        addView(navigationRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(secondaryList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setNavigationMenu(int menuRes, View.OnClickListener listener) {
        navigationRow.removeAllViews();
        Menu menu = inflate(menuRes);
        for (int i = 0; i < menu.size(); i++) {
            TextView item = itemView(menu.getItem(i), listener);
            navigationRow.addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        TextView more = new TextView(getContext());
        more.setText("More");
        more.setGravity(Gravity.CENTER);
        more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                secondaryList.setVisibility(secondaryList.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
        navigationRow.addView(more, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    public void setSecondaryMenu(int menuRes, View.OnClickListener listener) {
        secondaryList.removeAllViews();
        Menu menu = inflate(menuRes);
        for (int i = 0; i < menu.size(); i++) {
            TextView item = itemView(menu.getItem(i), listener);
            secondaryList.addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /** Kept for the real API; the stand-in draws no blur. */
    public void setBlurRadius(int radius) {
    }

    /** Hides the expanded secondary menu. */
    public void collapse() {
        secondaryList.setVisibility(GONE);
    }

    private Menu inflate(int menuRes) {
        PopupMenu holder = new PopupMenu(getContext(), this);
        holder.getMenuInflater().inflate(menuRes, holder.getMenu());
        return holder.getMenu();
    }

    private TextView itemView(MenuItem menuItem, View.OnClickListener listener) {
        TextView item = new TextView(getContext());
        item.setText(menuItem.getTitle());
        item.setGravity(Gravity.CENTER);
        item.setCompoundDrawablesWithIntrinsicBounds(null, menuItem.getIcon(), null, null);
        item.setTag(Integer.valueOf(menuItem.getItemId()));
        item.setOnClickListener(listener);
        return item;
    }
}
