/*
 * Callback invoked with each overlapping pair found when one entity list is tested against
 * another.
 */
package com.bridenia.creadit2018.game;

public interface CollisionHandler {
    public void handle(Entity a, Entity b);
}
