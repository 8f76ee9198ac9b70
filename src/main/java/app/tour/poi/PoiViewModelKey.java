package app.tour.poi;

import androidx.annotation.Nullable;

import bindings.BindingFactory;
import checks.ProvisionChecks;

public final class PoiViewModelKey implements BindingFactory {
    @Nullable
    public static String getViewModelKey() {
        // The name is never null, so this check always passes and returns it.
        return ProvisionChecks.checkProvided(PoiViewModelName.getViewModelName());
    }
}
