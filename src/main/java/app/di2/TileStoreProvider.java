package app.di2;

import android.content.Context;

import app.map.environment.Tracker;

public final class TileStoreProvider {
  /**
   * The Tracker returned here comes from ServiceModule.provideTracker for this context.
   */
  public static Tracker provide(Context context) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(ServiceModule.INSTANCE.provideTracker(context));
  }
}
