package routedetail;

import dagger.internal.Preconditions;


public final class RouteDetailViewModelKey {
  /**
   * Key of the view model, derived from its class name.
   */
  public static String getKey() {
    // The key follows this exact string, so changing the name changes the key.
    return Preconditions.checkNotNullFromProvides(RouteDetailViewModelClassName.getClassName());
  }
}
