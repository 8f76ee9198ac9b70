/*
 * Three bounds options, MAXIMUM, SWITZERLAND and TIGHT_SWITZERLAND; no code here gives them
 * extents.
 */
package ch.syritra.shared.map;

public enum BoundsType {
    MAXIMUM,
    SWITZERLAND,
    TIGHT_SWITZERLAND;
}
