/*
 * Ordered collection of entities with deferred removal. remove queues the entity and detaches it
 * immediately, and updateAll and drawAll skip any entity this list no longer owns. Queued entries
 * leave the backing list only when updateAll finishes. This lets entities and collision handlers
 * remove entities while a loop over the list is still running, without changing the list
 * mid-iteration.
 */
package com.bridenia.creadit2018.game;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

public class EntityList {
    private ArrayList<Entity> entities = new ArrayList<Entity>();
    private Queue<Entity> pendingRemoval = new LinkedList<Entity>();

    private boolean isOwnedBy(Entity e) {
        return e.getScene() == this;
    }

    public void drawAll(Canvas canvas) {
        for (Entity entity : entities) {
            if (isOwnedBy(entity)) entity.draw(canvas);
        }
    }

    public void updateAll() {
        for (Entity entity : entities) {
            if (isOwnedBy(entity)) entity.update();
        }
        flushRemovals();
    }

    public void startAll() {
        for (Entity entity : entities) {
            entity.onStart();
        }
    }

    public void add(Entity entity) {
        // An entity already owned by this list is not added a second time.
        if (entity.getScene() != this) entities.add(entity);
        entity.attach(this);
    }

    public void remove(Entity entity) {
        pendingRemoval.add(entity);
        if (entity.getScene() == this) {
            entity.detach();
        }
    }
    private void flushRemovals() {
        while (pendingRemoval.size() > 0) {
            // ArrayList.remove(Object) drops only the first equal element, so each queued entry
            // removes one occurrence.
            entities.remove(pendingRemoval.poll());
        }
    }
    public void removeAll() {
        for (Entity entity : entities) {
            remove(entity);
        }
    }
    public void collideWith(EntityList other, CollisionHandler collisionHandler) {
        // Only alive is checked here, not ownership, so a detached entity still waiting for the
        // flush can still take part in collisions.
        for (Entity me : entities) {
            if (me.isAlive()) {
                for (Entity you : other.entities) {
                    if (you.isAlive()) {
                        if (me.collidesWith(you)) {
                            collisionHandler.handle(me, you);
                        }
                    }
                }
            }
        }
    }

}
