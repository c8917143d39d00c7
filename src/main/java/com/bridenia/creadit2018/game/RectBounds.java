/*
 * Fixed-size box centered on its owner's current position, so the box follows the entity with no
 * further bookkeeping. The size is zero until setSize, which returns this so calls can be chained.
 */
package com.bridenia.creadit2018.game;

public class RectBounds extends Bounds {
    private int width;
    private int height;
    Entity owner;

    public RectBounds(Entity owner) {
        super();
        width = 0;
        height = 0;
        this.owner = owner;
    }

    @Override
    public float getWidth() {
        return width;
    }

    @Override
    public float getHeight() {
        return height;
    }

    @Override
    public Vector2 getCenter() {
        return owner.getPosition();
    }

    public RectBounds setSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

}
