package ch.syritra.plus.model;

/**
 * The two-argument constructor never sets recordedTracks, so getRecordedTracks returns null unless
 * the field is filled another way.
 */
public class TourRequestResultModel {

    public TourRequestResultModel(Filter[] aFilters, Tour[] aTours) {
        filters = aFilters;
        tours = aTours;
    }

    public TourRequestResultModel(Filter[] aFilters, Tour[] aTours, Tour[] aRecordedTracks) {
        this(aFilters, aTours);
        recordedTracks = aRecordedTracks;
    }

    private Filter[] filters;
    private Tour[] recordedTracks;
    private Tour[] tours;

    public Filter[] getFilters() {
        return filters;
    }

    public Tour[] getRecordedTracks() {
        return recordedTracks;
    }

    public Tour[] getTours() {
        return tours;
    }

}
