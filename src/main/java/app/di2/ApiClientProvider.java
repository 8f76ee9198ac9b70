package app.di2;

import android.content.Context;

public final class ApiClientProvider implements pf.a_2 {
  /**
   * Online client; it uses only the cache, with no offline or auth interceptor.
   */
  public static jj.z_2 provide(Context context, s8.b_2 cache) {
    return pe.d_2.d(NetworkModule.INSTANCE.provideOnlineClient(context, cache));
  }
}
