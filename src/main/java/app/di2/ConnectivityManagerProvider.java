package app.di2;

import android.content.Context;
import android.net.ConnectivityManager;

public final class ConnectivityManagerProvider implements pf.a_2 {
  /**
   * Returns the ConnectivityManager that NetworkModule obtains from the given context.
   */
  public static ConnectivityManager provide(Context context) {
    return pe.d_2.d(NetworkModule.INSTANCE.provideConnectivityManager(context));
  }
}
