package app.di2;

import ch.syritra.shared.map.EnvironmentManager;

import com.squareup.moshi.Moshi;

public final class TrackRepositoryProvider implements pf.a_2 {
  public static rk.u_2 provide(jj.z_2 client, Moshi moshi, EnvironmentManager envManager) {
    // Authorized proxy Retrofit; it only sends authorization if the client passed in carries it.
    return pe.d_2.d(NetworkModule.INSTANCE.provideAuthorizedProxyRetrofit(client, moshi, envManager));
  }
}
