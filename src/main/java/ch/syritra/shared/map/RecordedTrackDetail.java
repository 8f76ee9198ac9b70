/*
 * Mutable, serializable holder for one recorded track: identity and labels, per-segment point and
 * profile lists, summary statistics, recording times and display settings. Both the planned and
 * the recorded geometry are nested lists, with the outer list holding one inner list per segment.
 * The constructor stores all twenty-two arguments unchanged, and the getters and setters read and
 * replace single fields. No statistic is computed here; every summary value is whatever the caller
 * supplied.
 */
package ch.syritra.shared.map;

import java.util.ArrayList;

public final class RecordedTrackDetail implements java.io.Serializable {
    /** Identifier of the track */
    protected long identifier;
    /** Name of track */
    protected String name;
    /** Filter name */
    protected String filterName;
    /** Date */
    protected String date;
    /** Coordinates: one entry per segment */
    protected ArrayList<ArrayList<RecordedTrackPoint>> coordinates;
    /** Profile coordinate points */
    protected ArrayList<ArrayList<ProfileCoordinate>> profile;
    /** Total up */
    protected double totalUp;
    /** Total down */
    protected double totalDown;
    /** Total length */
    protected double length;
    /** Average speed */
    protected double speedAverage;
    /** Max speed */
    protected double speedMax;
    /** Tracked time */
    protected long trackedTime;
    /** Length of pause time during track recording */
    protected long trackedTimePause;
    /** Length of time between start and end of the track recording */
    protected long trackedTimeTotal;
    /** Lowest point on the track */
    protected double minHeight;
    /** Highest point on the track */
    protected double maxHeight;
    /** True if track is publicly visible */
    protected boolean isPublic;
    /** Recorded timestamp */
    protected long recordedTimestamp;
    /** Coordinates including timestamp for recorded points: one entry per segment */
    protected ArrayList<ArrayList<RecordedTrackPoint>> recordedPoints;
    /** Profile coordinates for recorded points */
    protected ArrayList<ArrayList<ProfileCoordinate>> recordedProfile;
    /**
     * Display settings; neither the opacity range nor the color string format is checked.
     */
    protected float opacity;
    protected String color;

    /**
     * Twenty-two positional arguments, including five adjacent doubles from totalUp to speedMax,
     * three adjacent longs for the tracked times and two adjacent doubles for min and max height,
     * so swapping any of them compiles silently.
     */
    public RecordedTrackDetail(long identifier,
                       String name,
                       String filterName,
                       String date,
                       ArrayList<ArrayList<RecordedTrackPoint>> coordinates,
                       ArrayList<ArrayList<ProfileCoordinate>> profile,
                       double totalUp,
                       double totalDown,
                       double length,
                       double speedAverage,
                       double speedMax,
                       long trackedTime,
                       long trackedTimePause,
                       long trackedTimeTotal,
                       double minHeight,
                       double maxHeight,
                       boolean isPublic,
                       long recordedTimestamp,
                       ArrayList<ArrayList<RecordedTrackPoint>> recordedPoints,
                       ArrayList<ArrayList<ProfileCoordinate>> recordedProfile,
                       float opacity,
                       String color) {
        this.identifier = identifier;
        this.name = name;
        this.filterName = filterName;
        this.date = date;
        this.coordinates = coordinates;
        this.profile = profile;
        this.totalUp = totalUp;
        this.totalDown = totalDown;
        this.length = length;
        this.speedAverage = speedAverage;
        this.speedMax = speedMax;
        this.trackedTime = trackedTime;
        this.trackedTimePause = trackedTimePause;
        this.trackedTimeTotal = trackedTimeTotal;
        this.minHeight = minHeight;
        this.maxHeight = maxHeight;
        this.isPublic = isPublic;
        this.recordedTimestamp = recordedTimestamp;
        this.recordedPoints = recordedPoints;
        this.recordedProfile = recordedProfile;
        this.opacity = opacity;
        this.color = color;
    }

    public String getColor() {
        return color;
    }

    /**
     * Returns the stored nested list itself: outer index selects a segment, inner index a point,
     * so getCoordinates().get(1).get(0) is the first point of the second segment; changes through
     * it affect this detail.
     */
    public ArrayList<ArrayList<RecordedTrackPoint>> getCoordinates() {
        return coordinates;
    }

    public String getDate() {
        return date;
    }

    public String getFilterName() {
        return filterName;
    }

    public long getIdentifier() {
        return identifier;
    }

    public boolean getIsPublic() {
        return isPublic;
    }

    /**
     * Length, heights and speeds are stored as supplied; none is derived from the point lists, so
     * they stay unchanged when setCoordinates replaces the points.
     */
    public double getLength() {
        return length;
    }

    public double getMaxHeight() {
        return maxHeight;
    }

