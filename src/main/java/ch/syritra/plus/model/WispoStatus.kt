/*
 * Values of the status field that WispoDataJsonAdapter reads and writes.
 */
package ch.syritra.plus.model

import androidx.annotation.Keep

@Keep
enum class WispoStatus {
    NOINFO, OPEN, CLOSED
}
