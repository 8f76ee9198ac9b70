package app.di2;

import android.content.Context;
import android.content.res.AssetManager;

public final class AssetManagerProvider implements pf.a_2 {
  /**
   * Returns the AssetManager that AppModule obtains from the given context.
   */
  public static AssetManager provide(Context context) {
    return pe.d_2.d(AppModule.INSTANCE.provideAssetManager(context));
  }
}
