package com.bridenia.creadit2018.game;

/**
 * A fired shot: a point with a zero-size box, so collisions see it. Expiring or hitting something
 * also takes it out of its list.
 */
public class Bullet extends Projectile {

    public static Bullet create() {
        return new Bullet();
    }

    /**
     * Private, so bullets only come from create.
     */
    private Bullet() {
        super();
        alive = true;
        strokeWidth = 10;
        // The box, even at zero size, is what collisions look for.
        bounds = new RectBounds(this);
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setOrigin(Vector2 origin) {
        motion.setPosition(origin);
    }

    /**
     * A bullet only hits once.
     */
    public void hit(Entity target) {
        expire();
    }

    public void stop() {
        super.stop();
        // A bullet that never joined a scene just stops.
        if (scene != null) {
            scene.remove(this);
        }
    }
}
