/*
 * Renders map and list icons onto Android bitmaps and wraps them as map textures, or looks up
 * drawable resource ids by building names from POI type identifiers. The bitmap builders size a
 * canvas, fill circles or draw shadows, tint drawables and place text, then return either the
 * Bitmap or a BitmapTextureHolder. The resource lookups call Resources.getIdentifier, which yields
 * 0 when no drawable of that name exists. Callers such as createPoiMarker pass that 0 on to
 * createTextureFromDrawable, which turns it into null. The methods keep no state and may be called
 * in any order.
 */
package app.bottomsheet

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.core.graphics.createBitmap
import android.dpToPx
import ch.syritra.R
import ch.syritra.search.model.PoiSearchResult
import ch.syritra.shared.database.MobilityType
import ch.syritra.shared.database.Poi
import ch.syritra.shared.database.PoiHelper
import ch.syritra.shared.map.SegmentIcon
import io.ralmetra.mapscore.graphics.BitmapTextureHolder
import io.ralmetra.mapscore.shared.graphics.common.Color
import io.ralmetra.mapscore.shared.graphics.objects.TextureHolderInterface
import kotlin.math.roundToInt

/**
 * Shared utility for map icon creation: mobility badges, numbered markers, segment icons,
 * POI markers, and generic texture creation from drawables.
 */
internal object MapIcons {

    /**
     * Builds a square badge in three layers: a full-size white disc, then a smaller disc in the
     * mobility colour inset by the stroke width so a white ring remains, then the update glyph
     * centred on top at the inner dimension. Without a mobility type the fill falls back to the
     * brand red colour.
     */
    @JvmStatic
    fun createMobilityBitmap(context: Context, mobilityType: MobilityType? = null): Bitmap {
        val dimensionSize = context.resources.getDimensionPixelSize(R.dimen.icon_size_offline_map_update)
        val dimensionInner = context.resources.getDimensionPixelSize(R.dimen.icon_size_offline_map_update_inner)
        val strokeWidth = context.resources.getDimensionPixelSize(R.dimen.icon_offline_map_line_width)
        val halfSize = dimensionSize / 2f

        val bitmap = createBitmap(dimensionSize, dimensionSize)
        val canvas = Canvas(bitmap)

        val mobilityColor = ContextCompat.getColor(
            context,
            mobilityType?.let { MobilityResources.getUiColor(it) } ?: R.color.red_syritra,
        )
        val paint = Paint().apply { isAntiAlias = true }

        paint.style = Paint.Style.FILL
        paint.color = android.graphics.Color.WHITE
        canvas.drawCircle(halfSize, halfSize, halfSize, paint)

        paint.color = mobilityColor
        canvas.drawCircle(halfSize, halfSize, halfSize - strokeWidth, paint)

        val drawable = ContextCompat.getDrawable(context, R.drawable.ic_update_small)!!
        // Centres the glyph. For example, a 48 px badge with a 28 px inner size gives offset 10
        // and bounds 10..38 on both axes.
        val offset = ((canvas.width - dimensionInner) / 2.0).roundToInt()
        drawable.bounds = Rect(offset, offset, canvas.width - offset, canvas.height - offset)
        drawable.draw(canvas)

        return bitmap
    }

