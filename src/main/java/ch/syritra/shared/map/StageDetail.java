/*
 * Holds 23 values describing a stage: ids, a MobilityType, texts, start and end, and a photo
 * gallery held as three separate lists. It also keeps a length, two ActivityTime values, a
 * StreetDetail, ascent and descent, technique and grade strings, and an accessibility flag. It is
 * a mutable, serializable value object with no validation or copying. The 23-argument constructor
 * sets every field, each getter returns its field as stored and each setter replaces it. Nested
 * objects and lists are shared by reference, and toString renders them through their own toString
 * methods.
 */
package ch.syritra.shared.map;

import java.util.ArrayList;

public final class StageDetail  implements java.io.Serializable {
    
    /**
     * stageId is a boxed Integer and may be null, whereas routeId just below is a primitive int
     * and always holds a number.
     */
    protected Integer stageId;
    protected int routeId;
    protected MobilityType type;
    protected String url;
    protected String title;
    protected String abstractText;
    protected String descriptionText;
    protected String start;
    protected String end;
    /**
     * The three gallery lists are independent ArrayLists, and neither the constructor nor the
     * setters compare their sizes. Code pairing them by index should check each size first. For
     * example, three photos with two authors leaves index 2 without an author, and
     * getPhotoGalleryAuthors().get(2) throws IndexOutOfBoundsException.
     */
    protected ArrayList<String> photoGallery;
    protected ArrayList<String> photoGalleryAuthors;
    protected ArrayList<OptionalSwissCoordinate> photoGalleryLocations;
    protected int length;
    /**
     * Two separate ActivityTime references, each stored as received. Either may be null if the
     * caller passes null.
     */
    protected ActivityTime hikingTime;
    protected ActivityTime hikingTimeBack;
    protected StreetDetail streets;
    /**
     * ascent is a primitive int and always has a value, while descent is a boxed Integer that may
     * be null. An expression such as ascent + getDescent() throws NullPointerException when
     * descent is null, because of unboxing.
     */
    protected int ascent;
    protected Integer descent;
    /**
     * technique and grade each have a matching ...Additional string. All four are independent
     * fields, and any of them may be null.
     */
    protected String technique;
    protected String techniqueAdditional;
    protected String grade;
    protected String gradeAdditional;
    protected boolean isAccessible;

    /**
     * Parameters follow field order. Neighbouring parameters often share a type: six Strings from
     * url_ to end_, two ArrayList<String>, two ActivityTime and four trailing Strings. Swapped
     * arguments among them compile silently, so match each one by position against this list.
     */
    public StageDetail(
        Integer stageId_,
        int routeId_,
        MobilityType type_,
        String url_,
        String title_,
        String abstractText_,
        String descriptionText_,
        String start_,
        String end_,
        ArrayList<String> photoGallery_,
        ArrayList<String> photoGalleryAuthors_,
        ArrayList<OptionalSwissCoordinate> photoGalleryLocations_,
        int length_,
        ActivityTime hikingTime_,
        ActivityTime hikingTimeBack_,
        StreetDetail streets_,
        int ascent_,
        Integer descent_,
        String technique_,
        String techniqueAdditional_,
        String grade_,
        String gradeAdditional_,
        boolean isAccessible_)
    {
        // Each list and nested object is stored by reference. Later changes the caller makes to,
        // e.g., the photoGallery_ list show up in this StageDetail.
        this.stageId = stageId_;
        this.routeId = routeId_;
        this.type = type_;
        this.url = url_;
        this.title = title_;
        this.abstractText = abstractText_;
        this.descriptionText = descriptionText_;
        this.start = start_;
        this.end = end_;
        this.photoGallery = photoGallery_;
        this.photoGalleryAuthors = photoGalleryAuthors_;
        this.photoGalleryLocations = photoGalleryLocations_;
        this.length = length_;
        this.hikingTime = hikingTime_;
        this.hikingTimeBack = hikingTimeBack_;
        this.streets = streets_;
        this.ascent = ascent_;
        this.descent = descent_;
        this.technique = technique_;
        this.techniqueAdditional = techniqueAdditional_;
        this.grade = grade_;
        this.gradeAdditional = gradeAdditional_;
        this.isAccessible = isAccessible_;
    }

