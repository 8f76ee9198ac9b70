package app.di2;

import android.content.Context;

import network.OfflineCacheInterceptor;

public final class ApiClientWithCacheProvider implements pf.a_2 {
  public static jj.z_2 provide(Context context, s8.b_2 cache,
      OfflineCacheInterceptor offlineInterceptor) {
    // Offline client; it combines the cache with the offline interceptor and has no auth
    // interceptor.
    return pe.d_2.d(NetworkModule.INSTANCE.provideOfflineClient(context, cache, offlineInterceptor));
  }
}
