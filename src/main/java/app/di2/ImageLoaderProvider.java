/*
 * Supplies the HttpCachedDataLoader that NetworkModule's provideMapStorage builds from a Context;
 * a null result throws.
 */
package app.di2;

import android.content.Context;

import offlinemaps.data.HttpCachedDataLoader;

public final class ImageLoaderProvider {
  public static HttpCachedDataLoader provide(Context context) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideMapStorage(context));
  }
}
