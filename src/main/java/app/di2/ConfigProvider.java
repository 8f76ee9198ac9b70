package app.di2;

import app.metadata.MetadataApi;

public final class ConfigProvider {
  /**
   * Returns the MetadataApi built from the given Retrofit instance, passed through Preconditions.checkNotNullFromProvides.
   */
  public static MetadataApi provide(retrofit2.Retrofit retrofit) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(ApiServiceModule.INSTANCE.provideMetadataApi(retrofit));
  }
}
