/*
 * Reads and writes DepartureOperatingDay as a JSON object with three required string fields.
 * fromJson collects each field into a local while walking the object, and constructs the value
 * only after endObject. toJson writes the three names in a fixed order through one shared string
 * adapter.
 */
package ch.ubique.viadi.sdk.departures

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/** Generated JSON adapter for [DepartureOperatingDay]. */
internal class DepartureOperatingDayJsonAdapter(moshi: Moshi) : JsonAdapter<DepartureOperatingDay>() {

  /**
   * The order here fixes the indices selectName returns: rangeStartDate is 0, rangeEndDate is 1
   * and rangeDescription is 2.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("rangeStartDate", "rangeEndDate",
      "rangeDescription")

  /**
   * One adapter serves all three fields; the name passed here only labels lookup errors.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "rangeStartDate")

  @Suppress("DEPRECATION")
  override fun fromJson(reader: JsonReader): DepartureOperatingDay {
    reader.beginObject()
    var rangeStartDate: String? = null
    var rangeEndDate: String? = null
    var rangeDescription: String? = null
    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value. Names outside the table yield -1 and are
      // skipped together with their value.
      when (reader.selectName(options)) {
        // An explicit JSON null throws here, which is a different error from the missing-property
        // one raised below for an absent key.
        0 ->
          rangeStartDate = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("rangeStartDate", "rangeStartDate", reader)
        1 ->
          rangeEndDate = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("rangeEndDate", "rangeEndDate", reader)
        2 ->
          rangeDescription = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("rangeDescription", "rangeDescription", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return DepartureOperatingDay(
        rangeStartDate = rangeStartDate ?: throw Util.missingProperty("rangeStartDate",
            "rangeStartDate", reader),
        rangeEndDate = rangeEndDate ?: throw Util.missingProperty("rangeEndDate", "rangeEndDate",
            reader),
        rangeDescription = rangeDescription ?: throw Util.missingProperty("rangeDescription",
            "rangeDescription", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: DepartureOperatingDay?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("rangeStartDate")
    stringAdapter.toJson(writer, value_.rangeStartDate)
    writer.name("rangeEndDate")
    stringAdapter.toJson(writer, value_.rangeEndDate)
    writer.name("rangeDescription")
    stringAdapter.toJson(writer, value_.rangeDescription)
    writer.endObject()
  }

  /**
   * Capacity 43 is the exact length: 21 for "GeneratedJsonAdapter(", 21 for the class name and 1
   * for ")".
   */
  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("DepartureOperatingDay").append(')')
    }
}
