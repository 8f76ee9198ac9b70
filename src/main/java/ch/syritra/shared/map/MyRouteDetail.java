/*
 * A serializable container for one route's detail: identity and date, three lists (coordinates,
 * height profile and POIs), climb and descent totals, length, four duration figures, a time-type
 * int and display values (opacity, color, filter name). The constructor and setters store
 * references as given, and getters return those same references. Changing a list obtained from a
 * getter therefore changes this object's contents. No value is computed or checked here. toString
 * prints every field, including each list element.
 */
package ch.syritra.shared.map;

import java.io.Serializable;
import java.util.ArrayList;

public final class MyRouteDetail implements Serializable {
    protected long identifier;
    protected String name;
    protected String date;
    /**
     * Holds the caller's list object, not a copy; Java serialization of this class succeeds only
     * if SwissCoordinate, ProfileCoordinate and MyRoutePoi instances in these lists are
     * serializable too.
     */
    protected ArrayList<SwissCoordinate> coordinates;
    protected ArrayList<ProfileCoordinate> profile;
    protected ArrayList<MyRoutePoi> pois;
    protected double totalUp;
    protected double totalDown;
    protected double length;
    /**
     * Four separate duration fields are kept side by side; none is derived from the others or from
     * length.
     */
    protected double bikeTime;
    protected double hikingTime;
    protected double winterHiking;
    protected double snowshoeTime;
    /**
     * A plain int with no range check here; any value the caller passes is kept.
     */
    protected int timeType;
    protected float opacity;
    protected String color;
    protected String filterName;

    /**
     * Seventeen positional arguments, several of the same type, so an argument in the wrong slot
     * still compiles. Example: passing hikingTime where bikeTime belongs goes unnoticed.
     */
    public MyRouteDetail(long identifier, String name, String date, ArrayList<SwissCoordinate> coordinates, ArrayList<ProfileCoordinate> profile, ArrayList<MyRoutePoi> pois, double totalUp, double totalDown, double length, double bikeTime, double hikingTime, double winterHiking, double snowshoeTime, int timeType, float opacity, String color, String filterName) {
        this.identifier = identifier;
        this.name = name;
        this.date = date;
        this.coordinates = coordinates;
        this.profile = profile;
        this.pois = pois;
        this.totalUp = totalUp;
        this.totalDown = totalDown;
        this.length = length;
        this.bikeTime = bikeTime;
        this.hikingTime = hikingTime;
        this.winterHiking = winterHiking;
        this.snowshoeTime = snowshoeTime;
        this.timeType = timeType;
        this.opacity = opacity;
        this.color = color;
        this.filterName = filterName;
    }

    public double getBikeTime() {
        return bikeTime;
    }

    public String getColor() {
        return color;
    }

    public ArrayList<SwissCoordinate> getCoordinates() {
        return coordinates;
    }

    public String getDate() {
        return date;
    }

    public String getFilterName() {
        return filterName;
    }

    public double getHikingTime() {
        return hikingTime;
    }

    public long getIdentifier() {
        return identifier;
    }

    public double getLength() {
        return length;
    }

    public String getName() {
        return name;
    }

    public float getOpacity() {
        return opacity;
    }

    public ArrayList<MyRoutePoi> getPois() {
        return pois;
    }

    public ArrayList<ProfileCoordinate> getProfile() {
        return profile;
    }

    public double getSnowshoeTime() {
        return snowshoeTime;
    }

    public int getTimeType() {
        return timeType;
    }

    public double getTotalDown() {
        return totalDown;
    }

    public double getTotalUp() {
        return totalUp;
    }

    public double getWinterHiking() {
        return winterHiking;
    }

    public void setBikeTime(double bikeTime) {
        this.bikeTime = bikeTime;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setCoordinates(ArrayList<SwissCoordinate> coordinates) {
        this.coordinates = coordinates;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public void setHikingTime(double hikingTime) {
        this.hikingTime = hikingTime;
    }

    public void setIdentifier(long identifier) {
        this.identifier = identifier;
    }

    public void setLength(double length) {
        this.length = length;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public void setPois(ArrayList<MyRoutePoi> pois) {
        this.pois = pois;
    }

    public void setProfile(ArrayList<ProfileCoordinate> profile) {
        this.profile = profile;
    }

    public void setSnowshoeTime(double snowshoeTime) {
        this.snowshoeTime = snowshoeTime;
    }

    public void setTimeType(int timeType) {
        this.timeType = timeType;
    }

    public void setTotalDown(double totalDown) {
        this.totalDown = totalDown;
    }

    public void setTotalUp(double totalUp) {
        this.totalUp = totalUp;
    }

    public void setWinterHiking(double winterHiking) {
        this.winterHiking = winterHiking;
    }

    @Override
    public String toString() {
        // ArrayList.toString calls toString on every element, so the output grows with the number
        // of coordinates, profile points and POIs; a null list prints as null.
        return "MyRouteDetail{" +
                "identifier=" + identifier + "," +
                "name=" + name + "," +
                "date=" + date + "," +
                "coordinates=" + coordinates + "," +
                "profile=" + profile + "," +
                "pois=" + pois + "," +
                "totalUp=" + totalUp + "," +
                "totalDown=" + totalDown + "," +
                "length=" + length + "," +
                "bikeTime=" + bikeTime + "," +
                "hikingTime=" + hikingTime + "," +
                "winterHiking=" + winterHiking + "," +
                "snowshoeTime=" + snowshoeTime + "," +
                "timeType=" + timeType + "," +
                "opacity=" + opacity + "," +
                "color=" + color + "," +
                "filterName=" + filterName +
                "}";
    }
}
