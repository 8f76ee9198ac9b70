/*
 * Carries a route id, a stage id that may be null, a MobilityType and three strings (title, start
 * and end) in a mutable, serializable value object. routeId is a primitive int and so always has a
 * value, while stageId is a boxed Integer. The getters return fields as stored and the setters
 * replace them without checks.
 */
package ch.syritra.shared.map;

public final class RouteOverview  implements java.io.Serializable {

    protected int routeId;
    /**
     * Because this is a boxed Integer, null is allowed here. Unboxing it, e.g. int s =
     * getStageId(), throws NullPointerException when it is null.
     */
    protected Integer stageId;
    protected MobilityType type;
    protected String title;
    protected String start;
    protected String end;

    /**
     * Parameters follow field order. title_, start_ and end_ are adjacent Strings, so swapping two
     * of them compiles silently.
     */
    public RouteOverview(
        int routeId_,
        Integer stageId_,
        MobilityType type_,
        String title_,
        String start_,
        String end_)
    {
        this.routeId = routeId_;
        this.stageId = stageId_;
        this.type = type_;
        this.title = title_;
        this.start = start_;
        this.end = end_;
    }

    public String getEnd() {
        return this.end;
    }
    public int getRouteId() {
        return this.routeId;
    }
    public Integer getStageId() {
        return this.stageId;
    }
    public String getStart() {
        return this.start;
    }
    public String getTitle() {
        return this.title;
    }
    public MobilityType getType() {
        return this.type;
    }
    public void setEnd(String end_) {
        this.end = end_;
    }
    public void setRouteId(int routeId_) {
        this.routeId = routeId_;
    }
    public void setStageId(Integer stageId_) {
        this.stageId = stageId_;
    }
    public void setStart(String start_) {
        this.start = start_;
    }
    public void setTitle(String title_) {
        this.title = title_;
    }
    public void setType(MobilityType type_) {
        this.type = type_;
    }

    /**
     * Fields print in declaration order, routeId first. A null stage id gives e.g.
     * {routeId=3,stageId=null,...}.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("RouteOverview");
        sb.append("{routeId=").append(this.routeId);
        sb.append(",stageId=").append(this.stageId);
        sb.append(",type=").append(this.type);
        sb.append(",title=").append(this.title);
        sb.append(",start=").append(this.start);
        sb.append(",end=").append(this.end);
        sb.append("}");
        return sb.toString();
    }

}
