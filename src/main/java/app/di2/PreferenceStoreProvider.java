package app.di2;

import android.content.Context;

import app.tracker.TrackerDatabaseHolder;

public final class PreferenceStoreProvider implements pf.a_2 {
  /**
   * The TrackerDatabaseHolder returned here comes from ServiceModule.provideWorkManager for this
   * context.
   */
  public static TrackerDatabaseHolder provide(Context context) {
    return pe.d_2.d(ServiceModule.INSTANCE.provideWorkManager(context));
  }
}
