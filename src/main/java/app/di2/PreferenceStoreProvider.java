/*
 * Supplies the TrackerDatabaseHolder returned by ServiceModule's provideWorkManager for a Context;
 * a null result throws.
 */
package app.di2;

import android.content.Context;

import app.tracker.TrackerDatabaseHolder;

public final class PreferenceStoreProvider {
  public static TrackerDatabaseHolder provide(Context context) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(ServiceModule.INSTANCE.provideWorkManager(context));
  }
}
