/*
 * Mutable, serializable holder that pairs a Swiss coordinate with a height and a percentage value,
 * each stored as given with a plain getter and setter.
 */
package ch.syritra.shared.map;

public final class ProfileCoordinate implements java.io.Serializable {
    /** Coordinate */
    protected SwissCoordinate coordinate;
    /** Height */
    protected float height;
    /** Percentage */
    protected float percentage;

    /**
     * Neither float is range-checked, so any value, including a negative or NaN one, is kept as
     * passed.
     */
    public ProfileCoordinate(SwissCoordinate coordinate,
                      float height,
                      float percentage) {
        this.coordinate = coordinate;
        this.height = height;
        this.percentage = percentage;
    }

    public SwissCoordinate getCoordinate() {
        return coordinate;
    }

    public float getHeight() {
        return height;
    }

    public float getPercentage() {
        return percentage;
    }

    public void setCoordinate(SwissCoordinate coordinate) {
        this.coordinate = coordinate;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setPercentage(float percentage) {
        this.percentage = percentage;
    }

    /**
     * Floats print in Java's float form, so a height of 512 shows as height=512.0 inside
     * ProfileCoordinate{...}.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("ProfileCoordinate{");
        builder.append("coordinate="); builder.append(coordinate);
        builder.append(",height="); builder.append(height);
        builder.append(",percentage="); builder.append(percentage);
        builder.append("}");
        return builder.toString();
    }
}
