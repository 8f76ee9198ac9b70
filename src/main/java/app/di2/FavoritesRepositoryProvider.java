package app.di2;

import tour.api.ZensaDexApi;

public final class FavoritesRepositoryProvider {
  /**
   * Returns the FavoritesApi built from the given Retrofit instance, passed through Preconditions.checkNotNullFromProvides.
   */
  public static ZensaDexApi provide(retrofit2.Retrofit retrofit) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(ApiServiceModule.INSTANCE.provideFavoritesApi(retrofit));
  }
}
