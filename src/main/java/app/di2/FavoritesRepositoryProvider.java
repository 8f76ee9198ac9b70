package app.di2;

import remote.FavoritesApi;

public final class FavoritesRepositoryProvider implements pf.a_2 {
  /**
   * Returns the FavoritesApi built from the given Retrofit instance, passed through pe.d_2.d.
   */
  public static FavoritesApi provide(rk.u_2 retrofit) {
    return pe.d_2.d(ApiServiceModule.INSTANCE.provideFavoritesApi(retrofit));
  }
}
