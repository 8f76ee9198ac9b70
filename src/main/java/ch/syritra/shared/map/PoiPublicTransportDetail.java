/*
 * Mutable, serializable holder for a public transport POI. The constructor stores its six
 * arguments as given, and each field has a plain getter and setter that read or replace it.
 * toString prints the fields in constructor order.
 */
package ch.syritra.shared.map;

/**
 * Basic attributes for a Public Transport Poi: see PoiUebernachtenDetail
 * for a more detailed Poi
 */

public final class PoiPublicTransportDetail implements java.io.Serializable {
    /** Poi classification type */
    protected PoiCategory category;
    /** Poi subcategory */
    protected PoiSubcategory subcategory;
    /** Name of Poi */
    protected String name;
    /** Additional information on the Poi */
    protected AdditionalInformation additionalInformation;
    /** Address of the Poi */
    protected Address address;
    /** Bicycle transport available? */
    protected boolean bicycle;

    /**
     * No argument is checked or defaulted: a null reference is stored as null and returned
     * unchanged by its getter.
     */
    public PoiPublicTransportDetail(
            PoiCategory category,
            PoiSubcategory subcategory,
            String name,
            AdditionalInformation additionalInformation,
            Address address,
            boolean bicycle) {
        this.category = category;
        this.subcategory = subcategory;
        this.name = name;
        this.additionalInformation = additionalInformation;
        this.address = address;
        this.bicycle = bicycle;
    }

    /**
     * Returns the stored object itself, so changes made through it by a caller are seen by this
     * detail too.
     */
    public AdditionalInformation getAdditionalInformation() {
        return additionalInformation;
    }

    public Address getAddress() {
        return address;
    }

    public boolean getBicycle() {
        return bicycle;
    }

    public PoiCategory getCategory() {
        return category;
    }

    public String getName() {
        return name;
    }

    public PoiSubcategory getSubcategory() {
        return subcategory;
    }

    /**
     * Replaces the reference only; the previous object is not modified.
     */
    public void setAdditionalInformation(AdditionalInformation additionalInformation) {
        this.additionalInformation = additionalInformation;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public void setBicycle(boolean bicycle) {
        this.bicycle = bicycle;
    }

    public void setCategory(PoiCategory category) {
        this.category = category;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSubcategory(PoiSubcategory subcategory) {
        this.subcategory = subcategory;
    }

    /**
     * Builds the form PoiPublicTransportDetail{category=...,bicycle=...}; StringBuilder.append
     * prints a null field as the text null, so for example a stop with no address and bicycle
     * transport ends in ,address=null,bicycle=true}.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("PoiPublicTransportDetail{");
        builder.append("category="); builder.append(category);
        builder.append(",subcategory="); builder.append(subcategory);
        builder.append(",name="); builder.append(name);
        builder.append(",additionalInformation="); builder.append(additionalInformation);
        builder.append(",address="); builder.append(address);
        builder.append(",bicycle="); builder.append(bicycle);
        builder.append("}");
        return builder.toString();
    }
}
