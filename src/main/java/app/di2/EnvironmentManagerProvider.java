package app.di2;

import android.content.Context;

import ch.syritra.shared.map.EnvironmentManager;

public final class EnvironmentManagerProvider implements pf.a_2 {
  /**
   * Returns the EnvironmentManager that AppModule builds from the given context.
   */
  public static EnvironmentManager provide(Context context) {
    return pe.d_2.d(AppModule.INSTANCE.provideEnvironmentManager(context));
  }
}
