/*
 * Holds three integer values named asphalt, nature and singletrail in a mutable, serializable
 * value object. asphalt is a primitive int and always has a value, while nature and singletrail
 * are boxed Integers that may be null. toString prints a null one as null, e.g.
 * {asphalt=5,nature=null,singletrail=2}.
 */
package ch.syritra.shared.map;

public final class StreetDetail  implements java.io.Serializable {
    
    protected int asphalt;
    /**
     * Unboxing a null here throws NullPointerException, e.g. int total = getAsphalt() +
     * getNature() fails when nature is null.
     */
    protected Integer nature;
    protected Integer singletrail;

    public StreetDetail(
        int asphalt_,
        Integer nature_,
        Integer singletrail_)
    {
        this.asphalt = asphalt_;
        this.nature = nature_;
        this.singletrail = singletrail_;
    }

    public int getAsphalt() {
        return this.asphalt;
    }
    public Integer getNature() {
        return this.nature;
    }
    public Integer getSingletrail() {
        return this.singletrail;
    }
    public void setAsphalt(int asphalt_) {
        this.asphalt = asphalt_;
    }
    public void setNature(Integer nature_) {
        this.nature = nature_;
    }
    public void setSingletrail(Integer singletrail_) {
        this.singletrail = singletrail_;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("StreetDetail");
        sb.append("{asphalt=").append(this.asphalt);
        sb.append(",nature=").append(this.nature);
        sb.append(",singletrail=").append(this.singletrail);
        sb.append("}");
        return sb.toString();
    }

}
