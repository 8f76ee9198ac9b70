package io.ralmetra.smartdrawing.smartdrawing

/**
 * Represents a decoded elevation profile.
 *
 * @property data The raw byte data of the elevation profile
 * @property width The width of the elevation profile grid
 * @property height The height of the elevation profile grid
 * @property bytesPerPixel The number of bytes per pixel in the profile
 */
data class ElevationProfile(
    val data: ByteArray,
    val width: Int,
    val height: Int,
    val bytesPerPixel: Int
)
