/*
 * Holds a long tileset id, two doubles chX and chY, and two float spans spanX and spanY in a
 * mutable, serializable value object. It has a getter and a setter for each field and a toString
 * that lists them.
 */
package ch.syritra.shared.map;

public final class TilesetInfo  implements java.io.Serializable {
    
    /**
     * A long, so ids beyond the int range fit without overflow.
     */
    protected long tilesetId;
    /**
     * chX and chY are doubles while the spans are floats, which keep only about seven significant
     * digits. For example, a span of 123456.78 is held as 123456.78125.
     */
    protected double chX;
    protected double chY;
    protected float spanX;
    protected float spanY;

    public TilesetInfo(
        long tilesetId_,
        double chX_,
        double chY_,
        float spanX_,
        float spanY_)
    {
        this.tilesetId = tilesetId_;
        this.chX = chX_;
        this.chY = chY_;
        this.spanX = spanX_;
        this.spanY = spanY_;
    }

    public double getChX() {
        return this.chX;
    }
    public double getChY() {
        return this.chY;
    }
    public float getSpanX() {
        return this.spanX;
    }
    public float getSpanY() {
        return this.spanY;
    }
    public long getTilesetId() {
        return this.tilesetId;
    }
    public void setChX(double chX_) {
        this.chX = chX_;
    }
    public void setChY(double chY_) {
        this.chY = chY_;
    }
    public void setSpanX(float spanX_) {
        this.spanX = spanX_;
    }
    public void setSpanY(float spanY_) {
        this.spanY = spanY_;
    }
    public void setTilesetId(long tilesetId_) {
        this.tilesetId = tilesetId_;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("TilesetInfo");
        sb.append("{tilesetId=").append(this.tilesetId);
        sb.append(",chX=").append(this.chX);
        sb.append(",chY=").append(this.chY);
        sb.append(",spanX=").append(this.spanX);
        sb.append(",spanY=").append(this.spanY);
        sb.append("}");
        return sb.toString();
    }

}
