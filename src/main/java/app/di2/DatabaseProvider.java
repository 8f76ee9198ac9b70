/*
 * Supplies the ViadiSdk that ViadiModule creates from a Context; a null result throws.
 */
package app.di2;

import android.content.Context;

import viadi.ViadiSdk;

public final class DatabaseProvider {
  public static ViadiSdk provide(Context context) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(ViadiModule.INSTANCE.provideViadiSdk(context));
  }
}
