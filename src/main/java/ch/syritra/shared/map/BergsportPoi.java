/*
 * Serializable record for one Bergsport point of interest: an id, two title texts, an abstract, a
 * difficulty string, a type, an integer x and y position, an info link, three string lists for
 * photos, thumbnails and captions, ascent and descent time-height data, and a climbing wall height
 * kept as text. It only stores and returns these values. The constructor and setters do no checks,
 * so any reference field may hold null. toString joins every field into one line, using the nested
 * types' own toString.
 */
package ch.syritra.shared.map;

import java.io.Serializable;
import java.util.ArrayList;

public final class BergsportPoi implements Serializable {
    protected int identifier;
    protected String poiTitle;
    protected String title;
    protected String poiAbstract;
    protected String difficulty;
    protected BergsportPoiType type;
    /**
     * x and y are whole numbers; this class attaches no unit or coordinate system to them.
     */
    protected int x;
    protected int y;
    protected String infoUrl;
    /**
     * The three gallery lists are separate fields, and nothing here keeps their lengths or order
     * in step.
     */
    protected ArrayList<String> photoGallery;
    protected ArrayList<String> thumbnailsGallery;
    protected ArrayList<String> photoGalleryCaption;
    /**
     * Ascent and descent share one type that holds boxed min, max and height difference values,
     * and either reference may itself be null.
     */
    protected BergsportTimeHeightInfo ascent;
    protected BergsportTimeHeightInfo descent;
    /**
     * The climbing wall height is a String, so any formatting or unit is part of the text.
     */
    protected String heightClimbingWall;

    /**
     * Every argument is stored by reference: the lists and nested info objects are not copied, so
     * later edits to them by the caller show up in this POI.
     */
    public BergsportPoi(
            int identifier,
            String poiTitle,
            String title,
            String poiAbstract,
            String difficulty,
            BergsportPoiType type,
            int x,
            int y,
            String infoUrl,
            ArrayList<String> photoGallery,
            ArrayList<String> thumbnailsGallery,
            ArrayList<String> photoGalleryCaption,
            BergsportTimeHeightInfo ascent,
            BergsportTimeHeightInfo descent,
            String heightClimbingWall) {
        this.identifier = identifier;
        this.poiTitle = poiTitle;
        this.title = title;
        this.poiAbstract = poiAbstract;
        this.difficulty = difficulty;
        this.type = type;
        this.x = x;
        this.y = y;
        this.infoUrl = infoUrl;
        this.photoGallery = photoGallery;
        this.thumbnailsGallery = thumbnailsGallery;
        this.photoGalleryCaption = photoGalleryCaption;
        this.ascent = ascent;
        this.descent = descent;
        this.heightClimbingWall = heightClimbingWall;
    }

    public BergsportTimeHeightInfo getAscent() {
        return ascent;
    }

    public BergsportTimeHeightInfo getDescent() {
        return descent;
    }

    public String getDifficulty() {
        return difficulty;
    }

    public String getHeightClimbingWall() {
        return heightClimbingWall;
    }

    /**
     * The identifier is a plain int with no uniqueness rule here. equals and hashCode come from
     * Object, so two POIs with the same id still compare unequal.
     */
    public int getIdentifier() {
        return identifier;
    }

    public String getInfoUrl() {
        return infoUrl;
    }

    /**
     * Returns the stored list itself, so adding or removing entries changes this POI's gallery
     * directly.
     */
    public ArrayList<String> getPhotoGallery() {
        return photoGallery;
    }

    public ArrayList<String> getPhotoGalleryCaption() {
        return photoGalleryCaption;
    }

    public String getPoiAbstract() {
        return poiAbstract;
    }

    public String getPoiTitle() {
        return poiTitle;
    }

    public ArrayList<String> getThumbnailsGallery() {
        return thumbnailsGallery;
    }

    public String getTitle() {
        return title;
    }

    public BergsportPoiType getType() {
        return type;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void setAscent(BergsportTimeHeightInfo ascent) {
        this.ascent = ascent;
    }

    public void setDescent(BergsportTimeHeightInfo descent) {
        this.descent = descent;
    }

    public void setDifficulty(String difficulty) {
        this.difficulty = difficulty;
    }

    public void setHeightClimbingWall(String heightClimbingWall) {
        this.heightClimbingWall = heightClimbingWall;
    }

    public void setIdentifier(int identifier) {
        this.identifier = identifier;
    }

    public void setInfoUrl(String infoUrl) {
        this.infoUrl = infoUrl;
    }

    public void setPhotoGallery(ArrayList<String> photoGallery) {
        this.photoGallery = photoGallery;
    }

    public void setPhotoGalleryCaption(ArrayList<String> photoGalleryCaption) {
        this.photoGalleryCaption = photoGalleryCaption;
    }

    public void setPoiAbstract(String poiAbstract) {
        this.poiAbstract = poiAbstract;
    }

    public void setPoiTitle(String poiTitle) {
        this.poiTitle = poiTitle;
    }

    public void setThumbnailsGallery(ArrayList<String> thumbnailsGallery) {
        this.thumbnailsGallery = thumbnailsGallery;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(BergsportPoiType type) {
        this.type = type;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    @java.lang.Override
    public String toString() {
        // Lists print through ArrayList.toString, so a gallery of two names gives
        // photoGallery=[a.jpg, b.jpg]. ascent prints as
        // BergsportTimeHeightInfo{min=...,max=...,heightDifference=...}, or as null.
        return "BergsportPoi{" +
                "identifier=" + identifier +
                ",poiTitle=" + poiTitle +
                ",title=" + title +
                ",poiAbstract=" + poiAbstract +
                ",difficulty=" + difficulty +
                ",type=" + type +
                ",x=" + x +
                ",y=" + y +
                ",infoUrl=" + infoUrl +
                ",photoGallery=" + photoGallery +
                ",thumbnailsGallery=" + thumbnailsGallery +
                ",photoGalleryCaption=" + photoGalleryCaption +
                ",ascent=" + ascent +
                ",descent=" + descent +
                ",heightClimbingWall=" + heightClimbingWall +
                "}";
    }
}
