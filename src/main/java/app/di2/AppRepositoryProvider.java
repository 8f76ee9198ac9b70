/*
 * Has NetworkModule build its proxy Retrofit from the given OkHttpClient, Moshi and
 * EnvironmentManager; a null result throws instead of being injected.
 */
package app.di2;

import ch.syritra.shared.map.EnvironmentManager;

import com.squareup.moshi.Moshi;

public final class AppRepositoryProvider {
  public static retrofit2.Retrofit provide(okhttp3.OkHttpClient client, Moshi moshi, EnvironmentManager envManager) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideProxyRetrofit(client, moshi, envManager));
  }
}
