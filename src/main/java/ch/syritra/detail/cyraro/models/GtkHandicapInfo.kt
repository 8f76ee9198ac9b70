/*
 * Kinds of wheelchair-accessibility information, each mapped to a drawable icon; @Keep preserves
 * the enum through code shrinking.
 */
package ch.syritra.detail.cyraro.models

import androidx.annotation.DrawableRes
import androidx.annotation.Keep
import ch.syritra.R

@Keep
enum class GtkHandicapInfo {
    HOTEL,
    RESTAURANT,
    TOILET,
    ;

    /**
     * The when is exhaustive, so a new constant fails to compile until it gets an icon.
     */
    @DrawableRes
    fun getIconResource(): Int =
        when (this) {
            HOTEL -> R.drawable.ic_gtk_wheelchair_hotel
            RESTAURANT -> R.drawable.ic_gtk_wheelchair_restaurant
            TOILET -> R.drawable.ic_gtk_wheelchair_toilet
        }
}
