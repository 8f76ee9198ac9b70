/*
 * Supplies the OkHttpClient that NetworkModule builds as its online client; a null result throws.
 */
package app.di2;

import android.content.Context;

public final class ApiClientProvider {
  public static okhttp3.OkHttpClient provide(Context context, cache.CacheInterceptor cache) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideOnlineClient(context, cache));
  }
}
