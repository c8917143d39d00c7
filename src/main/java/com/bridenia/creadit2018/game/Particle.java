/*
 * Short-lived colored points used for sparks and death trails. The private constructor adds each
 * new particle to the shared static sparkList, so a caller that spawns one needs no list of its
 * own. A particle removes itself from its scene when it is stopped.
 */
package com.bridenia.creadit2018.game;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

public class Particle extends Projectile {

    public static final EntityList sparkList = new EntityList();
    static Queue<Integer> freeIds = new LinkedList<Integer>();
    static ArrayList<Particle> particles = new ArrayList<Particle>();

    public static Particle spawnSpark(Vector2 position) {
        Particle p = new Particle();
        // Life is up to one second. Speed is (1 − life) × 500 + 50, so shorter-lived sparks fly
        // faster: a life of 0.2 gives 450 px/s.
        p.remainingLife = Math.random();
        p.color = Color.YELLOW;
        p.strokeWidth = 5;
        p.alive = true;
        p.motion.setPosition(position);
        double theta = Math.random() * Math.PI * 2;
        p.motion.setVelocity(Vector2.fromPolar((float) theta, (float) ((1 - p.remainingLife) * 500 + 50)));
        return p;
    }

    public static Particle spawnTrail(Vector2 position) {
        Particle p = new Particle();
        p.remainingLife = Math.random() * 5.0;
        p.color = Color.CYAN;
        p.strokeWidth = 2;
        p.alive = true;
        p.motion.setPosition(position);
        double theta = Math.random() * Math.PI * 2;

        // Life is up to five seconds, so the radius turns negative once life passes 1.5, and the
        // velocity then points opposite theta. A life of 0.5 gives speed 100; a life of 3 gives
        // 150 in the other direction.
        p.motion.setVelocity(Vector2.fromPolar((float) theta, (float) ((1.0 - p.remainingLife) * 100 + 50)));
        return p;
    }

    public void stop() {
        super.stop();
        // Runs after the velocity is zeroed; the removal is queued, so the particle may be drawn
        // from inside its own list's loop.
        scene.remove(this);

    }

    private Particle() {
        this.alive = false;
        sparkList.add(this);
    }


}
