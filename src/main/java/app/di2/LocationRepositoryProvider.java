package app.di2;

import tour.api.RecordedTrackApi;

public final class LocationRepositoryProvider {
  /**
   * Returns the LocationApi built from the given Retrofit instance, passed through Preconditions.checkNotNullFromProvides.
   */
  public static RecordedTrackApi provide(retrofit2.Retrofit retrofit) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(ApiServiceModule.INSTANCE.provideLocationApi(retrofit));
  }
}
