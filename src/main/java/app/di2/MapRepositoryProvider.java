package app.di2;

import ui.search.SearchApi;

public final class MapRepositoryProvider implements pf.a_2 {
  /**
   * Returns the SearchApi built from the given Retrofit instance, passed through pe.d_2.d.
   */
  public static SearchApi provide(rk.u_2 retrofit) {
    return pe.d_2.d(ApiServiceModule.INSTANCE.provideSearchApi(retrofit));
  }
}
