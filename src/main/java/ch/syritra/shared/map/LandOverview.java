/*
 * Serializable grouping of route overviews into four lists, national, regional, local and
 * accessible, plus a flag for whether local routes are shown as a list. It stores and returns the
 * lists by reference and checks nothing, so a list may be null or shared with the caller. toString
 * prints every list through ArrayList.toString.
 */
package ch.syritra.shared.map;

import java.io.Serializable;
import java.util.ArrayList;

public final class LandOverview implements Serializable {
    protected ArrayList<RouteOverview> nationalRoutes;
    protected ArrayList<RouteOverview> regionalRoutes;
    protected ArrayList<RouteOverview> localRoutes;
    protected ArrayList<RouteOverview> accessibleRoutes;
    /**
     * This is a primitive boolean, so unlike the lists it can never be null.
     */
    protected boolean showLocalRoutesAsList;

    /**
     * The lists are kept as given, not copied, so a caller that later adds to its list changes
     * this overview too.
     */
    public LandOverview(
            ArrayList<RouteOverview> nationalRoutes,
            ArrayList<RouteOverview> regionalRoutes,
            ArrayList<RouteOverview> localRoutes,
            ArrayList<RouteOverview> accessibleRoutes,
            boolean showLocalRoutesAsList) {
        this.nationalRoutes = nationalRoutes;
        this.regionalRoutes = regionalRoutes;
        this.localRoutes = localRoutes;
        this.accessibleRoutes = accessibleRoutes;
        this.showLocalRoutesAsList = showLocalRoutesAsList;
    }

    /**
     * Returns the stored list itself, and edits to it change this overview; the same holds for the
     * other three list getters.
     */
    public ArrayList<RouteOverview> getAccessibleRoutes() {
        return accessibleRoutes;
    }

    public ArrayList<RouteOverview> getLocalRoutes() {
        return localRoutes;
    }

    public ArrayList<RouteOverview> getNationalRoutes() {
        return nationalRoutes;
    }

    public ArrayList<RouteOverview> getRegionalRoutes() {
        return regionalRoutes;
    }

    public boolean getShowLocalRoutesAsList() {
        return showLocalRoutesAsList;
    }

    public void setAccessibleRoutes(ArrayList<RouteOverview> accessibleRoutes) {
        this.accessibleRoutes = accessibleRoutes;
    }

    public void setLocalRoutes(ArrayList<RouteOverview> localRoutes) {
        this.localRoutes = localRoutes;
    }

    public void setNationalRoutes(ArrayList<RouteOverview> nationalRoutes) {
        this.nationalRoutes = nationalRoutes;
    }

    public void setRegionalRoutes(ArrayList<RouteOverview> regionalRoutes) {
        this.regionalRoutes = regionalRoutes;
    }

    public void setShowLocalRoutesAsList(boolean showLocalRoutesAsList) {
        this.showLocalRoutesAsList = showLocalRoutesAsList;
    }

    @java.lang.Override
    public String toString() {
        // With an empty local list and the flag set, this prints localRoutes=[] and
        // showLocalRoutesAsList=true; a null list prints as null.
        return "LandOverview{" +
                "nationalRoutes=" + nationalRoutes +
                ",regionalRoutes=" + regionalRoutes +
                ",localRoutes=" + localRoutes +
                ",accessibleRoutes=" + accessibleRoutes +
                ",showLocalRoutesAsList=" + showLocalRoutesAsList +
                "}";
    }
}
