package app.di2;

import android.content.Context;

import storage.OfflineDataLoader2;

public final class ImageLoaderProvider {
  /**
   * The OfflineDataLoader2 returned here is NetworkModule's map storage for this context.
   */
  public static OfflineDataLoader2 provide(Context context) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideMapStorage(context));
  }
}
