/*
 * Mutable, serializable holder for an overnight-stay POI with its subcategories, capacities,
 * rating, price and contact data. Counts and stars use boxed types, so each can be null as well as
 * a number, while the weekly-price flag is a primitive that always has a value. The constructor
 * stores all fifteen arguments unchanged, getters return the stored references and setters replace
 * them. toString prints every field in constructor order.
 */
package ch.syritra.shared.map;

import java.util.ArrayList;

/**
 * POI details for the Übernachten (overnight stay) category: specific category fields are subcategories,
 * beds, camping places, stars, price, booking URL and accomodation groups. See PoiServiceDetail and PoiPublicTransportDetail
 * for details for the other types of Poi
 */

public final class PoiUebernachtenDetail implements java.io.Serializable {
    /** Name of Poi */
    protected String name;
    /** Address of the Poi */
    protected Address address;
    /** Übernachten subcategories instances: Backpacker, bed & breakfast, hotel, ... */
    protected ArrayList<PoiSubcategory> subcategories;
    /** Number of beds */
    protected Integer beds;
    /** Number of camping places */
    protected Integer campingPlaces;
    /** Quality label */
    protected String qLabel;
    /** Number of stars */
    protected Float stars;
    /** Photo URL */
    protected String photoUrl;
    /** Price */
    protected String price;
    /** True if price is per week */
    protected boolean isPriceWeek;
    /** Phone */
    protected String phone;
    /** Email */
    protected String email;
    /** Provider URL */
    protected String url;
    /** Booking URL */
    protected String bookingUrl;
    /** List of associated accomodation group names */
    protected ArrayList<String> accomodationGroups;

    /**
     * Fifteen positional arguments, several of them adjacent Strings such as phone, email, url and
     * bookingUrl, so swapping two of them compiles without complaint; no value is checked.
     */
    public PoiUebernachtenDetail( String name,
                      Address address,
                      ArrayList<PoiSubcategory> subcategories,
                      Integer beds,
                      Integer campingPlaces,
                      String qLabel,
                      Float stars,
                      String photoUrl,
                      String price,
                      boolean isPriceWeek,
                      String phone,
                      String email,
                      String url,
                      String bookingUrl,
                      ArrayList<String> accomodationGroups) {
        this.name = name;
        this.address = address;
        this.subcategories = subcategories;
        this.beds = beds;
        this.campingPlaces = campingPlaces;
        this.qLabel = qLabel;
        this.stars = stars;
        this.photoUrl = photoUrl;
        this.price = price;
        this.isPriceWeek = isPriceWeek;
        this.phone = phone;
        this.email = email;
        this.url = url;
        this.bookingUrl = bookingUrl;
        this.accomodationGroups = accomodationGroups;
    }

    public ArrayList<String> getAccomodationGroups() {
        return accomodationGroups;
    }

    public Address getAddress() {
        return address;
    }

    /**
     * Returns the boxed value, which may be null; assigning it to an int unboxes it and throws
     * NullPointerException when it is null. The same applies to getCampingPlaces and getStars.
     */
    public Integer getBeds() {
        return beds;
    }

    public String getBookingUrl() {
        return bookingUrl;
    }

    public Integer getCampingPlaces() {
        return campingPlaces;
    }

    public String getEmail() {
        return email;
    }

    /**
     * The flag qualifies getPrice: the price is kept as free text, and only this boolean tells
     * whether it is per week.
     */
    public boolean getIsPriceWeek() {
        return isPriceWeek;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    /**
     * The price is returned as stored text with no parsing, so any currency or format is kept as
     * it was given.
     */
    public String getPrice() {
        return price;
    }

    public String getQLabel() {
        return qLabel;
    }

    public Float getStars() {
        return stars;
    }

    /**
     * Returns the stored list itself, so changes by the caller are seen in this detail; a POI may
     * carry several subcategories, unlike the single subcategory of the other detail types.
     */
    public ArrayList<PoiSubcategory> getSubcategories() {
        return subcategories;
    }

    public String getUrl() {
        return url;
    }

    public void setAccomodationGroups(ArrayList<String> accomodationGroups) {
        this.accomodationGroups = accomodationGroups;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public void setBeds(Integer beds) {
        this.beds = beds;
    }

    public void setBookingUrl(String bookingUrl) {
        this.bookingUrl = bookingUrl;
    }

    public void setCampingPlaces(Integer campingPlaces) {
        this.campingPlaces = campingPlaces;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setIsPriceWeek(boolean isPriceWeek) {
        this.isPriceWeek = isPriceWeek;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setQLabel(String qLabel) {
        this.qLabel = qLabel;
    }

    public void setStars(Float stars) {
        this.stars = stars;
    }

    public void setSubcategories(ArrayList<PoiSubcategory> subcategories) {
        this.subcategories = subcategories;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Boxed values print through their own toString, so stars 3.5f shows as stars=3.5 and an
     * unknown bed count shows as beds=null.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("PoiUebernachtenDetail{");
        builder.append("name="); builder.append(name);
        builder.append(",address="); builder.append(address);
        builder.append(",subcategories="); builder.append(subcategories);
        builder.append(",beds="); builder.append(beds);
        builder.append(",campingPlaces="); builder.append(campingPlaces);
        builder.append(",qLabel="); builder.append(qLabel);
        builder.append(",stars="); builder.append(stars);
        builder.append(",photoUrl="); builder.append(photoUrl);
        builder.append(",price="); builder.append(price);
        builder.append(",isPriceWeek="); builder.append(isPriceWeek);
        builder.append(",phone="); builder.append(phone);
        builder.append(",email="); builder.append(email);
        builder.append(",url="); builder.append(url);
        builder.append(",bookingUrl="); builder.append(bookingUrl);
        builder.append(",accomodationGroups="); builder.append(accomodationGroups);
        builder.append("}");
        return builder.toString();
    }
}
