/*
 * Pairs one TilesetInfo with a list of SwissCoordinate corners in a mutable, serializable value
 * object. Both are stored and returned by reference, and toString nests the TilesetInfo output and
 * the corner list.
 */
package ch.syritra.shared.map;

import java.util.ArrayList;

public final class TilesetMapObject  implements java.io.Serializable {
    
    protected TilesetInfo tile;
    /**
     * No corner count is enforced, so the list may hold any number of points or be null.
     */
    protected ArrayList<SwissCoordinate> corners;

    public TilesetMapObject(
        TilesetInfo tile_,
        ArrayList<SwissCoordinate> corners_)
    {
        this.tile = tile_;
        this.corners = corners_;
    }

    public ArrayList<SwissCoordinate> getCorners() {
        return this.corners;
    }
    public TilesetInfo getTile() {
        return this.tile;
    }
    public void setCorners(ArrayList<SwissCoordinate> corners_) {
        this.corners = corners_;
    }
    public void setTile(TilesetInfo tile_) {
        this.tile = tile_;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("TilesetMapObject");
        sb.append("{tile=").append(this.tile);
        sb.append(",corners=").append(this.corners);
        sb.append("}");
        return sb.toString();
    }

}
