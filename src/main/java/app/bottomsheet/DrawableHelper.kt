/*
 * Builds an indeterminate circular progress drawable from the app's circular progress style,
 * tinted with the color that colorId resolves to in the given context.
 */
package app.bottomsheet

import android.content.Context
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

import ch.syritra.R

import com.google.android.material.progressindicator.CircularProgressIndicatorSpec
import com.google.android.material.progressindicator.IndeterminateDrawable

object DrawableHelper {

    fun createProgressDrawable(context: Context, colorId: Int): Drawable {
        val spec = CircularProgressIndicatorSpec(
            context, null, 0, R.style.Widget_SyriTra_CircularProgress
        )
        // A single entry keeps the spinner one color throughout its animation.
        spec.indicatorColors = intArrayOf(ContextCompat.getColor(context, colorId))
        return IndeterminateDrawable.createCircularDrawable(context, spec)
    }
}
