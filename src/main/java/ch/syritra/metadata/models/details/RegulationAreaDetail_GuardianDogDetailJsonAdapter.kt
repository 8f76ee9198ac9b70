/*
 * Reads and writes RegulationAreaDetail.GuardianDogDetail as a JSON object with Moshi. fromJson
 * collects the seven keys into nullable locals and skips unknown ones. After the closing brace it
 * requires only name before building the object. toJson writes all seven keys in the options
 * order. Three delegate adapters cover everything: one for name, one for the LocalizedString
 * fields and one for the contact strings.
 */
package ch.syritra.metadata.models.details

import com.squareup.moshi.internal.Util as JsonErrors

import ch.syritra.metadata.models.LocalizedString
import ch.syritra.metadata.models.details.RegulationAreaDetail.GuardianDogDetail

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class RegulationAreaDetail_GuardianDogDetailJsonAdapter(moshi: Moshi) : JsonAdapter<GuardianDogDetail>() {
    /**
     * A key's index in this list is its case number in fromJson; e.g. "guardDogPresence" selects
     * 3.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "note", "rulesUrl",
        "guardDogPresence", "contactName", "contactEmail",
        "contactPhone")

    private val nameAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")

    /**
     * Reused for note, rulesUrl and guardDogPresence.
     */
    private val noteAdapter: JsonAdapter<LocalizedString?> =
        moshi.adapter(LocalizedString::class.java, emptySet(), "note")

    /**
     * Reused for contactName, contactEmail and contactPhone.
     */
    private val contactAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "contactName")

    override fun fromJson(reader: JsonReader): GuardianDogDetail {
        reader.beginObject()
        var name: String? = null
        var note: LocalizedString? = null
        var rulesUrl: LocalizedString? = null
        var guardDogPresence: LocalizedString? = null
        var contactName: String? = null
        var contactEmail: String? = null
        var contactPhone: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Keys outside options are skipped together with their value, so extra
                    // properties are tolerated.
                    reader.skipName()
                    reader.skipValue()
                }
                // name is the only required field: a JSON null fails here with unexpectedNull,
                // while a missing key fails after the loop with missingProperty.
                0 -> name = nameAdapter.fromJson(reader) ?:
                throw JsonErrors.unexpectedNull("name", "name",
                    reader)
                // Optional fields stay null both for an explicit null and for an absent key; a
                // repeated key keeps the last value.
                1 -> note = noteAdapter.fromJson(reader)
                2 -> rulesUrl = noteAdapter.fromJson(reader)
                3 -> guardDogPresence = noteAdapter.fromJson(reader)
                4 -> contactName = contactAdapter.fromJson(reader)
                5 -> contactEmail = contactAdapter.fromJson(reader)
                6 -> contactPhone = contactAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        val tmpName = name ?: throw JsonErrors.missingProperty("name", "name", reader)
        return GuardianDogDetail(
            name = tmpName,
            note = note,
            rulesUrl = rulesUrl,
            guardDogPresence = guardDogPresence,
            contactName = contactName,
            contactEmail = contactEmail,
            contactPhone = contactPhone
        )
    }

    /**
     * A null value is rejected before anything is written, so no partial object reaches the
     * writer.
     */
    override fun toJson(writer: JsonWriter, value: GuardianDogDetail?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        nameAdapter.toJson(writer, (value.name))
        writer.name("note")
        noteAdapter.toJson(writer, value.note)
        writer.name("rulesUrl")
        noteAdapter.toJson(writer, value.rulesUrl)
        writer.name("guardDogPresence")
        noteAdapter.toJson(writer, value.guardDogPresence)
        writer.name("contactName")
        contactAdapter.toJson(writer, value.contactName)
        writer.name("contactEmail")
        contactAdapter.toJson(writer, value.contactEmail)
        writer.name("contactPhone")
        contactAdapter.toJson(writer, value.contactPhone)
        writer.endObject()
    }

    override fun toString(): String =
        buildString(60) {
            append("GeneratedJsonAdapter(").append("RegulationAreaDetail.GuardianDogDetail").append(')')
        }
}
