/*
 * Helpers over OkHttp types that flatten headers into Header pairs, classify request methods and
 * conditional requests, and decide whether a response carries a body.
 */
package app.http.headers

import okhttp3.Headers
import okhttp3.Request
import okhttp3.Response

fun Headers.toHeaderList(): List<Header> {
    return toMultimap()
        .flatMap { entry -> entry.value.map { value -> Header(entry.key, value) } }
}

/**
 * Names sort case-insensitively and each name's values sort naturally, which gives a stable order;
 * a name with two values yields two entries.
 */
fun Headers.toSortedHeaderList(): Iterable<Header> {
    return names()
        .sortedWith(String.CASE_INSENSITIVE_ORDER)
        .flatMap { name -> values(name).sorted().map { value -> Header(name, value) } }
}

fun Request.isGetOrHead(): Boolean {
    return method == "GET" || method == "HEAD"
}

fun Request.expectNotModified(): Boolean {
    return header("If-None-Match") != null || header("If-Modified-Since") != null
}

/**
 * A missing or non-numeric Content-Length both become -1, which hasBody reads as "no declared
 * length".
 */
val Response.contentLength: Long
    get() = header("Content-Length")?.toLongOrDefault(-1) ?: -1L

fun Response.hasBody(): Boolean {
    if (request.method == "HEAD") {
        return false // Responses to HEAD requests never have a body.
    }
    val code = code
    // For 1xx, 204 and 304, a body counts only if a length or chunked encoding is declared; for
    // example, a 304 with Content-Length 0 returns true because 0 is not -1.
    if (code in 100..199 || code == 204 || code == 304) {
        return contentLength != -1L || "chunked".equals(header("Transfer-Encoding"), ignoreCase = true)
        // Weird status codes disallow a body, unless it's explicitly specified.
    }

    return true
}

private fun String.toLongOrDefault(defaultValue: Long): Long {
    return try {
        toLong()
    } catch (e: NumberFormatException) {
        defaultValue
    }
}

/**
 * addHeader appends, so an existing header with that name stays alongside the new value.
 */
fun Request.withHeader(name: String, value: String): Request {
    return newBuilder().addHeader(name, value).build()
}
