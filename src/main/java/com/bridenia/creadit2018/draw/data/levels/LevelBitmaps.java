package com.bridenia.creadit2018.draw.data.levels;

/**
 * The puzzle's size for each level of the difficulty dialog: 0 Easy, 1 Medium, 2 Hard.
 */
public class LevelBitmaps {
    /** Returns the number of tiles per side: 3 for Easy, 4 for Medium, 5 for Hard. */
    public static int forLevel(int level) {
        // Every level is accepted unchecked, so Hard gives 5 per side and 25 tiles.
        return level + 3;
    }
}
