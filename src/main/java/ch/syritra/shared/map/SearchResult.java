/*
 * Bundles five lists into one serializable result: RouteOverview entries, three Poi lists named
 * services, uebernachten and publicTransport, and BergsportResult entries. Every list is stored
 * and returned by reference without copying. A null list is accepted and prints as null.
 */
package ch.syritra.shared.map;

import java.util.ArrayList;

public final class SearchResult  implements java.io.Serializable {
    
    protected ArrayList<RouteOverview> routeStages;
    protected ArrayList<Poi> services;
    protected ArrayList<Poi> uebernachten;
    protected ArrayList<Poi> publicTransport;
    protected ArrayList<BergsportResult> bergsportPois;

    /**
     * The constructor takes the lists in field order, which differs from the alphabetical order of
     * the getters and setters. The three Poi lists share one type, so passing them in the wrong
     * order compiles silently; match them by position.
     */
    public SearchResult(
            ArrayList<RouteOverview> routeStages_,
            ArrayList<Poi> services_,
            ArrayList<Poi> uebernachten_,
            ArrayList<Poi> publicTransport_,
            ArrayList<BergsportResult> bergsportPois_)
    {
        this.routeStages = routeStages_;
        this.services = services_;
        this.uebernachten = uebernachten_;
        this.publicTransport = publicTransport_;
        this.bergsportPois = bergsportPois_;
    }

    public ArrayList<BergsportResult> getBergsportPois() {
        return this.bergsportPois;
    }
    public ArrayList<Poi> getPublicTransport() {
        return this.publicTransport;
    }
    public ArrayList<RouteOverview> getRouteStages() {
        return this.routeStages;
    }
    public ArrayList<Poi> getServices() {
        return this.services;
    }
    public ArrayList<Poi> getUebernachten() {
        return this.uebernachten;
    }
    public void setBergsportPois(ArrayList<BergsportResult> bergsportPois_) {
        this.bergsportPois = bergsportPois_;
    }
    public void setPublicTransport(ArrayList<Poi> publicTransport_) {
        this.publicTransport = publicTransport_;
    }
    public void setRouteStages(ArrayList<RouteOverview> routeStages_) {
        this.routeStages = routeStages_;
    }
    public void setServices(ArrayList<Poi> services_) {
        this.services = services_;
    }
    public void setUebernachten(ArrayList<Poi> uebernachten_) {
        this.uebernachten = uebernachten_;
    }

    /**
     * Follows field order and prints each list with ArrayList.toString. An empty first list and a
     * null second one give {routeStages=[],services=null,...}.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("SearchResult");
        sb.append("{routeStages=").append(this.routeStages);
        sb.append(",services=").append(this.services);
        sb.append(",uebernachten=").append(this.uebernachten);
        sb.append(",publicTransport=").append(this.publicTransport);
        sb.append(",bergsportPois=").append(this.bergsportPois);
        sb.append("}");
        return sb.toString();
    }

}
