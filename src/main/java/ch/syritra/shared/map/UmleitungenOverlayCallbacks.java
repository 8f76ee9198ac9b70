package ch.syritra.shared.map;

import androidx.annotation.NonNull;

/**
 * Implemented on the platform side. The icon methods return textures for a symbol name, and
 * onClickTaldaren reports the detour the user tapped.
 */
public abstract class UmleitungenOverlayCallbacks {

    @NonNull
    public abstract TextureHolder taldarenIcon(@NonNull String symbol);

    @NonNull
    public abstract TextureHolder taldarenSmallIcon(@NonNull String symbol);

    public abstract void onClickTaldaren(@NonNull Taldaren taldaren);
}
