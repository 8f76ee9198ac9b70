package app.di2;

import android.content.Context;

import java.io.File;

public final class FilesDirProvider implements pf.a_2 {
  /**
   * The File returned here is AppModule's metadata directory for this context.
   */
  public static File provide(Context context) {
    return pe.d_2.d(AppModule.INSTANCE.provideMetadataDirectory(context));
  }
}
