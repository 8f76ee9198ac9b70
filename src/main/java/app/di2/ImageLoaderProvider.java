package app.di2;

import android.content.Context;

import storage.OfflineDataLoader2;

public final class ImageLoaderProvider implements pf.a_2 {
  /**
   * The OfflineDataLoader2 returned here is NetworkModule's map storage for this context.
   */
  public static OfflineDataLoader2 provide(Context context) {
    return pe.d_2.d(NetworkModule.INSTANCE.provideMapStorage(context));
  }
}
