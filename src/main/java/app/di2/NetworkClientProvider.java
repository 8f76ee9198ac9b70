package app.di2;

import android.content.Context;

public final class NetworkClientProvider implements pf.a_2 {
  /**
   * The s8.b_2 returned here is NetworkModule's cache interceptor for this context.
   */
  public static s8.b_2 provide(Context context) {
    return pe.d_2.d(NetworkModule.INSTANCE.provideCacheInterceptor(context));
  }
}
