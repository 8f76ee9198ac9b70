/*
 * Reads and writes ErrorResponse JSON objects through Moshi, passing statusCode to the
 * ApiErrorCode adapter and msg to the String adapter. fromJson matches keys against options and
 * skips unknown ones. It builds the response only once the object is closed.
 */
package ch.ubique.viadi.sdk.core.model

import app.transport.ApiErrorCode
import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/** JsonAdapter for [ErrorResponse]. */
class ErrorResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ErrorResponse>() {

  /**
   * Index 0 is statusCode and index 1 is msg, matching the cases in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("statusCode", "msg")

  private val statusCodeAdapter: JsonAdapter<ApiErrorCode> =
      moshi.adapter(ApiErrorCode::class.java, emptySet(), "statusCode")
  private val msgAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "msg")

  override fun fromJson(reader: JsonReader): ErrorResponse {
    reader.beginObject()
    var statusCode: ApiErrorCode? = null
    var msg: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 ->
            statusCode =
                statusCodeAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("statusCode", "statusCode", reader)
        // msg accepts JSON null and may be absent; in both cases it stays null.
        1 -> msg = msgAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // A body such as {"msg":"x"} reaches this point with statusCode still null and throws a
    // missing-property error.
    reader.endObject()
    return ErrorResponse(
        statusCode = statusCode ?: throw Util.missingProperty("statusCode", "statusCode", reader),
        msg = msg)
  }

  /**
   * Both names are always written; whether a null msg appears in the output depends on the
   * writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: ErrorResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("statusCode")
    statusCodeAdapter.toJson(writer, value_.statusCode)
    writer.name("msg")
    msgAdapter.toJson(writer, value_.msg)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(ErrorResponse)"
}
