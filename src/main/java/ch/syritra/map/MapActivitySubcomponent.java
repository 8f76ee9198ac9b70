package ch.syritra.map;

/**
 * The injection entry of the map screen's activity component.
 */
public interface MapActivitySubcomponent {
    /**
     * MapActivityBase.inject calls this once per activity instance.
     */
    void injectMapActivity(MapActivity mapActivity);
}
