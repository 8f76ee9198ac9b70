package app.di2;

import android.content.Context;

import app.map.environment.Tracker;

public final class TileStoreProvider implements pf.a_2 {
  /**
   * The Tracker returned here comes from ServiceModule.provideTracker for this context.
   */
  public static Tracker provide(Context context) {
    return pe.d_2.d(ServiceModule.INSTANCE.provideTracker(context));
  }
}
