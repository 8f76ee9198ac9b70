/*
 * Holds five strings (title, dayDate, abstractText, url and photoUrl) in a mutable, serializable
 * value object. dayDate is a plain String, so no date parsing or format check happens here.
 * Whatever text is passed is stored and printed as is.
 */
package ch.syritra.shared.map;

public final class SlowUpDetail  implements java.io.Serializable {
    
    protected String title;
    protected String dayDate;
    protected String abstractText;
    protected String url;
    protected String photoUrl;

    /**
     * All five parameters are Strings, so swapping two of them, for example url_ and photoUrl_,
     * compiles without error. Pass them in the declared order.
     */
    public SlowUpDetail(
            String title_,
            String dayDate_,
            String abstractText_,
            String url_,
            String photoUrl_)
    {
        this.title = title_;
        this.dayDate = dayDate_;
        this.abstractText = abstractText_;
        this.url = url_;
        this.photoUrl = photoUrl_;
    }

    public String getAbstractText() {
        return this.abstractText;
    }
    public String getDayDate() {
        return this.dayDate;
    }
    public String getPhotoUrl() {
        return this.photoUrl;
    }
    public String getTitle() {
        return this.title;
    }
    public String getUrl() {
        return this.url;
    }
    public void setAbstractText(String abstractText_) {
        this.abstractText = abstractText_;
    }
    public void setDayDate(String dayDate_) {
        this.dayDate = dayDate_;
    }
    public void setPhotoUrl(String photoUrl_) {
        this.photoUrl = photoUrl_;
    }
    public void setTitle(String title_) {
        this.title = title_;
    }
    public void setUrl(String url_) {
        this.url = url_;
    }

    /**
     * Prints fields in constructor order, not in the alphabetical order of the getters.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("SlowUpDetail");
        sb.append("{title=").append(this.title);
        sb.append(",dayDate=").append(this.dayDate);
        sb.append(",abstractText=").append(this.abstractText);
        sb.append(",url=").append(this.url);
        sb.append(",photoUrl=").append(this.photoUrl);
        sb.append("}");
        return sb.toString();
    }

}
