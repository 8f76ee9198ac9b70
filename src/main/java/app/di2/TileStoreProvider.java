/*
 * Supplies the UserDatabaseHolder that ServiceModule's provideTracker returns for a Context; a
 * null result throws.
 */
package app.di2;

import android.content.Context;

import app.map.environment.UserDatabaseHolder;

public final class TileStoreProvider {
  public static UserDatabaseHolder provide(Context context) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(ServiceModule.INSTANCE.provideTracker(context));
  }
}
