package app.di2;

import com.squareup.moshi.Moshi;

public final class MoshiProvider implements pf.a_2 {
  /**
   * Takes no inputs; returns the Moshi instance that NetworkModule builds.
   */
  public static Moshi provide() {
    return pe.d_2.d(NetworkModule.INSTANCE.provideMoshi());
  }
}
