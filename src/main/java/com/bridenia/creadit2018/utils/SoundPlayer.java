/*
 * Plays one sound resource at a time through a single static MediaPlayer. Starting a sound stops
 * and releases the previous one, and on completion the player releases itself and clears the
 * field.
 */
package com.bridenia.creadit2018.utils;

import android.content.Context;
import android.media.MediaPlayer;

public class SoundPlayer {
    public static MediaPlayer mediaPlayer;
    public static void stopSound(){
        if(mediaPlayer!=null){
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer= null;
        }
    }

    public static void playSound(Context context, int soundID){
        // Stops any current sound first, so two players never overlap.
        stopSound();
        mediaPlayer= MediaPlayer.create(context,soundID);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopSound();
            }
        });
        mediaPlayer.start();
    }
}
