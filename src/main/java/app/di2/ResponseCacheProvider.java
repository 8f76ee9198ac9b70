package app.di2;

import android.content.Context;

import network.MapDataRepository;

public final class ResponseCacheProvider implements pf.a_2 {
  /**
   * The MapDataRepository returned here is NetworkModule's offline data interceptor for this
   * context.
   */
  public static MapDataRepository provide(Context context) {
    return pe.d_2.d(NetworkModule.INSTANCE.provideOfflineDataInterceptor(context));
  }
}
