/*
 * Plain holder for a region's x, y, width and height, as shorts.
 */
package app.sprite;

public final class Rect {
    public short regionX;
    public short regionY;
    public short regionWidth;
    public short regionHeight;
}
