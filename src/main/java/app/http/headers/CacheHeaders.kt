/*
 * Extension properties that read cache timing from an OkHttp response as epoch milliseconds, or
 * null when no usable header exists. Each getter tries its headers in a fixed order and returns
 * the first one that HttpDate parses, so an unparseable header falls through to the next instead
 * of ending the search.
 */
package app.http.headers

import okhttp3.Response
import time.ClockOffset

/**
 * The header holds whole seconds, so "30" yields 30000; a missing or non-integer value gives null.
 */
val Response.backoffMillis: Long?
    get() = header("X-Amz-Meta-Backoff")
        ?.toIntOrNull()
        ?.times(1000L)

val Response.expirationMillis: Long?
    get() {
        header("Expires")?.let { expires ->
            HttpDate.parse(expires)?.let {
                return it.time
            }
        }
        header("X-Best-Before")?.let {
            HttpDate.parse(it)?.let { return it.time }
        }
        header("X-Amz-Meta-Best-Before")?.let {
            HttpDate.parse(it)?.let { return it.time }
        }
        header("X-MS-Meta-Bestbefore")?.let {
            HttpDate.parse(it)?.let { return it.time }
        }
        // This is the fallback when no dated header parses. A max-age of 0 or an absent max-age
        // (-1) yields null, while max-age 60 gives clock-corrected now plus 60000.
        cacheControl.maxAgeSeconds
            .takeIf { it > 0 }
            ?.let { seconds ->
                val nowMillis = System.currentTimeMillis() + ClockOffset.millis()
                return nowMillis + seconds * 1000L
            }
        return null
    }

val Response.nextRefreshMillis: Long?
    get() {
        header("X-Next-Refresh")?.let { expires ->
            HttpDate.parse(expires)?.let {
                return it.time
            }
        }
        header("X-Amz-Meta-Next-Refresh")?.let {
            HttpDate.parse(it)?.let { return it.time }
        }
        header("X-MS-Meta-Nextrefresh")?.let {
            HttpDate.parse(it)?.let { return it.time }
        }
        return null
    }
