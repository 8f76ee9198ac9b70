package android

import android.content.res.Resources

/**
 * Uses system resources, so per-context configuration overrides are ignored; 8.dpToPx() at density
 * 2.0 is 16.0.
 */
fun Number.dpToPx(): Float = toFloat() * Resources.getSystem().displayMetrics.density

val Number.spToPx: Float get() = toFloat() * Resources.getSystem().displayMetrics.scaledDensity
