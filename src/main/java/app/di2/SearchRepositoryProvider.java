package app.di2;

import remote.SearchRepositoryApi;

public final class SearchRepositoryProvider implements pf.a_2 {
  /**
   * Returns the SearchRepositoryApi built from the given Retrofit instance, passed through
   * pe.d_2.d.
   */
  public static SearchRepositoryApi provide(rk.u_2 retrofit) {
    return pe.d_2.d(ApiServiceModule.INSTANCE.provideSearchRepositoryApi(retrofit));
  }
}
