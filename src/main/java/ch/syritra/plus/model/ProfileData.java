/*
 * Holds a height profile: segments of ProfileCoordinate points, plus the minimum and maximum
 * height and the total distance in kilometres, all supplied by the caller.
 */
package ch.syritra.plus.model;

import ch.syritra.shared.database.ProfileCoordinate;

import java.util.List;

public class ProfileData{

    public List<List<ProfileCoordinate> > getSegments(){return segments;}
    /**
     * Stored as passed, not copied, so changes the caller makes to these lists show through
     * getSegments.
     */
    private final List<List<ProfileCoordinate> > segments;
    private final float minimumHeight;
    private final float maximumHeight;
    private final float totalDistanceInKm;

    public ProfileData(List<List<ProfileCoordinate> > aSegments, float aMinimumHeight, float aMaximumHeight, float aTotalDistanceInKm) {
        segments = aSegments;
        minimumHeight = aMinimumHeight;
        maximumHeight = aMaximumHeight;
        totalDistanceInKm = aTotalDistanceInKm;
    }

    public float getMaximumHeight() { return maximumHeight; }
    public float getMinimumHeight() { return minimumHeight; }
    public float getTotalDistanceInKm() { return totalDistanceInKm; }
}
