/*
 * Turns AppBarLayout offset callbacks into a three-way state (fully expanded, fully collapsed, in
 * between) and a collapse fraction. onStateChanged fires only when the state differs from the
 * stored one, and onProgressChanged only when the fraction differs from the last one reported.
 * Subclasses supply both callbacks.
 */
package com.bridenia.creadit2018.appbar;

import android.support.design.widget.AppBarLayout;

//AppBarLayout状态改变监听器
public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    /**
     * Starts as IDLE, so the first fully expanded or fully collapsed offset reports a change, but
     * a first in-between offset does not.
     */
    private State currentState=State.IDLE;
    private float lastOffset=0;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int offset) {

        if (offset==0){//完全展开
            if (currentState!=State.EXPANDED){
                onStateChanged(appBarLayout,State.EXPANDED);
            }
            currentState = State.EXPANDED;
        }else if (Math.abs(offset)>=appBarLayout.getTotalScrollRange()){//完全折叠
            if (currentState!=State.COLLAPSED){
                onStateChanged(appBarLayout,State.COLLAPSED);
            }
            currentState = State.COLLAPSED;
        }else {//正在展开或折叠
            if (currentState!=State.IDLE){
                onStateChanged(appBarLayout,State.IDLE);
            }
            currentState = State.IDLE;
        }

        //过滤掉不同状态下偏移量一样的情况
        float currentOffset=Math.abs(offset/(float)appBarLayout.getTotalScrollRange());
        // For example, offset -150 with a scroll range of 300 gives 0.5, which is reported once
        // and skipped if repeated.
        if (currentOffset!=lastOffset){
            lastOffset=currentOffset;
            onProgressChanged(currentState,lastOffset);
        }

    }

    public abstract void onStateChanged(AppBarLayout appBarLayout,State state);

    public abstract void onProgressChanged(State state,float progress);
}
