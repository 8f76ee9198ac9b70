package app.di2;

import ch.syritra.shared.map.EnvironmentManager;

import com.squareup.moshi.Moshi;

public final class RouteRepositoryProvider implements pf.a_2 {
  public static rk.u_2 provide(jj.z_2 client, Moshi moshi, EnvironmentManager envManager) {
    // Offline proxy Retrofit, built from whichever client is passed in together with Moshi and the
    // environment.
    return pe.d_2.d(NetworkModule.INSTANCE.provideOfflineProxyRetrofit(client, moshi, envManager));
  }
}
