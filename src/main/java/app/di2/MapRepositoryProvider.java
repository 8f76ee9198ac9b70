package app.di2;

import ui.search.SearchApi;

public final class MapRepositoryProvider {
  /**
   * Returns the SearchApi built from the given Retrofit instance, passed through Preconditions.checkNotNullFromProvides.
   */
  public static SearchApi provide(retrofit2.Retrofit retrofit) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(ApiServiceModule.INSTANCE.provideSearchApi(retrofit));
  }
}
