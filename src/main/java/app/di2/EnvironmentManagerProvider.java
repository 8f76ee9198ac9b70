/*
 * Supplies the EnvironmentManager that AppModule creates for a Context; a null result throws a
 * NullPointerException.
 */
package app.di2;

import android.content.Context;

import ch.syritra.shared.map.EnvironmentManager;

public final class EnvironmentManagerProvider {
  public static EnvironmentManager provide(Context context) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideEnvironmentManager(context));
  }
}
