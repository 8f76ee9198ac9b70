package routedetail;

/**
 * A string literal, so renaming the class leaves this unchanged.
 */
public final class RouteDetailViewModelClassName {
  /**
   * Fully qualified class name of the route detail view model.
   */
  public static String getClassName() {
    return "ch.syritra.detail.RouteDetailViewModel";
  }
}
