package ch.syritra.shared.map;

/**
 * Position and zoom.
 *
 */
public final class MapPosition implements java.io.Serializable {
    
    /**
     * The fields are mutable and there is no equals or hashCode override, so two positions compare
     * by identity only. Do not use instances as map keys after mutating them.
     */
    protected  float left,top,zoom;
    /**
     * Constructor to initialize all members.
     */
    public MapPosition(float left, float top, float zoom) {
        this.left = left;
        this.top = top;
        this.zoom = zoom;

    }

    /**
     * 
     * @return The position x
     */
    public float getLeft() {
        return left;
    }

    /**
     * 
     * @return The position y
     */
    public float getTop() {
        return top;
    }

    /**
     * 
     * @return the zoom level
     */
    public float getZoom() {
        return zoom;
    }
    
    /**
     * 
     * @param left XPosition
     */
    public void setLeft(float left) {
        this.left = left;
    }

    /**
     * 
     * @param top YPosition
     */
    public void setTop(float top) {
        this.top = top;
    }
    
     /**
     * sets the current zoom level, which
     * may be fractional
     * @param zoom - zoom level
     */
    public void setZoom(float zoom) {
        this.zoom = zoom;
    }
    
    @Override
    public String toString() {
        // The output format is meant for logging only; nothing shown parses it back.
        return "MapPosition{" + "left=" + left + ",top=" + top + ",zoom=" + zoom + "}";
    }
    
    
}
