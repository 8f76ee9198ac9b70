package ch.syritra.plus.model;

/**
 * Pairs a coordinate with a timestamp (read by its Moshi adapter).
 */
public class Wgs84CoordinateWithTime {

    public final Wgs84CoordinateWithHeight coordinate;
    public final long timestamp;

    public Wgs84CoordinateWithTime(Wgs84CoordinateWithHeight aCoordinate, long aTimestamp) {
        coordinate = aCoordinate;
        timestamp = aTimestamp;
    }
}
