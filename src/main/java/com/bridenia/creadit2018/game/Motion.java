/*
 * Holds an entity's position and velocity and moves it with a fixed time step, 1/60 s by default.
 * step adds velocity times the step to the position, so velocity is in pixels per second.
 */
package com.bridenia.creadit2018.game;

public class Motion {
    private Vector2 velocity;
    private Vector2 position;
    private float timeStep;

    private Motion(Vector2 position) {
        setVelocity(Vector2.ZERO);
        setPosition(position);
        setTimeStep(1.0f / 60.0f);
    }

    public static Motion of(Vector2 position) {
        return new Motion(position);
    }

    public Vector2 getPosition() {
        return position;
    }

    public float getX() {
        return position.getX();
    }

    public void setPosition(Vector2 position) {
        this.position = position;
    }

    public float getY() {
        return position.getY();
    }

    public Vector2 getVelocity() {
        return velocity;
    }

    public void setVelocity(Vector2 velocity) {
        this.velocity = velocity;
    }

    public void step() {
        // Replaces position with a new vector; at a velocity of (600, 0) and 1/60 s, the entity
        // moves 10 px to the right each step.
        position = position.add(velocity.scale(getTimeStep()));

    }

    public float getTimeStep() {
        return timeStep;
    }

    public void setTimeStep(float timeStep) {
        this.timeStep = timeStep;
    }
}
