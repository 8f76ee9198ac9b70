/*
 * Mutable point of interest with a title, a SwissCoordinate position, description text and a photo
 * URL string; TourDetail keeps an array of these as a tour's pois.
 */
package ch.syritra.plus.model;

import ch.syritra.shared.map.SwissCoordinate;

public class ZensaDex {

    /**
     * No argument is checked, so any of them may be null, and the matching getters then return
     * null.
     */
    public ZensaDex(String aTitle, SwissCoordinate aCoordinate,
            String aDescriptionText, String aPhotoUrl) {
        title = aTitle;
        coordinate = aCoordinate;
        descriptionText = aDescriptionText;
        photoUrl = aPhotoUrl;
    }

    public SwissCoordinate getCoordinate() {
        return coordinate;
    }

    public String getDescriptionText() {
        return descriptionText;
    }

    /**
     * The URL is kept as a plain string and is not validated or fetched here.
     */
    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setCoordinate(SwissCoordinate aCoordinate) {
        coordinate = aCoordinate;
    }

    public void setDescriptionText(String aDescriptionText) {
        descriptionText = aDescriptionText;
    }

    public void setPhotoUrl(String aPhotoUrl) {
        photoUrl = aPhotoUrl;
    }

    public void setTitle(String aTitle) {
        title = aTitle;
    }

    private String title;
    private SwissCoordinate coordinate;
    private String descriptionText;
    private String photoUrl;

}
