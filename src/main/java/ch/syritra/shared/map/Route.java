/*
 * Wraps an ordered list of Path segments in a mutable, serializable value object. The constructor
 * and setter keep the list reference they are given, and the getter returns that same list, so
 * changes made through it show in the Route.
 */
package ch.syritra.shared.map;

import java.util.ArrayList;

public final class Route  implements java.io.Serializable {
    
    protected ArrayList<Path> segments;

    public Route(
        ArrayList<Path> segments_)
    {
        this.segments = segments_;
    }

    public ArrayList<Path> getSegments() {
        return this.segments;
    }
    public void setSegments(ArrayList<Path> segments_) {
        this.segments = segments_;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Route");
        // ArrayList.toString prints each Path through its own toString, e.g. {segments=[a, b]}.
        sb.append("{segments=").append(this.segments);
        sb.append("}");
        return sb.toString();
    }

}
