/*
 * Five GPS modes, passed to native code through GpsOverlayHandler.setMode.
 */
package ch.syritra.shared.map;

public enum GpsMode {
    STANDARD_WITHOUT_PERMISSION,
    STANDARD,
    FOLLOW,
    FOLLOW_AND_TURN,
    STANDARD_IMPRECISE;
}
