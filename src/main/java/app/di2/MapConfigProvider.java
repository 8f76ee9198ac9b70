package app.di2;

import tour.api.TourFilterApi;

public final class MapConfigProvider {
  /**
   * Returns the MapConfigApi built from the given Retrofit instance, passed through Preconditions.checkNotNullFromProvides.
   */
  public static TourFilterApi provide(retrofit2.Retrofit retrofit) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(ApiServiceModule.INSTANCE.provideMapConfigApi(retrofit));
  }
}
