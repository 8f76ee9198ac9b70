/*
 * Sealed base for items decoded from JSON, where a Moshi polymorphic adapter reads the "gtkType"
 * field to choose among three subclasses.
 */
package ch.syritra.detail.cyraro.models

import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory as PolymorphicAdapterFactory

sealed class GtkItem {
    companion object {
        /**
         * Factory that picks the concrete item class from the "gtkType" label.
         */
        internal fun polymorphicFactory(): PolymorphicAdapterFactory<GtkItem> {
            // No fallback subtype is registered, so JSON carrying any other label fails to decode.
            return PolymorphicAdapterFactory.of(GtkItem::class.java, "gtkType")
                .withSubtype(GtkItemArrival::class.java, "ARRIVAL")
                .withSubtype(GtkItemDetour::class.java, "DETOUR")
                .withSubtype(GtkItemDirection::class.java, "DIRECTION")
        }
    }
    abstract val gtkType: GtkType
}
