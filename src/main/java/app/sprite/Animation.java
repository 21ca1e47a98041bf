/*
 * Holds one animation's list of step sequences, chosen by index.
 */
package app.sprite;

public final class Animation {
    public Sequence[] sequences;
}
