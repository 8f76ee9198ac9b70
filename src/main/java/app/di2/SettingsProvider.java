package app.di2;

import offline.api.OfflineResourcesApi;

public final class SettingsProvider implements pf.a_2 {
  /**
   * Returns the OfflineResourcesApi built from the given Retrofit instance, passed through
   * pe.d_2.d.
   */
  public static OfflineResourcesApi provide(rk.u_2 retrofit) {
    return pe.d_2.d(ApiServiceModule.INSTANCE.provideOfflineResourcesApi(retrofit));
  }
}
