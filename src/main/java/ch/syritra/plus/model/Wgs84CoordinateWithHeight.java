package ch.syritra.plus.model;

/**
 * A WGS84 coordinate (latitude, longitude) with its height in metres.
 */
public class Wgs84CoordinateWithHeight {

    public final double lat;
    public final double lon;
    public final double alt;

    /**
     * Takes the values as given; nothing here checks or normalises them.
     */
    public Wgs84CoordinateWithHeight(double lat, double lon, double alt) {
        this.lat = lat;
        this.lon = lon;
        this.alt = alt;
    }
}
