/*
 * Hosts a new GameFragment in the window's content view, so no layout is set; replace swaps out
 * any fragment already there, restored ones included.
 */
package com.bridenia.creadit2018.activitys;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.bridenia.creadit2018.game.GameFragment;

/**
 * Shows the game full screen.
 */
public class PlayGameActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new GameFragment())
                .commit();
    }
}
