/*
 * Declares how a component injects dependencies into a CylaViaPoiFragment.
 */
package app.tour.poi;

import androidx.annotation.NonNull;

public interface FragmentInjector {
    void injectCylaViaPoiFragment(@NonNull CylaViaPoiFragment fragment);
}
