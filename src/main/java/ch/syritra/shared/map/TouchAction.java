/*
 * Enum values DOWN, MOVE and UP have ordinals 0, 1 and 2, so reordering them changes what
 * ordinal() returns.
 */
package ch.syritra.shared.map;

public enum TouchAction {
    DOWN,
    MOVE,
    UP;
}