    /**
     * Creates a numbered marker texture tinted with [color].
     */
    @JvmStatic
    fun createNumberedMarker(
        context: Context,
        number: Int,
        color: io.ralmetra.mapscore.shared.graphics.common.Color,
    ): TextureHolderInterface? {
        // Returns null rather than a blank texture when the marker drawable cannot be loaded.
        val drawable = ContextCompat.getDrawable(context, R.drawable.ic_icn_touren_poi_map)
            ?: return null

        // The marker is always drawn fully opaque
        val alpha = (1f * 255).roundToInt()
        // Map colour channels are fractions from 0 to 1 and are scaled to the 0..255 range Android
        // expects.
        val red = (color.r * 255).roundToInt()
        val green = (color.g * 255).roundToInt()
        val blue = (color.b * 255).roundToInt()
        val c = android.graphics.Color.argb(alpha, red, green, blue)

        val bitmap = createBitmap(128, 256)
        val canvas = Canvas(bitmap)

        val shadow = BitmapFactory.decodeResource(context.resources, R.drawable.touren_poi_map_shadow)

        // Centres the shadow in the fixed 128x256 canvas. For example, a 100x200 shadow gives
        // offsets 14 and 28 and a rect from 14,28 to 114,228. A shadow larger than the canvas is
        // clamped to offset 0 and scaled down to fill it.
        val offsetX = (canvas.width - shadow.width).coerceAtLeast(0) / 2f
        val offsetY = (canvas.height - shadow.height).coerceAtLeast(0) / 2f
        val drawOffsetX = offsetX.roundToInt()
        val drawOffsetY = offsetY.roundToInt()

        val rect = Rect(drawOffsetX, drawOffsetY, canvas.width - drawOffsetX, canvas.height - drawOffsetY)

        // The shadow is drawn first so the tinted marker covers it, and both use the same rect.
        canvas.drawBitmap(shadow, null, rect, null)

        try {
            // SRC_ATOP keeps the drawable's shape and alpha while replacing its colour with the
            // opaque tint. A failure here is only logged, and the marker is then drawn untinted.
            drawable.colorFilter = PorterDuffColorFilter(c, PorterDuff.Mode.SRC_ATOP)
        } catch (ex: IllegalArgumentException) {
            Log.e(MapIcons::class.java.canonicalName, ex.message, ex)
        }

        drawable.bounds = rect
        drawable.draw(canvas)

        val textPaint = Paint().apply {
            typeface = Typeface.DEFAULT_BOLD
            isAntiAlias = true
            textSize = 16.dpToPx()
            this.color = ContextCompat.getColor(context, R.color.white)
        }

        val text = number.toString()
        val textWidth = textPaint.measureText(text)
        // Centres the label horizontally in the rect and puts its baseline a quarter of the rect
        // height below the rect top, which places the number in the marker head.
        val textX = drawOffsetX + rect.width() / 2f - textWidth / 2f
        val textY = drawOffsetY + rect.height() / 4f
        canvas.drawText(text, textX, textY, textPaint)

        return BitmapTextureHolder(bitmap)
    }

    // ---------------------------------------------------------------------------
    // POI icons (drawable-based)
    // ---------------------------------------------------------------------------

    @JvmStatic
    fun getPoiSearchIcon(context: Context, poi: PoiSearchResult?): Drawable? {
        // Null also comes back when the POI has no category or no drawable name matches its type
        // identifier.
        if (poi == null) return null
        val resId = getPoiCategoryIconId(context, poi)
        return if (resId != 0) ContextCompat.getDrawable(context, resId) else null
    }

    @JvmStatic
    private fun getPoiCategoryIconId(context: Context, poi: PoiSearchResult): Int {
        if (poi.category == null) return 0
        // The subcategories are copied into a fresh ArrayList before being handed to PoiHelper,
        // and the third argument is left null.
        val typeId = "ic_" + PoiHelper.typeIdentifierForCategory(
            poi.category,
            ArrayList(poi.subcategories),
            null,
        )
        return context.resources.getIdentifier(typeId, "drawable", context.packageName)
    }

    @JvmStatic
    fun getPoiIconId(context: Context, poi: Poi): Int {
        // Resolves a drawable named "ic_" plus the POI's type identifier, or 0 if none exists.
        val typeId = "ic_" + PoiHelper.typeIdentifier(poi)
        return context.resources.getIdentifier(typeId, "drawable", context.packageName)
    }

    @JvmStatic
    fun getExtendedRouteTypeIconId(context: Context, extendedRouteType: Long): Int {
        // Uses the same naming scheme for extended route types and likewise gives 0 when no
        // drawable matches.
        val typeId = "ic_" + PoiHelper.typeIdentifierForExtendedRouteType(extendedRouteType)
        return context.resources.getIdentifier(typeId, "drawable", context.packageName)
    }

    @JvmStatic
    fun createPoiMarker(context: Context, identifier: String, small: Boolean): TextureHolderInterface? {
        // A blank identifier returns null at once. Otherwise the small flag picks one of the two
        // marker name prefixes, and an unknown name yields id 0 and thus null from
        // createTextureFromDrawable.
        if (identifier.isBlank()) return null
        val prefix = if (small) "poi_marker_small_" else "poi_marker_"
        val resId = resolveDrawableId(context, prefix, identifier)
        return createTextureFromDrawable(context, resId)
    }

    // ---------------------------------------------------------------------------
    // Drawable resource identifiers
    // ---------------------------------------------------------------------------

