/*
 * Item kinds, named exactly like the labels used to decode GtkItem JSON.
 */
package ch.syritra.detail.cyraro.models

import androidx.annotation.Keep

@Keep
enum class GtkType {
    ARRIVAL,
    DIRECTION,
    DETOUR,
}
