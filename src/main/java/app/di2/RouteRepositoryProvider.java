/*
 * Has NetworkModule build its offline proxy Retrofit from the given OkHttpClient, Moshi and
 * EnvironmentManager; a null result throws instead.
 */
package app.di2;

import ch.syritra.shared.map.EnvironmentManager;

import com.squareup.moshi.Moshi;

public final class RouteRepositoryProvider {
  public static retrofit2.Retrofit provide(okhttp3.OkHttpClient client, Moshi moshi, EnvironmentManager envManager) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideOfflineProxyRetrofit(client, moshi, envManager));
  }
}
