package app.routelist;

public final class RouteListViewModelNameProvider implements pf.a_2 {
  public static String provide() {
    // Takes no inputs; returns the view model class name passed through pe.d_2.d.
    return pe.d_2.d(RouteListViewModelNames.getViewModelClassName());
  }
}
