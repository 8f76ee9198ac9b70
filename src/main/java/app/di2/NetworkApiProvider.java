/*
 * Supplies NetworkModule's cached OkHttpClient, built from a Context, the cache interceptor and an
 * OfflineCacheInterceptor; a null result throws.
 */
package app.di2;

import android.content.Context;

import network.OfflineCacheInterceptor;

public final class NetworkApiProvider {
  public static okhttp3.OkHttpClient provide(Context context, cache.CacheInterceptor cache,
      OfflineCacheInterceptor offlineInterceptor) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideCachedClient(context, cache, offlineInterceptor));
  }
}
