package com.bridenia.creadit2018.draw.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.bridenia.creadit2018.R;
import com.bridenia.creadit2018.draw.adapter.FixedBitmapAdapter;
import com.bridenia.creadit2018.draw.adapter.MovableBitmapAdapter;
import com.bridenia.creadit2018.draw.util.ToastUtils;

import java.util.List;

/**
 * The tile puzzle. Tapping one tile and then another swaps them; once every tile is home, the
 * grid shows the tiles fixed and the user is told the puzzle is solved.
 */
public class PuzzleActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    public static final String EXTRA_COLUMNS = "columns";
    // Set by DrawingTask before it starts this screen; bitmaps are too big for an Intent.
    public static List<Bitmap> homeTiles;
    /**
     * Both lists must be set before this screen starts and be the same size. They are static, so
     * they outlive the screen.
     */
    public static List<Bitmap> shuffledTiles;

    private GridView grid;
    private MovableBitmapAdapter adapter;
    private int columns;
    /**
     * -1 means no tile is waiting for a partner.
     */
    private int selected = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_puzzle);
        // Three columns when the caller gives none.
        columns = getIntent().getIntExtra(EXTRA_COLUMNS, 3);
        adapter = new MovableBitmapAdapter(this, shuffledTiles, columns);
        grid = findViewById(R.id.puzzle_grid);
        grid.setNumColumns(columns);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The first tap only marks a tile. The second passes both to moveItem and clears the mark,
        // even when the same tile is tapped twice.
        if (selected < 0) {
            selected = position;
            return;
        }
        adapter.moveItem(selected, position);
        selected = -1;
        // Checked after every swap.
        if (isSolved()) {
            // Taps are turned off before the fixed grid goes up, so a solved puzzle cannot be
            // changed.
            grid.setOnItemClickListener(null);
            grid.setAdapter(new FixedBitmapAdapter(this, homeTiles, columns));
            ToastUtils.showToast(this, getString(R.string.puzzle_solved));
        }
    }

    /** A tile is home when it looks like the tile cut from that place, so look-alike tiles count. */
    private boolean isSolved() {
        // The loop runs over homeTiles, so the adapter must hold at least as many tiles, each a
        // Bitmap.
        for (int i = 0; i < homeTiles.size(); i++) {
            if (!((Bitmap) adapter.getItem(i)).sameAs(homeTiles.get(i))) {
                return false;
            }
        }
        return true;
    }
}
