/*
 * Serializable trio of boxed Integers named min, max and heightDifference, used for a POI's ascent
 * and descent.
 */
package ch.syritra.shared.map;

import java.io.Serializable;

public final class BergsportTimeHeightInfo implements Serializable {
    /**
     * The boxed types let each value be null, and unboxing a null into int throws
     * NullPointerException. No check ties min to max, so min may exceed max.
     */
    protected Integer min;
    protected Integer max;
    protected Integer heightDifference;

    public BergsportTimeHeightInfo(
            Integer min,
            Integer max,
            Integer heightDifference) {
        super();
        this.min = min;
        this.max = max;
        this.heightDifference = heightDifference;
    }

    public Integer getHeightDifference() {
        return heightDifference;
    }

    public Integer getMax() {
        return max;
    }

    public Integer getMin() {
        return min;
    }

    public void setHeightDifference(Integer heightDifference) {
        this.heightDifference = heightDifference;
    }

    public void setMax(Integer max) {
        this.max = max;
    }

    public void setMin(Integer min) {
        this.min = min;
    }

    @java.lang.Override
    public String toString() {
        // Null fields print as null, giving for example min=null,max=120,heightDifference=800.
        return "BergsportTimeHeightInfo{" +
                "min=" + min +
                ",max=" + max +
                ",heightDifference=" + heightDifference +
                "}";
    }
}
