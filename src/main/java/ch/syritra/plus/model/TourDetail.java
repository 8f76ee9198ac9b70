/*
 * Holds one tour's route, elevation profile, points of interest, climb and descent totals, length,
 * per-activity times, and display opacity and colour, with plain getters and setters. It
 * implements Parcelable so it can be passed between Android components. writeToParcel and the
 * Parcel constructor must handle the same fields in the same order, and CREATOR rebuilds
 * instances. Only the numeric and string fields travel through a Parcel; the three arrays do not.
 */
package ch.syritra.plus.model;

import android.os.Parcel;
import android.os.Parcelable;

import ch.syritra.shared.database.ProfileCoordinate;
import ch.syritra.shared.map.SwissCoordinate;

/**
 * Suppresses IDE warnings about visibility that could be narrowed and about members with no
 * callers.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class TourDetail implements Parcelable {

    // fields
    private int identifier;
    private String date;
    private SwissCoordinate[] coordinates;
    private ProfileCoordinate[] profile;
    private ZensaDex[] pois;
    private double totalUp;
    private double totalDown;
    private double length;
    private double bikeTime;
    private double hikingTime;
    private double snowshoeTime;
    private String timeType;
    private double opacity;
    private String color;

    // constructor
    public TourDetail(int aIdentifier, String aDate, SwissCoordinate[] aCoordinates,
            ProfileCoordinate[] aProfile, ZensaDex[] aPois, double aTotalUp, double aTotalDown,
            double aLength, double aBikeTime, double aHikingTime, double aSnowshoeTime,
            String aTimeType, double aOpacity, String aColor) {
        // Arguments are stored as given, with no null or range checks; arrays are kept by
        // reference, not copied.
        identifier = aIdentifier;
        date = aDate;
        coordinates = aCoordinates;
        profile = aProfile;
        pois = aPois;
        totalUp = aTotalUp;
        totalDown = aTotalDown;
        length = aLength;
        bikeTime = aBikeTime;
        hikingTime = aHikingTime;
        snowshoeTime = aSnowshoeTime;
        timeType = aTimeType;
        opacity = aOpacity;
        color = aColor;
    }

    public double getBikeTime() {
        return bikeTime;
    }

    public String getColor() {
        return color;
    }

    // Returns the stored array itself, so writes into the returned array change this tour; the
    // other array getters and setters behave the same way.
    public SwissCoordinate[] getCoordinates() {
        return coordinates;
    }

    public String getDate() {
        return date;
    }

    public double getHikingTime() {
        return hikingTime;
    }

    public int getIdentifier() {
        return identifier;
    }

    public double getLength() {
        return length;
    }

    public double getOpacity() {
        return opacity;
    }

    public ZensaDex[] getPois() {
        return pois;
    }

    public ProfileCoordinate[] getProfile() {
        return profile;
    }

    public double getSnowshoeTime() {
        return snowshoeTime;
    }

    public String getTimeType() {
        return timeType;
    }

    public double getTotalDown() {
        return totalDown;
    }

    public double getTotalUp() {
        return totalUp;
    }

    public void setBikeTime(double aBikeTime) {
        bikeTime = aBikeTime;
    }

    public void setColor(String aColor) {
        color = aColor;
    }

    public void setCoordinates(SwissCoordinate[] aCoordinates) {
        coordinates = aCoordinates;
    }

    public void setDate(String aDate) {
        date = aDate;
    }

    public void setHikingTime(double aHikingTime) {
        hikingTime = aHikingTime;
    }

    public void setIdentifier(int aIdentifier) {
        identifier = aIdentifier;
    }

    public void setLength(double aLength) {
        length = aLength;
    }

    public void setOpacity(double aOpacity) {
        opacity = aOpacity;
    }

    public void setPois(ZensaDex[] aPois) {
        pois = aPois;
    }

    public void setProfile(ProfileCoordinate[] aProfile) {
        profile = aProfile;
    }

    public void setSnowshoeTime(double aSnowshoeTime) {
        snowshoeTime = aSnowshoeTime;
    }

    public void setTimeType(String aTimeType) {
        timeType = aTimeType;
    }

    public void setTotalDown(double aTotalDown) {
        totalDown = aTotalDown;
    }

    public void setTotalUp(double aTotalUp) {
        totalUp = aTotalUp;
    }


    // Returns 0 because no file descriptors are written into the Parcel.
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel values are read back by position, so this write order must match the read order
        // in TourDetail(Parcel) exactly; a new field must be added at the same spot in both.
        dest.writeInt(this.identifier);
        dest.writeString(this.date);
        dest.writeDouble(this.totalUp);
        dest.writeDouble(this.totalDown);
        dest.writeDouble(this.length);
        dest.writeDouble(this.bikeTime);
        dest.writeDouble(this.hikingTime);
        dest.writeDouble(this.snowshoeTime);
        dest.writeString(this.timeType);
        dest.writeDouble(this.opacity);
        dest.writeString(this.color);
    }

    // Reads the fields in the order writeToParcel wrote them; coordinates, profile and pois are
    // never read, so they are null on a rebuilt tour.
    protected TourDetail(Parcel in) {
        this.identifier = in.readInt();
        this.date = in.readString();
        this.totalUp = in.readDouble();
        this.totalDown = in.readDouble();
        this.length = in.readDouble();
        this.bikeTime = in.readDouble();
        this.hikingTime = in.readDouble();
        this.snowshoeTime = in.readDouble();
        this.timeType = in.readString();
        this.opacity = in.readDouble();
        this.color = in.readString();
    }

    // Android looks up this public static CREATOR field to rebuild TourDetail instances; newArray
    // supplies typed arrays when a Parcel holds several.
    public static final Creator<TourDetail> CREATOR = new Creator<TourDetail>() {
        @Override
        public TourDetail createFromParcel(Parcel source) {
            return new TourDetail(source);
        }

        @Override
        public TourDetail[] newArray(int size) {
            return new TourDetail[size];
        }
    };


}
