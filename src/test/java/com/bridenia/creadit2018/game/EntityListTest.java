/*
 * Tests the EntityList rules with square Box entities. collideWith calls back with each pair, one
 * entity from each list, whose bounds overlap or just touch, and skips entities that are not
 * alive. Adding an entity to a second list makes that list its scene at once, but the first list
 * keeps reporting it until its next updateAll.
 */
package com.bridenia.creadit2018.game;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

/** The collision and list rules every frame of the game rests on. */
public class EntityListTest {
    /**
     * alive is set because collisions skip dead entities.
     */
    static class Box extends Entity {
        Box(float x, float y, int size) {
            setPosition(new Vector2(x, y));
            bounds = new RectBounds(this).setSize(size, size);
            alive = true;
        }
    }

    /**
     * Collects every reported pair in order, with the entity from a first.
     */
    private static List<Entity[]> collisions(EntityList a, EntityList b) {
        List<Entity[]> hits = new ArrayList<>();
        a.collideWith(b, (me, you) -> hits.add(new Entity[] {me, you}));
        return hits;
    }

    @Test
    public void boxesCollideWhenTheyOverlapOrTouchAndOnlyWhileAlive() {
        EntityList shots = new EntityList();
        EntityList enemies = new EntityList();
        Box shot = new Box(0, 0, 2);
        // Same size, 2 apart on x: the edges meet without overlapping, and this still counts as a
        // hit.
        Box touching = new Box(2, 0, 2);
        Box apart = new Box(10, 10, 2);
        shots.add(shot);
        enemies.add(touching);
        enemies.add(apart);

        List<Entity[]> hits = collisions(shots, enemies);
        assertEquals(1, hits.size());
        assertEquals(shot, hits.get(0)[0]);
        assertEquals(touching, hits.get(0)[1]);

        touching.alive = false;
        assertEquals(0, collisions(shots, enemies).size());
    }

    @Test
    public void removalWaitsForTheNextUpdateAndMovingListsLeavesTheOldOne() {
        EntityList first = new EntityList();
        EntityList second = new EntityList();
        Box box = new Box(0, 0, 2);
        EntityList enemies = new EntityList();
        enemies.add(new Box(0, 0, 2));
        first.add(box);

        second.add(box);
        assertEquals(second, box.getScene());
        // Right after the move, the old list still holds the box; only updateAll removes it.
        assertEquals(1, collisions(first, enemies).size());
        first.updateAll();
        assertEquals(0, collisions(first, enemies).size());
        assertEquals(1, collisions(second, enemies).size());
    }
}
