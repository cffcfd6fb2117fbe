/*
 * One difference location, stored as fractions of a panel's width and height, plus a drawing kind.
 */
package app.engine;

public final class Spot {

    public final int kind;
    public final float relY;
    public final float relX;
    public boolean found;

    public Spot(float x, float y, int kind) {
        this.relX = x;
        this.relY = y;
        this.kind = kind;
    }
}
