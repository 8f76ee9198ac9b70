/*
 * Converts between JSON objects and RouteDetails values using Moshi. Reading matches each key
 * against a fixed list of names, stores each value in a local variable, skips unknown keys and
 * builds the result only after the object closes. Writing emits every field in one fixed order
 * through the same per-type adapters. The per-type adapters are looked up once from the Moshi
 * instance given to the constructor and then reused for every call. Only activityType, routeId and
 * photoGallery are required: they must be present and must not be null, while every other field
 * falls back to null.
 */
package ch.syritra.metadata.models

import category.CategoryCondition
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class RouteDetailsJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RouteDetails>() {
    /**
     * The position of each name in this list is the number selectName returns, so it must stay in
     * step with the branches of fromJson; inserting a name in the middle shifts every later field
     * onto the wrong branch.
     */
    private val options: JsonReader.Options =
        JsonReader.Options
            .of(
                "activityType",
                "routeId",
                "stageId",
                "abstractText",
                "description",
                "url",
                "photoGallery",
                "categoryCondition",
                "categoryConditionText",
                "heightDifference",
                "heightDifferenceBack",
                "categoryGrade",
                "categoryGradeText",
                "oneWay",
                "lengthAsphalt",
                "lengthUnsurfaced",
                "lengthSingleTrail",
                "hikingTime",
                "hikingTimeBack",
            )

    /**
     * The trailing name only labels this lookup in Moshi's error messages; the adapter itself is a
     * plain String adapter.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "activityType",
        )

    /**
     * The primitive int type yields Moshi's non-nullable int adapter, which is used only for
     * routeId.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(
            Int::class.javaPrimitiveType,
            emptySet(),
            "routeId",
        )

    /**
     * The boxed Integer type lets a JSON null come back as null, so this one adapter serves
     * stageId, both height differences and the three lengths.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(
            Int::class.javaObjectType,
            emptySet(),
            "stageId",
        )

    /**
     * Shared by abstractText, description, categoryConditionText and categoryGradeText, all of
     * which may be absent or null.
     */
    private val localizedStringAdapter: JsonAdapter<LocalizedString?> =
        moshi.adapter(
            LocalizedString::class.java,
            emptySet(),
            "abstractText",
        )

    /**
     * This is the same String lookup as stringAdapter; it differs only in its Kotlin nullability,
     * so url and categoryGrade accept null where activityType does not.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "url",
        )

    /**
     * photoGallery is required, but an empty JSON array still passes and gives an empty list.
     */
    private val photoListAdapter: JsonAdapter<List<Photo>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, Photo::class.java),
            emptySet(),
            "photoGallery",
        )

    private val categoryConditionAdapter: JsonAdapter<CategoryCondition?> =
        moshi.adapter(
            CategoryCondition::class.java,
            emptySet(),
            "categoryCondition",
        )

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(
            Boolean::class.javaObjectType,
            emptySet(),
            "oneWay",
        )

    /**
     * Uses the boxed Double type, so hikingTime and hikingTimeBack may be null, and a whole number
     * such as 90 is read as 90.0.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(
            Double::class.javaObjectType,
            emptySet(),
            "hikingTime",
        )

    /**
     * Returns a fixed label naming the model type, for debugging output.
     */
    override fun toString(): String = "GeneratedJsonAdapter(${"RouteDetails"})"

    /**
     * Every field starts as null, so after the loop null means either "never seen" or "seen as
     * JSON null". For required fields the two cases are split: an explicit null fails inside the
     * loop, and an absent key fails after the loop. If a key appears twice, the later value
     * overwrites the earlier one.
     */
    override fun fromJson(reader: JsonReader): RouteDetails {
        var activityType: String? = null
        var routeId: Int? = null
        var stageId: Int? = null
        var abstractText: LocalizedString? = null
        var description: LocalizedString? = null
        var url: String? = null
        var photoGallery: List<Photo>? = null
        var categoryCondition: CategoryCondition? = null
        var categoryConditionText: LocalizedString? = null
        var heightDifference: Int? = null
        var heightDifferenceBack: Int? = null
        var categoryGrade: String? = null
        var categoryGradeText: LocalizedString? = null
        var oneWay: Boolean? = null
        var lengthAsphalt: Int? = null
        var lengthUnsurfaced: Int? = null
        var lengthSingleTrail: Int? = null
        var hikingTime: Double? = null
        var hikingTimeBack: Double? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName consumes the name only when it matches an entry in options and returns
            // its index; otherwise it returns -1 and leaves the name for the skip branch.
            when (reader.selectName(this.options)) {
                // An explicit null for activityType is rejected here with an error naming the
                // field and the reader's path. For example, {"activityType": null} fails even
                // though the key is present.
                0 ->
                    activityType =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "activityType",
                            "activityType",
                            reader,
                        )

                // A null routeId is rejected, either by the non-nullable int adapter itself or by
                // this null check.
                1 ->
                    routeId =
                        intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "routeId",
                            "routeId",
                            reader,
                        )

                // Optional fields take whatever the adapter returns, including null, without any
                // check.
                2 ->
                    stageId = nullableIntAdapter.fromJson(reader)

                3 ->
                    abstractText = localizedStringAdapter.fromJson(reader)

                4 ->
                    description = localizedStringAdapter.fromJson(reader)

                5 ->
                    url = nullableStringAdapter.fromJson(reader)

                // Like activityType, an explicit null here is an error rather than "no photos".
                6 ->
                    photoGallery =
                        photoListAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "photoGallery",
                            "photoGallery",
                            reader,
                        )

                7 ->
                    categoryCondition = categoryConditionAdapter.fromJson(reader)

                8 ->
                    categoryConditionText = localizedStringAdapter.fromJson(reader)

                9 ->
                    heightDifference = nullableIntAdapter.fromJson(reader)

                10 ->
                    heightDifferenceBack = nullableIntAdapter.fromJson(reader)

                11 ->
                    categoryGrade = nullableStringAdapter.fromJson(reader)

                12 ->
                    categoryGradeText = localizedStringAdapter.fromJson(reader)

                13 ->
                    oneWay = nullableBooleanAdapter.fromJson(reader)

                14 ->
                    lengthAsphalt = nullableIntAdapter.fromJson(reader)

                15 ->
                    lengthUnsurfaced = nullableIntAdapter.fromJson(reader)

                16 ->
                    lengthSingleTrail = nullableIntAdapter.fromJson(reader)

                17 ->
                    hikingTime = nullableDoubleAdapter.fromJson(reader)

                18 ->
                    hikingTimeBack = nullableDoubleAdapter.fromJson(reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes the entire value, including any nested arrays or objects,
                    // so that the next hasNext call starts at the following name.
                    reader.skipValue()
                }
            }
        }
        // The required-field checks run only after the object has been fully consumed, so a
        // missing field is reported only once the whole object is read.
        reader.endObject()
        // Absent required fields throw missingProperty here. For example,
        // {"activityType":"x","routeId":1} fails on photoGallery, while every optional field
        // missing from the JSON simply stays null.
        return RouteDetails(
            activityType =
                activityType
                    ?: throw Util.missingProperty(
                        "activityType",
                        "activityType",
                        reader,
                    ),
            routeId =
                routeId
                    ?: throw Util.missingProperty(
                        "routeId",
                        "routeId",
                        reader,
                    ),
            stageId = stageId,
            abstractText = abstractText,
            description = description,
            url = url,
            photoGallery =
                photoGallery
                    ?: throw Util.missingProperty(
                        "photoGallery",
                        "photoGallery",
                        reader,
                    ),
            categoryCondition = categoryCondition,
            categoryConditionText = categoryConditionText,
            heightDifference = heightDifference,
            heightDifferenceBack = heightDifferenceBack,
            categoryGrade = categoryGrade,
            categoryGradeText = categoryGradeText,
            oneWay = oneWay,
            lengthAsphalt = lengthAsphalt,
            lengthUnsurfaced = lengthUnsurfaced,
            lengthSingleTrail = lengthSingleTrail,
            hikingTime = hikingTime,
            hikingTimeBack = hikingTimeBack,
        )
    }

    /**
     * Writes one JSON object for a RouteDetails value, including its nullable fields. Whether
     * those null fields appear as null or are dropped is up to the writer's serializeNulls
     * setting.
     */
    override fun toJson(
        writer: JsonWriter,
        value: RouteDetails?,
    ) {
        // This adapter refuses a null top-level value; callers that need null must wrap it with
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Names are written in the same order as the options list, although fromJson accepts any
        // key order.
        writer.beginObject()
        writer.name("activityType")
        stringAdapter.toJson(writer, value.activityType)
        writer.name("routeId")
        intAdapter.toJson(writer, value.routeId)
        writer.name("stageId")
        nullableIntAdapter.toJson(writer, value.stageId)
        writer.name("abstractText")
        localizedStringAdapter.toJson(writer, value.abstractText)
        writer.name("description")
        localizedStringAdapter.toJson(writer, value.description)
        writer.name("url")
        nullableStringAdapter.toJson(writer, value.url)
        writer.name("photoGallery")
        photoListAdapter.toJson(writer, value.photoGallery)
        writer.name("categoryCondition")
        categoryConditionAdapter.toJson(writer, value.categoryCondition)
        writer.name("categoryConditionText")
        localizedStringAdapter.toJson(writer, value.categoryConditionText)
        writer.name("heightDifference")
        nullableIntAdapter.toJson(writer, value.heightDifference)
        writer.name("heightDifferenceBack")
        nullableIntAdapter.toJson(writer, value.heightDifferenceBack)
        writer.name("categoryGrade")
        nullableStringAdapter.toJson(writer, value.categoryGrade)
        writer.name("categoryGradeText")
        localizedStringAdapter.toJson(writer, value.categoryGradeText)
        writer.name("oneWay")
        nullableBooleanAdapter.toJson(writer, value.oneWay)
        writer.name("lengthAsphalt")
        nullableIntAdapter.toJson(writer, value.lengthAsphalt)
        writer.name("lengthUnsurfaced")
        nullableIntAdapter.toJson(writer, value.lengthUnsurfaced)
        writer.name("lengthSingleTrail")
        nullableIntAdapter.toJson(writer, value.lengthSingleTrail)
        writer.name("hikingTime")
        nullableDoubleAdapter.toJson(writer, value.hikingTime)
        writer.name("hikingTimeBack")
        nullableDoubleAdapter.toJson(writer, value.hikingTimeBack)
        writer.endObject()
    }
}
