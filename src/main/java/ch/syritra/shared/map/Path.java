/*
 * A serializable pair of a coordinate list and a one-way flag. The list is kept and returned as
 * the caller's own object, and toString prints every coordinate.
 */
package ch.syritra.shared.map;

import java.io.Serializable;
import java.util.ArrayList;

public final class Path implements Serializable {
    protected ArrayList<SwissCoordinate> coordinates;
    protected boolean oneWay;

    public Path(ArrayList<SwissCoordinate> coordinates, boolean oneWay) {
        // No copy is made, so later changes to the caller's list show up here.
        this.coordinates = coordinates;
        this.oneWay = oneWay;
    }

    public ArrayList<SwissCoordinate> getCoordinates() {
        return coordinates;
    }

    public boolean getOneWay() {
        return oneWay;
    }

    public void setCoordinates(ArrayList<SwissCoordinate> coordinates) {
        this.coordinates = coordinates;
    }

    public void setOneWay(boolean oneWay) {
        this.oneWay = oneWay;
    }

    @Override
    public String toString() {
        return "Path{" +
                "coordinates=" + coordinates + "," +
                "oneWay=" + oneWay +
                "}";
    }
}
