/*
 * Abstract hook that a subclass implements to supply a texture for a segment icon drawn in a given
 * color.
 */
package ch.syritra.shared.map;

import androidx.annotation.NonNull;

public abstract class TrackerOverlayCallbacks {

    @NonNull
    public abstract TextureHolder segmentIcon(@NonNull SegmentIcon icon,
                                              @NonNull ColorParam color);
}
