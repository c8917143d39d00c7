/*
 * Drawing screen around a DrawingView: every child of the top options bar reports to onClick, and
 * the brush buttons are tinted with the paint color and set the brush size. A color chosen in the
 * picker goes to both the view and the brush tints. Choosing a difficulty copies the current
 * drawing and hands it, with that level's bitmaps, to a DrawingTask.
 */
package com.bridenia.creadit2018.draw.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bridenia.creadit2018.R;
import com.bridenia.creadit2018.draw.data.levels.LevelBitmaps;
import com.bridenia.creadit2018.draw.task.DrawingTask;
import com.bridenia.creadit2018.draw.util.ToastUtils;
import com.bridenia.creadit2018.draw.views.DrawingView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import yuku.ambilwarna.AmbilWarnaDialog;

public class DrawActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Assigned in setupDrawing; every other method reads it, so initView must run before any of
     * them.
     */
    private DrawingView drawingView;

    @Override
    protected void onCreate(Bundle savedInstanceBundle) {
        Log.d("DrawActivity", "Starting draw activity...");
        super.onCreate(savedInstanceBundle);
        this.initView();
    }

    private void initView() {
        this.setContentView(R.layout.activity_draw);
        this.setupDrawing();
        // Runs after setupDrawing because it reads the paint color from drawingView, so the
        // brushes start tinted with the view's initial color.
        this.updateColorButtons(drawingView.getPaintColor());
    }

    private void setupDrawing() {
        drawingView = findViewById(R.id.drawing);
        drawingView.setBrushSize(this.getResources().getInteger(R.integer.medium_size));
        // Every child of top_options gets this listener, so a child not named in onClick opens the
        // difficulty dialog.
        Iterator iterator = getTopOptionViews().iterator();
        while (iterator.hasNext()) {
            View view=(View)iterator.next();
            view.setOnClickListener(this);
        }
    }

    private void updateColorButtons(int color) {
        Iterator iterator = this.getBrushViews().iterator();
        while (iterator.hasNext()) {
            ImageButton imageButton=(ImageButton) iterator.next();
            // Each brush child is cast to ImageButton with a GradientDrawable; any other child
            // type throws ClassCastException.
            GradientDrawable drawable = (GradientDrawable)imageButton.getDrawable();
            drawable.setColor(color);
        }
    }

    public List<View> getTopOptionViews() {
        return this.getChildViews(R.id.top_options);
    }

    public List<View> getBrushViews() {
        return this.getChildViews(R.id.all_brushes);
    }

    /**
     * Collects only direct children, and parentId must resolve to a LinearLayout in the current
     * layout.
     */
    private List<View> getChildViews(int parentId) {
        List<View> views = new ArrayList();
        LinearLayout parentLayout = findViewById(parentId);
        int viewCount = parentLayout.getChildCount();
        for(int i = 0; i < viewCount; ++i) {
            View view = parentLayout.getChildAt(i);
            views.add(view);
        }
        return views;
    }

    public void onClick(View view) {
        Log.d("DrawActivity", "view id clicked: " + view.getId());
        switch (view.getId()) {
            case R.id.color_pick:
                this.usePaint();
                break;
            case R.id.erase_btn:
                this.useEraser();
                break;
            case R.id.new_btn:
                this.showNewDrawingDialog();
                break;
            // Any other top-option child ends up here.
            default:
                this.showDifficultyDialog();
        }
    }

    private void usePaint() {
        // Choosing a color leaves eraser mode before the picker opens.
        this.drawingView.setErase(false);
        this.showColorPicker();
    }

    private void useEraser() {
        this.drawingView.setErase(true);
    }

    private void showNewDrawingDialog() {
        (new MaterialDialog.Builder(this))
                .onPositive(this.createClearCallback())
                .onNegative(this.createClearCallback())
                .title(R.string.action_new_drawing)
                .positiveText(R.string.action_ok)
                .negativeText(R.string.action_cancel)
                .content(R.string.action_new_q)
                .show();
    }

    private void showDifficultyDialog() {
        (new MaterialDialog.Builder(this))
                .title(R.string.level_difficulty)
                .items("Easy", "Medium", "Hard")
                .itemsCallbackSingleChoice(0, (dialog, view, which, text) -> {
                    this.processDrawing(which);
                    return true;
                })
                .positiveText(R.string.action_ok)
                .negativeText(R.string.action_cancel)
                .show();
    }

    private void showColorPicker() {
        Log.d("DrawActivity", "show color picker dialog...");
        (new AmbilWarnaDialog(this, this.drawingView.getPaintColor(), false, this.createColorListener())).show();
    }

    private MaterialDialog.SingleButtonCallback createClearCallback() {
        return (dialog, dialogAction) -> {
            if (DialogAction.POSITIVE.equals(dialogAction)) {
                this.drawingView.clear();
            }
            dialog.dismiss();
        };
    }

    private AmbilWarnaDialog.OnAmbilWarnaListener createColorListener() {
        return new AmbilWarnaDialog.OnAmbilWarnaListener() {
            public void onCancel(AmbilWarnaDialog ambilwarnadialog) {
                Log.d("DrawActivity", "cancel clicked...");
            }

            public void onOk(AmbilWarnaDialog ambilwarnadialog, int color) {
                Log.d("DrawActivity", "selected color: " + color);
                // The view and the brush tints are updated together so they keep showing the same
                // color.
                DrawActivity.this.drawingView.setColor(color);
                DrawActivity.this.updateColorButtons(color);
            }
        };
    }

    private void processDrawing(int level) {
        // The cache must be on for getDrawingCache to return the view rendered as a bitmap.
        this.drawingView.setDrawingCacheEnabled(true);
        Bitmap drawnBitmap = this.drawingView.getDrawingCache();
        DrawingTask task = new DrawingTask(this.getApplicationContext(), LevelBitmaps.forLevel(level));
        ToastUtils.showToast(this.getApplicationContext(), "Loading...");
        // the task gets its own mutable copy, since the drawing cache is destroyed right after
        task.execute(new Bitmap[]{drawnBitmap.copy(drawnBitmap.getConfig(), true)});
        // Frees the cached bitmap; only the copy handed to the task remains in use.
        this.drawingView.destroyDrawingCache();
    }

    /**
     * Any brush choice turns off the eraser; an id other than the three named ones falls back to
     * the medium size, the same size setupDrawing sets at start.
     */
    public void handleBrushSize(View view) {
        this.drawingView.setErase(false);
        switch (view.getId()) {
            case R.id.large_brush:
                this.drawingView.setBrushSize(this.getResources().getInteger(R.integer.large_size));
                break;
            case R.id.largest_brush:
                this.drawingView.setBrushSize(this.getResources().getInteger(R.integer.largest_size));
                break;
            case R.id.small_brush:
                this.drawingView.setBrushSize(this.getResources().getInteger(R.integer.small_size));
                break;
            default:
                this.drawingView.setBrushSize(this.getResources().getInteger(R.integer.medium_size));
        }
    }
}