    public double getMinHeight() {
        return minHeight;
    }

    public String getName() {
        return name;
    }

    public float getOpacity() {
        return opacity;
    }

    public ArrayList<ArrayList<ProfileCoordinate>> getProfile() {
        return profile;
    }

    /**
     * Uses the same element type as getCoordinates; the two nested lists are independent and may
     * differ in segment count.
     */
    public ArrayList<ArrayList<RecordedTrackPoint>> getRecordedPoints() {
        return recordedPoints;
    }

    public ArrayList<ArrayList<ProfileCoordinate>> getRecordedProfile() {
        return recordedProfile;
    }

    public long getRecordedTimestamp() {
        return recordedTimestamp;
    }

    public double getSpeedAverage() {
        return speedAverage;
    }

    public double getSpeedMax() {
        return speedMax;
    }

    public double getTotalDown() {
        return totalDown;
    }

    public double getTotalUp() {
        return totalUp;
    }

    /**
     * The three tracked times are stored independently, so nothing makes trackedTimeTotal equal
     * trackedTime plus trackedTimePause.
     */
    public long getTrackedTime() {
        return trackedTime;
    }

    public long getTrackedTimePause() {
        return trackedTimePause;
    }

    public long getTrackedTimeTotal() {
        return trackedTimeTotal;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setCoordinates(ArrayList<ArrayList<RecordedTrackPoint>> coordinates) {
        this.coordinates = coordinates;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public void setIdentifier(long identifier) {
        this.identifier = identifier;
    }

    public void setIsPublic(boolean isPublic) {
        this.isPublic = isPublic;
    }

    public void setLength(double length) {
        this.length = length;
    }

    public void setMaxHeight(double maxHeight) {
        this.maxHeight = maxHeight;
    }

    public void setMinHeight(double minHeight) {
        this.minHeight = minHeight;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public void setProfile(ArrayList<ArrayList<ProfileCoordinate>> profile) {
        this.profile = profile;
    }

    public void setRecordedPoints(ArrayList<ArrayList<RecordedTrackPoint>> recordedPoints) {
        this.recordedPoints = recordedPoints;
    }

    public void setRecordedProfile(ArrayList<ArrayList<ProfileCoordinate>> recordedProfile) {
        this.recordedProfile = recordedProfile;
    }

    public void setRecordedTimestamp(long recordedTimestamp) {
        this.recordedTimestamp = recordedTimestamp;
    }

    public void setSpeedAverage(double speedAverage) {
        this.speedAverage = speedAverage;
    }

    public void setSpeedMax(double speedMax) {
        this.speedMax = speedMax;
    }

    public void setTotalDown(double totalDown) {
        this.totalDown = totalDown;
    }

    public void setTotalUp(double totalUp) {
        this.totalUp = totalUp;
    }

    public void setTrackedTime(long trackedTime) {
        this.trackedTime = trackedTime;
    }

    public void setTrackedTimePause(long trackedTimePause) {
        this.trackedTimePause = trackedTimePause;
    }

    public void setTrackedTimeTotal(long trackedTimeTotal) {
        this.trackedTimeTotal = trackedTimeTotal;
    }

    /**
     * Nested lists print recursively through each element's toString, for example
     * recordedPoints=[[RecordedTrackPoint{coordinate=...,timestamp=5}]], so the text grows with
     * every recorded point.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("RecordedTrackDetail{");
        builder.append("identifier="); builder.append(identifier);
        builder.append(",name="); builder.append(name);
        builder.append(",filterName="); builder.append(filterName);
        builder.append(",date="); builder.append(date);
        builder.append(",coordinates="); builder.append(coordinates);
        builder.append(",profile="); builder.append(profile);
        builder.append(",totalUp="); builder.append(totalUp);
        builder.append(",totalDown="); builder.append(totalDown);
        builder.append(",length="); builder.append(length);
        builder.append(",speedAverage="); builder.append(speedAverage);
        builder.append(",speedMax="); builder.append(speedMax);
        builder.append(",trackedTime="); builder.append(trackedTime);
        builder.append(",trackedTimePause="); builder.append(trackedTimePause);
        builder.append(",trackedTimeTotal="); builder.append(trackedTimeTotal);
        builder.append(",minHeight="); builder.append(minHeight);
        builder.append(",maxHeight="); builder.append(maxHeight);
        builder.append(",isPublic="); builder.append(isPublic);
        builder.append(",recordedTimestamp="); builder.append(recordedTimestamp);
        builder.append(",recordedPoints="); builder.append(recordedPoints);
        builder.append(",recordedProfile="); builder.append(recordedProfile);
        builder.append(",opacity="); builder.append(opacity);
        builder.append(",color="); builder.append(color);
        builder.append("}");
        return builder.toString();
    }
}
