/*
 * Supplies the File that AppModule gives as its metadata directory for a Context; null throws.
 */
package app.di2;

import android.content.Context;

import java.io.File;

public final class FilesDirProvider {
  public static File provide(Context context) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideMetadataDirectory(context));
  }
}
