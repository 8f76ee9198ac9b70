/*
 * Converts between a JSON object and BergsportPoiDetail using Moshi. The delegate adapters are
 * fetched from the Moshi instance once, at construction, and both directions share them. fromJson
 * reads keys in any order and matches each name to a position in the options table. It keeps each
 * value in a local nullable variable and skips unknown keys. Once the object is closed it builds
 * the detail, throwing if a required field never appeared. toJson writes every field in a fixed
 * order, using the same key names.
 */
package ch.syritra.metadata.models.details

import ch.syritra.metadata.models.LocalizedString
import ch.syritra.metadata.models.Lv95Coord
import ch.syritra.metadata.models.SacPhoto
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class BergsportPoiDetailJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<BergsportPoiDetail>() {
    /**
     * Each name's position here is the number selectName returns, and the when branches in
     * fromJson are keyed by that number, so reordering or inserting entries sends values to the
     * wrong fields. The JSON key "type", at index 1, fills internalSacTourType.
     */
    private val options = JsonReader.Options.of(
        "id",
        "type",
        "title",
        "poiTitle",
        "abstractText",
        "difficulty",
        "heightClimbingWall",
        "ascentTimeMin",
        "ascentTimeMax",
        "ascentAltitude",
        "descentTimeMin",
        "descentTimeMax",
        "descentAltitude",
        "photoGallery",
        "coordinates",
        "tourInfoUrl",
    )

    /**
     * Uses the primitive int type, for the required id. The boxed adapter below is the one that
     * gives back null for a JSON null.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    /**
     * Shared by type, difficulty and heightClimbingWall. Its result is stored as it is, so a JSON
     * null or an absent key leaves these properties null.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "internalSacTourType")

    private val localizedStringAdapter: JsonAdapter<LocalizedString> = moshi.adapter(LocalizedString::class.java, emptySet(), "title")

    /**
     * The boxed Integer type makes Moshi hand back null for a JSON null instead of failing, which
     * keeps the six time and altitude fields optional.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "ascentTimeMin")

    /**
     * The parameterized List type lets Moshi find the SacPhoto element adapter. The list itself is
     * required, though it may be empty.
     */
    private val sacPhotoListAdapter: JsonAdapter<List<SacPhoto>> = moshi.adapter(Types.newParameterizedType(List::class.java, SacPhoto::class.java), emptySet(), "photoGallery")

    private val lv95CoordAdapter: JsonAdapter<Lv95Coord> = moshi.adapter(Lv95Coord::class.java, emptySet(), "coordinates")

    /**
     * Every property starts as null so the end of the method can tell a key that was never seen.
     * If a key is repeated in the input, the later value overwrites the earlier one. A required
     * field that is explicitly null fails at once with unexpectedNull. One that is absent fails
     * only after the object is closed, with missingProperty.
     */
    override fun fromJson(reader: JsonReader): BergsportPoiDetail {
        var id: Int? = null
        var sacTourType: String? = null
        var title: LocalizedString? = null
        var poiTitle: LocalizedString? = null
        var abstractText: LocalizedString? = null
        var difficulty: String? = null
        var heightClimbingWall: String? = null
        var ascentTimeMin: Int? = null
        var ascentTimeMax: Int? = null
        var ascentAltitude: Int? = null
        var descentTimeMin: Int? = null
        var descentTimeMax: Int? = null
        var descentAltitude: Int? = null
        var photoGallery: List<SacPhoto>? = null
        var coordinates: Lv95Coord? = null
        var tourInfoUrl: LocalizedString? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the index of the name in options, or -1 when the name is not
            // listed.
            when (reader.selectName(options)) {
                0 -> {
                    id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "id",
                        "id",
                        reader,
                    )
                }

                1 -> {
                    // type may be null or absent; no check follows.
                    sacTourType = stringAdapter.fromJson(reader)
                }

                2 -> {
                    title = localizedStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "title",
                        "title",
                        reader,
                    )
                }

                3 -> {
                    poiTitle = localizedStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "poiTitle",
                        "poiTitle",
                        reader,
                    )
                }

                4 -> {
                    abstractText = localizedStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "abstractText",
                        "abstractText",
                        reader,
                    )
                }

                5 -> {
                    difficulty = stringAdapter.fromJson(reader)
                }

                6 -> {
                    heightClimbingWall = stringAdapter.fromJson(reader)
                }

                7 -> {
                    ascentTimeMin = nullableIntAdapter.fromJson(reader)
                }

                8 -> {
                    ascentTimeMax = nullableIntAdapter.fromJson(reader)
                }

                9 -> {
                    ascentAltitude = nullableIntAdapter.fromJson(reader)
                }

                10 -> {
                    descentTimeMin = nullableIntAdapter.fromJson(reader)
                }

                11 -> {
                    descentTimeMax = nullableIntAdapter.fromJson(reader)
                }

                12 -> {
                    descentAltitude = nullableIntAdapter.fromJson(reader)
                }

                13 -> {
                    photoGallery = sacPhotoListAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "photoGallery",
                        "photoGallery",
                        reader,
                    )
                }

                14 -> {
                    coordinates = lv95CoordAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "coordinates",
                        "coordinates",
                        reader,
                    )
                }

                15 -> {
                    tourInfoUrl = localizedStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "tourInfoUrl",
                        "tourInfoUrl",
                        reader,
                    )
                }

                -1 -> {
                    // Both the name and its value are consumed, skipping a nested object or array
                    // whole, so the next hasNext and selectName start at the following key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Required fields are checked only after this point, so a document missing poiTitle is
        // read to its closing brace before it fails.
        reader.endObject()
        // Named arguments are evaluated in the order written. For {"id":5} the first check to fail
        // is title, so that is the property reported, even though poiTitle and the others are also
        // missing.
        return BergsportPoiDetail(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            internalSacTourType = sacTourType,
            title = title ?: throw Util.missingProperty("title", "title", reader),
            poiTitle = poiTitle ?: throw Util.missingProperty("poiTitle", "poiTitle", reader),
            abstractText = abstractText ?: throw Util.missingProperty("abstractText", "abstractText", reader),
            difficulty = difficulty,
            heightClimbingWall = heightClimbingWall,
            ascentTimeMin = ascentTimeMin,
            ascentTimeMax = ascentTimeMax,
            ascentAltitude = ascentAltitude,
            descentTimeMin = descentTimeMin,
            descentTimeMax = descentTimeMax,
            descentAltitude = descentAltitude,
            photoGallery = photoGallery ?: throw Util.missingProperty("photoGallery", "photoGallery", reader),
            coordinates = coordinates ?: throw Util.missingProperty("coordinates", "coordinates", reader),
            tourInfoUrl = tourInfoUrl ?: throw Util.missingProperty("tourInfoUrl", "tourInfoUrl", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: BergsportPoiDetail?,
    ) {
        // A null detail cannot be written as a bare value here. A caller that needs null output
        // wraps the adapter with nullSafe(), which deals with null before this method runs.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Key names match the options table, so output read back through fromJson lands in the
        // same fields, with internalSacTourType travelling as "type".
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("type")
        stringAdapter.toJson(writer, value.internalSacTourType)
        writer.name("title")
        localizedStringAdapter.toJson(writer, value.title)
        writer.name("poiTitle")
        localizedStringAdapter.toJson(writer, value.poiTitle)
        writer.name("abstractText")
        localizedStringAdapter.toJson(writer, value.abstractText)
        writer.name("difficulty")
        stringAdapter.toJson(writer, value.difficulty)
        writer.name("heightClimbingWall")
        stringAdapter.toJson(writer, value.heightClimbingWall)
        writer.name("ascentTimeMin")
        nullableIntAdapter.toJson(writer, value.ascentTimeMin)
        writer.name("ascentTimeMax")
        nullableIntAdapter.toJson(writer, value.ascentTimeMax)
        writer.name("ascentAltitude")
        nullableIntAdapter.toJson(writer, value.ascentAltitude)
        writer.name("descentTimeMin")
        nullableIntAdapter.toJson(writer, value.descentTimeMin)
        writer.name("descentTimeMax")
        nullableIntAdapter.toJson(writer, value.descentTimeMax)
        writer.name("descentAltitude")
        nullableIntAdapter.toJson(writer, value.descentAltitude)
        writer.name("photoGallery")
        sacPhotoListAdapter.toJson(writer, value.photoGallery)
        writer.name("coordinates")
        lv95CoordAdapter.toJson(writer, value.coordinates)
        writer.name("tourInfoUrl")
        localizedStringAdapter.toJson(writer, value.tourInfoUrl)
        writer.endObject()
    }

    /**
     * Names the target type in debug output. The buildString argument is only the builder's
     * starting capacity.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("BergsportPoiDetail").append(')')
    }
}
