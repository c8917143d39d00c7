/*
 * Fragment that hosts the game. onCreateView captures the application context, asks for the
 * vibrate permission if it is missing, sizes the game field from the display, makes the window
 * fullscreen and wraps a new GameView in a LinearLayout. onPause and onResume stop and restart the
 * game thread through GameView. The static vibrate method lets game code buzz the device when the
 * permission is held.
 */
package com.bridenia.creadit2018.game;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class GameFragment extends Fragment {
    private GameView gameView;
    private LinearLayout layout;
    /**
     * Static so that vibrate can be called from game code. Both are set in onCreateView, so
     * vibrate must not run before that. They come from the application's context, so no
     * activity outlives its screen through them.
     */
    private static Context context;
    private static Vibrator vibrator;

    public static Vibrator getVibrator(){
        return vibrator;
    }
    private static Boolean hasVibratePermission(){
        return ContextCompat.checkSelfPermission(context,
                Manifest.permission.VIBRATE) == PackageManager.PERMISSION_GRANTED;
    }
    private void requestVibratePermission(){
        if(!hasVibratePermission()){
            // Asks only when the permission is missing. vibrate checks the permission again on
            // every call, so after a denial vibrate simply does nothing.
            ActivityCompat.requestPermissions(getActivity(), new String[] {Manifest.permission.VIBRATE },
                    0);
        }
    }
    @SuppressLint("WrongConstant")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        LinearLayout gameLayout = new LinearLayout(getActivity());
        context = getActivity().getApplicationContext();
        requestVibratePermission();

       int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
       Display display = getActivity().getWindowManager().getDefaultDisplay();
       Point dimension = new Point();
       display.getSize(dimension);
       // The field height is the display height less 100 px; a 1080×1920 display gives a game
       // field 1080 wide and 1820 tall.
       GameView.setGameSize(dimension.x, dimension.y - 100);

       // Must run after context is assigned above, because the vibrator service is read from it.
       vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
       getActivity().getWindow().setFlags(flag, flag);

        gameView = new GameView(getActivity());

        gameLayout.addView(gameView);
        this.layout = gameLayout;
        return this.layout;
    }
    public static void vibrate(int milliseconds){
        if(hasVibratePermission()){
            getVibrator().vibrate(milliseconds);
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // Blocks until the game thread leaves its loop, so no frame runs while the fragment is
        // paused.
        gameView.pause();

    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume comes after onCreateView in the fragment lifecycle, so gameView already exists
        // here.
        gameView.resume();
    }
}
