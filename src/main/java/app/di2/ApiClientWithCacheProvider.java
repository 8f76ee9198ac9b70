/*
 * Supplies NetworkModule's offline OkHttpClient, built from a Context, cache interceptor and
 * OfflineCacheInterceptor; a null result throws instead of being injected.
 */
package app.di2;

import android.content.Context;

import network.OfflineCacheInterceptor;

public final class ApiClientWithCacheProvider {
  public static okhttp3.OkHttpClient provide(Context context, cache.CacheInterceptor cache,
      OfflineCacheInterceptor offlineInterceptor) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideOfflineClient(context, cache, offlineInterceptor));
  }
}
