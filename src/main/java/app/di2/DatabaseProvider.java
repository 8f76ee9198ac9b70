package app.di2;

import android.content.Context;

import viadi.ViadiSdk;

public final class DatabaseProvider implements pf.a_2 {
  /**
   * Returns the ViadiSdk that ViadiModule builds from the given context.
   */
  public static ViadiSdk provide(Context context) {
    return pe.d_2.d(ViadiModule.INSTANCE.provideViadiSdk(context));
  }
}
