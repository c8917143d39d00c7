/*
 * Base game object holding a Motion, optional collision bounds, an alive flag and the EntityList
 * that currently owns it. update advances the motion by one step; draw does nothing until a
 * subclass overrides it.
 */
package com.bridenia.creadit2018.game;

import android.graphics.Canvas;

public class Entity {
    protected Bounds bounds;
    /**
     * False by default; subclasses set it to true. Collision tests skip entities that are not
     * alive.
     */
    protected boolean alive = false;
    protected EntityList scene;
    protected Motion motion;

    protected Entity() {
        motion = Motion.of(new Vector2(0.0f, 0.0f));
    }

    public boolean isAlive() {
        return alive;
    }

    public void draw(Canvas canvas) {

    }

    public void update() {
        motion.step();
    }

    public void onStart() {

    }

    public void setPosition(Vector2 position) {
        motion.setPosition(position);
    }

    public Vector2 getPosition() {
        return motion.getPosition();
    }

    public void detach() {
        scene = null;
    }

    public EntityList getScene() {
        return scene;
    }

    public void attach(EntityList list) {
        // Moving to a different list first asks the old list to drop this entity, because scene
        // can record only one owning list.
        if (getScene() != null && getScene() != list) {
            getScene().remove(this);
        }
        scene = list;
    }

    public void setVelocity(Vector2 velocity) {
        motion.setVelocity(velocity);
    }

    boolean collidesWith(Entity other) {
        // An entity without bounds never collides.
        if (bounds != null && other.bounds != null) {
            return Bounds.overlaps(bounds, other.bounds);
        } else {
            return false;
        }
    }
}
