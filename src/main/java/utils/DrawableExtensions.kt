package utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.InsetDrawable
import androidx.core.graphics.drawable.DrawableCompat

/** A tinted copy of this drawable; the original keeps its colour. */
fun Drawable.tint(color: Int): Drawable =
    DrawableCompat.wrap(constantState?.newDrawable()?.mutate() ?: mutate()).also { DrawableCompat.setTint(it, color) }

/** This drawable with [padding] pixels of empty space on every side. */
@Suppress("UNUSED_PARAMETER")
fun Drawable.withPadding(context: Context, padding: Int): Drawable = InsetDrawable(this, padding)
