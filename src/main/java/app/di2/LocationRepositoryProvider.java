package app.di2;

import remote.LocationApi;

public final class LocationRepositoryProvider implements pf.a_2 {
  /**
   * Returns the LocationApi built from the given Retrofit instance, passed through pe.d_2.d.
   */
  public static LocationApi provide(rk.u_2 retrofit) {
    return pe.d_2.d(ApiServiceModule.INSTANCE.provideLocationApi(retrofit));
  }
}