    @JvmStatic
    fun resolveDrawableId(context: Context, prefix: String?, identifier: String): Int =
        context.resources.getIdentifier(
            (prefix ?: "") + identifier,
            "drawable",
            context.packageName,
        )

    @JvmStatic
    fun getPoiMarkerIconId(context: Context, poi: Poi): Int {
        // Marker variants use the "ic_marker_" prefix instead of "ic_", so they resolve to
        // different drawables than getPoiIconId for the same POI.
        val typeId = "ic_marker_" + PoiHelper.typeIdentifier(poi)
        return context.resources.getIdentifier(typeId, "drawable", context.packageName)
    }

    // ---------------------------------------------------------------------------
    // Segment icon (text-or-drawable circle)
    // ---------------------------------------------------------------------------

    /**
     * Creates a circle icon filled with [color].
     * If the [iconSpec] has a text label, draws the text centered on the circle.
     * Otherwise tries to load a drawable for the icon type.
     */
    @JvmStatic
    fun createSegmentIcon(
        context: Context,
        iconSpec: SegmentIcon,
        color: Color,
    ): TextureHolderInterface {
        // The icon is a 24 dp square, so halfSize is both the centre coordinate and the circle
        // radius.
        val size = 24.dpToPx().roundToInt()
        val halfSize = size / 2f
        val bitmap = createBitmap(size, size)
        val canvas = Canvas(bitmap)

        // Unlike the numbered marker, this keeps the colour's own alpha, so a translucent colour
        // gives a translucent circle.
        val alpha = (color.a * 255).roundToInt()
        val red = (color.r * 255).roundToInt()
        val green = (color.g * 255).roundToInt()
        val blue = (color.b * 255).roundToInt()
        val androidColor = android.graphics.Color.argb(alpha, red, green, blue)

        val paint = Paint().apply { style = Paint.Style.FILL }

        // Draw colored circle background
        paint.color = androidColor
        canvas.drawCircle(halfSize, halfSize, halfSize, paint)

        // If text is present, draw it centered on the circle
        val text = iconSpec.text
        if (!text.isNullOrEmpty()) {
            val textPaint = Paint().apply {
                typeface = Typeface.DEFAULT_BOLD
                isAntiAlias = true
                textSize = 16.dpToPx()
                this.color = ContextCompat.getColor(context, R.color.white)
            }
            val textBounds = Rect()
            textPaint.getTextBounds(text, 0, text.length, textBounds)
            // Subtracting the exact centre of the measured text bounds from the canvas centre
            // centres the glyphs on both axes. The vertical term corrects for drawText placing
            // text by its baseline rather than its top.
            val textX = canvas.width / 2f - textBounds.exactCenterX()
            val textY = canvas.height / 2f - textBounds.exactCenterY()
            canvas.drawText(text, textX, textY, textPaint)
        } else {
            // Try drawable for non-text icons
            val drawableId = when (iconSpec.type) {
                // Only PAUSE and RESUME map to a drawable. Any other type without text leaves just
                // the plain circle.
                ch.syritra.shared.map.SegmentIconType.PAUSE -> R.drawable.ic_pause_map_matching
                ch.syritra.shared.map.SegmentIconType.RESUME -> R.drawable.ic_pause_map_matching
                else -> 0
            }
            val drawable = if (drawableId != 0) ContextCompat.getDrawable(context, drawableId) else null
            if (drawable != null) {
                // A quarter of the size is trimmed from each side, so the glyph fills the middle
                // half. For example, a 72 px icon gets bounds 18..54.
                val padding = (size * 0.25f).roundToInt()
                drawable.bounds = Rect(
                    padding, padding,
                    canvas.width - padding, canvas.height - padding,
                )
                drawable.draw(canvas)
            }
        }

        return BitmapTextureHolder(bitmap)
    }

    @JvmStatic
    fun createTextureFromDrawable(context: Context, drawableResId: Int): TextureHolderInterface? {
        // Id 0 marks an unresolved resource and returns null, as does a drawable that fails to
        // load.
        if (drawableResId == 0) return null
        val drawable = ContextCompat.getDrawable(context, drawableResId) ?: return null
        // The bitmap takes the drawable's intrinsic size and the drawable is stretched to cover
        // it, so the texture matches the resource's natural dimensions.
        val bitmap = createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return BitmapTextureHolder(bitmap)
    }
}
