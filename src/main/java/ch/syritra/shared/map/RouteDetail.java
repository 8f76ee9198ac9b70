/*
 * Groups a route id with one StageDetail and a list of StageDetail entries in a mutable,
 * serializable value object. Fields are set together in the constructor or one at a time through
 * setters, with no validation. toString prints all three, nesting each StageDetail's own toString.
 */
package ch.syritra.shared.map;

import java.util.ArrayList;

public final class RouteDetail  implements java.io.Serializable {
    
    /**
     * routeId is a primitive int, so it always holds a number, while detail and stages are
     * references that may be null.
     */
    protected int routeId;
    protected StageDetail detail;
    protected ArrayList<StageDetail> stages;

    public RouteDetail(
        int routeId_,
        StageDetail detail_,
        ArrayList<StageDetail> stages_)
    {
        this.routeId = routeId_;
        this.detail = detail_;
        this.stages = stages_;
    }

    public StageDetail getDetail() {
        return this.detail;
    }
    public int getRouteId() {
        return this.routeId;
    }
    public ArrayList<StageDetail> getStages() {
        return this.stages;
    }
    public void setDetail(StageDetail detail_) {
        this.detail = detail_;
    }
    public void setRouteId(int routeId_) {
        this.routeId = routeId_;
    }
    public void setStages(ArrayList<StageDetail> stages_) {
        this.stages = stages_;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("RouteDetail");
        sb.append("{routeId=").append(this.routeId);
        sb.append(",detail=").append(this.detail);
        sb.append(",stages=").append(this.stages);
        sb.append("}");
        return sb.toString();
    }

}
