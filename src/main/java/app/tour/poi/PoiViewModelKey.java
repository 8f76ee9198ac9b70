/*
 * Returns PoiViewModelName's name after a non-null check that throws NullPointerException on null.
 */
package app.tour.poi;

import androidx.annotation.Nullable;

import dagger.internal.Preconditions;

public final class PoiViewModelKey {
    @Nullable
    public static String getViewModelKey() {
        return Preconditions.checkNotNullFromProvides(PoiViewModelName.getViewModelName());
    }
}
