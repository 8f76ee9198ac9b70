/*
 * Returns the fully qualified RouteListViewModel class name, joined from two string literals.
 */
package app.routelist;

public final class RouteListViewModelNames {
  public static String getViewModelClassName() {
    return "ch.syritra." + "routelist.RouteListViewModel";
  }
}
