package app.di2;

import ch.syritra.shared.map.EnvironmentManager;

import com.squareup.moshi.Moshi;

public final class ReportRepositoryProvider implements pf.a_2 {
  public static rk.u_2 provide(jj.z_2 client, Moshi moshi, EnvironmentManager envManager) {
    // Static Retrofit, built from the given client together with Moshi and the environment.
    return pe.d_2.d(NetworkModule.INSTANCE.provideStaticRetrofit(client, moshi, envManager));
  }
}
