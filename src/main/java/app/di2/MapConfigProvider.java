package app.di2;

import remote.MapConfigApi;

public final class MapConfigProvider implements pf.a_2 {
  /**
   * Returns the MapConfigApi built from the given Retrofit instance, passed through pe.d_2.d.
   */
  public static MapConfigApi provide(rk.u_2 retrofit) {
    return pe.d_2.d(ApiServiceModule.INSTANCE.provideMapConfigApi(retrofit));
  }
}
