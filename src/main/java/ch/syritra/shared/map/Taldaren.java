/*
 * Holds one detour record as a mutable, serializable bean: its point coordinates, map symbol
 * names, two coordinate polylines, display texts, links and a list of land ids. Instances travel
 * whole through UmleitungenOverlayHandler.setUmleitungen and setSelectedTaldaren, and come back
 * through UmleitungenOverlayCallbacks.onClickTaldaren. The constructor and setters store exactly
 * what they are given, and the getters return those same references, with no copying or checks in
 * between. toString is the only method that reads all the fields together.
 */
package ch.syritra.shared.map;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The class is final, so its protected fields act as package-level access: any code in
 * ch.syritra.shared.map can reach them directly and bypass the setters. Because the class is
 * Serializable, Java serialization writes every field, so SwissCoordinate must be serializable
 * too; ArrayList and String already are.
 */
public final class Taldaren implements Serializable {

    /**
     * Takes all nineteen fields at once and assigns them in parameter order without validation.
     * The NonNull and Nullable annotations only guide lint and the IDE and are not enforced at
     * runtime, so a null passed for a NonNull parameter is stored as is. Only
     * intermediateCoordinates and symbolIntermediate are declared Nullable.
     */
    public Taldaren(int id,
                     @NonNull SwissCoordinate startCoordinates,
                     @Nullable SwissCoordinate intermediateCoordinates,
                     @NonNull SwissCoordinate endCoordinates,
                     @NonNull String symbolStartEnd,
                     @Nullable String symbolIntermediate,
                     @NonNull ArrayList<SwissCoordinate> closedWayLine,
                     @NonNull ArrayList<SwissCoordinate> detourLine,
                     @NonNull String title,
                     @NonNull String duration,
                     @NonNull String reason,
                     @NonNull String summary,
                     @NonNull String pdfUrl,
                     @NonNull String pdfText,
                     @NonNull String contentProvider,
                     @NonNull String additionalInfoUrl,
                     @NonNull String type,
                     @NonNull String stateValidate,
                     @NonNull ArrayList<Integer> landIds) {

        this.id = id;
        this.startCoordinates = startCoordinates;
        this.intermediateCoordinates = intermediateCoordinates;
        this.endCoordinates = endCoordinates;
        this.symbolStartEnd = symbolStartEnd;
        this.symbolIntermediate = symbolIntermediate;
        // The lists are kept by reference, so any change the caller makes to closedWayLine or
        // detourLine after construction also shows up in this object.
        this.closedWayLine = closedWayLine;
        this.detourLine = detourLine;
        this.title = title;
        this.duration = duration;
        this.reason = reason;
        this.summary = summary;
        this.pdfUrl = pdfUrl;
        this.pdfText = pdfText;
        this.contentProvider = contentProvider;
        this.additionalInfoUrl = additionalInfoUrl;
        this.type = type;
        this.stateValidate = stateValidate;
        // landIds is kept by reference in the same way as the two coordinate lists.
        this.landIds = landIds;
    }

    @NonNull
    public String getAdditionalInfoUrl() {
        return additionalInfoUrl;
    }

    /**
     * Returns the stored list itself, not a copy: adding or removing points through the result
     * changes this Taldaren and every other holder of the same list.
     */
    @NonNull
    public ArrayList<SwissCoordinate> getClosedWayLine() {
        return closedWayLine;
    }

    @NonNull
    public String getContentProvider() {
        return contentProvider;
    }

    @NonNull
    public ArrayList<SwissCoordinate> getDetourLine() {
        return detourLine;
    }

    @NonNull
    public String getDuration() {
        return duration;
    }

    @NonNull
    public SwissCoordinate getEndCoordinates() {
        return endCoordinates;
    }

    public int getId() {
        return id;
    }

    /**
     * Can return null, unlike the other coordinate getters, so callers must handle a missing
     * intermediate point.
     */
    @Nullable
    public SwissCoordinate getIntermediateCoordinates() {
        return intermediateCoordinates;
    }

    /**
     * The rule about shared references for the coordinate line getters applies to this land id
     * list as well.
     */
    @NonNull
    public ArrayList<Integer> getLandIds() {
        return landIds;
    }

    @NonNull
    public String getPdfText() {
        return pdfText;
    }

    @NonNull
    public String getPdfUrl() {
        return pdfUrl;
    }

    @NonNull
    public String getReason() {
        return reason;
    }

    @NonNull
    public SwissCoordinate getStartCoordinates() {
        return startCoordinates;
    }

    @NonNull
    public String getStateValidate() {
        return stateValidate;
    }

    @NonNull
    public String getSummary() {
        return summary;
    }

    /**
     * Can return null, matching the optional intermediate point, so callers must check before they
     * use the symbol name.
     */
    @Nullable
    public String getSymbolIntermediate() {
        return symbolIntermediate;
    }

    @NonNull
    public String getSymbolStartEnd() {
        return symbolStartEnd;
    }

    @NonNull
    public String getTitle() {
        return title;
    }

    @NonNull
    public String getType() {
        return type;
    }

    public void setAdditionalInfoUrl(@NonNull String additionalInfoUrl) {
        this.additionalInfoUrl = additionalInfoUrl;
    }

    /**
     * Replaces only the reference; the old list is not cleared, and anyone still holding it can
     * keep using it.
     */
    public void setClosedWayLine(@NonNull ArrayList<SwissCoordinate> closedWayLine) {
        this.closedWayLine = closedWayLine;
    }

