package app.di2;

import android.content.Context;

import network.OfflineCacheInterceptor;

public final class NetworkApiProvider implements pf.a_2 {
  public static jj.z_2 provide(Context context, s8.b_2 cache,
      OfflineCacheInterceptor offlineInterceptor) {
    // Cached client built from the cache and the offline interceptor, with no auth interceptor.
    return pe.d_2.d(NetworkModule.INSTANCE.provideCachedClient(context, cache, offlineInterceptor));
  }
}
