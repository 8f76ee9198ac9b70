/*
 * Serializable summary of a Bergsport POI that holds only an id, two titles and a type, the same
 * first four fields as BergsportPoi. It stores and returns them without checks.
 */
package ch.syritra.shared.map;

import java.io.Serializable;

public final class BergsportResult implements Serializable {
    protected int identifier;
    protected String poiTitle;
    protected String title;
    protected BergsportPoiType type;

    /**
     * The arguments are kept as given; identifier is a plain int and type may be null.
     */
    public BergsportResult(
            int identifier,
            String poiTitle,
            String title,
            BergsportPoiType type) {
        super();
        this.identifier = identifier;
        this.poiTitle = poiTitle;
        this.title = title;
        this.type = type;
    }

    public int getIdentifier() {
        return identifier;
    }

    public String getPoiTitle() {
        return poiTitle;
    }

    public String getTitle() {
        return title;
    }

    public BergsportPoiType getType() {
        return type;
    }

    public void setIdentifier(int identifier) {
        this.identifier = identifier;
    }

    public void setPoiTitle(String poiTitle) {
        this.poiTitle = poiTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(BergsportPoiType type) {
        this.type = type;
    }

    @java.lang.Override
    public String toString() {
        // Prints, for example, BergsportResult{identifier=7,poiTitle=...,title=...,type=CLIMBING};
        // the enum prints by its constant name.
        return "BergsportResult{" +
                "identifier=" + identifier +
                ",poiTitle=" + poiTitle +
                ",title=" + title +
                ",type=" + type +
                "}";
    }
}
