package app.di2;

import android.content.Context;

public final class NetworkClientProvider {
  /**
   * The CacheInterceptor returned here is NetworkModule's cache interceptor for this context.
   */
  public static cache.CacheInterceptor provide(Context context) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideCacheInterceptor(context));
  }
}
