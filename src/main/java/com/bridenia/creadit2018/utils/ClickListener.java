/*
 * Callback that receives a clicked child view and its position.
 */
package com.bridenia.creadit2018.utils;

import android.view.View;

public interface ClickListener {
    public void onItemClick(View child, int childPostion);
    }
