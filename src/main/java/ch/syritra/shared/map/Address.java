/*
 * A plain serializable value holder for a street, an integer postal number and a town, with
 * getters, setters and a one-line text form.
 */
package ch.syritra.shared.map;

import java.io.Serializable;

public final class Address implements Serializable {
    /**
     * Stores the three values as given; no check is made, so nulls and any int pass through.
     */
    public Address(
            String street,
            int plz,
            String town) {
        super();
        this.street = street;
        this.plz = plz;
        this.town = town;
    }
    public int getPlz() {
        return plz;
    }
    public String getStreet() {
        return street;
    }
    public String getTown() {
        return town;
    }
    public void setPlz(int plz) {
        this.plz = plz;
    }
    public void setStreet(String street) {
        this.street = street;
    }
    public void setTown(String town) {
        this.town = town;
    }
    @java.lang.Override
    public String toString() {
        // Produces text such as Address{street=Main 1,plz=8000,town=Bern}; null fields print as
        // null.
        return "Address{" +
                "street=" + street +
                ",plz=" + plz +
                ",town=" + town +
                "}";
    }
    /**
     * The fields are protected in a final class, so beyond the accessors they are reachable only
     * from this package.
     */
    protected String street;
    protected int plz;
    protected String town;
}
