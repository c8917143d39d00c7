package com.bridenia.creadit2018.draw.task;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.bridenia.creadit2018.draw.activity.PuzzleActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Cuts the drawing into tilesPerSide x tilesPerSide tiles, shuffles them and opens the puzzle.
 * It runs with the application context, so the puzzle starts in a new task.
 */
public class DrawingTask extends AsyncTask<Bitmap, Void, List<Bitmap>> {
    private Context context;
    private int tilesPerSide;

    public DrawingTask(Context context, int tilesPerSide) {
        this.context = context;
        this.tilesPerSide = tilesPerSide;
    }

    /** Returns the tiles row by row, each at its home position. */
    @Override
    protected List<Bitmap> doInBackground(Bitmap... drawings) {
        // Only the first bitmap passed to execute is used.
        Bitmap drawing = drawings[0];
        // Integer division drops the remainder at the right and bottom, e.g. a 1000 px wide
        // drawing in 3 gives 333 px tiles and loses 1 px.
        int tileWidth = drawing.getWidth() / tilesPerSide;
        int tileHeight = drawing.getHeight() / tilesPerSide;
        List<Bitmap> tiles = new ArrayList<>();
        for (int row = 0; row < tilesPerSide; row++) {
            for (int column = 0; column < tilesPerSide; column++) {
                tiles.add(Bitmap.createBitmap(drawing, column * tileWidth, row * tileHeight, tileWidth, tileHeight));
            }
        }
        return tiles;
    }

    @Override
    protected void onPostExecute(List<Bitmap> tiles) {
        // The copy is shuffled, so tiles keeps the home order for the puzzle to compare against.
        List<Bitmap> shuffled = new ArrayList<>(tiles);
        Collections.shuffle(shuffled);
        PuzzleActivity.homeTiles = tiles;
        PuzzleActivity.shuffledTiles = shuffled;
        Intent intent = new Intent(context, PuzzleActivity.class);
        intent.putExtra(PuzzleActivity.EXTRA_COLUMNS, tilesPerSide);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
