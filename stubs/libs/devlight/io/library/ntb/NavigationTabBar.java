// Stand-in for the NavigationTabBar library (not served by any registry here): a row (or, when it
// is taller than wide, a column) of tappable tabs, each its model's icon over its title, in dark
// text on one line sized to fit the tab; the selected tab is tinted in its model's colour. It keeps
// the selected index and tells its listener on a tap and on setModelIndex.
package devlight.io.library.ntb;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.TextViewCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class NavigationTabBar extends LinearLayout {
    private final List<Model> models = new ArrayList<>();
    private OnTabBarSelectedIndexListener listener;
    private int modelIndex = -1;

    public NavigationTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setModels(List<Model> newModels) {
        models.clear();
        models.addAll(newModels);
        removeAllViews();
        modelIndex = -1;
        int gap = (int) (3 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < models.size(); i++) {
            final int index = i;
            Model model = models.get(i);
            TextView tab = new TextView(getContext());
            tab.setText(model.title);
            tab.setTextColor(Color.parseColor("#212121"));
            tab.setMaxLines(1);
            tab.setPadding(gap, 0, gap, 0);
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(tab, 8, 14, 1, TypedValue.COMPLEX_UNIT_SP);
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setModelIndex(index, false);
                }
            });
            addView(tab, new LayoutParams(0, 0, 1f));
        }
        showSelection();
    }

    /** Lays the tabs out in a column when the bar is taller than wide, else in a row. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        boolean vertical =
                MeasureSpec.getSize(heightMeasureSpec) > MeasureSpec.getSize(widthMeasureSpec);
        setOrientation(vertical ? VERTICAL : HORIZONTAL);
        for (int i = 0; i < getChildCount(); i++) {
            LayoutParams params = (LayoutParams) getChildAt(i).getLayoutParams();
            params.width = vertical ? LayoutParams.MATCH_PARENT : 0;
            params.height = vertical ? 0 : LayoutParams.MATCH_PARENT;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setOnTabBarSelectedIndexListener(OnTabBarSelectedIndexListener listener) {
        this.listener = listener;
    }

    public int getModelIndex() {
        return modelIndex;
    }

    /** Selects the tab at index and tells the listener, start then end; force is not needed here. */
    public void setModelIndex(int index, boolean force) {
        if (index < 0 || index >= models.size()) return;
        modelIndex = index;
        setSelected(true);
        showSelection();
        Model model = models.get(index);
        if (listener != null) {
            // Both calls come at once here; the real bar sends the end one after its selection
            // animation.
            listener.onStartTabSelected(model, index);
            listener.onEndTabSelected(model, index);
        }
    }

    /** Clears the selection; no tab is selected until the next tap or setModelIndex. */
    public void deselect() {
        modelIndex = -1;
        setSelected(false);
        showSelection();
    }

    private void showSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            Model model = models.get(i);
            boolean selected = i == modelIndex;
            Drawable icon = selected && model.selectedIcon != null ? model.selectedIcon : model.icon;
            TextView tab = (TextView) getChildAt(i);
            tab.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
            tab.setBackgroundColor(selected ? (model.color & 0xFFFFFF) | 0x40000000 : Color.TRANSPARENT);
        }
    }

    public interface OnTabBarSelectedIndexListener {
        void onStartTabSelected(Model model, int index);

        void onEndTabSelected(Model model, int index);
    }

    public static class Model {
        private final Drawable icon;
        private final int color;
        private final Drawable selectedIcon;
        private final String title;

        Model(Builder builder) {
            icon = builder.icon;
            color = builder.color;
            selectedIcon = builder.selectedIcon;
            title = builder.title;
        }

        public static class Builder {
            private final Drawable icon;
            private final int color;
            private Drawable selectedIcon;
            private String title;

            public Builder(Drawable icon, int color) {
                this.icon = icon;
                this.color = color;
            }

            public Builder selectedIcon(Drawable selectedIcon) {
                this.selectedIcon = selectedIcon;
                return this;
            }

            public Builder title(String title) {
                this.title = title;
                return this;
            }

            public Model build() {
                return new Model(this);
            }
        }
    }
}
