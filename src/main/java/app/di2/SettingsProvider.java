package app.di2;

import offline.api.OfflineResourcesApi;

public final class SettingsProvider {
  /**
   * Returns the OfflineResourcesApi built from the given Retrofit instance, passed through
   * Preconditions.checkNotNullFromProvides.
   */
  public static OfflineResourcesApi provide(retrofit2.Retrofit retrofit) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(ApiServiceModule.INSTANCE.provideOfflineResourcesApi(retrofit));
  }
}
