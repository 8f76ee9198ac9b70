/*
 * Supplies NetworkModule's authorized OkHttpClient, built from a Context, the cache interceptor,
 * the offline interceptor and the AuthInterceptor; a null result throws a NullPointerException.
 */
package app.di2;

import android.content.Context;

import network.AuthInterceptor;
import network.OfflineCacheInterceptor;

public final class ApiClientWithInterceptorProvider {
  public static okhttp3.OkHttpClient provide(Context context, cache.CacheInterceptor cache,
      OfflineCacheInterceptor offlineInterceptor, AuthInterceptor authInterceptor) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideAuthorizedClient(context, cache, offlineInterceptor, authInterceptor));
  }
}
