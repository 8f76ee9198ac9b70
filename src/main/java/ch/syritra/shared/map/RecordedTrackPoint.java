/*
 * Mutable, serializable pairing of one recorded track coordinate with a timestamp, both stored as
 * given with plain getters and setters.
 */
package ch.syritra.shared.map;

public final class RecordedTrackPoint implements java.io.Serializable {
    protected RecordedTrackCoordinate coordinate;
    /**
     * Kept as a raw long; no unit or time base is applied or checked here.
     */
    protected long timestamp;

    public RecordedTrackPoint(RecordedTrackCoordinate coordinate,
                       long timestamp) {
        this.coordinate = coordinate;
        this.timestamp = timestamp;
    }

    public RecordedTrackCoordinate getCoordinate() {
        return coordinate;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setCoordinate(RecordedTrackCoordinate coordinate) {
        this.coordinate = coordinate;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Produces RecordedTrackPoint{coordinate=...,timestamp=...}, the text that
     * RecordedTrackDetail.toString repeats for every point in its nested lists.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("RecordedTrackPoint{");
        builder.append("coordinate="); builder.append(coordinate);
        builder.append(",timestamp="); builder.append(timestamp);
        builder.append("}");
        return builder.toString();
    }
}
