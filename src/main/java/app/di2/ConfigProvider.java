package app.di2;

import app.metadata.MetadataApi;

public final class ConfigProvider implements pf.a_2 {
  /**
   * Returns the MetadataApi built from the given Retrofit instance, passed through pe.d_2.d.
   */
  public static MetadataApi provide(rk.u_2 retrofit) {
    return pe.d_2.d(ApiServiceModule.INSTANCE.provideMetadataApi(retrofit));
  }
}
