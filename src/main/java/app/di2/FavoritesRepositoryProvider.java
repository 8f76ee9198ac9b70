package app.di2;

import remote.FavoritesApi;

public final class FavoritesRepositoryProvider {
  /**
   * Returns the FavoritesApi built from the given Retrofit instance, passed through Preconditions.checkNotNullFromProvides.
   */
  public static FavoritesApi provide(retrofit2.Retrofit retrofit) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(ApiServiceModule.INSTANCE.provideFavoritesApi(retrofit));
  }
}
