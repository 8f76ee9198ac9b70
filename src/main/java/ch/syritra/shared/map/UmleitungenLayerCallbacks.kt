package ch.syritra.shared.map

import ch.syritra.shared.database.Taldaren
import io.ralmetra.mapscore.shared.graphics.objects.TextureHolderInterface

/** Callbacks from [UmleitungenLayerInterface] into the platform. */
abstract class UmleitungenLayerCallbacks {

    /** Icon texture for a detour type. */
    abstract fun taldarenIcon(type: String): TextureHolderInterface?

    /** Small icon texture for a detour type. */
    abstract fun taldarenSmallIcon(type: String): TextureHolderInterface?

    /** Called when a detour is clicked. */
    abstract fun onClickTaldaren(taldaren: Taldaren)
}
