/*
 * A serializable point of interest with a title, a SwissCoordinate, a description text and a photo
 * URL. The four values are stored and returned unchanged, with no checks, and any of them may be
 * null. toString prints them in one line in that order. Serialization also requires the stored
 * SwissCoordinate to be serializable.
 */
package ch.syritra.shared.map;

import java.io.Serializable;

/**
 * A single POI.
 */
public final class MyRoutePoi implements Serializable {

    // == Properties ===================================================================================
    protected String title;
    protected SwissCoordinate coordinate;
    protected String descriptionText;
    /**
     * Kept as plain text; nothing here parses the value or checks that it is a URL.
     */
    protected String photoUrl;

    // == Constructor ==================================================================================
    public MyRoutePoi(String title, SwissCoordinate coordinate, String descriptionText, String photoUrl) {
        this.title = title;
        this.coordinate = coordinate;
        this.descriptionText = descriptionText;
        this.photoUrl = photoUrl;
    }

    // == Getter =======================================================================================
    public SwissCoordinate getCoordinate() {
        return coordinate;
    }

    public String getDescriptionText() {
        return descriptionText;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getTitle() {
        return title;
    }

    // == Setter =======================================================================================
    public void setCoordinate(SwissCoordinate coordinate) {
        this.coordinate = coordinate;
    }

    public void setDescriptionText(String descriptionText) {
        this.descriptionText = descriptionText;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    // == Serialization ================================================================================
    @Override
    public String toString() {
        // The coordinate part comes from SwissCoordinate's own toString; a null field prints as
        // null.
        return "MyRoutePoi{" + "title=" + title + ",coordinate=" + coordinate + ",descriptionText=" + descriptionText + ",photoUrl=" + photoUrl + "}";
    }

}
