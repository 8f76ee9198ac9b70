/*
 * Supplies a fixed, fully qualified class name used as a view-model key.
 */
package app.tour.poi;

public final class PoiViewModelName {
    public static String getViewModelName() {
        return "ch.syritra.plus.tour.poi.CylaViaPoiViewModel";
    }
}
