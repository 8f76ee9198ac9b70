/*
 * Mutable, serializable holder for a service POI: name, address, category data, four text fields
 * and a photo gallery with a matching list of authors. The constructor stores all eleven arguments
 * unchanged, getters return the stored references and setters replace them. toString prints every
 * field in constructor order.
 */
package ch.syritra.shared.map;

import java.util.ArrayList;

/**
 * Basic attributes for a service Poi
 */

public final class PoiServiceDetail implements java.io.Serializable {
    /** Name of Poi */
    protected String name;
    /** Address of the Poi */
    protected Address address;
    /** Additional information on the Poi */
    protected AdditionalInformation additionalInformation;
    /** Poi classification type */
    protected PoiCategory category;
    /** Poi subcategory */
    protected PoiSubcategory subcategory;
    /** Poi title */
    protected String title;
    /** Poi abstract */
    protected String abstractText;
    /** Poi description */
    protected String descriptionText;
    /** Poi "Highlights" text */
    protected String highlightsText;
    /** Poi photo gallery */
    protected ArrayList<String> photoGallery;
    /** Poi photogallery authors: corresponding list of authors for the photos in photoGallery */
    protected ArrayList<String> photoGalleryAuthors;

    /**
     * Nothing here checks that photoGallery and photoGalleryAuthors have the same length, so
     * callers that pair photos and authors by index must keep both lists aligned themselves.
     */
    public PoiServiceDetail( String name,
                      Address address,
                      AdditionalInformation additionalInformation,
                      PoiCategory category,
                      PoiSubcategory subcategory,
                      String title,
                      String abstractText,
                      String descriptionText,
                      String highlightsText,
                      ArrayList<String> photoGallery,
                      ArrayList<String> photoGalleryAuthors) {
        this.name = name;
        this.address = address;
        this.additionalInformation = additionalInformation;
        this.category = category;
        this.subcategory = subcategory;
        this.title = title;
        this.abstractText = abstractText;
        this.descriptionText = descriptionText;
        this.highlightsText = highlightsText;
        this.photoGallery = photoGallery;
        this.photoGalleryAuthors = photoGalleryAuthors;
    }

    /**
     * The text getters return exactly what was stored, which may be null, since no text is
     * defaulted or trimmed.
     */
    public String getAbstractText() {
        return abstractText;
    }

    public AdditionalInformation getAdditionalInformation() {
        return additionalInformation;
    }

    public Address getAddress() {
        return address;
    }

    public PoiCategory getCategory() {
        return category;
    }

    public String getDescriptionText() {
        return descriptionText;
    }

    public String getHighlightsText() {
        return highlightsText;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the same list object that was stored, so adding or removing photos through it
     * changes this detail; the same holds for getPhotoGalleryAuthors.
     */
    public ArrayList<String> getPhotoGallery() {
        return photoGallery;
    }

    public ArrayList<String> getPhotoGalleryAuthors() {
        return photoGalleryAuthors;
    }

    public PoiSubcategory getSubcategory() {
        return subcategory;
    }

    public String getTitle() {
        return title;
    }

    public void setAbstractText(String abstractText) {
        this.abstractText = abstractText;
    }

    public void setAdditionalInformation(AdditionalInformation additionalInformation) {
        this.additionalInformation = additionalInformation;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public void setCategory(PoiCategory category) {
        this.category = category;
    }

    public void setDescriptionText(String descriptionText) {
        this.descriptionText = descriptionText;
    }

    public void setHighlightsText(String highlightsText) {
        this.highlightsText = highlightsText;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Setting one gallery list leaves the other untouched, so replacing photos without also
     * replacing the authors can leave the two lists out of step.
     */
    public void setPhotoGallery(ArrayList<String> photoGallery) {
        this.photoGallery = photoGallery;
    }

    public void setPhotoGalleryAuthors(ArrayList<String> photoGalleryAuthors) {
        this.photoGalleryAuthors = photoGalleryAuthors;
    }

    public void setSubcategory(PoiSubcategory subcategory) {
        this.subcategory = subcategory;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Lists are printed through ArrayList.toString, so a gallery holding two entries a and b shows
     * as photoGallery=[a, b], and an unset list shows as photoGallery=null.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("PoiServiceDetail{");
        builder.append("name="); builder.append(name);
        builder.append(",address="); builder.append(address);
        builder.append(",additionalInformation="); builder.append(additionalInformation);
        builder.append(",category="); builder.append(category);
        builder.append(",subcategory="); builder.append(subcategory);
        builder.append(",title="); builder.append(title);
        builder.append(",abstractText="); builder.append(abstractText);
        builder.append(",descriptionText="); builder.append(descriptionText);
        builder.append(",highlightsText="); builder.append(highlightsText);
        builder.append(",photoGallery="); builder.append(photoGallery);
        builder.append(",photoGalleryAuthors="); builder.append(photoGalleryAuthors);
        builder.append("}");
        return builder.toString();
    }
}