    public void setContentProvider(@NonNull String contentProvider) {
        this.contentProvider = contentProvider;
    }

    public void setDetourLine(@NonNull ArrayList<SwissCoordinate> detourLine) {
        this.detourLine = detourLine;
    }

    public void setDuration(@NonNull String duration) {
        this.duration = duration;
    }

    public void setEndCoordinates(@NonNull SwissCoordinate endCoordinates) {
        this.endCoordinates = endCoordinates;
    }

    /**
     * The id is a plain int with no uniqueness check, so two instances can end up with the same
     * id.
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * Passing null clears the intermediate point, which is the one coordinate field allowed to be
     * absent.
     */
    public void setIntermediateCoordinates(@Nullable SwissCoordinate intermediateCoordinates) {
        this.intermediateCoordinates = intermediateCoordinates;
    }

    public void setLandIds(@NonNull ArrayList<Integer> landIds) {
        this.landIds = landIds;
    }

    public void setPdfText(@NonNull String pdfText) {
        this.pdfText = pdfText;
    }

    public void setPdfUrl(@NonNull String pdfUrl) {
        this.pdfUrl = pdfUrl;
    }

    public void setReason(@NonNull String reason) {
        this.reason = reason;
    }

    public void setStartCoordinates(@NonNull SwissCoordinate startCoordinates) {
        this.startCoordinates = startCoordinates;
    }

    public void setStateValidate(@NonNull String stateValidate) {
        this.stateValidate = stateValidate;
    }

    public void setSummary(@NonNull String summary) {
        this.summary = summary;
    }

    public void setSymbolIntermediate(@Nullable String symbolIntermediate) {
        this.symbolIntermediate = symbolIntermediate;
    }

    public void setSymbolStartEnd(@NonNull String symbolStartEnd) {
        this.symbolStartEnd = symbolStartEnd;
    }

    public void setTitle(@NonNull String title) {
        this.title = title;
    }

    public void setType(@NonNull String type) {
        this.type = type;
    }

    @Override
    @NonNull
    public String toString() {
        // Builds Taldaren{id=...,startCoordinates=...,...,landIds=...} in field declaration order.
        // StringBuilder.append prints a null intermediateCoordinates or symbolIntermediate as the
        // text null, and lists come out through ArrayList.toString, so landIds holding 1 and 2
        // gives landIds=[1, 2]. The full pdfText and both polylines are included, so the result
        // can be long.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Taldaren");
        stringBuilder.append("{id=");
        stringBuilder.append(id);
        stringBuilder.append(",startCoordinates=");
        stringBuilder.append(startCoordinates);
        stringBuilder.append(",intermediateCoordinates=");
        stringBuilder.append(intermediateCoordinates);
        stringBuilder.append(",endCoordinates=");
        stringBuilder.append(endCoordinates);
        stringBuilder.append(",symbolStartEnd=");
        stringBuilder.append(symbolStartEnd);
        stringBuilder.append(",symbolIntermediate=");
        stringBuilder.append(symbolIntermediate);
        stringBuilder.append(",closedWayLine=");
        stringBuilder.append(closedWayLine);
        stringBuilder.append(",detourLine=");
        stringBuilder.append(detourLine);
        stringBuilder.append(",title=");
        stringBuilder.append(title);
        stringBuilder.append(",duration=");
        stringBuilder.append(duration);
        stringBuilder.append(",reason=");
        stringBuilder.append(reason);
        stringBuilder.append(",summary=");
        stringBuilder.append(summary);
        stringBuilder.append(",pdfUrl=");
        stringBuilder.append(pdfUrl);
        stringBuilder.append(",pdfText=");
        stringBuilder.append(pdfText);
        stringBuilder.append(",contentProvider=");
        stringBuilder.append(contentProvider);
        stringBuilder.append(",additionalInfoUrl=");
        stringBuilder.append(additionalInfoUrl);
        stringBuilder.append(",type=");
        stringBuilder.append(type);
        stringBuilder.append(",stateValidate=");
        stringBuilder.append(stateValidate);
        stringBuilder.append(",landIds=");
        stringBuilder.append(landIds);
        stringBuilder.append("}");
        return stringBuilder.toString();
    }

    /**
     * These fields, placed after the methods, are the only state; each getter and setter reads or
     * writes exactly one of them, matched by name.
     */
    protected int id;
    @NonNull
    protected SwissCoordinate startCoordinates;
    @Nullable
    protected SwissCoordinate intermediateCoordinates;
    @NonNull
    protected SwissCoordinate endCoordinates;
    @NonNull
    protected String symbolStartEnd;
    @Nullable
    protected String symbolIntermediate;
    @NonNull
    protected ArrayList<SwissCoordinate> closedWayLine;
    @NonNull
    protected ArrayList<SwissCoordinate> detourLine;
    @NonNull
    protected String title;
    @NonNull
    protected String duration;
    @NonNull
    protected String reason;
    @NonNull
    protected String summary;
    @NonNull
    protected String pdfUrl;
    @NonNull
    protected String pdfText;
    @NonNull
    protected String contentProvider;
    @NonNull
    protected String additionalInfoUrl;
    @NonNull
    protected String type;
    @NonNull
    protected String stateValidate;
    @NonNull
    protected ArrayList<Integer> landIds;
}
