package app.sprite;

/**
 * One sequence of an animation. Each step holds a frame index in its hundreds and a duration in
 * ticks in its last digit.
 */
public final class Sequence {
    public short[] steps;

    public Sequence(short stepCount) {
        this.steps = new short[stepCount];
    }
}
