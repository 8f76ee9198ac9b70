package app.di2;

import ch.syritra.shared.map.EnvironmentManager;

import com.squareup.moshi.Moshi;

public final class AppRepositoryProvider implements pf.a_2 {
  /**
   * Proxy Retrofit; the client, Moshi and environment together decide how requests are built and
   * parsed.
   */
  public static rk.u_2 provide(jj.z_2 client, Moshi moshi, EnvironmentManager envManager) {
    return pe.d_2.d(NetworkModule.INSTANCE.provideProxyRetrofit(client, moshi, envManager));
  }
}
