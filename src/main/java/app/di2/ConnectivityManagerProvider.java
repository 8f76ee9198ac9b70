/*
 * Supplies the ConnectivityManager that NetworkModule obtains from a Context; Dagger's null check
 * throws if it is null.
 */
package app.di2;

import android.content.Context;
import android.net.ConnectivityManager;

public final class ConnectivityManagerProvider {
  public static ConnectivityManager provide(Context context) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideConnectivityManager(context));
  }
}
