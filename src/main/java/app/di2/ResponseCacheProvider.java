/*
 * Supplies the MapDataRepository that NetworkModule's provideOfflineDataInterceptor builds from a
 * Context; a null result throws.
 */
package app.di2;

import android.content.Context;

import network.MapDataRepository;

public final class ResponseCacheProvider {
  public static MapDataRepository provide(Context context) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideOfflineDataInterceptor(context));
  }
}
