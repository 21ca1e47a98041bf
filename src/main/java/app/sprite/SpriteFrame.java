/*
 * One drawable frame: parallel arrays where index p gives one part's image, region, transform and
 * offset, plus bounds that are always allocated and a hit box that is present only when hasHitBox
 * is true.
 */
package app.sprite;

public final class SpriteFrame {
    public byte[] transforms;
    public short[] partIndices;
    public short[] imageIndices;
    public short[] offsetX;
    public short[] offsetY;
    public int count;
    public boolean hasHitBox;
    public Rect hitBox;
    public Rect bounds;

    public SpriteFrame(int partCount) {
        this.count = partCount;
        this.transforms = new byte[partCount];
        this.partIndices = new short[partCount];
        this.imageIndices = new short[partCount];
        this.offsetX = new short[partCount];
        this.offsetY = new short[partCount];
        this.hasHitBox = false;
        this.bounds = new Rect();
    }
}
