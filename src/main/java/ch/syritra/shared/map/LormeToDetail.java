/*
 * Holds four strings (title, abstractText, photoUrl and additionalUrl) in a mutable, serializable
 * value object. The constructor sets all four at once, each getter returns its field as stored and
 * each setter overwrites it. No field is checked, so any of them may be null. toString joins the
 * four into one line.
 */
package ch.syritra.shared.map;

public final class LormeToDetail  implements java.io.Serializable {
    
    protected String title;
    protected String abstractText;
    protected String photoUrl;
    protected String additionalUrl;

    /**
     * Stores each argument unchanged and in field order. All four parameters are Strings, so
     * swapped arguments still compile and must be matched by position.
     */
    public LormeToDetail(
            String title_,
            String abstractText_,
            String photoUrl_,
            String additionalUrl_)
    {
        this.title = title_;
        this.abstractText = abstractText_;
        this.photoUrl = photoUrl_;
        this.additionalUrl = additionalUrl_;
    }

    public String getAbstractText() {
        return this.abstractText;
    }
    public String getAdditionalUrl() {
        return this.additionalUrl;
    }
    public String getPhotoUrl() {
        return this.photoUrl;
    }
    public String getTitle() {
        return this.title;
    }
    public void setAbstractText(String abstractText_) {
        this.abstractText = abstractText_;
    }
    public void setAdditionalUrl(String additionalUrl_) {
        this.additionalUrl = additionalUrl_;
    }
    public void setPhotoUrl(String photoUrl_) {
        this.photoUrl = photoUrl_;
    }
    public void setTitle(String title_) {
        this.title = title_;
    }

    /**
     * A null field prints as the text null, because StringBuilder.append renders a null String
     * that way, e.g. {title=null,abstractText=...}.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("LormeToDetail");
        sb.append("{title=").append(this.title);
        sb.append(",abstractText=").append(this.abstractText);
        sb.append(",photoUrl=").append(this.photoUrl);
        sb.append(",additionalUrl=").append(this.additionalUrl);
        sb.append("}");
        return sb.toString();
    }

}
