/*
 * Converts UserProfile to and from a JSON object with keys email and roles, handing each value to
 * an adapter obtained from the Moshi instance at construction. Reading collects values into locals
 * while walking the object's names and builds the profile only after the closing brace; writing
 * emits both keys in fixed order.
 */
package ch.syritra.auth.data

import auth.Role
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class UserProfileJsonAdapter(moshi: Moshi) : JsonAdapter<UserProfile>() {
  /**
   * Key order here fixes the indexes selectName returns in fromJson: 0 for email, 1 for roles, -1
   * for any other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("email", "roles")

  private val emailAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "email")

  private val rolesAdapter: JsonAdapter<List<Role>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Role::class.java),
      emptySet(), "roles")

  /**
   * A roles value of JSON null fails at once with unexpectedNull, while a missing roles key fails
   * only after endObject with missingProperty; email stays null whether absent or null. A repeated
   * key overwrites the earlier value.
   */
  override fun fromJson(reader: JsonReader): UserProfile {
    var email: String? = null
    var roles: List<Role>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          email = emailAdapter.fromJson(reader)
        }
        1 -> {
          roles = rolesAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("roles", "roles", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return UserProfile(
        email = email,
        roles = roles ?: throw Util.missingProperty("roles", "roles", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: UserProfile?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("email")
    emailAdapter.toJson(writer, value.email)
    writer.name("roles")
    rolesAdapter.toJson(writer, value.roles)
    writer.endObject()
  }

  /**
   * The capacity 33 is the exact length of the result: 21 characters of prefix, 11 for UserProfile
   * and 1 for the parenthesis.
   */
  override fun toString(): String = buildString(33) {
    append("GeneratedJsonAdapter(").append("UserProfile").append(')')
  }
}
