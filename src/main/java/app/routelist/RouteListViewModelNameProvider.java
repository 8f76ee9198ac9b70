package app.routelist;

public final class RouteListViewModelNameProvider {
  public static String provide() {
    // Takes no inputs; returns the view model class name passed through Preconditions.checkNotNullFromProvides.
    return dagger.internal.Preconditions.checkNotNullFromProvides(RouteListViewModelNames.getViewModelClassName());
  }
}
