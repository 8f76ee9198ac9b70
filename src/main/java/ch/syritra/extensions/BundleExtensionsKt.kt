/*
 * Stores an enum in a Bundle as its ordinal; null becomes -1.
 */
package ch.syritra.extensions

import android.os.Bundle

public fun <T : Enum<T>> Bundle.putEnum(key: String, value: T?) {
    this.putInt(key, value?.ordinal ?: -1)
}
