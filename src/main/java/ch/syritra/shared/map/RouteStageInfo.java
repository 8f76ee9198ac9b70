/*
 * Holds a MobilityType, a route id, a stage id that may be null and a float distance in a mutable,
 * serializable value object. It has a getter and a setter per field and a toString that lists them
 * in declaration order.
 */
package ch.syritra.shared.map;

public final class RouteStageInfo  implements java.io.Serializable {
    
    protected MobilityType type;
    protected int routeId;
    /**
     * A boxed Integer that may be null; unboxing a null one into an int throws
     * NullPointerException.
     */
    protected Integer stageId;
    /**
     * Stored as a float, which keeps about seven significant digits. toString uses Float.toString
     * form, so 1.5 prints as 1.5 but ten million prints as 1.0E7.
     */
    protected float distance;

    public RouteStageInfo(
        MobilityType type_,
        int routeId_,
        Integer stageId_,
        float distance_)
    {
        this.type = type_;
        this.routeId = routeId_;
        this.stageId = stageId_;
        this.distance = distance_;
    }

    public float getDistance() {
        return this.distance;
    }
    public int getRouteId() {
        return this.routeId;
    }
    public Integer getStageId() {
        return this.stageId;
    }
    public MobilityType getType() {
        return this.type;
    }
    public void setDistance(float distance_) {
        this.distance = distance_;
    }
    public void setRouteId(int routeId_) {
        this.routeId = routeId_;
    }
    public void setStageId(Integer stageId_) {
        this.stageId = stageId_;
    }
    public void setType(MobilityType type_) {
        this.type = type_;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("RouteStageInfo");
        sb.append("{type=").append(this.type);
        sb.append(",routeId=").append(this.routeId);
        sb.append(",stageId=").append(this.stageId);
        sb.append(",distance=").append(this.distance);
        sb.append("}");
        return sb.toString();
    }

}
