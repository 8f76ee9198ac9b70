package ch.syritra.plus.model;

/**
 * Pairs a coordinate with a timestamp; neither value is exposed by getters.
 */
public class Wgs84CoordinateWithTime {

    private Wgs84CoordinateWithHeight coordinate;
    private long timestamp;

    public Wgs84CoordinateWithTime(Wgs84CoordinateWithHeight aCoordinate, long aTimestamp) {
        coordinate = aCoordinate;
        timestamp = aTimestamp;
    }
}
