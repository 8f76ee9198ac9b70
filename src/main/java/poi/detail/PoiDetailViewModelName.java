/*
 * Returns a constant, fully qualified class name string and takes no input.
 */
package poi.detail;

public final class PoiDetailViewModelName {
  public static String className() {
    return "ch.syritra.poi.PoiDetailViewModel";
  }
}