    public String getAbstractText() {
        return this.abstractText;
    }
    public int getAscent() {
        return this.ascent;
    }
    public Integer getDescent() {
        return this.descent;
    }
    public String getDescriptionText() {
        return this.descriptionText;
    }
    public String getEnd() {
        return this.end;
    }
    public String getGrade() {
        return this.grade;
    }
    public String getGradeAdditional() {
        return this.gradeAdditional;
    }
    public ActivityTime getHikingTime() {
        return this.hikingTime;
    }
    public ActivityTime getHikingTimeBack() {
        return this.hikingTimeBack;
    }
    /**
     * The accessor is named getIsAccessible rather than isAccessible, so bean-style introspection
     * sees a property called isAccessible.
     */
    public boolean getIsAccessible() {
        return this.isAccessible;
    }
    public int getLength() {
        return this.length;
    }
    public ArrayList<String> getPhotoGallery() {
        return this.photoGallery;
    }
    public ArrayList<String> getPhotoGalleryAuthors() {
        return this.photoGalleryAuthors;
    }
    public ArrayList<OptionalSwissCoordinate> getPhotoGalleryLocations() {
        return this.photoGalleryLocations;
    }
    public int getRouteId() {
        return this.routeId;
    }
    public Integer getStageId() {
        return this.stageId;
    }
    public String getStart() {
        return this.start;
    }
    public StreetDetail getStreets() {
        return this.streets;
    }
    public String getTechnique() {
        return this.technique;
    }
    public String getTechniqueAdditional() {
        return this.techniqueAdditional;
    }
    public String getTitle() {
        return this.title;
    }
    public MobilityType getType() {
        return this.type;
    }
    public String getUrl() {
        return this.url;
    }
    public void setAbstractText(String abstractText_) {
        this.abstractText = abstractText_;
    }
    public void setAscent(int ascent_) {
        this.ascent = ascent_;
    }
    public void setDescent(Integer descent_) {
        this.descent = descent_;
    }
    public void setDescriptionText(String descriptionText_) {
        this.descriptionText = descriptionText_;
    }
    public void setEnd(String end_) {
        this.end = end_;
    }
    public void setGrade(String grade_) {
        this.grade = grade_;
    }
    public void setGradeAdditional(String gradeAdditional_) {
        this.gradeAdditional = gradeAdditional_;
    }
    public void setHikingTime(ActivityTime hikingTime_) {
        this.hikingTime = hikingTime_;
    }
    public void setHikingTimeBack(ActivityTime hikingTimeBack_) {
        this.hikingTimeBack = hikingTimeBack_;
    }
    public void setIsAccessible(boolean isAccessible_) {
        this.isAccessible = isAccessible_;
    }
    public void setLength(int length_) {
        this.length = length_;
    }
    public void setPhotoGallery(ArrayList<String> photoGallery_) {
        this.photoGallery = photoGallery_;
    }
    public void setPhotoGalleryAuthors(ArrayList<String> photoGalleryAuthors_) {
        this.photoGalleryAuthors = photoGalleryAuthors_;
    }
    public void setPhotoGalleryLocations(ArrayList<OptionalSwissCoordinate> photoGalleryLocations_) {
        this.photoGalleryLocations = photoGalleryLocations_;
    }
    public void setRouteId(int routeId_) {
        this.routeId = routeId_;
    }
    public void setStageId(Integer stageId_) {
        this.stageId = stageId_;
    }
    public void setStart(String start_) {
        this.start = start_;
    }
    public void setStreets(StreetDetail streets_) {
        this.streets = streets_;
    }
    public void setTechnique(String technique_) {
        this.technique = technique_;
    }
    public void setTechniqueAdditional(String techniqueAdditional_) {
        this.techniqueAdditional = techniqueAdditional_;
    }
    public void setTitle(String title_) {
        this.title = title_;
    }
    public void setType(MobilityType type_) {
        this.type = type_;
    }
    public void setUrl(String url_) {
        this.url = url_;
    }

    /**
     * Prints all 23 fields in declaration order. The gallery lists and nested objects expand
     * through their own toString, so a stage with many photos produces a long string.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("StageDetail");
        sb.append("{stageId=").append(this.stageId);
        sb.append(",routeId=").append(this.routeId);
        sb.append(",type=").append(this.type);
        sb.append(",url=").append(this.url);
        sb.append(",title=").append(this.title);
        sb.append(",abstractText=").append(this.abstractText);
        sb.append(",descriptionText=").append(this.descriptionText);
        sb.append(",start=").append(this.start);
        sb.append(",end=").append(this.end);
        sb.append(",photoGallery=").append(this.photoGallery);
        sb.append(",photoGalleryAuthors=").append(this.photoGalleryAuthors);
        sb.append(",photoGalleryLocations=").append(this.photoGalleryLocations);
        sb.append(",length=").append(this.length);
        sb.append(",hikingTime=").append(this.hikingTime);
        sb.append(",hikingTimeBack=").append(this.hikingTimeBack);
        sb.append(",streets=").append(this.streets);
        sb.append(",ascent=").append(this.ascent);
        sb.append(",descent=").append(this.descent);
        sb.append(",technique=").append(this.technique);
        sb.append(",techniqueAdditional=").append(this.techniqueAdditional);
        sb.append(",grade=").append(this.grade);
        sb.append(",gradeAdditional=").append(this.gradeAdditional);
        sb.append(",isAccessible=").append(this.isAccessible);
        sb.append("}");
        return sb.toString();
    }

}
