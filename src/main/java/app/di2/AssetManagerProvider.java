/*
 * Supplies the AssetManager that AppModule obtains for a Context; a null result throws.
 */
package app.di2;

import android.content.Context;
import android.content.res.AssetManager;

public final class AssetManagerProvider {
  public static AssetManager provide(Context context) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideAssetManager(context));
  }
}
