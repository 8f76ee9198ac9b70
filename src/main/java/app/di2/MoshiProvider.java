/*
 * Supplies NetworkModule's Moshi instance, needing no inputs; a null result throws.
 */
package app.di2;

import com.squareup.moshi.Moshi;

public final class MoshiProvider {
  public static Moshi provide() {
    return dagger.internal.Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideMoshi());
  }
}
