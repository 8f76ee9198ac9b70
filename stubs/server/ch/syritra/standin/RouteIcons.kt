// Part of the backend stand-in (see StandInServer): the route icons of icons.json, drawn here as
// small PNG signs (the route number in white on the mobility type's colour, in a 3x5 pixel font),
// Base64-encoded as the app decodes them.
package ch.syritra.standin

import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.util.Base64
import java.util.zip.CRC32
import java.util.zip.DeflaterOutputStream

internal object RouteIcons {

    /** Digits 0-9, five rows of three pixels each. */
    private val font = listOf(
        "111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
        "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111",
    )

    private const val SCALE = 3
    private const val HEIGHT = 5 * SCALE + 8

    fun base64(number: String, color: String): String = Base64.getEncoder().encodeToString(png(number.filter(Char::isDigit), color))

    private fun png(digits: String, color: String): ByteArray {
        val width = maxOf(HEIGHT, 8 + digits.length * 4 * SCALE - SCALE)
        val rgb = color.removePrefix("#").chunked(2).map { it.toInt(16).toByte() }
        val white = List(3) { 0xFF.toByte() }
        val rows = List(HEIGHT) { y ->
            ByteArray(1 + width * 3).also { row ->
                for (x in 0 until width) {
                    val left = (width - (digits.length * 4 * SCALE - SCALE)) / 2
                    val gx = (x - left) / SCALE
                    val gy = (y - 4) / SCALE
                    val glyph = digits.getOrNull(gx / 4)
                    val on = x >= left && y >= 4 && gy < 5 && glyph != null && gx % 4 < 3 &&
                        font[glyph - '0'][gy * 3 + gx % 4] == '1'
                    (if (on) white else rgb).forEachIndexed { i, b -> row[1 + x * 3 + i] = b }
                }
            }
        }
        val out = ByteArrayOutputStream()
        out.write(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 13, 10, 26, 10))
        chunk(out, "IHDR", ByteArrayOutputStream().also { DataOutputStream(it).apply { writeInt(width); writeInt(HEIGHT); write(byteArrayOf(8, 2, 0, 0, 0)) } }.toByteArray())
        chunk(out, "IDAT", ByteArrayOutputStream().also { b -> DeflaterOutputStream(b).use { z -> rows.forEach(z::write) } }.toByteArray())
        chunk(out, "IEND", ByteArray(0))
        return out.toByteArray()
    }

    private fun chunk(out: ByteArrayOutputStream, type: String, data: ByteArray) {
        val typeBytes = type.toByteArray(Charsets.US_ASCII)
        val crc = CRC32().apply { update(typeBytes); update(data) }
        DataOutputStream(out).apply { writeInt(data.size); write(typeBytes); write(data); writeInt(crc.value.toInt()) }
    }
}
