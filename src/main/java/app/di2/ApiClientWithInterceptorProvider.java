package app.di2;

import android.content.Context;

import network.AuthInterceptor;
import network.OfflineCacheInterceptor;

public final class ApiClientWithInterceptorProvider implements pf.a_2 {
  public static jj.z_2 provide(Context context, s8.b_2 cache,
      OfflineCacheInterceptor offlineInterceptor, AuthInterceptor authInterceptor) {
    // Authorized client; it stacks the cache, the offline interceptor and the auth interceptor
    // into one client.
    return pe.d_2.d(NetworkModule.INSTANCE.provideAuthorizedClient(context, cache, offlineInterceptor, authInterceptor));
  }
}
