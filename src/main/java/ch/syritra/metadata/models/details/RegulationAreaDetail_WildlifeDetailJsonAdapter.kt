/*
 * Converts RegulationAreaDetail.WildlifeDetail to and from a JSON object with Moshi. Only zoneName
 * is required; the other eleven properties are nullable, so a JSON null or an absent key simply
 * leaves them null. fromJson routes each key by its index in options to one of four delegate
 * adapters, collects the values in locals, and builds the object after the closing brace. toJson
 * hands all twelve properties, nulls included, to the writer in a fixed order; whether null
 * entries appear in the output depends on the writer's serializeNulls setting.
 */
package ch.syritra.metadata.models.details

import ch.syritra.metadata.models.LocalizedString
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

/**
 * Generated adapter for [RegulationAreaDetail.WildlifeDetail].
 *
 * The nullable `Boolean` field uses `Boolean::class.javaObjectType` so nullability matches the field type.
 */
class RegulationAreaDetail_WildlifeDetailJsonAdapter(moshi: Moshi) :
    JsonAdapter<RegulationAreaDetail.WildlifeDetail>() {
    
    /**
     * zoneName is the only String property typed non-null, so it gets its own adapter; the
     * nullable String adapter below serves the other seven String fields.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "zoneName")
    private val nullableLocalizedStringAdapter: JsonAdapter<LocalizedString?> = moshi.adapter(LocalizedString::class.java, emptySet(), "typeOfRoute")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "limitation")
    /**
     * With this adapter, a JSON null for isLegallyBinding becomes a null field instead of an error
     * or false.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isLegallyBinding")
    
    override fun fromJson(reader: JsonReader): RegulationAreaDetail.WildlifeDetail {
        reader.beginObject()
        var zoneName: String? = null
        var typeOfRoute: LocalizedString? = null
        var protectionStatus: LocalizedString? = null
        var dispositions: LocalizedString? = null
        var limitation: String? = null
        var additionalInformation: String? = null
        var protectionPeriod: String? = null
        var decisionBasis: String? = null
        var decisionYear: String? = null
        var canton: String? = null
        var cantonUrl: String? = null
        var isLegallyBinding: Boolean? = null
        while (reader.hasNext()) {
            // -1 means the key is not in options; otherwise the number is the key's position
            // there, so "canton" gives 9 and "isLegallyBinding" gives 11.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys and their full values are skipped, so extra fields sent by the
                    // source do not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }

                // An explicit null for zoneName throws immediately, while the nullable branches
                // below just store null. A repeated key overwrites the earlier value in every
                // branch.
                0 -> zoneName = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("zoneName", "zoneName", reader)
                1 -> typeOfRoute = nullableLocalizedStringAdapter.fromJson(reader)
                2 -> protectionStatus = nullableLocalizedStringAdapter.fromJson(reader)
                3 -> dispositions = nullableLocalizedStringAdapter.fromJson(reader)
                4 -> limitation = nullableStringAdapter.fromJson(reader)
                5 -> additionalInformation = nullableStringAdapter.fromJson(reader)
                6 -> protectionPeriod = nullableStringAdapter.fromJson(reader)
                7 -> decisionBasis = nullableStringAdapter.fromJson(reader)
                8 -> decisionYear = nullableStringAdapter.fromJson(reader)
                9 -> canton = nullableStringAdapter.fromJson(reader)
                10 -> cantonUrl = nullableStringAdapter.fromJson(reader)
                11 -> isLegallyBinding = nullableBooleanAdapter.fromJson(reader)
            }
        }
        // Once the object closes, zoneName is the only value checked for presence; the rest pass
        // through as read, null when absent.
        reader.endObject()
        return RegulationAreaDetail.WildlifeDetail(
            zoneName = zoneName ?: throw Util.missingProperty("zoneName", "zoneName", reader),
            typeOfRoute = typeOfRoute,
            protectionStatus = protectionStatus,
            dispositions = dispositions,
            limitation = limitation,
            additionalInformation = additionalInformation,
            protectionPeriod = protectionPeriod,
            decisionBasis = decisionBasis,
            decisionYear = decisionYear,
            canton = canton,
            cantonUrl = cantonUrl,
            isLegallyBinding = isLegallyBinding,
        )
    }
    
    override fun toJson(writer: JsonWriter, value_: RegulationAreaDetail.WildlifeDetail?) {
        if (value_ == null) {
            // A null WildlifeDetail is refused here even though many of its fields may be null;
            // nullSafe is needed to write a null object.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("zoneName")
        stringAdapter.toJson(writer, value_.zoneName)
        writer.name("typeOfRoute")
        nullableLocalizedStringAdapter.toJson(writer, value_.typeOfRoute)
        writer.name("protectionStatus")
        nullableLocalizedStringAdapter.toJson(writer, value_.protectionStatus)
        writer.name("dispositions")
        nullableLocalizedStringAdapter.toJson(writer, value_.dispositions)
        writer.name("limitation")
        nullableStringAdapter.toJson(writer, value_.limitation)
        writer.name("additionalInformation")
        nullableStringAdapter.toJson(writer, value_.additionalInformation)
        writer.name("protectionPeriod")
        nullableStringAdapter.toJson(writer, value_.protectionPeriod)
        writer.name("decisionBasis")
        nullableStringAdapter.toJson(writer, value_.decisionBasis)
        writer.name("decisionYear")
        nullableStringAdapter.toJson(writer, value_.decisionYear)
        writer.name("canton")
        nullableStringAdapter.toJson(writer, value_.canton)
        writer.name("cantonUrl")
        nullableStringAdapter.toJson(writer, value_.cantonUrl)
        writer.name("isLegallyBinding")
        nullableBooleanAdapter.toJson(writer, value_.isLegallyBinding)
        writer.endObject()
    }
    
    override fun toString(): String = buildString(57) {
        append("GeneratedJsonAdapter(").append("RegulationAreaDetail.WildlifeDetail").append(')')
    }
    
    companion object {
        /**
         * These names define the indices matched in fromJson, so their order must stay aligned
         * with the when branches whenever a key is added or moved.
         */
        private val options: JsonReader.Options = JsonReader.Options.of(
            "zoneName",
            "typeOfRoute",
            "protectionStatus",
            "dispositions",
            "limitation",
            "additionalInformation",
            "protectionPeriod",
            "decisionBasis",
            "decisionYear",
            "canton",
            "cantonUrl",
            "isLegallyBinding",
        )
    }
}
