package app.di2;

import tour.api.TourDetailApi;

public final class SearchRepositoryProvider {
  /**
   * Returns the SearchRepositoryApi built from the given Retrofit instance, passed through
   * Preconditions.checkNotNullFromProvides.
   */
  public static TourDetailApi provide(retrofit2.Retrofit retrofit) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(ApiServiceModule.INSTANCE.provideSearchRepositoryApi(retrofit));
  }
}
