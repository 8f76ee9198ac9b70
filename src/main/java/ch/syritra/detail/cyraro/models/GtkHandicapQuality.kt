/*
 * Wheelchair difficulty grades, each mapped to a drawable icon; @Keep preserves the enum through
 * code shrinking.
 */
package ch.syritra.detail.cyraro.models

import androidx.annotation.DrawableRes
import androidx.annotation.Keep
import ch.syritra.R

@Keep
enum class GtkHandicapQuality {
    EASY,
    MEDIUM,
    DIFFICULT,
    ;

    /**
     * The when is exhaustive, so adding a grade requires adding its icon here.
     */
    @DrawableRes
    fun getIconResource(): Int =
        when (this) {
            EASY -> R.drawable.ic_gtk_wheelchair_easy
            MEDIUM -> R.drawable.ic_gtk_wheelchair_medium
            DIFFICULT -> R.drawable.ic_gtk_wheelchair_difficult
        }
}
